package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.SetupManager;
import org.joget.workflow.model.service.WorkflowManager;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 010_v2: task number, recurring tasks, reminders, agents of a task and the agent import, run through the host. */
class P010ToolsTest {
    static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    static final String OFFICE = "off" + RUN;
    static final String CODE = "C" + RUN;
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);

    /** Inserts a task of OFFICE with the given columns and values; returns its id. */
    static String task(String name, String columns, String... values) {
        Object[] params = new Object[values.length + 1];
        params[0] = name + RUN;
        System.arraycopy(values, 0, params, 1, values.length);
        TestDb.update("INSERT INTO app_fd_ait_mst_task (id, datecreated, c_office, " + columns + ") VALUES (?, now(), '" + OFFICE + "'"
                + ", ?".repeat(values.length) + ")", params);
        return name + RUN;
    }

    static Map<String, Object> row(String id) {
        return TestDb.rows("SELECT * FROM app_fd_ait_mst_task WHERE id = ?", id).get(0);
    }

    @BeforeAll
    static void office() {
        TestDb.update("INSERT INTO app_fd_ait_mst_office (id, c_office_code) VALUES (?, ?)", OFFICE, CODE);
    }

    /** Deletes this class's rows (RecurringTask reads every template of the database: leave none of ours behind). */
    @AfterAll
    static void dropTasks() {
        TestDb.update("DELETE FROM app_fd_ait_mst_task WHERE id LIKE ? OR c_parent_id LIKE ?", "%" + RUN, "%" + RUN);
        TestDb.update("DELETE FROM app_fd_ait_mst_agent WHERE id LIKE ? OR c_organization_id = ?", "%" + RUN, "org" + RUN);
        TestDb.update("DELETE FROM app_fd_ait_setup_user WHERE id LIKE ?", "%" + RUN);
        TestDb.update("DELETE FROM app_fd_ait_import_agent WHERE id = ?", "imp" + RUN);
        TestDb.update("DELETE FROM app_fd_ait_mst_office WHERE id LIKE ?", "%" + RUN);
    }

    @Test
    void updateTaskNumberCountsTheOfficesNumbersWhateverTheRequestorAndSetsApprovers() {
        String req = "req" + RUN;
        String[][] users = {{"b", "Admin Department", req}, {"a", "Admin Department", req}, {"c", "User", req}, {"d", "Admin Department", "other"}};
        for (String[] u : users) {
            TestDb.update("INSERT INTO app_fd_ait_setup_user (id, c_user, c_role, c_office) VALUES (?, ?, ?, ?)", "su" + u[0] + RUN, u[0] + RUN, u[1], u[2]);
        }
        String recurring = task("numRec", "c_status, c_recurring_task, c_requestor_office, c_approver_assignment", "Open", "Yes", req, "all_admin_dept");
        String single = task("numOne", "c_status, c_requestor_office", "Open", req);
        String otherRequestor = task("numOther", "c_status, c_requestor_office", "Open", "req2" + RUN);
        // an office of this test's own: RecurringTask's children take numbers of OFFICE's code
        TestDb.update("INSERT INTO app_fd_ait_mst_office (id, c_office_code) VALUES (?, ?)", "num" + RUN, "N" + RUN);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_office = ? WHERE id IN (?, ?, ?)", "num" + RUN, recurring, single, otherRequestor);
        assertEquals("null\n", Host.run("tool", "UpdateTaskNumber", "--process", recurring));
        Host.run("tool", "UpdateTaskNumber", "--process", single);
        Host.run("tool", "UpdateTaskNumber", "--process", otherRequestor);

        Map<String, Object> r = row(recurring);
        assertEquals("N" + RUN + "-" + TODAY + "-0001", r.get("c_work_order_id"));
        assertEquals("-", r.get("c_status"));
        assertEquals("-", r.get("c_overdue"));
        assertEquals("a" + RUN + ";b" + RUN, r.get("c_approver"));
        Map<String, Object> s = row(single);
        assertEquals("N" + RUN + "-" + TODAY + "-0002", s.get("c_work_order_id"));
        assertEquals("N" + RUN + "-" + TODAY + "-0003", row(otherRequestor).get("c_work_order_id"));
        assertEquals("Open", s.get("c_status"));
        assertEquals("No", s.get("c_overdue"));
        assertNull(s.get("c_approver"));
    }

    @Test
    void updateStatusRecurringClearsOnlyAnOpenRecurringTask() {
        String open = task("stOpen", "c_status, c_recurring_task", "Open", "Yes");
        String single = task("stOne", "c_status, c_recurring_task", "Open", "No");
        Host.run("tool", "UpdateStatusRecurring", "--process", open);
        Host.run("tool", "UpdateStatusRecurring", "--process", single);
        assertEquals("-", row(open).get("c_status"));
        assertEquals("-", row(open).get("c_overdue"));
        assertEquals("Open", row(single).get("c_status"));
    }

    @Test
    void recurringTaskMakesTodaysChildrenOnceAndStartsTheirProcesses() {
        LocalDate today = LocalDate.now();
        String cols = "c_status, c_recurring_task, c_frequency, c_start_date, c_end_date, c_start_date_iso, c_customer_name";
        String daily = task("recDaily", cols, "-", "Yes", "Daily", today.minusDays(3) + " 08:00", today.minusDays(2) + " 17:00",
                today.minusDays(3) + "T01:00:00.000Z", "cust");
        String weekly = task("recWeekly", cols, "-", "Yes", "Weekly", today.minusDays(7) + " 08:00", today.minusDays(7) + " 17:00", null, "cust");
        // four years back, so that 29 February has its day of the month too
        String monthly = task("recMonthly", cols, "-", "Yes", "Monthly", today.minusYears(4) + " 08:00", today.minusYears(4) + " 17:00", null, "cust");
        String notDue = task("recNotDue", cols, "-", "Yes", "Weekly", today.minusDays(1) + " 08:00", today.minusDays(1) + " 17:00", null, "cust");
        String future = task("recFuture", cols, "-", "Yes", "Daily", today.plusDays(1) + " 08:00", today.plusDays(1) + " 17:00", null, "cust");

        String first = Host.run("tool", "RecurringTask");
        String second = Host.run("tool", "RecurringTask");
        for (String parent : List.of(daily, weekly, monthly)) {
            List<Map<String, Object>> children = TestDb.rows("SELECT * FROM app_fd_ait_mst_task WHERE c_parent_id = ?", parent);
            assertEquals(1, children.size());
            Map<String, Object> child = children.get(0);
            String id = (String) child.get("id");
            assertEquals("Open", child.get("c_status"));
            assertEquals("child", child.get("c_recurring_task"));
            assertEquals("No", child.get("c_overdue"));
            assertEquals("cust", child.get("c_customer_name"));
            assertEquals(today + " 08:00", child.get("c_start_date"));
            assertTrue(((String) child.get("c_work_order_id")).startsWith(CODE + "-" + TODAY + "-"));
            assertTrue(first.contains("fsm:latest:overdue " + new JSONObject(Map.of("task_id", id, "date", child.get("c_end_date")))));
            assertTrue(first.contains("fsm:latest:recurringTask " + new JSONObject(Map.of("task_id", id, "date", ""))));
            assertFalse(second.contains(id));
        }
        Map<String, Object> dailyChild = TestDb.rows("SELECT * FROM app_fd_ait_mst_task WHERE c_parent_id = ?", daily).get(0);
        assertEquals(today.plusDays(1) + " 17:00", dailyChild.get("c_end_date"));
        assertEquals(today + "T01:00:00.000Z", dailyChild.get("c_start_date_iso"));
        assertEquals("0", TestDb.value("SELECT count(*) FROM app_fd_ait_mst_task WHERE c_parent_id IN (?, ?)", notDue, future));
    }

    @Test
    void recurringTaskLeavesADraftTemplateOutAndStillMakesTheOthersChildren() {
        LocalDate today = LocalDate.now();
        String cols = "c_status, c_recurring_task, c_frequency, c_start_date, c_end_date";
        String draft = task("recDraft", cols, "Draft", "Yes", "Daily", today.minusDays(3) + " 08:00", today.minusDays(3) + " 17:00");
        String live = task("recLive", cols, "-", "Yes", "Daily", today.minusDays(3) + " 08:00", today.minusDays(3) + " 17:00");
        // the draft is the oldest template of the database
        TestDb.update("UPDATE app_fd_ait_mst_task SET datecreated = '1970-01-01' WHERE id = ?", draft);
        Host.run("tool", "RecurringTask");
        assertEquals("0", TestDb.value("SELECT count(*) FROM app_fd_ait_mst_task WHERE c_parent_id = ?", draft));
        assertEquals("1", TestDb.value("SELECT count(*) FROM app_fd_ait_mst_task WHERE c_parent_id = ?", live));
    }

    @Test
    void notifReminderStartsOnlyForAnOpenGroupTask() {
        String group = task("remGroup", "c_status, c_assignment, c_reminder, c_start_date", "Open", "Group", "30", "2026-12-20 09:00");
        String single = task("remSingle", "c_status, c_assignment, c_reminder, c_start_date", "Open", "Single", "30", "2026-12-20 09:00");
        assertEquals("null\nfsm:latest:NotifReminder " + new JSONObject(Map.of("date", "2026-12-20 09:00", "task_id", group, "status", "Open")) + "\n",
                Host.run("tool", "NotifReminder", "task_id=" + group));
        assertEquals("null\n", Host.run("tool", "NotifReminder", "task_id=" + single));
    }

    @Test
    void notifReminderCekMovesTheDateAndSendsOnlyForAnOpenTask() {
        WorkflowManager workflowManager = (WorkflowManager) AppUtil.getApplicationContext().getBean("workflowManager");
        String open = task("cekOpen", "c_status, c_reminder", "Open", "45");
        String progress = task("cekProgress", "c_status, c_reminder", "In Progress", "45");
        String process = "proc" + RUN;
        assertEquals("null\nfsm:latest:SendNotif " + new JSONObject(Map.of("date", "2026-12-20 23:45", "task_id", open, "status", "Open")) + "\n",
                Host.run("tool", "NotifReminderCek", "task_id=" + open, "date=2026-12-20 23:00", "--process", process));
        assertEquals("null\n", Host.run("tool", "NotifReminderCek", "task_id=" + progress, "date=2026-12-20 23:30", "--process", process + "p"));
        assertEquals("2026-12-21 00:15", workflowManager.getProcessVariable(process + "p", "date"));
        assertEquals("In Progress", workflowManager.getProcessVariable(process + "p", "status"));
    }

    @Test
    void listAgentOnTaskListsTheActiveAgentsOfAGroupTasksOffice() {
        String[][] agents = {{"ag2", OFFICE, "Active"}, {"ag1", OFFICE, "ACTIVE"}, {"ag3", OFFICE, "INACTIVE"}, {"ag4", "other", "ACTIVE"}};
        for (String[] a : agents) {
            TestDb.update("INSERT INTO app_fd_ait_mst_agent (id, c_office, c_status) VALUES (?, ?, ?)", a[0] + RUN, a[1], a[2]);
        }
        String group = task("laGroup", "c_assignment", "Group");
        String single = task("laSingle", "c_assignment", "Single");
        Host.run("tool", "ListAgentOnTask", "--process", group);
        Host.run("tool", "ListAgentOnTask", "--process", single);
        assertEquals("ag1" + RUN + ";ag2" + RUN, row(group).get("c_other_agent"));
        assertNull(row(single).get("c_other_agent"));
    }

    @Test
    void importAgentCsvInsertsEachRowAsAnAgentOfTheRecordsOrganization() throws Exception {
        String record = "imp" + RUN;
        String org = "org" + RUN;
        TestDb.update("INSERT INTO app_fd_ait_import_agent (id, c_file, c_organization_id) VALUES (?, 'agents.csv', ?)", record, org);
        Path dir = Path.of(SetupManager.getBaseSharedDirectory(), "app_formuploads", "ait_import_agent", record);
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("agents.csv"), "name,employee_id,phone,email,gender\n"
                + "\"Budi, S\",E1,0811,budi@x.id,male\nSiti,E2,0812,siti@x.id,female\n");
        try {
            assertEquals("null\n", Host.run("tool", "ImportAgentCSV", "--process", record));
        } finally {
            Files.delete(dir.resolve("agents.csv"));
            Files.delete(dir);
        }
        List<Map<String, Object>> rows = TestDb.rows(
                "SELECT c_name, c_employee_id, c_phone, c_email, c_gender, c_status FROM app_fd_ait_mst_agent WHERE c_organization_id = ? ORDER BY c_employee_id", org);
        assertEquals(2, rows.size());
        assertEquals(List.of("Budi, S", "E1", "0811", "budi@x.id", "male", "ACTIVE"), List.copyOf(rows.get(0).values()));
        assertEquals("Siti", rows.get(1).get("c_name"));
    }
}
