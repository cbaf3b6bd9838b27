/*
 * Reads an agent's notifications, filters an already loaded list by its read flag in memory, and
 * checks or marks one notification by id. readNotification writes the text 'true', which is the
 * value getIsRead("true", ...) then keeps.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.api.builder.model.NotificationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The agents' notifications (app_fd_ait_notification), keyed by the agent's employee id.
 */
public class ApiElementNotificationDao extends BaseDao {

    /**
     * The agent's notifications, newest first.
     */
    public List<NotificationModel> getNotif(String employeeId) {
        List<NotificationModel> list = new ArrayList<>();
        // Matches rows on c_employee_id, and passes datecreated to the model after the title and
        // description.
        for (Map<String, String> row : rows("SELECT id, datecreated, c_title, c_description, c_work_order, c_type, c_is_read"
                + " FROM app_fd_ait_notification WHERE c_employee_id = ? ORDER BY datecreated DESC", employeeId)) {
            list.add(new NotificationModel(row.get("id"), row.get("c_title"), row.get("c_description"), row.get("datecreated"),
                    row.get("c_work_order"), row.get("c_type"), row.get("c_is_read")));
        }
        return list;
    }

    /**
     * The notifications whose is_read is isRead ("true" or "false", any case).
     */
    public List<NotificationModel> getIsRead(String isRead, List<NotificationModel> list) {
        List<NotificationModel> result = new ArrayList<>();
        for (NotificationModel notif : list) {
            // The comparison ignores case, so "TRUE" keeps notifications stored as true; a
            // notification whose read flag is null never matches.
            if (isRead.equalsIgnoreCase(notif.getIs_read())) {
                result.add(notif);
            }
        }
        return result;
    }

    public boolean cekNotif(String id) {
        return row("SELECT id FROM app_fd_ait_notification WHERE id = ?", id) != null;
    }

    public void readNotification(String id) {
        // An id that matches no row changes nothing, and cekNotif tells the two cases apart
        // beforehand.
        update("UPDATE app_fd_ait_notification SET c_is_read = 'true', datemodified = now() WHERE id = ?", id);
    }
}
