/*
 * Overwrites the stored API key of one app_fd_ait_mst_api_key row and stamps its modification
 * time, on a connection borrowed from the setupDataSource bean for this single update and released
 * in the finally block.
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
 * Data Access Object for the organizations' API keys (app_fd_ait_mst_api_key).
 */
public class ApiKeyDao {
    public static String pluginName = "Api Key DAO";

    public void updateApiKey(String id, String apiKey) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("UPDATE app_fd_ait_mst_api_key SET c_api_key = ?, datemodified = now() WHERE id = ?");
            ps.setString(1, apiKey);
            ps.setString(2, id);
            // Logs the updated row count: 1 for a known id, and 0 when no row has that id, which
            // is not treated as an error.
            LogUtil.info(pluginName, "updateApiKey | " + id + " : " + ps.executeUpdate());
        } catch (SQLException e) {
            // Failures are only logged, so the caller gets no signal that the key was not stored.
            LogUtil.error(getClass().getName(), e, "Error updateApiKey: " + e.getMessage());
        } finally {
            // The update has no result set, so null is passed in its place.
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
