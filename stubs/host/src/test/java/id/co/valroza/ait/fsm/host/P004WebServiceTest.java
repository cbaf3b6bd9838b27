package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 004_webservice: each web service through the host's service kind, for users of different roles, on this class's own rows. */
class P004WebServiceTest {

    static final String P = "p004" + UUID.randomUUID().toString().substring(0, 8);
    static final String ORG = P + "org", OTHER = P + "other", CO1 = P + "co1", CO2 = P + "co2", OFA = P + "ofa", OFB = P + "ofb";
    static final String AO = P + "ao", AD = P + "ad", US = P + "us", STRANGER = P + "st", PLATFORM_ADMIN = P + "pa";
    static final String[] TABLES = {"app_fd_ait_setup_user", "app_fd_ait_mst_user_role", "app_fd_ait_mst_company", "app_fd_ait_mst_office",
        "app_fd_ait_mst_task", "app_fd_ait_mst_category", "app_fd_ait_mst_service", "dir_user"};

    static void user(String name, String role, String org, String office) {
        TestDb.update("INSERT INTO app_fd_ait_setup_user (id, c_user, c_role, c_organization, c_office, c_phone, c_permission) VALUES (?, ?, ?, ?, ?, ?, ?)",
                P + "su" + name, name, role, org, office, "0812" + name.length(), P + "role");
    }

