package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * 008's hash variables through the host: the SQL text each returns runs on the database and gives
 * the fixture rows the user's role may see; the value ones give the user's figures and flags.
 * Fixture names end in R: organizations oA/oB, offices fA1/fA2 (oA) and fB1 (oB), users ao
 * (Admin Organization), ad (Admin Department), us (User), all of oA and office fA1, sa
 * (Superadmin, no organization), and aoq (Admin Organization) and usq (User) of an organization and
 * an office whose names hold a quote.
 */
class P008HashVariableTest {

    static final String R = "_" + UUID.randomUUID().toString().substring(0, 8);
    static final List<String[]> ROWS = new ArrayList<>();

    /** Inserts one row; camel-case fixture ids (oA, fA1, suUS, tOpen, ...) get the suffix R. */
    static void ins(String table, String... colValues) {
        StringBuilder cols = new StringBuilder("id, datecreated");
        StringBuilder marks = new StringBuilder("?, now()");
        Object[] params = new Object[colValues.length / 2 + 1];
        params[0] = colValues[0] + R;
        for (int i = 1; i < colValues.length; i += 2) {
            cols.append(", c_").append(colValues[i]);
            marks.append(", ?");
            String v = colValues[i + 1];
            params[i / 2 + 1] = v.matches("[a-z]+[A-Z][A-Za-z0-9]*") ? v + R : v;
        }
        TestDb.update("INSERT INTO app_fd_ait_" + table + " (" + cols + ") VALUES (" + marks + ")", params);
        ROWS.add(new String[] {table, colValues[0] + R});
    }

    @BeforeAll
    static void fixture() {
        ins("setup_user", "suAO", "user", "ao" + R, "role", "Admin Organization", "organization", "oA", "office", "fA1");
        ins("setup_user", "suAD", "user", "ad" + R, "role", "Admin Department", "organization", "oA", "office", "fA1");
        ins("setup_user", "suUS", "user", "us" + R, "role", "User", "organization", "oA", "office", "fA1");
        ins("setup_user", "suSA", "user", "sa" + R, "role", "Superadmin");
        ins("setup_user", "suAOq", "user", "aoq" + R, "role", "Admin Organization", "organization", "d'Arc" + R, "office", "Mary's" + R);
        ins("setup_user", "suUSq", "user", "usq" + R, "role", "User", "organization", "d'Arc" + R, "office", "Mary's" + R);
        ins("mst_company", "cA", "company_name", "Company A", "organization_id", "oA");
        ins("mst_company", "cB", "company_name", "Company B", "organization_id", "oB");
        ins("mst_office", "fA1", "office_name", "Office A1", "organization_id", "oA", "company", "cA");
        ins("mst_office", "fA2", "office_name", "Office A2", "organization_id", "oA", "company", "cA");
        ins("mst_office", "fB1", "office_name", "Office B1", "organization_id", "oB", "company", "cB");
        ins("mst_category", "catA", "category_name", "Cat A", "organization_id", "oA");
        ins("mst_category", "catB", "category_name", "Cat B", "organization_id", "oB");
        ins("mst_dynamic", "dA", "name", "Form A", "organization_id", "oA");
        ins("mst_dynamic", "dB", "name", "Form B", "organization_id", "oB");
        ins("mst_service", "sA1", "service_name", "S A1", "organization_id", "oA", "office", "fA1");
        ins("mst_service", "sA2", "service_name", "S A2", "organization_id", "oA", "office", "fA2");
        ins("mst_service", "sB", "service_name", "S B", "organization_id", "oB", "office", "fB1");
        ins("mst_agent", "gA1", "name", "Agent A1", "organization_id", "oA", "office", "fA1", "company", "cA");
        ins("mst_agent", "gA2", "name", "Agent A2", "organization_id", "oA", "office", "fA2", "company", "cA");
        ins("mst_agent", "gB", "name", "Agent B", "organization_id", "oB", "office", "fB1", "company", "cB");
        String past = "2000-01-01T10:00:00.000Z", future = "2099-01-01T10:00:00.000Z";
        String[][] tasks = {
            // id, organization, office, status, end date, customer, parent, recurring
            {"tOpen", "oA", "fA1", "Open", future, "suUS", "", "No"},
            {"tProg", "oA", "fA1", "In Progress", future, "suAD", "", "No"},
            {"tOnTime", "oA", "fA1", "Complete", future, "suAD", "", "Yes"},
            {"tLate", "oA", "fA1", "Complete", past, "suAD", "", "No"},
            {"tLate2", "oA", "fA2", "Complete", past, "suAD", "", "No"},
            {"tB", "oB", "fB1", "Complete", past, "suAD", "", "No"},
            {"tChild", "oA", "fA1", "Open", future, "suUS", "tOpen", "child"},
            {"tArch", "oA", "fA1", "Archived", past, "suUS", "", "No"}};
        for (String[] t : tasks) {
            ins("mst_task", t[0], "organization_id", t[1], "office", t[2], "status", t[3], "end_date_iso", t[4],
                    "customer_id", t[5], "parent_id", t[6], "recurring_task", t[7],
                    "start_date", "2024-01-01 08:00", "end_date", "2024-01-01 17:00", "agent", "gA1");
        }
        ins("mst_user_role", "rOrg", "role_name", "Org", "category", "admin_org", "organization_id", "oA");
        ins("mst_user_role", "rDept", "role_name", "Dept", "category", "admin_dept", "organization_id", "oA");
        ins("mst_user_role", "rUser", "role_name", "Usr", "category", "user", "organization_id", "oA");
        ins("mst_user_role", "rB", "role_name", "B", "category", "user", "organization_id", "oB");
        ins("wo", "w1", "requestor_name", "suUS", "requestor_department", "fA1", "destination_department", "fA2", "status", "Open", "organization", "oA");
        ins("wo", "w2", "requestor_name", "suAD", "requestor_department", "fA2", "destination_department", "fA1", "status", "Open", "organization", "oA");
        ins("wo", "w3", "requestor_name", "suAD", "requestor_department", "fA2", "destination_department", "fA1", "status", "Approved", "organization", "oA");
        ins("wo", "w4", "requestor_name", "suB", "requestor_department", "fB1", "destination_department", "fB1", "status", "Open", "organization", "oB");
        ins("mst_report", "rNew", "organization_id", "oA", "office", "fA1");
        ins("mst_report", "rA2", "organization_id", "oA", "office", "fA2");
        ins("mst_report", "rOld", "organization_id", "oA", "office", "fA1");
        TestDb.update("UPDATE app_fd_ait_mst_report SET datecreated = now() - interval '60 days' WHERE id = ?", "rOld" + R);
    }

