package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.opencsv.CSVReader;

import java.io.StringReader;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * 005's GenerateReport through the host, one test per report module, on rows of a random
 * organization this class inserts. January 2024 is the reported range; each table also gets a row
 * outside it or in another organization, which must not show.
 */
class P005ReportTest {

    static final String ORG = UUID.randomUUID().toString();
    static final String FORM = UUID.randomUUID().toString();
    static final String RANGE = "01/01/2024 - 31/01/2024";
    static final List<String[]> ROWS = new ArrayList<>();
    static String company, office, service, service2, category, agent, task, parent, report;

    /** Inserts a row (table, datecreated, then column and value pairs) and returns its id. */
    static String insert(String table, String created, String... columns) {
        String id = UUID.randomUUID().toString();
        StringBuilder names = new StringBuilder("id, datecreated, createdbyname, modifiedbyname, datemodified");
        StringBuilder marks = new StringBuilder("?, ?::timestamp, 'Creator', 'Modifier', ?::timestamp");
        List<Object> values = new ArrayList<>(Arrays.asList(id, created, created));
        for (int i = 0; i < columns.length; i += 2) {
            names.append(", c_").append(columns[i]);
            marks.append(", ?");
            values.add(columns[i + 1]);
        }
        TestDb.update("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", values.toArray());
        ROWS.add(new String[] {table, id});
        return id;
    }

    @BeforeAll
    static void fixture() {
        company = insert("app_fd_ait_mst_company", "2024-01-01", "company_name", "P005 Company", "organization_id", ORG);
        office = insert("app_fd_ait_mst_office", "2024-01-01", "office_name", "P005 Office", "organization_id", ORG);
        category = insert("app_fd_ait_mst_category", "2024-01-01", "category_name", "P005 Category");
        service = insert("app_fd_ait_mst_service", "2024-01-01", "service_name", "P005 Service", "template_form", FORM);
        service2 = insert("app_fd_ait_mst_service", "2024-01-01", "service_name", "P005 Other");
        insert("app_fd_ait_mst_dynamic_field", "2024-01-01", "form_id", FORM, "field_name", "q1", "question", "Condition", "type", "text");
        insert("app_fd_ait_mst_dynamic_field", "2024-01-01", "form_id", FORM, "field_name", "q2", "question", "Photo", "type", "image");
        agent = insert("app_fd_ait_mst_agent", "2024-01-05", "name", "P005 Agent", "phone", "0811", "email", "a@p005.example",
                "gender", "F", "status", "ACTIVE", "organization_id", ORG, "company", company, "office", office, "category", category,
                "service", service + ";" + service2);
        insert("app_fd_ait_mst_agent", "2024-02-05", "name", "P005 Late", "organization_id", ORG, "company", company, "service", service2);
        insert("app_fd_ait_mst_agent", "2024-01-05", "name", "P005 Elsewhere", "organization_id", "other-" + ORG, "service", service2);
        parent = insert("app_fd_ait_mst_task", "2023-12-20", "work_order_id", "P005-WO-0", "organization_id", ORG, "frequency", "Weekly");
        task = insert("app_fd_ait_mst_task", "2024-01-31 23:30", "work_order_id", "P005-WO-1", "organization_id", ORG, "company", company,
                "office", office, "requestor_office", office, "service_type", service, "agent", agent, "other_agent", agent + ";" + agent,
                "recurring_task", "child", "parent_id", parent, "priority", "High", "status", "Complete", "clock_out", "Yes",
                "start_date_iso", "2024-01-31T03:00:00.000Z",
                "form_answer", "{\"data\":[{\"field_name\":\"q1\",\"value\":\"Good\"},{\"field_name\":\"q2\",\"value\":\"a b.jpg\"}]}");
        insert("app_fd_ait_mst_task", "2024-01-10", "work_order_id", "P005-WO-2", "organization_id", ORG, "company", company, "office", "other");
        insert("app_fd_ait_wo", "2024-01-15", "request_number", "P005-RN-1", "organization", ORG, "company", company, "status", "Rejected",
                "requestor_department_label", "Req Dept", "requestor_name_label", "Req Name", "destination_department_label", "Dest Dept",
                "issue_type_label", "Repair", "subject", "Leak", "req_description", "Pipe", "priority", "Low", "name_approver", "Boss");
        insert("app_fd_ait_wo", "2023-12-31", "request_number", "P005-RN-0", "organization", ORG);
        report = insert("app_fd_ait_mst_report", "2024-02-01", "organization_id", ORG);
    }

