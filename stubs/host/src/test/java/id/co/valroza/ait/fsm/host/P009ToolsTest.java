package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import org.joget.commons.util.SetupManager;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 009's process tools through the host's tool kind, on tasks, agents and an organization of this
 * class's own, with Services standing in for Core and the push service.
 */
class P009ToolsTest {
    static final String ORG = "p009-" + UUID.randomUUID().toString().substring(0, 8);
    static final String OFFICE = ORG + "-office";
    static final String[] ENV = {"CORE_BASE_URL", "CORE_BASIC_AUTH_USERNAME", "CORE_BASIC_AUTH_PASSWORD"};
    static final List<String[]> ROWS = new ArrayList<>();
    static Services services;
    static String pushUrl;
    static String a1, a2;

    /** Inserts a row of the table with the given id and column/value pairs, to be deleted after the class. */
    static String row(String table, String id, String... columnValues) {
        StringBuilder columns = new StringBuilder("id, datecreated, datemodified");
        StringBuilder marks = new StringBuilder("?, now(), now()");
        Object[] values = new Object[columnValues.length / 2 + 1];
        values[0] = id;
        for (int i = 0; i < columnValues.length; i += 2) {
            columns.append(", ").append(columnValues[i]);
            marks.append(", ?");
            values[i / 2 + 1] = columnValues[i + 1];
        }
        TestDb.update("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
        ROWS.add(new String[] {table, id});
        return id;
    }

    static String id() {
        return UUID.randomUUID().toString();
    }

    static String agent(String name, String status) {
        return row("app_fd_ait_mst_agent", id(), "c_name", name, "c_employee_id", ORG + "-" + name, "c_office", OFFICE,
                "c_organization_id", ORG, "c_status", status, "c_gender", "male", "c_email", name + "@p009.example", "c_phone", "0812",
                "c_password", "pw-" + name);
    }

    /** An Open task of the office assigned to a1, with the given columns overriding. */
    static String task(String... columnValues) {
        String[] base = {"c_status", "Open", "c_assignment", "Agent", "c_office", OFFICE, "c_requestor_office", OFFICE, "c_agent", a1,
            "c_agent_name", "One", "c_organization_id", ORG, "c_work_order_id", "WO-" + id().substring(0, 6), "c_priority", "Low",
            "c_start_date", "2026-12-17 08:00", "c_end_date", "2026-12-17 17:00", "c_customer_name", "Budi", "c_service_type_name", "Repair"};
        List<String> all = new ArrayList<>(List.of(base));
        for (int i = 0; i < columnValues.length; i += 2) {
            int at = all.indexOf(columnValues[i]);
            if (at >= 0 && at % 2 == 0) {
                all.set(at + 1, columnValues[i + 1]);
            } else {
                all.add(columnValues[i]);
                all.add(columnValues[i + 1]);
            }
        }
        return row("app_fd_ait_mst_task", id(), all.toArray(new String[0]));
    }

    static String tool(String plugin, String process, String... values) {
        List<String> args = new ArrayList<>(List.of("tool", plugin, "--process", process));
        args.addAll(List.of(values));
        return Host.run(args.toArray(new String[0]));
    }

    /** The task's notifications as "employee id:type", ordered. */
    static List<String> notifications(String taskId) {
        return TestDb.rows("SELECT c_employee_id, c_type FROM app_fd_ait_notification WHERE c_task_id = ? ORDER BY c_type, c_employee_id", taskId)
                .stream().map(r -> String.valueOf(r.get("c_employee_id")).replace(ORG + "-", "") + ":" + r.get("c_type")).collect(Collectors.toList());
    }

    static String employee(String name) {
        return ORG + "-" + name;
    }

    @BeforeAll
    static void fixture() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        services = Services.start(port, "core-user", "core-pass");
        pushUrl = "http://localhost:" + port;
        FirebaseRoute.route(pushUrl);
        String[] values = {"http://localhost:" + port + "/", "core-user", "core-pass"};
        for (int i = 0; i < ENV.length; i++) {
            TestDb.update("INSERT INTO app_env_variable (appid, appversion, id, value) VALUES ('fsm', 1, ?, ?)"
                    + " ON CONFLICT (appid, appversion, id) DO UPDATE SET value = EXCLUDED.value", ENV[i], values[i]);
        }
        TestDb.update("INSERT INTO dir_organization (id, name, description) VALUES (?, 'P009 Org', 'Tools test')", ORG);
        a1 = agent("One", "ACTIVE");
        a2 = agent("Two", "Active");
        agent("Three", "INACTIVE");
    }

