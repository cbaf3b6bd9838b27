package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 003's agent API element and agent activator through the host, on agents this class inserts. The
 * three paged agents are dated 1971, so they come first in the list's order (oldest first).
 */
class P003AgentTest {

    static final List<String> AGENTS = new ArrayList<>();
    static String a1, a2, a3;

    static String agent(String date, String name) {
        String id = UUID.randomUUID().toString();
        TestDb.update("INSERT INTO app_fd_ait_mst_agent (id, datecreated, c_name, c_employee_id, c_phone, c_email, c_status, c_session)"
                + " VALUES (?, ?::timestamp, ?, ?, '0811', ?, 'ACTIVE', 'Logged In')", id, date, name, "E-" + name, name + "@mail.example");
        AGENTS.add(id);
        return id;
    }

    @BeforeAll
    static void fixture() {
        a1 = agent("1971-01-01", "P003 One");
        a2 = agent("1971-01-02", "P003 Two");
        a3 = agent("1971-01-03", "P003 Three");
    }

    @AfterAll
    static void cleanUp() {
        for (String id : AGENTS) {
            TestDb.update("DELETE FROM app_fd_ait_token WHERE c_agent_id = ?", id);
            TestDb.update("DELETE FROM app_fd_ait_mst_agent WHERE id = ?", id);
        }
    }

    /** Runs the call; [0] the code, [1] the body. */
    static String[] api(String... args) {
        String[] out = Host.run(args).split("\n", 2);
        return new String[] {out[0], out[1].strip()};
    }

    @Test
    void pagesAreSlicedByPageAndSize() {
        JSONObject first = new JSONObject(api("api", "AgentApiElement", "GET /get_all_agents", "page=1", "size=2")[1]);
        long total = Long.parseLong(TestDb.value("SELECT COUNT(*) FROM app_fd_ait_mst_agent"));
        assertEquals(total, first.getLong("total"));
        assertEquals((int) Math.ceil(total / 2.0), first.getInt("totalPages"));
        assertEquals(1, first.getInt("pageNumber"));
        assertEquals(2, first.getInt("pageSize"));
        JSONArray list = first.getJSONArray("list");
        assertEquals(List.of(a1, a2), List.of(list.getJSONObject(0).getString("id"), list.getJSONObject(1).getString("id")));
        assertEquals("P003 One", list.getJSONObject(0).getString("name"));

        JSONObject second = new JSONObject(api("api", "AgentApiElement", "GET /get_all_agents", "page=2", "size=2")[1]);
        assertEquals(a3, second.getJSONArray("list").getJSONObject(0).getString("id"));

        String[] empty = api("api", "AgentApiElement", "GET /get_all_agents", "page=100000000", "size=2");
        assertEquals("403", empty[0]);
        assertEquals("No Agents found", empty[1]);
    }

    @Test
    void createStoresTheCoreAgentThenGetFindsIt() {
        String body = "{\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"employeeId\":\"P003-E9\",\"email\":\"ann@mail.example\","
                + "\"phone\":\"0812\",\"gender\":\"FEMALE\",\"organizationId\":\"org-p003\",\"clientRoles\":\"agent\","
                + "\"accountStatus\":\"ACTIVE\",\"loginStatus\":\"Logged In\"}";
        String[] out = api("api", "AgentApiElement", "POST /create_agent", "--body", body, "--user", "p003user");
        assertEquals("200", out[0]);
        String id = new JSONObject(out[1]).getString("id");
        AGENTS.add(id);

        JSONObject agent = new JSONObject(api("api", "AgentApiElement", "GET /get_agent/" + id)[1]);
        assertEquals("Ann Lee", agent.getString("name"));
        assertEquals("P003-E9", agent.getString("employee_id"));
        assertEquals("agent", agent.getString("role"));
        assertEquals("FEMALE", agent.getString("gender"));
        assertEquals("org-p003", agent.getString("organization_id"));
        assertEquals("ACTIVE", agent.getString("activeStatus"));
        assertEquals("Logged In", agent.getString("sessionStatus"));
        assertEquals("p003user", TestDb.value("SELECT createdby FROM app_fd_ait_mst_agent WHERE id = ?", id));
    }

    @Test
    void updateOfOneFieldLeavesTheOthers() {
        String id = agent("2020-01-01", "P003 Upd");
        String[] out = api("api", "AgentApiElement", "PUT /update_agent/" + id, "--body", "{\"phone\":\"0999\"}");
        assertEquals("200", out[0]);
        JSONObject agent = new JSONObject(out[1]);
        assertEquals("0999", agent.getString("phone"));
        assertEquals("P003 Upd", agent.getString("name"));
        assertEquals("ACTIVE", agent.getString("activeStatus"));
        assertEquals("P003 Upd@mail.example", agent.getString("email"));

        out = api("api", "AgentApiElement", "PUT /update_agent/" + id, "--body", "{\"lastName\":\"Lee\"}");
        assertEquals("Lee", new JSONObject(out[1]).getString("name"));
    }

    @Test
    void deleteRemovesTheAgentOnceThen400() {
        String id = agent("2020-01-01", "P003 Del");
        String[] out = api("api", "AgentApiElement", "DELETE /delete_agent/" + id);
        assertEquals("200", out[0]);
        assertEquals(id, new JSONObject(out[1]).getString("id"));
        assertNull(TestDb.value("SELECT id FROM app_fd_ait_mst_agent WHERE id = ?", id));
        assertEquals("400", api("api", "AgentApiElement", "DELETE /delete_agent/" + id)[0]);
    }

    @Test
    void activatorSetsStatusAndLogsTheAgentOutForALoggedInUserOnly() {
        String id = agent("2020-01-01", "P003 Act");
        String other = agent("2020-01-01", "P003 Other");
        for (String agentId : new String[] {id, id, other}) {
            TestDb.update("INSERT INTO app_fd_ait_token (id, c_token, c_agent_id) VALUES (?, 'tok', ?)", UUID.randomUUID().toString(), agentId);
        }
        String body = "{\"primaryKey\":\"" + id + "\",\"status\":\"INACTIVE\"}";
        assertEquals("401", api("service", "AgentActivator", "POST", "--body", body, "--user", "roleAnonymous")[0]);
        assertEquals("ACTIVE", TestDb.value("SELECT c_status FROM app_fd_ait_mst_agent WHERE id = ?", id));
        assertEquals("2", TestDb.value("SELECT COUNT(*) FROM app_fd_ait_token WHERE c_agent_id = ?", id));

        String[] out = api("service", "AgentActivator", "POST", "--body", body);
        assertEquals("200", out[0]);
        JSONObject agent = new JSONObject(out[1]);
        assertEquals("INACTIVE", agent.getString("activeStatus"));
        assertEquals("Logged out", agent.getString("sessionStatus"));
        assertEquals("INACTIVE", TestDb.value("SELECT c_status FROM app_fd_ait_mst_agent WHERE id = ?", id));
        assertEquals("0", TestDb.value("SELECT COUNT(*) FROM app_fd_ait_token WHERE c_agent_id = ?", id));
        assertEquals("1", TestDb.value("SELECT COUNT(*) FROM app_fd_ait_token WHERE c_agent_id = ?", other));
    }
}
