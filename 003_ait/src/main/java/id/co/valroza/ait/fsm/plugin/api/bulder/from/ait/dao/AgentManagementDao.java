/*
 * Reads and writes agents and deletes their tokens. Each method takes its own connection from the
 * setupDataSource bean and releases it in finally through the shared close helper. Reads map rows
 * through toAgent, so every agent that is read carries the ten columns in AGENT_COLUMNS.
 * createNewAgent and updateAgent write and then read the row back with getAgentById, so their
 * result reflects what the table holds, not the input. SQL errors are logged and swallowed: a
 * method then returns its empty value (an empty list, null, 0 or false), or, after a write, the
 * row as read back.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.dao;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.PairString;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.UpdateAgentModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Reads and writes agents (app_fd_ait_mst_agent) and their login tokens (app_fd_ait_token) through
 * the "setupDataSource" bean. Agent ids are bound as text.
 */
public class AgentManagementDao {

    /**
     * Both agent reads select this list, and toAgent reads the same labels, so a column added here
     * must also be mapped there, and a column removed here makes toAgent throw SQLException on
     * that label.
     */
    private static final String AGENT_COLUMNS = "id, c_name, c_employee_id, c_role, c_phone, c_gender, c_email, "
            + "c_organization_id, c_status, c_session";

