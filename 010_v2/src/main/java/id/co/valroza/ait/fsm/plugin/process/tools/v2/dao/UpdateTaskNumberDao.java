/*
 * Reads and writes rows of app_fd_ait_mst_task through the setupDataSource bean of the application
 * context. getOfficeCode reads one task joined to its office, newTaskNumber counts the work order
 * ids already given under today's prefix, and the Update methods write through the shared update
 * helper. Each method opens its own connection and closes it in finally, so calls share no state.
 * SQL errors are logged, not thrown: reads then return their defaults and writes return normally.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Reads and writes the task number, status, overdue flag and approvers of app_fd_ait_mst_task.
 */
public class UpdateTaskNumberDao {

    /**
     * Log tag of the info messages; errors are logged under the class name instead.
     */
    public static String pluginName = "Update Task Number DAO";

    /**
     * Returns, for one task: 0 the destination office's code, 1 work order id, 2 recurring flag,
     * 3 status, 4 requestor office, 5 approver assignment. NULL columns and a missing task give "".
     */
    public String[] getOfficeCode(String taskId) {
        LogUtil.info(pluginName, "getOfficeCode | id : " + taskId);
        // Pre-filled so that a missing task or an SQL error still returns six entries, never null.
        String[] result = {"", "", "", "", "", ""};
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The LEFT JOIN keeps the task when c_office is empty or matches no office; the office
        // code is then NULL and becomes "". Column order must match the result indexes.
        String query = "SELECT office.c_office_code, task.c_work_order_id, task.c_recurring_task, task.c_status,"
                + " task.c_requestor_office, task.c_approver_assignment FROM app_fd_ait_mst_task task"
                + " LEFT JOIN app_fd_ait_mst_office office ON office.id = task.c_office WHERE task.id = ?";
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            if (rs.next()) {
                // JDBC columns are 1-based, so result[i] takes column i+1 in SELECT order.
                for (int i = 0; i < result.length; i++) {
                    String value = rs.getString(i + 1);
                    result[i] = value == null ? "" : value;
                }
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getOfficeCode: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return result;
    }

    /**
     * Next number of today's tasks of the office of that code: office code, date and a running
     * count of the numbers already given with that prefix, e.g. JKT-20261217-0001.
     */
    public String newTaskNumber(String requestorOfficeId, String officeCode) {
        // The date is the current day in the JVM's default time zone, in yyyyMMdd form.
        String prefix = officeCode + "-" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-";
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        int count = 0;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT count(*) FROM app_fd_ait_mst_task WHERE c_work_order_id LIKE ?");
            // Counts every task whose work order id starts with the prefix, of any status or
            // requestor office.
            ps.setString(1, prefix + "%");
            rs = ps.executeQuery();
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error newTaskNumber: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // %04d pads to four digits, and the number simply gets longer past 9999. With 12 matching
        // rows this gives the prefix plus 0013; if the query failed, count stays 0 and the suffix
        // is 0001.
        String number = prefix + String.format("%04d", count + 1);
        LogUtil.info(pluginName, "newTaskNumber | requestor office : " + requestorOfficeId + " | " + number);
        return number;
    }

    /**
     * Parameters follow the placeholders, so id goes last.
     */
    public void UpdateTaskNumber(String id, String number, String status, String overdue) {
        update("UPDATE app_fd_ait_mst_task SET c_work_order_id = ?, c_status = ?, c_overdue = ? WHERE id = ?", number, status, overdue, id);
    }

    public void UpdateTaskStatus(String id, String status, String overdue) {
        update("UPDATE app_fd_ait_mst_task SET c_status = ?, c_overdue = ? WHERE id = ?", status, overdue, id);
    }

    /**
     * Writes the ";"-joined usernames of the Admin Department users of the task's requestor office
     * into the task's approver column.
     */
    public void UpdateTaskApprover(String id) {
        // string_agg joins the usernames in sorted order, e.g. u2 and u1 give "u1;u2". When no
        // user matches, the aggregate is NULL, so c_approver becomes NULL.
        update("UPDATE app_fd_ait_mst_task task SET c_approver = (SELECT string_agg(us.c_user, ';' ORDER BY us.c_user)"
                + " FROM app_fd_ait_setup_user us WHERE us.c_role = 'Admin Department' AND us.c_office = task.c_requestor_office)"
                + " WHERE task.id = ?", id);
    }

    /**
     * Binds each argument as a string to placeholders 1..n in order, so the caller must pass
     * exactly as many as the query has. Errors are only logged, so callers cannot tell whether a
     * row changed.
     */
    private void update(String query, String... params) {
        LogUtil.info(pluginName, "update : " + query);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error update: " + e.getMessage());
        } finally {
            // There is no result set here, so null is passed; close skips null items.
            close(null, ps, con);
        }
    }

    /**
     * Closes in the order result set, statement, connection. A failure closing one item is logged,
     * and the remaining items are still closed.
     */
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