    @AfterAll
    static void cleanUp() {
        services.stop();
        for (String env : ENV) {
            TestDb.update("DELETE FROM app_env_variable WHERE appid = 'fsm' AND id = ?", env);
        }
        for (String[] r : ROWS) {
            TestDb.update("DELETE FROM app_fd_ait_notification WHERE c_task_id = ?", r[1]);
            TestDb.update("DELETE FROM app_fd_ait_task_trigger WHERE id = ?", r[1]);
            TestDb.update("DELETE FROM " + r[0] + " WHERE id = ?", r[1]);
        }
        TestDb.update("DELETE FROM app_fd_ait_mst_task WHERE c_organization_id = ?", ORG);
        TestDb.update("DELETE FROM app_fd_ait_mst_category WHERE c_organization_id = ?", ORG);
        TestDb.update("DELETE FROM dir_employment WHERE organizationid = ?", ORG);
        TestDb.update("DELETE FROM dir_organization WHERE id = ?", ORG);
    }

    @Test
    void insertNotificationNotifiesAndPushesEachActiveAgentOfAGroupTask() {
        String task = task("c_assignment", "Group");
        assertEquals("null\n", tool("InsertNotification", task));
        assertEquals(List.of("One:new_task", "Two:new_task"), notifications(task));
        for (Map<String, Object> n : TestDb.rows("SELECT id, c_employee_id, c_work_order FROM app_fd_ait_notification WHERE c_task_id = ?", task)) {
            JSONObject push = services.pushes().stream().filter(p -> p.getJSONObject("data").getString("notification_id").equals(n.get("id")))
                    .findFirst().orElseThrow();
            assertEquals(n.get("c_employee_id"), push.getString("topic"));
            assertEquals(n.get("c_work_order"), push.getJSONObject("data").getString("work_order"));
            assertEquals("New Task", push.getJSONObject("notification").getString("title"));
        }
    }

