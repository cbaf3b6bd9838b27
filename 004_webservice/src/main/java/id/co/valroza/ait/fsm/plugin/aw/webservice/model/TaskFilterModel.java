/*
 * Turns request query parameters and the caller's role into SQL WHERE clauses with positional bind
 * values for task listings. The constructor uses the role to decide which department or requestor
 * restriction applies. It then copies the optional company and date parameters and calls
 * generateFilters, which fills wheres and params in matching placeholder order. The setters only
 * change fields; generateFilters has to run again before the changes reach the two lists.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class TaskFilterModel {

    private String organizationId;
    private String[] departments;
    private String company;
    private String requestorUserId;
    private String startDate;
    private String endDate;

    private ArrayList<String> wheres;
    private ArrayList<Object> params;

    /**
     * params maps each query key to its values. Only the first value of departments, company,
     * start_date and end_date is read.
     */
    public TaskFilterModel(Map<String, String[]> params, UserInfoModel user) {
        String role = user.getRole();
        organizationId = user.getOrganization();

        String department = user.getDepartment();
        String requestorUserId = null;
        // Only the exact role string User yields a requestor id, which later limits tasks to that
        // customer id.
        if("User".equals(role)) {
            requestorUserId = user.getId();
        }

        // Only Admin Department keeps the user's own department. For every other role it becomes
        // null, so the first branch below cannot apply.
        if(!"Admin Department".equals(role)) {
            department = null;
        }

        String[] departments = params.get("departments");

        // Branch priority works like this. A department admin with an organization is pinned to
        // their own department, and the departments parameter is ignored. A User with an
        // organization is limited to their own tasks. Otherwise any requested departments apply.
        // When organizationId is null, neither of the first two branches runs, whatever the role.
        if(organizationId != null && department != null) {
            // department admin
            this.departments = new String[1];
            this.departments[0] = department;
        } else if(organizationId != null && requestorUserId != null) {
            // organization user
            this.requestorUserId = requestorUserId;
        } else if(departments != null) {
            // The first value is split on commas without trimming. For example, "A,B" gives
            // {"A","B"}, while "A, B" gives {"A"," B"}.
            this.departments    = departments[0].split(",");
        }

        String[] company = params.get("company");
        if(company != null) {
            this.company      = company[0];
        }

        String[] startDate = params.get("start_date");
        // A start date that fails the strict format check is dropped without any error, and the
        // date filter then needs both bounds.
        if(startDate != null && isZuluDateFormat(startDate[0])) {
            this.startDate      = startDate[0] ;
        }

        String[] endDate = params.get("end_date");
        if(endDate != null && isZuluDateFormat(endDate[0])) {
            this.endDate      = endDate[0];
        }

        generateFilters();
    }

    /**
     * Strict resolution together with uuuu rejects impossible calendar values, such as month 13 or
     * day 31 in a 30-day month. The pattern also needs exactly three fractional-second digits and
     * a literal Z, so a value with no milliseconds or with an offset like +07:00 returns false.
     */
    public boolean isZuluDateFormat(String date) { //"uuuu-MM-dd'T'HH:mm:ss.SSS'Z'"
        if (date != null && ! date.isEmpty()) {
            try {
                // A new formatter is built on each call. A parse failure is caught and turned into
                // false, so callers never see DateTimeParseException.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'").withResolverStyle(ResolverStyle.STRICT);
                formatter.parse(date);
                return true;
            } catch (DateTimeParseException e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Rebuilds both lists on each call. Clauses are appended in a fixed order (organization,
     * company, departments, requestor, dates), and params follows the same order so each ? binds
     * to the right value.
     */
    public void generateFilters() {
        wheres = new ArrayList<String>();
        params = new ArrayList<Object>();

        // organization filter
        if(organizationId != null) {
            wheres.add("task.c_organization_id = ?");
            params.add(organizationId);
        }

        // company filter
        if(company != null) {
            wheres.add("task.c_company = ?");
            params.add(company);
        }

        // department filter
        if(departments != null) {
            // Writes one placeholder per department. For example, three departments give
            // task.c_office IN (?,?,?) and add three params in array order.
            StringBuilder query = new StringBuilder();
            query.append("task.c_office IN (");
            for (int i = 0; i < departments.length; i++) {
                if (i > 0) {
                    query.append(',');
                }
                query.append('?');
            }
            query.append(")");

            wheres.add(query.toString());
            params.addAll(Arrays.asList(departments));
        }

        // requestor filter
        if(requestorUserId != null) {
            wheres.add("task.c_customer_id = ?");
            params.add(requestorUserId);
        }

        // date filter
        if(startDate != null && endDate != null) {
            // The :: casts are PostgreSQL syntax that compare the stored ISO string and both
            // bounds as instants, with both ends inclusive.
            wheres.add("task.c_start_date_iso::timestamptz >= ?::timestamptz AND task.c_start_date_iso::timestamptz <= ?::timestamptz");

            // startDate has to be added before endDate to match the >= placeholder first and the
            // <= placeholder second.
            params.add(startDate);
            params.add(endDate);
        }
    }

    // GET //
    public String getOrganizationId() {
        return this.organizationId;
    }

    public String[] getDepartments() {
        return this.departments;
    }

    public String getCompany() {
        return this.company;
    }

    public String getRequestorUserId() {
        return this.requestorUserId;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public ArrayList<String> getWheres(){
        return this.wheres;
    }

    public ArrayList<Object> getParams(){
        return this.params;
    }

    // SET //
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setDepartments(String[] departments) {
        this.departments = departments;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setRequestorUserId(String requestorUserId) {
        this.requestorUserId = requestorUserId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
