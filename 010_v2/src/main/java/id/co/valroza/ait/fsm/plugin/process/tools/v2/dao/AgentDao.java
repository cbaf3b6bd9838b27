package id.co.valroza.ait.fsm.plugin.process.tools.v2.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Agents (app_fd_ait_mst_agent) of a Group task's office, and agents imported from a CSV file
 * uploaded on an import record (app_fd_ait_import_agent).
 */
public class AgentDao {

    public static String pluginName = "Agent DAO";

    /** Form table of the import record, without the app_fd_ prefix (also its upload folder). */
    public static final String IMPORT_TABLE = "ait_import_agent";

    /**
     * For a Group task, writes the ";"-list of the ids of the active agents of the task's office
     * into c_other_agent. Other tasks are left as they are.
     */
    public void updateOtherAgent(String taskId) {
        LogUtil.info(pluginName, "updateOtherAgent | id : " + taskId);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("UPDATE app_fd_ait_mst_task task SET c_other_agent = (SELECT string_agg(agent.id, ';' ORDER BY agent.id)"
                    + " FROM app_fd_ait_mst_agent agent WHERE agent.c_office = task.c_office AND upper(agent.c_status) = 'ACTIVE')"
                    + " WHERE task.id = ? AND task.c_assignment = 'Group'");
            ps.setString(1, taskId);
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error updateOtherAgent: " + e.getMessage());
        } finally {
            close(null, ps, con);
        }
    }

    /** Returns the uploaded file name and the organization id of an import record, or null. */
    public String[] getImport(String id) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT c_file, c_organization_id FROM app_fd_" + IMPORT_TABLE + " WHERE id = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next()) {
                return new String[]{rs.getString("c_file"), rs.getString("c_organization_id")};
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getImport: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /** Inserts each CSV row (name, employee_id, phone, email, gender) as an active agent. */
    public void insertAgents(List<Map<String, String>> rows, String organizationId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("INSERT INTO app_fd_ait_mst_agent (id, datecreated, datemodified, c_name, c_employee_id,"
                    + " c_phone, c_email, c_gender, c_organization_id, c_status) VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?, 'ACTIVE')");
            for (Map<String, String> row : rows) {
                ps.setString(1, UUID.randomUUID().toString());
                ps.setString(2, row.get("name"));
                ps.setString(3, row.get("employee_id"));
                ps.setString(4, row.get("phone"));
                ps.setString(5, row.get("email"));
                ps.setString(6, row.get("gender"));
                ps.setString(7, organizationId);
                ps.addBatch();
            }
            ps.executeBatch();
            LogUtil.info(pluginName, "insertAgents | total : " + rows.size());
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error insertAgents: " + e.getMessage());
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
