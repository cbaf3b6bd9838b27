/*
 * Loads one agent from app_fd_ait_mst_agent joined to its dir_organization row, and maps both into
 * an AgentModel that holds an OrganizationModel. Each call borrows its own connection from the
 * setupDataSource bean and releases it through close in a finally block, so calls share no state.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for the agent record sent to Core.
 */
public class AgentDao {
    public static String pluginName = "Agent DAO";

    /** The agent with its organization (dir_organization), or null when not found. */
    public AgentModel getDetail(String id) throws Exception {
        LogUtil.info(pluginName, "getDetail | id : " + id);
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            // The LEFT JOIN keeps the agent when its organization id is null or matches no
            // organization, and the org_ aliases keep the organization's id apart from the agent's
            // id.
            ps = con.prepareStatement("SELECT agent.id, agent.c_name, agent.c_employee_id, agent.c_phone, agent.c_email, agent.c_gender,"
                    + " agent.c_status, agent.c_organization_id, agent.c_password, org.id AS org_id, org.name AS org_name,"
                    + " org.description AS org_description, org.parentid AS org_parentid"
                    + " FROM app_fd_ait_mst_agent agent LEFT JOIN dir_organization org ON org.id = agent.c_organization_id WHERE agent.id = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next()) {
                AgentModel agent = new AgentModel();
                agent.setId(rs.getString("id"));
                agent.setName(rs.getString("c_name"));
                agent.setEmployee_id(rs.getString("c_employee_id"));
                agent.setPhone(rs.getString("c_phone"));
                agent.setEmail(rs.getString("c_email"));
                agent.setGender(rs.getString("c_gender"));
                agent.setStatus(rs.getString("c_status"));
                // Status and active both get the raw c_status text, with no conversion.
                agent.setActive(rs.getString("c_status"));
                agent.setOrganization_id(rs.getString("c_organization_id"));
                agent.setPassword(rs.getString("c_password"));
                // An organization object is attached whenever the agent is found; when no
                // organization matched, all of its fields are null.
                OrganizationModel organization = new OrganizationModel();
                organization.setId(rs.getString("org_id"));
                organization.setName(rs.getString("org_name"));
                organization.setDescription(rs.getString("org_description"));
                organization.setParentId(rs.getString("org_parentid"));
                agent.setOrganization(organization);
                return agent;
            }
        } catch (SQLException e) {
            // SQL errors are logged and swallowed, so null means either that no agent has this id
            // or that the query failed, and callers cannot tell the two apart.
            LogUtil.error(getClass().getName(), e, "Error getDetail: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /**
     * Closes the result set, then the statement, then the connection, skipping nulls; each failure
     * is only logged and the loop goes on, so the connection is still released.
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
