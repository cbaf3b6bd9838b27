/*
 * Reads and sets fields of one app_fd_ait_mst_task row, keyed by task id: getStatus returns
 * c_status and updateOverdue marks c_overdue as 'Yes'. The two methods share no state. Each opens
 * its own connection from the platform's setupDataSource bean, releases it in finally, and logs
 * SQL errors rather than throwing them.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for the overdue flag of a task.
 */
public class StartProcessOverdueDao {
    public static String pluginName = "Start Process Overdue DAO";

    /** The task's status, or null when there is no such task. */
    public String getStatus(String taskId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT c_status FROM app_fd_ait_mst_task WHERE id = ?");
            ps.setString(1, taskId);
            rs = ps.executeQuery();
            if (rs.next()) {
                // Read before the finally block closes the result set. An SQL error also ends in
                // the null below, the same result as an unknown id.
                return rs.getString("c_status");
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getStatus: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    public void updateOverdue(String taskId) {
        LogUtil.info(pluginName, "updateOverdue | id : " + taskId);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // Sets the flag whatever the current status is. A repeat call leaves the row
            // unchanged, and an unknown id updates no row.
            ps = con.prepareStatement("UPDATE app_fd_ait_mst_task SET c_overdue = 'Yes' WHERE id = ?");
            ps.setString(1, taskId);
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error updateOverdue: " + e.getMessage());
        } finally {
            // No result set was opened, so null takes its place.
            close(null, ps, con);
        }
    }

    /**
     * Closes in reverse order of opening and skips nulls. Each failure is logged on its own, so
     * the connection is still closed if the statement fails to close.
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
