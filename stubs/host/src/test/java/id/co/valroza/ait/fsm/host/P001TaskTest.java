package id.co.valroza.ait.fsm.host;

import static id.co.valroza.ait.fsm.host.P001Api.ALL;
import static id.co.valroza.ait.fsm.host.P001Api.NOTIF;
import static id.co.valroza.ait.fsm.host.P001Api.TASK;
import static id.co.valroza.ait.fsm.host.P001Api.api;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import id.co.valroza.ait.fsm.host.P001Api.Agent;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 001's task, notification and form operations through the host, on tasks and forms of an organization of its own. */
class P001TaskTest {
    static final P001Api FIX = new P001Api();
    static final String R = FIX.run;
    static final String FORM = "p001form" + R;
    static final String SERVICE = "p001svc" + R;
    static Agent agent, other, worker;
    static String token, workerToken;

    /** A task of the agent (null: a Group task of the office), created in the order of the calls. */
    static String task(int n, String status, String priority, String start, String overdue, String approval, String agentId, String service) {
        String wo = "P001-" + R + "-" + n;
        TestDb.update("INSERT INTO app_fd_ait_mst_task (id, datecreated, c_work_order_id, c_status, c_priority, c_start_date, c_end_date, c_overdue,"
                + " c_task_approval, c_agent, c_agent_name, c_assignment, c_office, c_service_type, c_organization_id)"
                + " VALUES (?, now() + ? * interval '1 second', ?, ?, ?, ?, ?, ?, ?, ?, 'agent', ?, ?, ?, ?)",
                "p001task" + R + n, n, wo, status, priority, start + " 08:00", start.substring(0, 8) + "28 17:00", overdue, approval,
                agentId, agentId == null ? "Group" : "Single", FIX.office, service, FIX.org);
        return wo;
    }

    @BeforeAll
    static void fixture() {
        agent = FIX.agent("tasks", null, null);
        other = FIX.agent("others", null, null);
        worker = FIX.agent("worker", null, null);
        token = "token=" + P001Api.login(agent).getString("token");
        workerToken = "token=" + P001Api.login(worker).getString("token");
        TestDb.update("INSERT INTO app_fd_ait_mst_service (id, c_service_name, c_template_form, c_organization_id) VALUES (?, ?, ?, ?)",
                SERVICE, "P001 Plumbing " + R, FORM, FIX.org);
        TestDb.update("INSERT INTO app_fd_ait_mst_dynamic (id, c_code, c_name, c_status, c_organization_id) VALUES (?, ?, ?, 'Active', ?)",
                FORM, "F-" + R, "P001 Form " + R, FIX.org);
        String[][] questions = {{"2", "Photo", "image", "photo"}, {"1", "Meter reading", "number", "meter"}};
        for (String[] q : questions) {
            TestDb.update("INSERT INTO app_fd_ait_mst_dynamic_field (id, c_form_id, c_number, c_question, c_type, c_field_name) VALUES (?, ?, ?, ?, ?, ?)",
                    FORM + "q" + q[0], FORM, q[0], q[1], q[2], q[3]);
        }
        task(1, "Open", "High", "2030-01-10", "Yes", "", agent.id, SERVICE);
        task(2, "In Progress", "Low", "2030-02-10", "No", "", agent.id, SERVICE);
        task(3, "Open", "Medium", "2030-03-01", "No", "Yes", agent.id, null);
        task(4, "Draft", "Low", "2030-03-05", "No", "", agent.id, null);
        task(5, "Open", "Low", "2030-04-01", "No", "", null, null);
        task(6, "Open", "Low", "2030-04-02", "No", "", other.id, null);
        task(7, "Open", "Low", "2030-05-01", "No", "", worker.id, SERVICE);
        task(8, "Open", "Low", "2030-05-02", "No", "Yes", worker.id, SERVICE);
    }

