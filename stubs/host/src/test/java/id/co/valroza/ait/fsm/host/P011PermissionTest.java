package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 011_permission: userview, datalist and form permissions, run through the host. */
class P011PermissionTest {
    static final String RUN = UUID.randomUUID().toString().substring(0, 8);

    /** A user set up with the role; the role row grants task and agent actions as given (null: column NULL). */
    static String user(String name, String role, String tasks, String agents) {
        String username = name + RUN;
        String roleId = "role" + username;
        TestDb.update("INSERT INTO app_fd_ait_mst_user_role (id, c_role_name, c_status, c_taskManagement, c_agentlist, c_formlist) VALUES (?, ?, 'Active', ?, ?, '')",
                roleId, name, tasks, agents);
        TestDb.update("INSERT INTO app_fd_ait_setup_user (id, c_user, c_role, c_permission) VALUES (?, ?, ?, ?)", "su" + username, username, role, roleId);
        return username;
    }

    static boolean authorized(String plugin, String listName, String user) {
        return Boolean.parseBoolean(Host.run("permission", plugin, "-Plist_name=" + listName, "--user", user).trim());
    }

    @BeforeAll
    static void users() {
        user("createRead", "User", "Create;Read", "Read");
        user("readOnly", "User", "Read", null);
        user("nulls", null, null, null);
        user("super", "Superadmin", "", "");
        user("orgAdmin", "Admin Organization", "", "");
        TestDb.update("INSERT INTO dir_user_role (userid, roleid) VALUES (?, 'ROLE_ADMIN')", "joget" + RUN);
    }

    @Test
    void listPermissionGrantsOnlyTheActionsOfTheRole() {
        assertTrue(authorized("UserViewPermissionCreateRead", "taskList", "createRead" + RUN));
        assertEquals(false, authorized("UserViewPermissionCreateRead", "taskList", "readOnly" + RUN));
        assertTrue(authorized("UserViewPermissionRead", "taskList", "readOnly" + RUN));
        assertEquals(false, authorized("UserViewPermissionRead", "unknownList", "readOnly" + RUN));
    }

    @Test
    void adminsPassAndNullColumnsRefuse() {
        assertTrue(authorized("UserViewPermissionCreateRead", "taskList", "joget" + RUN));
        assertTrue(authorized("UserViewPermissionCreateRead", "taskList", "super" + RUN));
        assertEquals(false, authorized("UserViewPermissionCreateRead", "taskList", "nulls" + RUN));
        assertEquals(false, authorized("UserViewPermissionUrl", "/v/_/agent", "nulls" + RUN));
    }

    @Test
    void urlPermissionFollowsTheMenuId() {
        assertTrue(authorized("UserViewPermissionUrl", "/v/_/agent_detail", "createRead" + RUN));
        assertEquals(false, authorized("UserViewPermissionUrl", "/v/_/agent_detail", "readOnly" + RUN));
        assertTrue(authorized("UserViewPermissionUrl", "/v/_/dashboard", "readOnly" + RUN));
    }

    @Test
    void menuPermissionByRoleAndItsRoleOptions() {
        String[] roles = {"-PallowedGroupIds=Admin Organization;Superadmin", "--user"};
        assertEquals("true", Host.run("permission", "UserViewPermissionMenu", roles[0], roles[1], "orgAdmin" + RUN).trim());
        assertEquals("false", Host.run("permission", "UserViewPermissionMenu", roles[0], roles[1], "readOnly" + RUN).trim());
        assertEquals("true", Host.run("permission", "UserViewPermissionMenu", "-PallowAdminJoget=yes", "--user", "joget" + RUN).trim());
        String options = Host.run("service", "UserViewPermissionMenu");
        assertTrue(options.startsWith("200\n"));
        org.json.JSONObject second = new org.json.JSONArray(options.substring(4)).getJSONObject(1);
        assertEquals("Admin_Organization", second.getString("label"));
        assertEquals("Admin Organization", second.getString("value"));
    }
}
