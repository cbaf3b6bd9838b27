/*
 * Writes task rows used by the process tools. hasTaskInserted checks that a task exists, and
 * insertTaskTrigger saves a snapshot of the task's compared fields that
 * InsertNotificationDao.getTaskTrigger later reads back. createFollowupTask clones a task under a
 * new id and a number taken from UpdateTaskNumberDao, then records the link in the task history.
 * Each method opens its own connection from the setupDataSource bean.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.UpdateTaskNumberDao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for task rows written by the process tools: the trigger snapshot that
 * InsertUpdateNotification compares against, and follow-up tasks.
 */
public class InsertTaskDao {
    public static String pluginName = "Insert Task DAO";

    /** True when the task row exists. */
    public boolean hasTaskInserted(List<TaskModel> listTask) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT 1 FROM app_fd_ait_mst_task WHERE id = ?");
            // Only the first entry's id is checked; an empty list throws
            // IndexOutOfBoundsException, which is not caught here.
            ps.setString(1, listTask.get(0).getId());
            rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error hasTaskInserted: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // Reached only after a logged failure, so false can also mean the check could not be made.
        return false;
    }

    /** Stores the compared fields of the task as its snapshot (one row per task id, replaced). */
    public void insertTaskTrigger(List<TaskModel> listTask) {
        TaskModel task = listTask.get(0);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // ON CONFLICT (id) is PostgreSQL's upsert and needs a unique index on id. A second
            // call for the same task replaces every stored field and datemodified, while
            // datecreated keeps its first value.
            ps = con.prepareStatement("INSERT INTO app_fd_ait_task_trigger (id, datecreated, datemodified, c_status, c_req_description,"
                    + " c_customer_name, c_customer_phone, c_customer_address, c_customer_location, c_priority, c_agent, c_start_date, c_end_date)"
                    + " VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON CONFLICT (id) DO UPDATE SET datemodified = now(),"
                    + " c_status = EXCLUDED.c_status, c_req_description = EXCLUDED.c_req_description, c_customer_name = EXCLUDED.c_customer_name,"
                    + " c_customer_phone = EXCLUDED.c_customer_phone, c_customer_address = EXCLUDED.c_customer_address,"
                    + " c_customer_location = EXCLUDED.c_customer_location, c_priority = EXCLUDED.c_priority, c_agent = EXCLUDED.c_agent,"
                    + " c_start_date = EXCLUDED.c_start_date, c_end_date = EXCLUDED.c_end_date");
            // The order must match the placeholders: the id first, then the ten fields in the
            // column order of the INSERT, with index i binding parameter i + 1.
            String[] values = {task.getId(), task.getStatus(), task.getReq_description(), task.getCustomer_name(), task.getCustomer_phone(),
                task.getCustomer_address(), task.getCustomer_location(), task.getPriority(), task.getAgent(), task.getStart_date(), task.getEnd_date()};
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            // Failures are only logged, so a missing snapshot later reads as no change in
            // cekKesamaan.
            LogUtil.error(getClass().getName(), e, "Error insertTaskTrigger: " + e.getMessage());
        } finally {
            close(null, ps, con);
        }
    }

    /**
     * Copies the task into a new Open task with a new id and work order number, and records the
     * link in the task history of the original work order.
     */
    public void createFollowupTask(String taskId) throws SQLException {
        UpdateTaskNumberDao numberDao = new UpdateTaskNumberDao();
        // task[4] and task[0] feed newTaskNumber; task[1] becomes the history row's work order id,
        // and task[3] becomes both its status and its old status.
        String[] task = numberDao.getOfficeCode(taskId);
        String newId = UUID.randomUUID().toString();
        String newNumber = numberDao.newTaskNumber(task[4], task[0]);
        LogUtil.info(pluginName, "createFollowupTask | " + taskId + " -> " + newId + " " + newNumber);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // The copy keeps every column of the task except those given in the JSON object.
            ps = con.prepareStatement("INSERT INTO app_fd_ait_mst_task SELECT (jsonb_populate_record(task, jsonb_build_object('id', ?::text,"
                    + " 'c_work_order_id', ?::text, 'c_status', 'Open', 'datecreated', now(), 'datemodified', now()))).*"
                    + " FROM app_fd_ait_mst_task task WHERE task.id = ?");
            ps.setString(1, newId);
            ps.setString(2, newNumber);
            ps.setString(3, taskId);
            ps.executeUpdate();
            // Closed before ps is reassigned, since the finally block only sees the second
            // statement.
            ps.close();
            ps = con.prepareStatement("INSERT INTO app_fd_ait_mst_task_history (datecreated, id, c_work_order_id, c_status, c_old_status, c_reason,"
                    + " c_new_work_order_id, c_new_task_id) VALUES (now(), ?, ?, ?, ?, 'Follow Up Task', ?, ?)");
            ps.setString(1, UUID.randomUUID().toString());
            ps.setString(2, task[1]);
            // Status and old status get the same value, so the history row records the link
            // without a status change.
            ps.setString(3, task[3]);
            ps.setString(4, task[3]);
            ps.setString(5, newNumber);
            ps.setString(6, newId);
            ps.executeUpdate();
        } finally {
            close(null, ps, con);
        }
    }

    private void close(ResultSet rs, PreparedStatement ps, Connection con) {
        for (AutoCloseable item : new AutoCloseable[]{rs, ps, con}) {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception ex) {
                    LogUtil.error(getClass().getName(), ex, "Error close: " + ex.getMessage());
                }
            }
        }
    }
}