    @AfterAll
    static void cleanUp() {
        TestDb.update("DELETE FROM app_fd_ait_mst_task_history WHERE c_work_order_id LIKE ?", "P001-" + R + "-%");
        TestDb.update("DELETE FROM app_fd_ait_mst_task WHERE c_work_order_id LIKE ?", "P001-" + R + "-%");
        TestDb.update("DELETE FROM app_fd_ait_notification WHERE c_employee_id = ?", agent.employeeId);
        TestDb.update("DELETE FROM app_fd_ait_form_submission WHERE c_form_id = ?", FORM);
        TestDb.update("DELETE FROM app_fd_ait_mst_dynamic_field WHERE c_form_id = ?", FORM);
        TestDb.update("DELETE FROM app_fd_ait_mst_dynamic WHERE id = ?", FORM);
        TestDb.update("DELETE FROM app_fd_ait_mst_service WHERE id = ?", SERVICE);
        FIX.cleanUp();
    }

    /** The task numbers (n of P001-run-n) listed with the query parameters, or the code when it is not 200. */
    static List<String> tasks(String... query) {
        List<String> args = new ArrayList<>(List.of("api", TASK, "GET /getTask", token, "page=1", "size=10"));
        args.addAll(List.of(query));
        String[] out = api(args.toArray(new String[0]));
        List<String> numbers = new ArrayList<>();
        if (!out[0].equals("200")) {
            numbers.add(out[0]);
            return numbers;
        }
        JSONArray list = new JSONObject(out[1]).getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            String wo = list.getJSONObject(i).getString("work_order_number");
            numbers.add(wo.substring(wo.lastIndexOf('-') + 1));
        }
        return numbers;
    }

    static JSONObject ok(String[] out) {
        assertEquals("200", out[0], out[1]);
        return new JSONObject(out[1]);
    }

    static String step(String wo, String... pairs) {
        JSONObject body = new JSONObject().put("work_order_number", wo);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        return body.toString();
    }

    @Test
    void taskListFiltersAndPages() {
        String[] out = api("api", TASK, "GET /getTask", token, "page=1", "size=3");
        JSONObject page = ok(out);
        assertEquals("4", page.getString("total_items"));
        assertEquals("2", page.getString("total_pages"));
        JSONObject newest = page.getJSONArray("list").getJSONObject(0);
        assertEquals("P001-" + R + "-5", newest.getString("work_order_number"));
        assertEquals(List.of("5", "3", "2", "1"), tasks());
        JSONObject first = new JSONObject(api("api", TASK, "GET /getTask", token, "page=1", "size=10", "overdue=true")[1]).getJSONArray("list").getJSONObject(0);
        assertEquals("open", first.getString("status"));
        assertEquals("high", first.getString("priority"));
        assertEquals("Yes", first.getString("overdue"));
        assertEquals("P001 Plumbing " + R, first.getString("service_name"));

        assertEquals(List.of("5", "3", "1"), tasks("statuses=open"));
        assertEquals(List.of("5", "2", "1"), tasks("priorities=HIGH-low"));
        assertEquals(List.of("5", "3", "2"), tasks("start_date=2030-02-01"));
        assertEquals(List.of("2", "1"), tasks("end_date=2030-02-28"));
        assertEquals(List.of("2", "1"), tasks("search=plumbing " + R));
        assertEquals(List.of("1"), tasks("overdue=true"));
        assertEquals(List.of("5", "3", "2", "1"), tasks("overdue=false"));
        assertEquals(List.of("404"), tasks("statuses=in progress", "priorities=high"));
    }

    @Test
    void detailGivesTheFormQuestionsOfTheService() {
        JSONObject detail = ok(api("api", TASK, "GET /getTaskDetail/P001-" + R + "-1", token));
        assertEquals("open", detail.getString("status"));
        assertEquals("P001 Plumbing " + R, detail.getString("service_name"));
        assertEquals(0, detail.getJSONArray("form_answer").length());
        JSONArray questions = detail.getJSONArray("service_detail");
        assertEquals(2, questions.length());
        assertEquals("meter", questions.getJSONObject(0).getString("field_name"));
        assertArrayEquals(new String[] {"404", "Not Found"}, api("api", TASK, "GET /getTaskDetail/P001-" + R + "-6", token));
    }

    @Test
    void startSubmitAndCompleteCloseATask() {
        String wo = "P001-" + R + "-7";
        JSONObject started = ok(api("api", TASK, "PUT /startTask", workerToken, "--body", step(wo, "lat_lng", "-6.2,106.8", "image", "in.jpg")));
        assertEquals("in progress", started.getString("status"));
        assertEquals("in.jpg", started.getString("check_in_image_url"));
        assertEquals("-6.2,106.8", TestDb.value("SELECT c_check_in_lat_lng FROM app_fd_ait_mst_task WHERE c_work_order_id = ?", wo));
        assertArrayEquals(new String[] {"404", "Task not found"}, api("api", TASK, "PUT /startTask", workerToken, "--body", step(wo)));

        String finish = step(wo, "lat_lng", "-6.3,106.9", "image", "out.jpg");
        assertArrayEquals(new String[] {"400", "Please submit form"}, api("api", TASK, "PUT /completeTask", workerToken, "--body", finish));
        assertArrayEquals(new String[] {"400", "Please submit data form"},
                api("api", TASK, "PUT /submitTask", workerToken, "--body", step(wo).replace("}", ",\"data\":[]}")));
        String answers = "[{\"field_name\":\"meter\",\"value\":\"42\"}]";
        JSONObject submitted = ok(api("api", TASK, "PUT /submitTask", workerToken, "--body", new JSONObject(step(wo)).put("data", new JSONArray(answers)).toString()));
        assertEquals("42", submitted.getJSONArray("form_answer").getJSONObject(0).getString("value"));

        JSONObject closed = ok(api("api", TASK, "PUT /completeTask", workerToken, "--body", finish));
        assertEquals("closed", closed.getString("status"));
        assertEquals("-6.3,106.9", closed.getString("check_out_lat_lng"));
        assertEquals(List.of("Open>In Progress", "In Progress>Closed"), history(wo));
    }

    @Test
    void aGroupTaskOpensAndStartsForTheAgentsOfItsOfficeOnly() {
        Agent member = FIX.agent("member", null, null);
        String office = "p001group" + R;
        String wo = task(9, "Open", "Low", "2030-06-01", "No", "", null, SERVICE);
        TestDb.update("UPDATE app_fd_ait_mst_agent SET c_office = ? WHERE id = ?", office, member.id);
        TestDb.update("UPDATE app_fd_ait_mst_task SET c_office = ? WHERE c_work_order_id = ?", office, wo);
        String memberToken = "token=" + P001Api.login(member).getString("token");
        assertEquals("open", ok(api("api", TASK, "GET /getTaskDetail/" + wo, memberToken)).getString("status"));
        assertArrayEquals(new String[] {"404", "Not Found"}, api("api", TASK, "GET /getTaskDetail/" + wo, token));
        assertArrayEquals(new String[] {"404", "Task not found"}, api("api", TASK, "PUT /startTask", token, "--body", step(wo)));
        assertEquals("in progress", ok(api("api", TASK, "PUT /startTask", memberToken, "--body", step(wo))).getString("status"));
    }

    @Test
    void aTaskNeedingApprovalCompletesForTheApprover() {
        String wo = "P001-" + R + "-8";
        ok(api("api", ALL, "PUT /startTask", workerToken, "--body", step(wo)));
        ok(api("api", ALL, "PUT /submitTask", workerToken, "--body", new JSONObject(step(wo)).put("data", new JSONArray("[{\"field_name\":\"photo\"}]")).toString()));
        assertEquals("complete", ok(api("api", ALL, "PUT /completeTask", workerToken, "--body", step(wo))).getString("status"));
    }

    static List<String> history(String wo) {
        List<String> steps = new ArrayList<>();
        TestDb.rows("SELECT c_old_status, c_status, createdby FROM app_fd_ait_mst_task_history WHERE c_work_order_id = ? ORDER BY datecreated", wo)
                .forEach(r -> {
                    assertEquals(worker.id, r.get("createdby"));
                    steps.add(r.get("c_old_status") + ">" + r.get("c_status"));
                });
        return steps;
    }

    @Test
    void notificationsPageFilterAndRead() {
        for (String[] n : new String[][] {{"1", "false"}, {"2", "true"}, {"3", "false"}}) {
            TestDb.update("INSERT INTO app_fd_ait_notification (id, datecreated, c_employee_id, c_title, c_work_order, c_type, c_is_read)"
                    + " VALUES (?, now() + ? * interval '1 second', ?, ?, 'WO', 'new', ?)", "p001n" + R + n[0], Integer.parseInt(n[0]), agent.employeeId, "T" + n[0], n[1]);
        }
        JSONObject page = ok(api("api", NOTIF, "GET /getNotification", token, "page=1", "size=2"));
        assertEquals("3", page.getString("total_items"));
        assertEquals("2", page.getString("total_pages"));
        assertEquals("T3", page.getJSONArray("list").getJSONObject(0).getString("title"));
        assertEquals("2", ok(api("api", NOTIF, "GET /getNotification", token, "page=1", "size=2", "is_read=false")).getString("total_items"));

        assertArrayEquals(new String[] {"200", "{\"success\":true}"}, api("api", NOTIF, "PUT /readNotification", token, "--body", "{\"id\":\"p001n" + R + "1\"}"));
        assertEquals("1", ok(api("api", NOTIF, "GET /getNotification", token, "page=1", "size=2", "is_read=false")).getString("total_items"));
        assertArrayEquals(new String[] {"404", "Notification not foud"}, api("api", NOTIF, "PUT /readNotification", token, "--body", "{\"id\":\"none\"}"));
        assertArrayEquals(new String[] {"400", "Bad Request"}, api("api", NOTIF, "PUT /readNotification", token, "--body", "{}"));
        String otherToken = "token=" + P001Api.login(other).getString("token");
        assertArrayEquals(new String[] {"404", "Notification not found"}, api("api", NOTIF, "GET /getNotification", otherToken, "page=1", "size=2"));
    }

    @Test
    void formsAreListedSubmittedAndReadBack() {
        JSONArray forms = ok(api("api", ALL, "GET /getForms", token, "page=1", "size=100000")).getJSONArray("data");
        JSONObject form = null;
        for (int i = 0; i < forms.length(); i++) {
            form = FORM.equals(forms.getJSONObject(i).getString("id")) ? forms.getJSONObject(i) : form;
        }
        assertEquals("F-" + R, form.getString("code"));
        assertEquals("403", api("api", ALL, "GET /getForms", "token=unknown", "page=1", "size=100000")[0]);

        JSONObject body = new JSONObject().put("user", "u" + R).put("department", "ops").put("form_id", FORM).put("form_code", "F-" + R)
                .put("form_name", "P001 Form " + R).put("data", new JSONArray("[{\"field_name\":\"meter\",\"value\":\"7\"}]"));
        assertArrayEquals(new String[] {"401", "Token Expire"}, api("api", ALL, "POST /submitForm", "token=unknown", "--body", body.toString()));
        assertNull(TestDb.value("SELECT id FROM app_fd_ait_form_submission WHERE c_form_id = ?", FORM));
        assertEquals("ADMINS-200", ok(api("api", ALL, "POST /submitForm", token, "--body", body.toString())).getString("response_code"));
        body.put("data", new JSONArray("[{\"field_name\":\"unknown\",\"value\":\"7\"}]"));
        assertEquals("ADMINS-400", ok(api("api", ALL, "POST /submitForm", token, "--body", body.toString())).getString("response_code"));

        String id = TestDb.value("SELECT id FROM app_fd_ait_form_submission WHERE c_form_id = ?", FORM);
        assertArrayEquals(new String[] {"401", "Token Expire"}, api("api", ALL, "GET /submit-form/" + id, "token=unknown"));
        JSONObject read = ok(api("api", ALL, "GET /submit-form/" + id, token));
        assertEquals("ADMINS-200", read.getString("response_code"));
        assertEquals("u" + R, read.getJSONObject("data").getString("user"));
        assertEquals("7", read.getJSONObject("data").getJSONArray("data").getJSONObject(0).getString("value"));
    }
}
