/*
 * Looks up one organization by id in dir_organization and copies its id, name, description and
 * parent id into an OrganizationModel. Each call takes a connection from the platform's
 * setupDataSource bean and releases it through close in finally, even when the method returns from
 * inside the try.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for dir_organization.
 */
public class OrganizationDao {
    public static String pluginName = "Organization DAO";

    /** The organization, or null when not found. */
    public OrganizationModel getDetail(String id) throws Exception {
        LogUtil.info(pluginName, "getDetail | id : " + id);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT id, name, description, parentid FROM dir_organization WHERE id = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            // Only the first matching row is used.
            if (rs.next()) {
                OrganizationModel organization = new OrganizationModel();
                organization.setId(rs.getString("id"));
                organization.setName(rs.getString("name"));
                organization.setDescription(rs.getString("description"));
                organization.setParentId(rs.getString("parentid"));
                return organization;
            }
        } catch (SQLException e) {
            // An SQL error is logged here and ends in the null return below, so a caller cannot
            // tell it from an unknown id. The declared throws lets only other exceptions through.
            LogUtil.error(getClass().getName(), e, "Error getDetail: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /**
     * Closes result set, statement and connection in that order, skipping nulls. A failure on one
     * is logged and the rest are still closed.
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