    @AfterAll
    static void cleanUp() {
        for (String[] row : ROWS) {
            TestDb.update("DELETE FROM app_fd_ait_" + row[0] + " WHERE id = ?", row[1]);
        }
    }

    @ParameterizedTest(name = "{0} as {2}")
    @CsvSource({
        "ListCompany, lst, ao, id, cA",
        "ListCompany, lst, sa, id, cA cB",
        "ListOffice, lst, ad, id, fA1 fA2",
        "ListCategory, lst, us, id, catA",
        "ListDynamicForm, lst, ad, id, dA",
        "ListService, lst, ao, id, sA1 sA2",
        "ListAgent, lst, ao, id, gA1 gA2",
        "ListAgent, lst, ad, id, gA1",
        "ListTask, lst, us, id, tOpen",
        "ListRecurringTask, lst, ao, id, tChild",
        "ListTaskDashboard, lst, ad, id, tOpen tProg tLate tChild",
        "ListUser, lst, ao, c_user, ao ad us",
        "ListUser, lst, aoq, c_user, aoq usq",
        "ListUser, lst, usq, c_user, aoq usq",
        "ListPermission, lst, ad, id, rDept rUser",
        "ListReport, lst, ad, id, rNew",
        "ListOutgoing, lst, us, id_transaksi, w1",
        "ListIncomingOpen, lst, ad, id_transaksi, w2",
        "ListHistoryIncoming, lst, ao, id_transaksi, w3",
        "DashboardOpenTask, dsb, ad, id, tOpen tChild",
        "DashboardInProgressTask, dsb, ao, id, tProg",
        "DashboardCompleteTask, dsb, ad, id, tOnTime tLate",
        "DashboardOnTimeTask, dsb, ao, id, tOnTime",
        "DashboardTaskLate, dsb, ao, id, tLate tLate2",
        "DashboardTaskLate, dsb, ad, id, tLate",
    })
    void sqlGivesTheRowsTheRoleMaySee(String plugin, String key, String user, String column, String expected) {
        String sql = hash(plugin, key, user);
        TreeSet<String> seen = new TreeSet<>();
        for (Map<String, Object> row : TestDb.rows(sql)) {
            String value = String.valueOf(row.get(column));
            if (value.endsWith(R)) {
                seen.add(value.substring(0, value.length() - R.length()));
            }
        }
        assertEquals(new TreeSet<>(Arrays.asList(expected.split(" "))), seen, sql);
    }

    @ParameterizedTest(name = "{0}.{1} as {2}")
    @CsvSource({
        "DashboardOnTimeTaskPercentage, dsb, ad, 50",
        "DashboardOnTimeTaskPercentage, dsb, ao, 33",
        "DashboardTaskLatePercentage, dsb, ao, 66",
        "DashboardTaskLatePercentage, dsb, ad, 50",
        "User, isAdminOrg, ao, 1",
        "User, isAdminDepartment, ao, 0",
        "User, isAdminDepartment, ad, 1",
        "UserRole, usr, us, User",
    })
    void valueForTheUser(String plugin, String key, String user, String expected) {
        assertEquals(expected, hash(plugin, key, user));
    }

    static String hash(String plugin, String key, String user) {
        return Host.run("hash", plugin, key, "--user", user + R).strip();
    }
}