    static void task(String id, String status, String overdue, String company, String office, String customer, String start) {
        TestDb.update("INSERT INTO app_fd_ait_mst_task (id, c_work_order_id, c_status, c_overdue, c_organization_id, c_company, c_office, c_customer_id, c_start_date_iso) "
                + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", P + id, P + "wo" + id, status, overdue, ORG, company, office, customer, start);
    }

    @BeforeAll
    static void rows() {
        user(AO, "Admin Organization", ORG, null);
        user(AD, "Admin Department", ORG, OFA);
        user(US, "User", ORG, OFA);
        user(STRANGER, "User", OTHER, null);
        TestDb.update("INSERT INTO dir_user (id, username, firstname, lastname) VALUES (?, ?, 'Budi', 'Santoso')", P + "du", US);
        TestDb.update("INSERT INTO dir_user_role (userid, roleid) VALUES (?, 'ROLE_ADMIN')", PLATFORM_ADMIN);
        TestDb.update("INSERT INTO app_fd_ait_mst_user_role (id, c_status, c_formlist, c_companyManagement, c_taskManagement) VALUES (?, 'Active', 'Read', 'Read', '')", P + "role");
        TestDb.update("INSERT INTO app_fd_ait_mst_company (id, c_company_name, c_status, c_organization_id) VALUES (?, 'One', 'Active', ?), (?, 'Two', 'Inactive', ?), (?, 'Three', 'Active', ?)",
                CO1, ORG, CO2, ORG, P + "co3", OTHER);
        TestDb.update("INSERT INTO app_fd_ait_mst_office (id, c_office_name, c_organization_id, c_company) VALUES (?, 'A', ?, ?), (?, 'B', ?, ?), (?, 'C', ?, ?)",
                OFA, ORG, CO1, OFB, ORG, CO2, P + "ofc", OTHER, P + "co3");
        // company CO1: what Dashboard and TaskStatusCount count
        task("t1", "Open", "Yes", CO1, OFA, P + "su" + US, "2024-05-10T00:00:00.000Z");
        task("t2", "Open", "No", CO1, OFB, P + "su" + AD, "2024-06-10T00:00:00.000Z");
        task("t3", "Complete", "No", CO1, OFA, P + "su" + US, "2024-05-20T00:00:00.000Z");
        // company CO2: what UpdateTaskStatus changes
        task("u1", "Open", "No", CO2, OFB, null, null);
        task("u2", "Complete", "No", CO2, OFB, null, null);
        task("u3", "In Progress", "No", CO2, OFB, null, null);
        TestDb.update("INSERT INTO app_fd_ait_mst_category (id, c_category_name, c_organization_id) VALUES (?, 'Used', ?), (?, 'Unused', ?)", P + "ct1", ORG, P + "ct2", ORG);
        TestDb.update("INSERT INTO app_fd_ait_mst_service (id, c_service_name, c_category, c_organization_id) VALUES (?, 'Fix', ?, ?)", P + "se1", P + "ct1", ORG);
    }

    @AfterAll
    static void clean() {
        for (String t : TABLES) {
            TestDb.update("DELETE FROM " + t + " WHERE id LIKE ?", P + "%");
        }
        TestDb.update("DELETE FROM app_fd_ait_mst_task_history WHERE c_work_order_id LIKE ?", P + "%");
        TestDb.update("DELETE FROM dir_user_role WHERE userid LIKE ?", P + "%");
    }

    /** Calls the web service as the user; returns {status, body}. */
    static String[] call(String user, String plugin, String... args) {
        List<String> a = new ArrayList<>(Arrays.asList("service", plugin));
        a.addAll(Arrays.asList(args));
        a.addAll(Arrays.asList("--user", user));
        return Host.run(a.toArray(new String[0])).split("\n", 2);
    }

    static JSONObject ok(String user, String plugin, String... args) {
        String[] out = call(user, plugin, args);
        assertEquals("200", out[0], out[1]);
        return new JSONObject(out[1]);
    }

    static JSONArray list(String user, String plugin, String... args) {
        return ok(user, plugin, args).getJSONObject("response_output").getJSONArray("response_message");
    }

    /** "status:a/b" per entry: on time/overdue (Dashboard) or "status:total" (TaskStatusCount). */
    static String counts(JSONArray entries) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject e = entries.getJSONObject(i);
            out.add(e.has("total") ? e.getString("status") + ":" + e.getInt("total")
                    : e.getString("status_name") + ":" + e.getInt("total_on_time") + "/" + e.getInt("total_overdue"));
        }
        return String.join(",", out);
    }

    static String ids(JSONArray entries) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            out.add(entries.getJSONObject(i).getString("id"));
        }
        out.sort(null);
        return String.join(",", out);
    }

    @Test
    void dashboardCountsWithinTheRoleScope() {
        JSONObject body = ok(AO, "Dashboard", "company=" + CO1);
        assertEquals("FSM-DASHBOARD-200", body.getJSONObject("response_schema").getString("response_code"));
        assertEquals("Open:1/1,In Progress:0/0,Completed:1/0,Closed:0/0,Rejected:0/0,Draft:0/0", counts(body.getJSONObject("response_output").getJSONArray("response_message")));
        assertEquals("Open:0/1,In Progress:0/0,Completed:1/0,Closed:0/0,Rejected:0/0,Draft:0/0", counts(list(AD, "Dashboard", "company=" + CO1)));
    }

    @Test
    void dateRangeFiltersAndAnImpossibleDateIsIgnored() {
        assertEquals("Open:1/0,In Progress:0/0,Completed:0/0,Closed:0/0,Rejected:0/0,Draft:0/0",
                counts(list(AO, "Dashboard", "company=" + CO1, "start_date=2024-06-01T00:00:00.000Z", "end_date=2024-06-30T00:00:00.000Z")));
        assertEquals("Open:1/1,In Progress:0/0,Completed:1/0,Closed:0/0,Rejected:0/0,Draft:0/0",
                counts(list(AO, "Dashboard", "company=" + CO1, "start_date=2024-13-01T00:00:00.000Z", "end_date=2024-06-30T00:00:00.000Z")));
    }

    @Test
    void taskStatusCountForAUserCountsOwnTasksAndAnswers500OnError() {
        assertEquals("Open:1,In Progress:0,Complete:1,Closed:0,Rejected:0,Draft:0", counts(list(US, "TaskStatusCount", "company=" + CO1)));
        task("bad", "Open", "No", P + "cobad", OFA, null, "not a date");
        try {
            String[] out = call(AO, "TaskStatusCount", "company=" + P + "cobad", "start_date=2024-01-01T00:00:00.000Z", "end_date=2024-12-31T00:00:00.000Z");
            assertEquals("500", out[0]);
            assertEquals("FSM-TASK-STATUS-COUNT-500", new JSONObject(out[1]).getJSONObject("response_schema").getString("response_code"));
        } finally {
            TestDb.update("DELETE FROM app_fd_ait_mst_task WHERE id = ?", P + "bad");
        }
    }

    @Test
    void departmentAndCompanyListsStayInTheOrganization() {
        assertEquals(OFA + "," + OFB, ids(list(AO, "DepartmentList")));
        assertEquals(OFA, ids(list(AO, "DepartmentList", "company=" + CO1)));
        assertEquals(OFA, ids(list(AD, "DepartmentList")));
        assertEquals(CO1, ids(list(AO, "CompanyList")));
        assertEquals(0, list(US, "CompanyList").length());
    }

    @Test
    void updateTaskStatusWritesHistoryAndStatus() {
        JSONObject body = ok(AO, "UpdateTaskStatus", "POST", "--body", "{\"work_order_id\":\"" + P + "wou1\",\"status\":\"Closed\"}");
        assertEquals("FSM-UPDATE_TASK_STATUS-200", body.getJSONObject("response_schema").getString("response_code"));
        assertEquals("Closed", TestDb.value("SELECT c_status FROM app_fd_ait_mst_task WHERE id = ?", P + "u1"));
        JSONArray history = list(AO, "TaskHistoryList", "work_order_id=" + P + "wou1");
        assertEquals(1, history.length());
        JSONObject h = history.getJSONObject(0);
        assertEquals("Open>Closed by " + AO + " (Admin Organization)",
                h.getString("old_status") + ">" + h.getString("status") + " by " + h.getString("created_by") + " (" + h.getString("created_by_role") + ")");
        assertEquals(0, list(STRANGER, "TaskHistoryList", "work_order_id=" + P + "wou1").length());
    }

    @Test
    void refusedStatusChangesAnswer400WithTheirErrors() {
        String[][] cases = {
            {AD, "u2", "Rejected", "", "null:Don't have access"},
            {AO, "u2", "Rejected", "", "reason:Reason must not be empty"},
            {AO, "u2", "Open", "x", "null:Invalid task"},
            {US, "u3", "Closed", "", "null:Don't have access"},
            {AO, "u3", "Complete", "", "status:Status not allowed"},
            {STRANGER, "u2", "Closed", "", "null:Not found"}};
        for (String[] c : cases) {
            String[] out = call(c[0], "UpdateTaskStatus", "POST", "--body",
                    new JSONObject().put("work_order_id", P + "wo" + c[1]).put("status", c[2]).put("reason", c[3]).toString());
            assertEquals("400", out[0], out[1]);
            JSONObject error = new JSONObject(out[1]).getJSONObject("response_output").getJSONArray("errors").getJSONObject(0);
            assertEquals(c[4], error.optString("field", "null") + ":" + error.getString("message"));
        }
        assertEquals("Complete", TestDb.value("SELECT c_status FROM app_fd_ait_mst_task WHERE id = ?", P + "u2"));
        assertEquals(null, TestDb.value("SELECT id FROM app_fd_ait_mst_task_history WHERE c_work_order_id = ?", P + "wou2"));
    }

    @Test
    void taskHistoryListNeedsAWorkOrderId() {
        String[] out = call(AO, "TaskHistoryList");
        assertEquals("400", out[0]);
        JSONObject body = new JSONObject(out[1]);
        assertEquals("FSM-TASK_HISTORY_LIST-400", body.getJSONObject("response_schema").getString("response_code"));
        JSONObject error = body.getJSONObject("response_output").getJSONArray("errors").getJSONObject(0);
        assertEquals("work_order_id:id must be filled", error.getString("field") + ":" + error.getString("message"));
    }

    @Test
    void getTaskCustomerGivesNameAndPhoneWithinTheOrganization() {
        JSONObject customer = ok(AO, "GetTaskCustomer", "id=" + P + "su" + US).getJSONObject("response_output");
        assertEquals("Budi Santoso|0812" + US.length() + "|User|" + OFA,
                customer.getString("customer_name") + "|" + customer.getString("customer_phone") + "|" + customer.getString("role") + "|" + customer.getString("department"));
        assertFalse(ok(AO, "GetTaskCustomer", "id=" + P + "su" + STRANGER).has("response_output"));
    }

    @Test
    void userViewMenuIdsFollowTheCurrentUsersRoleRow() {
        // the username and role parameters do not choose whose menu is given
        JSONArray menu = new JSONObject(call(US, "UserView", "username=" + AO, "role=ROLE_ADMIN")[1]).getJSONArray("menu_id");
        assertEquals("[\"c7515fce-6599-4aa1-ae45-7bd8416ed3c7\",\"category-82F5AC1BA62F429DBF2B02DD782459D7\","
                + "\"category-4BFA7A13852D4A5BFF38057EE1064784\",\"6DAC4BA49B8947487238F9C35BE87B72\"]", menu.toString());
        JSONArray admin = new JSONObject(call(PLATFORM_ADMIN, "UserView")[1]).getJSONArray("menu_id");
        assertEquals(14, admin.length());
        assertTrue(admin.toList().contains("89E1DFED77914EB99FC5B19DFAD3A808"));
    }

    @Test
    void categoryServiceChecksUseAndDeletesForWhoManagesCategories() {
        assertTrue(ok(AO, "CategoryService", "id=" + P + "ct1", "type=delete_validation").getBoolean("is_category_in_use"));
        assertFalse(ok(AO, "CategoryService", "id=" + P + "ct2", "type=delete_validation").getBoolean("is_category_in_use"));
        // AO's role row has no category management
        assertFalse(ok(AO, "CategoryService", "id=" + P + "ct2", "type=delete").getBoolean("is_deleted"));
        assertEquals(P + "ct2", TestDb.value("SELECT id FROM app_fd_ait_mst_category WHERE id = ?", P + "ct2"));
        assertTrue(ok(PLATFORM_ADMIN, "CategoryService", "id=" + P + "ct2", "type=delete").getBoolean("is_deleted"));
        assertEquals(null, TestDb.value("SELECT id FROM app_fd_ait_mst_category WHERE id = ?", P + "ct2"));
        assertFalse(ok(PLATFORM_ADMIN, "CategoryService", "id=" + P + "ct2", "type=delete").getBoolean("is_deleted"));
    }
}
