package id.co.valroza.ait.fsm.plugin.process.tools.v2.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Reads the reminder settings of a task from app_fd_ait_mst_task.
 */
public class NotifReminderDao {

    public static String pluginName = "Notif Reminder DAO";

    /** Format of the task dates (c_start_date), and so of the reminder dates. */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * Returns status, assignment, reminder (minutes) and date (the first reminder, the task's
     * start date) of a task. An unknown task gives an empty map.
     */
    public Map<String, String> getTask(String taskId) {
        LogUtil.info(pluginName, "getTask | id : " + taskId);
        Map<String, String> task = new HashMap<String, String>();
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT c_status, c_assignment, c_reminder, c_start_date FROM app_fd_ait_mst_task WHERE id = ?");
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            if (rs.next()) {
                task.put("status", rs.getString("c_status"));
                task.put("assignment", rs.getString("c_assignment"));
                task.put("reminder", rs.getString("c_reminder"));
                task.put("date", rs.getString("c_start_date"));
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getTask: " + e.getMessage());
        } finally {
            for (AutoCloseable item : new AutoCloseable[]{rs, ps, con}) {
                if (item != null) {
                    try {
                        item.close();
                    } catch (Exception ex) {
                        LogUtil.error(getClass().getName(), ex, "Error getTask: " + ex.getMessage());
                    }
                }
            }
        }
        return task;
    }

    /**
     * Returns date (yyyy-MM-dd HH:mm) plus reminder minutes in the same format, or null when either
     * cannot be read.
     */
    public String addDate(String date, String reminder) {
        try {
            return LocalDateTime.parse(date, DATE_FORMAT).plusMinutes(Long.parseLong(reminder.trim())).format(DATE_FORMAT);
        } catch (RuntimeException e) {
            LogUtil.error(getClass().getName(), e, "Error addDate: " + date + " + " + reminder);
            return null;
        }
    }
}
