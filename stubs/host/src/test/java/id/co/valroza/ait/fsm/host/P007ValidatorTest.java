package id.co.valroza.ait.fsm.host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 007_validator: each registered validator through the host's validate kind, on this class's own rows. */
class P007ValidatorTest {

    static final String P = "p007" + UUID.randomUUID().toString().substring(0, 8);
    static final String ORG = P + "org";
    static final String[][] ROWS = {
        {"app_fd_ait_mst_category", "c_category_name"}, {"app_fd_ait_mst_company", "c_company_name"},
        {"app_fd_ait_mst_dynamic", "c_name"}, {"app_fd_ait_mst_user_role", "c_role_name"},
        {"app_fd_ait_mst_service", "c_service_name"}};

    @BeforeAll
    static void rows() {
        for (String[] r : ROWS) {
            TestDb.update("INSERT INTO " + r[0] + " (id, " + r[1] + ", c_organization_id) VALUES (?, ?, ?)", P + r[0], P, ORG);
        }
        TestDb.update("INSERT INTO app_fd_ait_mst_office (id, c_company, c_office_code, c_office_name) VALUES (?, ?, 'HQ', ?)",
                P + "app_fd_ait_mst_office", ORG, P);
        TestDb.update("INSERT INTO app_fd_ait_mst_agent (id, c_organization_id, c_phone, c_email, c_employee_id) VALUES (?, ?, ?, ?, ?)",
                P + "app_fd_ait_mst_agent", ORG, P + "1", P + "@mail.id", P + "E");
        TestDb.update("INSERT INTO app_fd_ait_setup_user (id, c_user) VALUES (?, ?)", P + "app_fd_ait_setup_user", P);
    }

    @AfterAll
    static void clean() {
        for (String t : new String[] {"app_fd_ait_mst_category", "app_fd_ait_mst_company", "app_fd_ait_mst_dynamic",
                "app_fd_ait_mst_user_role", "app_fd_ait_mst_service", "app_fd_ait_mst_office", "app_fd_ait_mst_agent",
                "app_fd_ait_setup_user"}) {
            TestDb.update("DELETE FROM " + t + " WHERE id = ?", P + t);
        }
    }

    static String[] args(String validator, String... rest) {
        List<String> a = new ArrayList<>(Arrays.asList("validate", validator, "f", "-Pmessage=bad"));
        a.addAll(Arrays.asList(rest));
        return a.toArray(new String[0]);
    }

    static void passes(String validator, String... rest) {
        assertEquals("true", Host.run(args(validator, rest)).trim());
    }

    static void fails(String error, String validator, String... rest) {
        String out = Host.run(args(validator, rest));
        assertTrue(out.startsWith("false") && out.contains(error), out);
    }

    /** The stored value fails with the message, editing the record itself passes, another value passes. */
    static void unique(String validator, String table, String value, String... more) {
        List<String> a = new ArrayList<>(Arrays.asList(more));
        a.addAll(Arrays.asList("-Porganization_id=org", "org=" + ORG, "-Pcompany=company", "company=" + ORG));
        String[] ctx = a.toArray(new String[0]);
        fails("bad", validator, concat(ctx, "f=" + value));
        passes(validator, concat(ctx, "f=" + value, "id=" + P + table));
        passes(validator, concat(ctx, "f=" + value + "X"));
    }

    static String[] concat(String[] a, String... b) {
        List<String> l = new ArrayList<>(Arrays.asList(a));
        l.addAll(Arrays.asList(b));
        return l.toArray(new String[0]);
    }

    @Test
    void categoryDynamicFormPermissionServiceNamesAreUniquePerOrganization() {
        unique("CategoryValidator", "app_fd_ait_mst_category", P);
        unique("DynamicFormValidator", "app_fd_ait_mst_dynamic", P);
        unique("PermissionNameValidator", "app_fd_ait_mst_user_role", P);
        unique("ServiceValidator", "app_fd_ait_mst_service", P);
        fails("Missing required value", "ServiceValidator", "f= ", "-Porganization_id=org", "org=" + ORG);
    }