    @AfterAll
    static void cleanUp() {
        for (String[] row : ROWS) {
            TestDb.update("DELETE FROM " + row[0] + " WHERE id = ?", row[1]);
        }
    }

    /** Runs the report; [0] the status, then the CSV rows. */
    static List<String[]> csv(String... params) throws Exception {
        String[] args = new String[params.length + 5];
        args[0] = "service";
        args[1] = "GenerateReport";
        args[2] = "GET";
        args[3] = "org=" + ORG;
        args[4] = "id=" + report;
        System.arraycopy(params, 0, args, 5, params.length);
        String[] out = Host.run(args).split("\n", 2);
        List<String[]> rows = new CSVReader(new StringReader(out[1].strip())).readAll();
        rows.add(0, new String[] {out[0]});
        return rows;
    }

    @Test
    void taskListHasTheFilteredTasksWithNamesDatesAndClockOut() throws Exception {
        List<String[]> rows = csv("module=Task List", "date=" + RANGE, "company=" + company, "department=" + office);
        assertEquals("200", rows.get(0)[0]);
        assertEquals(3, rows.size());
        assertEquals(29, rows.get(1).length);
        assertEquals(Arrays.asList("P005-WO-1", "-", "P005 Company", "P005 Office", "P005 Office", "P005 Service", "child", "Weekly"),
                Arrays.asList(rows.get(2)).subList(0, 8));
        assertEquals(Arrays.asList("P005 Agent", "P005 Agent - P005 Agent", "High"), Arrays.asList(rows.get(2)).subList(12, 15));
        assertEquals(Arrays.asList("Yes", "2024-01-31 23:30:00.0", "Creator", "Modifier", "2024-01-31 23:30:00.0"),
                Arrays.asList(rows.get(2)).subList(24, 29));
    }

    @Test
    void agentListMatchesOneServiceOfTheAgentsList() throws Exception {
        List<String[]> rows = csv("module=Agent List", "date=" + RANGE, "service=" + service2);
        assertEquals("200", rows.get(0)[0]);
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList(agent, "P005 Agent", "0811", "a@p005.example", "F", "P005 Company", "P005 Office", "P005 Category",
                "P005 Service - P005 Other", "ACTIVE"), Arrays.asList(rows.get(2)).subList(0, 10));
        assertEquals("Creator", rows.get(2)[11]);
    }

    @Test
    void woRequestHasTheResolvedNames() throws Exception {
        List<String[]> rows = csv("module=WO Request", "date=" + RANGE);
        assertEquals("200", rows.get(0)[0]);
        assertEquals(3, rows.size());
        assertEquals(Arrays.asList("P005-RN-1", "Rejected", "-", "Boss", "P005 Company", "Req Dept", "Req Name", "Dest Dept", "Repair",
                "Leak", "Pipe", "-", "Low"), Arrays.asList(rows.get(2)));
    }

    @Test
    void agentReportHasTheFormAnswersWithFileLinks() throws Exception {
        List<String[]> rows = csv("module=Agent Report", "date=" + RANGE, "service=" + service);
        assertEquals("200", rows.get(0)[0]);
        assertEquals(3, rows.size());
        String local = OffsetDateTime.parse("2024-01-31T03:00:00.000Z").atZoneSameInstant(ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
        assertEquals(Arrays.asList("P005 Service", "P005-WO-1", "P005 Agent", local, "Complete", "P005 Company", "P005 Office",
                "Condition: Good; Photo: http://localhost:8080/jw/web/json/plugin/id.co.valroza.ait.fsm.plugin.api.builder.ApiAwsS3FileService"
                        + "/service?appId=fsm&_fd=ait_mst_task&_pk=" + task + "&_fn=a+b.jpg"), Arrays.asList(rows.get(2)));
    }

    @Test
    void noRowsAnswer404AndAnUnreadableRangeFailsNeitherStampingTheDownload() throws Exception {
        TestDb.update("UPDATE app_fd_ait_mst_report SET c_last_download = NULL WHERE id = ?", report);
        List<String[]> rows = csv("module=Task List", "date=01/01/1990 - 31/01/1990");
        assertEquals("404", rows.get(0)[0]);
        assertEquals(1, rows.size());
        assertThrows(IllegalStateException.class, () -> csv("module=Task List", "date=2024-01-01 - 2024-01-31"));
        assertNull(TestDb.value("SELECT c_last_download FROM app_fd_ait_mst_report WHERE id = ?", report));
        csv("module=Task List", "date=" + RANGE);
        assertNotNull(TestDb.value("SELECT c_last_download FROM app_fd_ait_mst_report WHERE id = ?", report));
    }
}
