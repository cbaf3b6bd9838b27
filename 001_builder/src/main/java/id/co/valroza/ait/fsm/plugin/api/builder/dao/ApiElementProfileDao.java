package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads the agent (app_fd_ait_mst_agent) of a login email.
 */
public class ApiElementProfileDao extends BaseDao {

    /**
     * True when an agent of that email is ACTIVE.
     */
    public boolean cekAgent(String email) {
        return row("SELECT id FROM app_fd_ait_mst_agent WHERE c_email = ? AND upper(c_status) = 'ACTIVE'", email) != null;
    }

    /**
     * The agents of that email with id, name, employee id, role and picture ("" when none).
     */
    public List<AgentModel> getAgent(String email) {
        List<AgentModel> list = new ArrayList<>();
        for (Map<String, String> row : rows("SELECT id, c_name, c_employee_id, c_role, coalesce(c_picture, '') AS c_picture"
                + " FROM app_fd_ait_mst_agent WHERE c_email = ?", email)) {
            AgentModel agent = new AgentModel();
            agent.setId(row.get("id"));
            agent.setName(row.get("c_name"));
            agent.setEmployee_id(row.get("c_employee_id"));
            agent.setRole(row.get("c_role"));
            agent.setPicture(row.get("c_picture"));
            list.add(agent);
        }
        return list;
    }

    /**
     * The agent's phone, organization (org_id) and stored, encrypted PIN (pin_old), with its id
     * under the key idKey. Empty when no agent has that email.
     */
    public JSONObject getDataAgent(String email, String idKey) {
        JSONObject result = new JSONObject();
        Map<String, String> agent = row("SELECT id, c_phone, c_organization_id, c_pin FROM app_fd_ait_mst_agent WHERE c_email = ?", email);
        if (agent != null) {
            result.put(idKey, agent.get("id"));
            result.put("phone", agent.get("c_phone"));
            result.put("org_id", agent.get("c_organization_id"));
            result.put("pin_old", agent.get("c_pin"));
        }
        return result;
    }
}