    @Test
    void aFailedPushToOneAgentOfAGroupTaskLeavesTheOtherAgentsTheirs() throws Exception {
        // A push service that refuses the first push of each run and takes the others.
        AtomicInteger calls = new AtomicInteger();
        List<String> delivered = new ArrayList<>();
        HttpServer push = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        push.createContext("/", exchange -> {
            String topic = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("message").getString("topic");
            boolean refused = calls.getAndIncrement() == 0;
            if (!refused) {
                delivered.add(topic.replace(ORG + "-", ""));
            }
            byte[] body = (refused ? "{\"error\":{\"code\":429,\"message\":\"Quota exceeded\",\"status\":\"RESOURCE_EXHAUSTED\"}}"
                    : "{\"name\":\"projects/fsm/messages/1\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(refused ? 429 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        push.start();
        FirebaseRoute.route("http://localhost:" + push.getAddress().getPort());
        try {
            String task = task("c_assignment", "Group");
            tool("InsertNotification", task);
            assertEquals(List.of("One:new_task", "Two:new_task"), notifications(task));
            tool("InsertTaskTrigger", task);
            TestDb.update("UPDATE app_fd_ait_mst_task SET c_priority = 'High' WHERE id = ?", task);
            calls.set(0);
            tool("InsertUpdateNotification", task);
            assertEquals(List.of("One:new_task", "Two:new_task", "One:priority", "Two:priority"), notifications(task));
            assertEquals(2, delivered.size());
        } finally {
            FirebaseRoute.route(pushUrl);
            push.stop(0);
        }
    }

    @Test
    void insertNotificationSkipsDraftsAndRecurringTemplatesAndOtherwiseNotifiesTheAssignedAgent() {
        String draft = task("c_status", "Draft");
        String template = task("c_recurring_task", "Yes");
        String single = task();
        tool("InsertNotification", id(), "task_id=" + draft);
        tool("InsertNotification", template);
        tool("InsertNotification", single);
        assertEquals(List.of(), notifications(draft));
        assertEquals(List.of(), notifications(template));
        assertEquals(List.of("One:new_task"), notifications(single));
    }

    @Test
    void insertTaskTriggerKeepsOneSnapshotPerTask() {
        String task = task();
        tool("InsertTaskTrigger", task);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_priority = 'High' WHERE id = ?", task);
        tool("InsertTaskTrigger", id(), "task_id=" + task);
        assertEquals("1", TestDb.value("SELECT count(*) FROM app_fd_ait_task_trigger WHERE id = ?", task));
        assertEquals("High", TestDb.value("SELECT c_priority FROM app_fd_ait_task_trigger WHERE id = ?", task));
        assertEquals("Budi", TestDb.value("SELECT c_customer_name FROM app_fd_ait_task_trigger WHERE id = ?", task));
    }

    @Test
    void insertUpdateNotificationNotifiesTheChangesSinceTheSnapshot() {
        String task = task();
        tool("InsertUpdateNotification", task);
        assertEquals(List.of(), notifications(task));
        tool("InsertTaskTrigger", task);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_status = 'In Progress', c_priority = 'High' WHERE id = ?", task);
        tool("InsertUpdateNotification", task);
        // A status change sends the task again as a new task, as the tool composes it.
        assertEquals(List.of("One:new_task", "One:priority"), notifications(task));

        String moved = task("c_agent", a2, "c_agent_name", "Two", "c_agent_old", a1, "c_current_start_date", "2026-12-16 08:00",
                "c_current_end_date", "2026-12-16 17:00");
        tool("InsertUpdateNotification", moved);
        assertEquals(List.of("One:cancel", "Two:new_task", "Two:schedule"), notifications(moved));
        assertEquals(List.of("cancel", "new_task", "schedule"), services.pushes().stream()
                .filter(p -> p.getJSONObject("data").getString("work_order").equals(TestDb.value("SELECT c_work_order_id FROM app_fd_ait_mst_task WHERE id = ?", moved)))
                .map(p -> p.getJSONObject("data").getString("type")).sorted().collect(Collectors.toList()));
    }

    @Test
    void insertUpdateNotificationOnAnUnclaimedGroupTaskRunsToItsEnd() {
        String task = task("c_assignment", "Group", "c_agent", null, "c_agent_name", null);
        tool("InsertTaskTrigger", task);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_status = 'Cancelled', c_priority = 'Urgent' WHERE id = ?", task);
        assertEquals("null\n", tool("InsertUpdateNotification", task));
        assertEquals(List.of("null:new_task", "null:priority"), notifications(task));
    }

    @Test
    void insertUpdateNotificationTreatsDraftToOpenOfAGroupTaskAsNewForEachAgent() {
        String task = task("c_status", "Draft", "c_assignment", "Group", "c_priority", "Low");
        tool("InsertTaskTrigger", task);
        assertEquals(null, TestDb.value("SELECT id FROM app_fd_ait_task_trigger WHERE id = ?", task));
        TestDb.update("INSERT INTO app_fd_ait_task_trigger (id, c_status, c_priority) VALUES (?, 'Draft', 'Low')", task);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_status = 'Open', c_priority = 'High' WHERE id = ?", task);
        tool("InsertUpdateNotification", task);
        assertEquals(List.of("One:new_task", "Two:new_task"), notifications(task));
    }

    @Test
    void insertCommentNotificationNotifiesEachCommentOfTheTask() {
        String task = task();
        row("app_fd_ait_task_comment", id(), "c_task_id", task, "c_comment", "Bring the ladder", "c_employee_id", employee("Two"));
        tool("InsertCommentNotification", task);
        assertEquals(List.of("Two:comment"), notifications(task));
        assertEquals("Bring the ladder", TestDb.value("SELECT c_description FROM app_fd_ait_notification WHERE c_task_id = ?", task));
        assertEquals("Two", TestDb.value("SELECT c_agent_name FROM app_fd_ait_notification WHERE c_task_id = ?", task));
    }

    @Test
    void pushNotificationPushesTheTaskToItsAgent() {
        String task = task("c_agent", a2);
        int before = services.pushes().size();
        tool("PushNotification", task);
        List<JSONObject> pushes = services.pushes();
        assertEquals(before + 1, pushes.size());
        assertEquals(employee("Two"), pushes.get(before).getString("topic"));
        assertEquals("30a3c571-2d05-437a-8b52-258f3d0f7c5c", pushes.get(before).getJSONObject("data").getString("notification_id"));
    }

    @Test
    void coreIntegrationsSaveTheOrganizationTheAgentAndTheUserInCore() {
        tool("CoreOrganizationIntegration", ORG);
        JSONObject org = services.record("organization/save", ORG);
        assertEquals("P009 Org", org.getString("name"));
        assertEquals("Tools test", org.getString("description"));

        tool("CoreAgentIntegration", a2);
        JSONObject agent = services.record("client/members/save", a2);
        assertEquals(employee("Two"), agent.getString("no_member"));
        assertEquals("MALE", agent.getString("gender"));
        assertEquals(true, agent.getBoolean("is_active"));
        assertEquals("pw-Two", agent.getString("password"));
        assertEquals("P009 Org", agent.getString("organization_name"));

        String user = ORG + "-user";
        TestDb.update("INSERT INTO dir_user (id, username, password, firstname, lastname, email, active) VALUES (?, ?, 'hash', 'Ani', 'P', 'ani@p009.example', 1)", user, user);
        TestDb.update("INSERT INTO dir_employment (id, userid, organizationid) VALUES (?, ?, ?)", user, user, ORG);
        String setup = row("app_fd_ait_setup_user", id(), "c_user", user, "c_organization", ORG);
        tool("CoreUserIntegration", setup);
        JSONObject admin = services.record("client/admin-app/save", setup);
        TestDb.update("DELETE FROM dir_user WHERE id = ?", user);
        assertEquals("Ani", admin.getString("first_name"));
        assertEquals(ORG, admin.getString("external_organization_id"));
        assertEquals(true, admin.getBoolean("is_active"));
        assertEquals("Tools test", admin.getString("organization_description"));
    }

    @Test
    void startProcessOverdueStartsTheOverdueProcessThatFlagsAnOpenTask() {
        String task = task();
        String out = tool("StartProcessOverdue", task);
        assertEquals("null\nfsm:latest:overdue " + new JSONObject().put("date", "2026-12-17 17:00").put("task_id", task) + "\n", out);
        String done = task("c_status", "Complete");
        tool("CekProcessOverdue", id(), "task_id=" + task);
        tool("CekProcessOverdue", id(), "task_id=" + done);
        assertEquals("Yes", TestDb.value("SELECT c_overdue FROM app_fd_ait_mst_task WHERE id = ?", task));
        assertNull(TestDb.value("SELECT c_overdue FROM app_fd_ait_mst_task WHERE id = ?", done));
    }

    @Test
    void deleteArchivedDeletesTheOrganizationsArchivedTasksOlderThanItsDays() {
        row("app_fd_ait_general_setup", id(), "c_organization_id", ORG, "c_day", "30");
        String old = task("c_status", "Archived");
        String recent = task("c_status", "Archived");
        String oldComplete = task("c_status", "Complete");
        TestDb.update("UPDATE app_fd_ait_mst_task SET datemodified = now() - interval '40 days' WHERE id IN (?, ?)", old, oldComplete);
        TestDb.update("UPDATE app_fd_ait_mst_task SET datemodified = now() - interval '10 days' WHERE id = ?", recent);
        tool("DeleteArchived", id());
        assertNull(TestDb.value("SELECT id FROM app_fd_ait_mst_task WHERE id = ?", old));
        assertEquals(recent, TestDb.value("SELECT id FROM app_fd_ait_mst_task WHERE id = ?", recent));
        assertEquals(oldComplete, TestDb.value("SELECT id FROM app_fd_ait_mst_task WHERE id = ?", oldComplete));
    }

    @Test
    void followUpTaskCopiesTheTaskAsANewOpenTaskLinkedInItsHistory() {
        String office = row("app_fd_ait_mst_office", id(), "c_office_code", "P9", "c_organization_id", ORG);
        String task = task("c_status", "Complete", "c_office", office, "c_requestor_office", office);
        tool("FollowUpTask", task);
        Map<String, Object> copy = TestDb.rows("SELECT * FROM app_fd_ait_mst_task WHERE c_organization_id = ? AND c_office = ? AND id <> ?", ORG, office, task).get(0);
        assertEquals("Open", copy.get("c_status"));
        assertEquals("Budi", copy.get("c_customer_name"));
        assertTrue(String.valueOf(copy.get("c_work_order_id")).matches("P9-\\d{8}-0001"), String.valueOf(copy.get("c_work_order_id")));
        String wo = TestDb.value("SELECT c_work_order_id FROM app_fd_ait_mst_task WHERE id = ?", task);
        String history = TestDb.value("SELECT id FROM app_fd_ait_mst_task_history WHERE c_work_order_id = ? AND c_new_task_id = ? AND c_new_work_order_id = ?",
                wo, copy.get("id"), copy.get("c_work_order_id"));
        TestDb.update("DELETE FROM app_fd_ait_mst_task_history WHERE id = ?", history);
        assertTrue(history != null);
    }

    @Test
    void isoDateTimeWritesTheIsoFormOfTheServiceDate() {
        TestDb.update("INSERT INTO app_form (appid, appversion, formid, tablename) VALUES ('fsm', 1, 'formMasterService', 'ait_mst_service') ON CONFLICT DO NOTHING");
        String table = "app_fd_" + TestDb.value("SELECT tablename FROM app_form WHERE appid = 'fsm' AND formid = 'formMasterService'");
        String service = row(table, id(), "c_date", "2026-12-17 09:30", "c_organization_id", ORG);
        tool("IsoDateTime", service);
        assertEquals("2026-12-17T09:30:00.000", TestDb.value("SELECT c_date_iso FROM " + table + " WHERE id = ?", service));
    }

    @Test
    void importCsvInsertsEachRowIntoTheTableOfItsProperty() throws Exception {
        String record = row("app_fd_ait_import", id(), "c_file", "categories.csv");
        Path dir = Path.of(SetupManager.getBaseSharedDirectory(), "app_formuploads", "ait_import", record);
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("categories.csv"), "category_name,status,organization_id\nPlumbing,Active," + ORG + "\nElectric,Inactive," + ORG + "\n");
        try {
            tool("ImportCSV", record, "-Ptable=ait_mst_category");
        } finally {
            Files.delete(dir.resolve("categories.csv"));
            Files.delete(dir);
        }
        assertEquals(List.of("Electric Inactive", "Plumbing Active"), TestDb.rows("SELECT c_category_name, c_status FROM app_fd_ait_mst_category"
                + " WHERE c_organization_id = ? ORDER BY c_category_name", ORG).stream().map(r -> r.get("c_category_name") + " " + r.get("c_status"))
                .collect(Collectors.toList()));
    }

    @Test
    void updateApiKeyGivesTheRecordANewRandomKey() {
        String key = row("app_fd_ait_mst_api_key", id(), "c_organization_id", ORG, "c_api_key", "old-key");
        tool("UpdateApiKey", key);
        String first = TestDb.value("SELECT c_api_key FROM app_fd_ait_mst_api_key WHERE id = ?", key);
        assertTrue(first.matches("[0-9a-f]{32}"), first);
    }

    @Test
    void approvalMappingSetsTheAdminDepartmentUsersOfTheRequestorOfficeAsApprovers() {
        row("app_fd_ait_setup_user", id(), "c_user", ORG + "-b", "c_role", "Admin Department", "c_office", OFFICE);
        row("app_fd_ait_setup_user", id(), "c_user", ORG + "-a", "c_role", "Admin Department", "c_office", OFFICE);
        row("app_fd_ait_setup_user", id(), "c_user", ORG + "-c", "c_role", "Agent", "c_office", OFFICE);
        String task = task();
        tool("approvalMapping", task);
        assertEquals(ORG + "-a;" + ORG + "-b", TestDb.value("SELECT c_approver FROM app_fd_ait_mst_task WHERE id = ?", task));
    }
}
