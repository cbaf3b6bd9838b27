package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import java.util.Map;
import java.util.UUID;

import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SecurityUtil;
import org.json.JSONObject;

/**
 * Login tokens of the agents (app_fd_ait_token, one row per session) and the agent's login state
 * (app_fd_ait_mst_agent.c_session). A token is valid for 24 hours from when it was issued or last
 * refreshed.
 */
public class ApiElementLoginDao extends BaseDao {

    public static String pluginName = "API Element Login DAO";

    /**
     * A new token when the password matches the agent's (c_password holds it encrypted), else "".
     */
    public String loginToken(String email, String pass) {
        Map<String, String> agent = row("SELECT c_password FROM app_fd_ait_mst_agent WHERE c_email = ?", email);
        if (agent == null || agent.get("c_password") == null || pass == null
                || !pass.equals(SecurityUtil.decrypt(agent.get("c_password")))) {
            LogUtil.info(pluginName, "loginToken | wrong email or password : " + email);
            return "";
        }
        return UUID.randomUUID().toString();
    }

    public void deleteUserToken(String email) {
        update("DELETE FROM app_fd_ait_token WHERE c_email = ?", email);
    }

    /**
     * The password (or PIN) is stored encrypted, as on the agent row.
     */
    public void insertToken(String token, String employee_id, String email, String pass, String refresh_token, String agent_id) {
        update("INSERT INTO app_fd_ait_token (id, datecreated, datemodified, c_token, c_employee_id, c_email, c_password, c_refresh_token, c_agent_id)"
                + " VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?)",
                UUID.randomUUID().toString(), token, employee_id, email, SecurityUtil.encrypt(pass), refresh_token, agent_id);
    }

    public void setSession(String status, String email) {
        update("UPDATE app_fd_ait_mst_agent SET c_session = ?, datemodified = now() WHERE c_email = ?", status, email);
    }

    /**
     * Keys email, token, employee_id and agent_id of the session. An unknown token, or one issued
     * more than 24 hours ago, gives email "" and token "Token Expire"; an agent that is no longer
     * ACTIVE gives email "403" and token "Forbidden".
     */
    public JSONObject cekToken(String token) {
        JSONObject result = new JSONObject();
        Map<String, String> session = row("SELECT t.c_email, t.c_token, t.c_employee_id, t.c_agent_id, a.c_status,"
                + " (t.datemodified >= now() - interval '24 hours') AS fresh"
                + " FROM app_fd_ait_token t LEFT JOIN app_fd_ait_mst_agent a ON a.id = t.c_agent_id WHERE t.c_token = ?", token);
        if (session == null || !"t".equals(session.get("fresh"))) {
            result.put("email", "");
            result.put("token", "Token Expire");
        } else if (!"ACTIVE".equalsIgnoreCase(session.get("c_status"))) {
            result.put("email", "403");
            result.put("token", "Forbidden");
        } else {
            result.put("email", nvl(session.get("c_email")));
            result.put("token", nvl(session.get("c_token")));
            result.put("employee_id", nvl(session.get("c_employee_id")));
            result.put("agent_id", nvl(session.get("c_agent_id")));
        }
        return result;
    }

    /**
     * Issues a new token for the session of that refresh token: keys email and token. An unknown
     * refresh token gives email "" and an agent that is no longer ACTIVE email "403", with the
     * message in token.
     */
    public JSONObject cekRefreshToken(String refresh_token) {
        JSONObject result = new JSONObject();
        Map<String, String> session = row("SELECT t.c_email, a.c_status FROM app_fd_ait_token t"
                + " LEFT JOIN app_fd_ait_mst_agent a ON a.id = t.c_agent_id WHERE t.c_refresh_token = ?", refresh_token);
        if (session == null) {
            result.put("email", "");
            result.put("token", "Invalid refresh token");
        } else if (!"ACTIVE".equalsIgnoreCase(session.get("c_status"))) {
            result.put("email", "403");
            result.put("token", "Forbidden");
        } else {
            String token = UUID.randomUUID().toString();
            update("UPDATE app_fd_ait_token SET c_token = ?, datemodified = now() WHERE c_refresh_token = ?", token, refresh_token);
            result.put("email", nvl(session.get("c_email")));
            result.put("token", token);
        }
        return result;
    }
}
