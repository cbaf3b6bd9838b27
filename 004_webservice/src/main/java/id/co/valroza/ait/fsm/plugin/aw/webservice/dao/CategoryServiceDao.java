/*
 * Deletes one category master row by id over a connection borrowed from the platform's
 * setupDataSource bean. The method reports the outcome as a boolean and logs failures instead of
 * throwing them.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Writes category master rows in app_fd_ait_mst_category.
 */
public class CategoryServiceDao {

    /**
     * The tag used on the info log line; it is a mutable public static shared by all instances.
     */
    public static String pluginName = "Category Service DAO";

    /**
     * Deletes the category row with this id. Returns true when a row was deleted; an SQLException
     * is logged and gives false.
     */
    public boolean deleteCategory(String id) {
        LogUtil.info(pluginName, "deleteCategory | id : " + id);
        // The data source is looked up from the application context on each call, not cached in
        // the instance.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        boolean deleted = false;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("DELETE FROM app_fd_ait_mst_category WHERE id = ?");
            ps.setString(1, id);
            // True only when at least one row was removed; an id that matches nothing also gives
            // false, the same answer as a failed statement.
            deleted = ps.executeUpdate() > 0;
        } catch (SQLException e) {
            // Logged and not rethrown, so the caller sees false rather than an exception.
            LogUtil.error(this.getClass().getName(), e, "Error deleteCategory: " + e.getMessage());
        } finally {
            // The statement is closed before its connection, each in its own try, so a failure
            // closing the statement still lets the connection close.
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error deleteCategory: " + ex.getMessage());
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error deleteCategory: " + ex.getMessage());
                }
            }
        }
        return deleted;
    }
}