    @Test
    void companyNameIsUniqueWithinItsOrganizationOnly() {
        unique("CompanyValidator", "app_fd_ait_mst_company", P);
        passes("CompanyValidator", "f=" + P, "-Porganization_id=org", "org=" + ORG + "other");
    }

    @Test
    void officeNameAndCapitalCodeAreUniquePerCompany() {
        unique("OfficeValidator", "app_fd_ait_mst_office", P);
        unique("OfficeCodeValidator", "app_fd_ait_mst_office", "HQ");
        fails("Use capital only", "OfficeCodeValidator", "f=Hq", "-Pcompany=company", "company=" + ORG);
    }

    @Test
    void agentPhoneEmailEmployeeIdAndSetupUserAreUnique() {
        unique("PhoneUserValidator", "app_fd_ait_mst_agent", P + "1");
        unique("AgentEmailValidator", "app_fd_ait_mst_agent", P + "@mail.id");
        unique("AgentIDValidator", "app_fd_ait_mst_agent", P + "E");
        unique("UserAdminValidator", "app_fd_ait_setup_user", P);
    }

    @Test
    void phoneFormat() {
        passes("PhoneValidator", "f=+62812345678");
        fails("bad", "PhoneValidator", "f=0812-34");
    }

    @Test
    void otherAgentsMustNotHoldTheChosenAgent() {
        passes("OtherAgentValidator", "agent=a1", "f=a2;a3");
        fails("bad", "OtherAgentValidator", "agent=a1", "f=a2;a1");
    }

    @Test
    void mandatoryFieldUnlessDraft() {
        fails("Missing required value", "MandatoryValidator", "-PidMandatory=other", "other= ", "status=Submitted");
        passes("MandatoryValidator", "-PidMandatory=other", "other=", "status=Draft");
        passes("MandatoryValidator", "-PidMandatory=other", "other=x", "status=Submitted");
    }

    @Test
    void dynamicDateAndTimeAreNotLaterThanTheirLimit() {
        fails("bad", "DynamicDateValidator", "-Pmax_date=max", "max=2030-05-01", "f=2030-05-02");
        passes("DynamicDateValidator", "-Pmax_date=max", "max=2030-05-01", "f=2030-05-01");
        fails("bad", "DynamicTimeValidator", "-Platest_time=max", "max=10:00", "f=10:30");
        passes("DynamicTimeValidator", "-Platest_time=max", "max=10:00", "f=09:59");
    }

    @Test
    void dateRules() {
        String[] ctx = {"-Pend_date=end", "status=Submitted", "checkbox_date=", "recurring_task=No"};
        passes("DateValidator", "-Pend_date=end", "status=Draft", "checkbox_date=", "recurring_task=No", "f=", "end=");
        passes("DateValidator", concat(ctx, "f=2099-01-01 11:00", "end=2099-01-05 10:00"));
        fails("bad", "DateValidator", concat(ctx, "f=2099-01-06 09:00", "end=2099-01-05 10:00"));
        fails("Start time must be after", "DateValidator", concat(ctx, "f=2001-01-01 09:00", "end=2001-01-05 10:00"));
        ctx[3] = "recurring_task=Yes";
        fails("Start time (hour) must be before end time.", "DateValidator", concat(ctx, "f=2099-01-01 11:00", "end=2099-01-05 10:00"));
    }

    @Test
    void dateWithoutPastCheck() {
        passes("DateValidatorWO", "-Pend_date=end", "status=Submitted", "f=2001-01-01 09:00", "end=2001-01-05 10:00");
        fails("bad", "DateValidatorWO", "-Pend_date=end", "status=Submitted", "f=2001-01-06 09:00", "end=2001-01-05 10:00");
        fails("Start time must be before end time.", "DateValidatorWO", "-Pend_date=end", "status=Submitted",
                "f=2001-01-05 11:00", "end=2001-01-05 10:00");
    }
}