    /**
     * Deletes the agent's rows of app_fd_ait_token, so the agent is logged out.
     */
    public void deleteAgentTokenById(String agentId) {
        // Removes every token row of the agent, not just one; deleting none is not an error, and
        // the row count is ignored.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("DELETE FROM app_fd_ait_token WHERE c_agent_id = ?");
            ps.setString(1, agentId);
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error deleteAgentTokenById: " + e.getMessage());
        } finally {
            close(null, ps, con, "deleteAgentTokenById");
        }
    }

    /**
     * One page of agents, oldest first; the page number starts at 1.
     */
    public List<AgentModel> getAgentsPage(Integer pageNumber, Integer pageSize) {
        // The list is created before the try, so after an error the method returns whatever rows
        // were already added, possibly none.
        List<AgentModel> agents = new ArrayList<>();
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT " + AGENT_COLUMNS + " FROM app_fd_ait_mst_agent"
                    + " ORDER BY datecreated, id LIMIT ? OFFSET ?");
            ps.setInt(1, pageSize);
            // The offset is (page - 1) * size: page 3 with size 20 skips 40 rows and returns rows
            // 41 to 60. A page of 0 or less passes a negative offset, and a null pageNumber or
            // pageSize throws NullPointerException on unboxing, which is not caught here.
            ps.setInt(2, (pageNumber - 1) * pageSize);
            rs = ps.executeQuery();
            while (rs.next()) {
                agents.add(toAgent(rs));
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getAgentsPage: " + e.getMessage());
        } finally {
            close(rs, ps, con, "getAgentsPage");
        }
        return agents;
    }

    /**
     * Counts every agent row with no filter; when the query fails it returns 0, the same as for an
     * empty table.
     */
    public Long countAgents() {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT COUNT(*) FROM app_fd_ait_mst_agent");
            rs = ps.executeQuery();
            // COUNT(*) always yields one row; the return inside the try still runs the finally
            // close before the method exits.
            if (rs.next()) {
                return rs.getLong(1);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error countAgents: " + e.getMessage());
        } finally {
            close(rs, ps, con, "countAgents");
        }
        return 0L;
    }

    /**
     * The agent with this id, or null when there is none.
     */
    public AgentModel getAgentById(UUID agentId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT " + AGENT_COLUMNS + " FROM app_fd_ait_mst_agent WHERE id = ?");
            // agentId must not be null: a null throws NullPointerException here, before the query
            // runs, and it is not caught.
            ps.setString(1, agentId.toString());
            rs = ps.executeQuery();
            // Only the first row is mapped, even if more than one matches.
            if (rs.next()) {
                return toAgent(rs);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getAgentById: " + e.getMessage());
        } finally {
            close(rs, ps, con, "getAgentById");
        }
        return null;
    }

    /**
     * Stores the agent under a new id, stamped with the current user and time, and returns it as
     * stored.
     */
    public AgentModel createNewAgent(AgentModel agent) {
        // All four creator and modifier columns take the current platform username, which is read
        // before the connection opens.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        // The id is made here rather than by the database, so the row can be read back by it after
        // the insert.
        UUID id = UUID.randomUUID();
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("INSERT INTO app_fd_ait_mst_agent (id, datecreated, datemodified, createdby, createdbyname,"
                    + " modifiedby, modifiedbyname, c_name, c_employee_id, c_role, c_phone, c_gender, c_email,"
                    + " c_organization_id, c_status, c_session)"
                    + " VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            // Parameters follow the column list after the two now() values: 1 is the id, 2 to 5
            // are the current user, and 6 to 14 are the agent fields, ending with the session
            // status.
            ps.setString(1, id.toString());
            ps.setString(2, currentUser);
            ps.setString(3, currentUser);
            ps.setString(4, currentUser);
            ps.setString(5, currentUser);
            ps.setString(6, agent.getName());
            ps.setString(7, agent.getEmployee_id());
            ps.setString(8, agent.getRole());
            ps.setString(9, agent.getPhone());
            ps.setString(10, agent.getGender());
            ps.setString(11, agent.getEmail());
            ps.setString(12, agent.getOrganization_id());
            // The model's active status goes to c_status and its session status to c_session, the
            // same pairing toAgent uses when reading back.
            ps.setString(13, agent.getActiveStatus());
            ps.setString(14, agent.getSessionStatus());
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error createNewAgent: " + e.getMessage());
        } finally {
            close(null, ps, con, "createNewAgent");
        }
        // The read runs after finally has closed the insert's connection; if the insert failed, no
        // row has this new id and the result is null.
        return getAgentById(id);
    }

    /**
     * Writes each pair's value to the column the pair names and returns the agent as stored.
     */
    public AgentModel updateAgent(UUID agentId, UpdateAgentModel update) {
        // A null or empty list skips the write entirely, so the method then only reads the agent.
        List<PairString> values = update.getValues();
        if (values != null && !values.isEmpty()) {
            StringBuilder query = new StringBuilder("UPDATE app_fd_ait_mst_agent SET datemodified = now()");
            for (PairString pair : values) {
                // Each pair's key is written into the SQL as a column name, and only its value is
                // bound; for the pairs (c_name, X) and (c_phone, Y) the statement becomes UPDATE
                // app_fd_ait_mst_agent SET datemodified = now(), c_name = ?, c_phone = ? WHERE id
                // = ?.
                query.append(", ").append(pair.getKey()).append(" = ?");
            }
            query.append(" WHERE id = ?");

            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            Connection con = null;
            PreparedStatement ps = null;
            try {
                con = ds.getConnection();
                ps = con.prepareStatement(query.toString());
                // Values are bound in the same order the pairs were appended, since both loops
                // walk the same list; the id takes the last position, n + 1 for n pairs.
                int i = 1;
                for (PairString pair : values) {
                    ps.setString(i++, pair.getValue());
                }
                ps.setString(i, agentId.toString());
                ps.executeUpdate();
            } catch (SQLException e) {
                LogUtil.error(getClass().getName(), e, "Error updateAgent: " + e.getMessage());
            } finally {
                close(null, ps, con, "updateAgent");
            }
        }
        // Returns the stored row even when no update ran or the update failed, and null when no
        // agent has this id.
        return getAgentById(agentId);
    }

    /**
     * True when a row was deleted.
     */
    public Boolean deleteAgent(UUID agentId) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("DELETE FROM app_fd_ait_mst_agent WHERE id = ?");
            ps.setString(1, agentId.toString());
            // executeUpdate gives the number of rows removed, so an unknown id returns false; the
            // agent's token rows are not deleted here.
            return ps.executeUpdate() > 0;
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error deleteAgent: " + e.getMessage());
        } finally {
            close(null, ps, con, "deleteAgent");
        }
        // Reached only after an SQLException, since the try otherwise returns.
        return false;
    }

    /**
     * Reads the current row by column label, so the query must select every column in
     * AGENT_COLUMNS.
     */
    private AgentModel toAgent(ResultSet rs) throws SQLException {
        AgentModel agent = new AgentModel();
        agent.setId(rs.getString("id"));
        agent.setName(rs.getString("c_name"));
        agent.setEmployee_id(rs.getString("c_employee_id"));
        agent.setRole(rs.getString("c_role"));
        agent.setPhone(rs.getString("c_phone"));
        agent.setGender(rs.getString("c_gender"));
        agent.setEmail(rs.getString("c_email"));
        agent.setOrganization_id(rs.getString("c_organization_id"));
        agent.setActiveStatus(rs.getString("c_status"));
        agent.setSessionStatus(rs.getString("c_session"));
        return agent;
    }

    /**
     * Closes in the reverse order of opening, each in its own try so one failure does not stop the
     * rest; null arguments are skipped, and the method name only labels the log message.
     */
    private void close(ResultSet rs, PreparedStatement ps, Connection con, String method) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                LogUtil.error(getClass().getName(), e, "Error " + method + ": " + e.getMessage());
            }
        }
        if (ps != null) {
            try {
                ps.close();
            } catch (SQLException e) {
                LogUtil.error(getClass().getName(), e, "Error " + method + ": " + e.getMessage());
            }
        }
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                LogUtil.error(getClass().getName(), e, "Error " + method + ": " + e.getMessage());
            }
        }
    }
}
