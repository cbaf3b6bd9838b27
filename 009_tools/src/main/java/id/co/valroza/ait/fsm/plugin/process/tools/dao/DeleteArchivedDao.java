/*
 * Purges archived tasks per organization: getOrganization lists every general setup row with its
 * retention in days, and getTaskArchived takes one row's organization id and day count and deletes
 * that organization's old Archived tasks. Each method borrows and releases its own connection from
 * the setupDataSource bean.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.model.GeneralSetupModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for the clean-up of archived tasks, per organization's general setup.
 */
public class DeleteArchivedDao {
    public static String pluginName = "Delete Archived DAO";

    /** Every general setup row: organization id and the days archived tasks are kept. */
    public List<GeneralSetupModel> getOrganization() {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created before the try, so a failed query returns an empty or partly filled list rather
        // than null.
        List<GeneralSetupModel> list = new ArrayList<GeneralSetupModel>();
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT id, c_organization_id, c_day FROM app_fd_ait_general_setup");
            rs = ps.executeQuery();
            while (rs.next()) {
                // c_day stays text here; getTaskArchived casts it to an integer in SQL.
                list.add(new GeneralSetupModel(rs.getString("id"), rs.getString("c_organization_id"), rs.getString("c_day")));
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getOrganization: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return list;
    }

    /** Deletes the organization's Archived tasks last modified more than day days ago. */
    public void getTaskArchived(String organizationId, String day) {
        LogUtil.info(pluginName, "getTaskArchived | " + organizationId + " : " + day);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // make_interval and the CAST are PostgreSQL syntax, and the day text must parse as an
            // integer or the statement fails and is logged. Example: day "30" deletes the
            // organization's Archived tasks whose datemodified is more than 30 days before now(),
            // while a task modified 29 days ago stays.
            ps = con.prepareStatement("DELETE FROM app_fd_ait_mst_task WHERE c_organization_id = ? AND c_status = 'Archived'"
                    + " AND datemodified < now() - make_interval(days => CAST(? AS integer))");
            ps.setString(1, organizationId);
            ps.setString(2, day);
            // executeUpdate returns the number of deleted rows, which is 0 when no task is old
            // enough.
            LogUtil.info(pluginName, "getTaskArchived | deleted : " + ps.executeUpdate());
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getTaskArchived: " + e.getMessage());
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
