package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * 002's role list through the host, on roles this class inserts: active roles with their menu
 * lists split on ";", inactive ones left out.
 */
class P002RoleUserTest {

    static final String R = "_" + UUID.randomUUID().toString().substring(0, 8);

    @AfterAll
    static void cleanUp() {
        TestDb.update("DELETE FROM app_fd_ait_mst_user_role WHERE id IN (?, ?, ?)", "rA" + R, "rB" + R, "rOff" + R);
    }

    static void role(String id, String name, String status, String agentList, String token) {
        TestDb.update("INSERT INTO app_fd_ait_mst_user_role (id, c_role_name, c_status, c_agentlist, c_formlist,"
                + " c_companyManagement, c_officeManagement, c_categoryManagement, c_serviceManagement, c_taskManagement,"
                + " c_setupUser, c_setupOrganization, c_apiKey, c_token) VALUES (?, ?, ?, ?, 'view', 'add;edit', 'view',"
                + " '', 'view', 'add', 'edit', 'view', 'add', ?)", id + R, name + R, status, agentList, token);
    }

    @Test
    void activeRolesWithTheirMenusSplit() {
        role("rB", "Beta", "Active", "view", null);
        role("rA", "Alpha", "Active", "view;add;edit;delete", "view;add");
        role("rOff", "Off", "Inactive", "view", null);

        String[] out = Host.run("api", "ApiElementRoleUser", "GET /getRoleUser").split("\n", 2);
        assertEquals("200", out[0]);
        JSONArray list = new JSONObject(out[1]).getJSONArray("list");
        Map<String, JSONObject> mine = new LinkedHashMap<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject role = list.getJSONObject(i);
            if (role.getString("role_id").endsWith(R)) {
                mine.put(role.getString("role_name"), role);
            }
        }
        assertEquals(List.of("Alpha" + R, "Beta" + R), List.copyOf(mine.keySet()));
        JSONObject menu = mine.get("Alpha" + R).getJSONObject("list_menu");
        assertEquals(List.of("view", "add", "edit", "delete"), menu.getJSONArray("agent_list").toList());
        assertEquals(List.of("view"), menu.getJSONArray("dynamic_form").toList());
        assertEquals(List.of("add", "edit"), menu.getJSONArray("company").toList());
        assertEquals(List.of("view"), menu.getJSONArray("office").toList());
        assertEquals(List.of(), menu.getJSONArray("category").toList());
        assertEquals(List.of("view"), menu.getJSONArray("service").toList());
        assertEquals(List.of("add"), menu.getJSONArray("task_list").toList());
        assertEquals(List.of("edit"), menu.getJSONArray("setup_user").toList());
        assertEquals(List.of("view"), menu.getJSONArray("setup_organization").toList());
        assertEquals(List.of("add"), menu.getJSONArray("api_key").toList());
        assertEquals(List.of("view", "add"), menu.getJSONArray("token").toList());
        assertEquals(List.of(), mine.get("Beta" + R).getJSONObject("list_menu").getJSONArray("token").toList());
    }
}
