/*
 * Runs the queries behind the CSV reports, plus one update that stamps a report's download time.
 * Every read goes through getList, which borrows a connection from setupDataSource, binds each
 * parameter as a string, maps each row with a RowReader and closes its resources. The four report
 * readers share filters, which writes the WHERE clause for organization, creation-date range and
 * the optional company, department and service, and each of them orders rows by creation time.
 * Name lookups go through getValue, and getForm joins a form's field definitions with a task's
 * stored answers into one text cell. SQL errors are logged and become empty lists, "-" or no-ops
 * instead of being thrown.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2.dao;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.AgentReportModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model.WoModel;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the rows and names the CSV reports write, and stamps a report's last download. Each method
 * opens its own connection and closes it before returning. An unknown id reads as "-".
 */
public class GenerateCSVDao {

    /**
     * The tag used on the row-count log line in getList.
     */
    public static String pluginName = "Generate CSV DAO";

    /** Reads the current row of a result set. */
    interface RowReader<T> {
        /**
         * Called once per row after rs.next(); an implementation should read only the current row
         * and never move the cursor.
         */
        T read(ResultSet rs) throws SQLException;
    }

    public String getAgentName(String id) {
        // Gives "-" when no row matches, when the column is NULL, or when the query fails, because
        // getList turns an error into an empty list.
        return getValue("SELECT c_name FROM app_fd_ait_mst_agent WHERE id = ?", id);
    }

    public String getCompanyName(String id) {
        return getValue("SELECT c_company_name FROM app_fd_ait_mst_company WHERE id = ?", id);
    }

    public String getOfficeName(String id) {
        return getValue("SELECT c_office_name FROM app_fd_ait_mst_office WHERE id = ?", id);
    }

    public String getServiceName(String id) {
        return getValue("SELECT c_service_name FROM app_fd_ait_mst_service WHERE id = ?", id);
    }

    public String getCategoryName(String id) {
        return getValue("SELECT c_category_name FROM app_fd_ait_mst_category WHERE id = ?", id);
    }

    /** The frequency of the recurring task a child task was made from. */
    public String getFrequency(String parentId) {
        return getValue("SELECT c_frequency FROM app_fd_ait_mst_task WHERE id = ?", parentId);
    }

    /** Scheme, host and port of the request URL, e.g. http://host:8080. */
    public String getDomain(String requestURL) {
        // When the URL has no explicit port, getPort() returns -1 and no colon is added, so the
        // default port never appears; a malformed URL is logged and gives "".
        try {
            URL url = new URL(requestURL);
            return url.getProtocol() + "://" + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort());
        } catch (MalformedURLException e) {
            LogUtil.error(getClass().getName(), e, "Error getDomain: " + e.getMessage());
            return "";
        }
    }

    /** One half of the report's date range, as the report form stores it (dd/MM/yyyy), as yyyy-MM-dd. */
    public String getDate(String date) throws ParseException {
        // A new formatter pair on each call, none shared between threads. SimpleDateFormat is
        // lenient by default, so day 32 of a month rolls into the next month; text it cannot parse
        // throws ParseException to the caller.
        return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(date));
    }

    /** A stored ISO date with its zone (e.g. 2024-01-31T02:00:00.000Z) in the server's local time. */
    public String getLocalTime(String date) {
        try {
            // The text must carry an offset or a Z; it is moved to the server's default zone and
            // printed as dd/MM/yyyy HH:mm:ss. Text that does not parse is logged and returned
            // unchanged, not as "-".
            return OffsetDateTime.parse(date).atZoneSameInstant(ZoneId.systemDefault())
                    .format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"));
        } catch (DateTimeParseException e) {
            LogUtil.error(getClass().getName(), e, "Error getLocalTime: " + e.getMessage());
            return date;
        }
    }

    /**
     * The task's submitted answers ({"data":[{"field_name","value"}]} in c_form_answer) to the dynamic
     * form forms, as one text "question: answer; ...". Answers to image or file questions become links
     * to the file service on url.
     */
    public String getForm(String forms, String taskId, String url) {
        // Keyed by field name; if a form defines the same field twice, the later row replaces the
        // earlier one.
        Map<String, String[]> questions = new HashMap<>();
        for (String[] question : getList("SELECT c_field_name, c_question, c_type FROM app_fd_ait_mst_dynamic_field WHERE c_form_id = ?",
                Arrays.asList(forms), rs -> new String[]{rs.getString(1), rs.getString(2), rs.getString(3)})) {
            questions.put(question[0], question);
        }
        // "-" means there is no task row, the answer is NULL, or the query failed, and in all
        // three cases that marker is returned as the cell.
        String answer = getValue("SELECT c_form_answer FROM app_fd_ait_mst_task WHERE id = ?", taskId);
        if ("-".equals(answer)) {
            return answer;
        }
        List<String> cells = new ArrayList<>();
        try {
            // Text that is not a JSON object, or that has no "data" array, throws JSONException
            // and turns the whole cell into "-".
            JSONArray data = new JSONObject(answer).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject item = data.getJSONObject(i);
                String field = item.optString("field_name");
                // A field that is not among the form's definitions uses its own name as the
                // question and has an empty type, so it is never treated as a file.
                String[] question = questions.getOrDefault(field, new String[]{field, field, ""});
                // Matching ignores case and looks for the words inside the type, so a type such as
                // "Upload File" or "IMAGE" makes the values into links.
                boolean file = question[2] != null && (question[2].toLowerCase().contains("image") || question[2].toLowerCase().contains("file"));
                JSONArray values = item.optJSONArray("value");
                // A scalar value is wrapped into a one-element array so that both shapes go
                // through the same loop; a missing value becomes "".
                if (values == null) {
                    values = new JSONArray().put(item.optString("value"));
                }
                List<String> texts = new ArrayList<>();
                for (int j = 0; j < values.length(); j++) {
                    String value = values.optString(j);
                    // Builds the link from url, the file-service plugin path, the current app id,
                    // the task id and the file name; URLEncoder encodes the name as form data, so
                    // a space becomes "+".
                    texts.add(file ? url + "/jw/web/json/plugin/id.co.valroza.ait.fsm.plugin.api.builder.ApiAwsS3FileService/service?appId="
                            + AppUtil.getCurrentAppDefinition().getAppId() + "&_fd=ait_mst_task&_pk=" + taskId
                            + "&_fn=" + URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
                }
                // For example, question "Photo" of type image with values a.jpg and b.jpg gives
                // "Photo: " followed by the two links separated by ", ", and cells are then joined
                // with "; ".
                cells.add(question[1] + ": " + String.join(", ", texts));
            }
        } catch (JSONException e) {
            LogUtil.error(getClass().getName(), e, "Error getForm: " + e.getMessage());
            return "-";
        }
        // An empty data array gives an empty string, not "-".
        return String.join("; ", cells);
    }

    public List<TaskModel> getTasks(String org, String company, String department, String service, String start, String end) {
        StringBuilder query = new StringBuilder("SELECT * FROM app_fd_ait_mst_task t");
        // The variadic arguments come as condition and value pairs; a condition is added only when
        // its value is non-empty.
        List<String> params = filters(query, "t.c_organization_id", org, start, end, "t.c_company = ?", company, "t.c_office = ?", department, "t.c_service_type = ?", service);
        query.append(" ORDER BY t.datecreated");
        // c() adds the c_ prefix to each name. A column the table does not have raises
        // SQLException inside the reader, and getList logs it and stops there.
        return getList(query.toString(), params, rs -> new TaskModel(rs.getString("id"), rs.getTimestamp("datecreated"), rs.getTimestamp("datemodified"),
                rs.getString("createdby"), rs.getString("createdbyname"), rs.getString("modifiedby"), rs.getString("modifiedbyname"),
                c(rs, "end_date"), c(rs, "maximum_radius"), c(rs, "agent"), c(rs, "role"), c(rs, "agent_name"), c(rs, "start_date_iso"),
                c(rs, "end_date_iso"), c(rs, "requestor_office"), c(rs, "office"), c(rs, "agent_old"), c(rs, "type"), c(rs, "service_type_name"),
                c(rs, "createdbyndate"), c(rs, "is_read"), c(rs, "comment_len"), c(rs, "status_toast"), c(rs, "selfie"), c(rs, "company"),
                c(rs, "priority_old"), c(rs, "start_date"), c(rs, "customer_address"), c(rs, "attendance_system"), c(rs, "checkbox_date"),
                c(rs, "current_start_date"), c(rs, "customer_phone"), c(rs, "priority"), c(rs, "service_type"), c(rs, "office_name"),
                c(rs, "customer_location"), c(rs, "work_order_id"), c(rs, "req_description"), c(rs, "organization_id"), c(rs, "company_name"),
                c(rs, "customer_name"), c(rs, "current_end_date"), c(rs, "status"), c(rs, "end_date_res"), c(rs, "start_date_res"), c(rs, "overdue"),
                c(rs, "recurring_task"), c(rs, "assignment"), c(rs, "frequency"), c(rs, "working_date"), c(rs, "task_approval"), c(rs, "parent_id"),
                c(rs, "other_agent"), c(rs, "reminder"), c(rs, "rn_number"), c(rs, "clock_out")));
    }

    public List<AgentModel> getAgents(String org, String company, String department, String service, String start, String end) {
        StringBuilder query = new StringBuilder("SELECT * FROM app_fd_ait_mst_agent t");
        // c_service holds ';'-separated ids, and wrapping both sides in ';' matches whole entries
        // only: service s1 matches ";s10;s1;" but not ";s10;".
        List<String> params = filters(query, "t.c_organization_id", org, start, end, "t.c_company = ?", company, "t.c_office = ?", department,
                "(';' || t.c_service || ';') LIKE ('%;' || ? || ';%')", service);
        query.append(" ORDER BY t.datecreated");
        return getList(query.toString(), params, rs -> {
            AgentModel agent = new AgentModel();
            agent.setId(rs.getString("id"));
            agent.setName(c(rs, "name"));
            agent.setPhone(c(rs, "phone"));
            agent.setEmail(c(rs, "email"));
            agent.setGender(c(rs, "gender"));
            agent.setCompany(c(rs, "company"));
            agent.setDepartment(c(rs, "office"));
            agent.setCategory(c(rs, "category"));
            agent.setService(c(rs, "service"));
            agent.setStatus(c(rs, "status"));
            // The timestamps are read as driver-formatted strings, not converted to local time the
            // way getLocalTime does.
            agent.setCreated_at(rs.getString("datecreated"));
            agent.setCreatedby(rs.getString("createdbyname"));
            agent.setUpdated_at(rs.getString("datemodified"));
            agent.setUpdatedby(rs.getString("modifiedbyname"));
            return agent;
        });
    }

    /** Work-order requests with the names already resolved: GenerateCSV writes them as given. */
    public List<WoModel> getWos(String org, String company, String department, String service, String start, String end) {
        // The LEFT JOIN keeps a work order whose company id has no master row; its company name is
        // then null.
        StringBuilder query = new StringBuilder("SELECT t.*, comp.c_company_name FROM app_fd_ait_wo t"
                + " LEFT JOIN app_fd_ait_mst_company comp ON comp.id = t.c_company");
        // Work orders use their own column names: c_organization, c_requestor_department and
        // c_issue_type take the place of the task columns.
        List<String> params = filters(query, "t.c_organization", org, start, end, "t.c_company = ?", company, "t.c_requestor_department = ?", department,
                "t.c_issue_type = ?", service);
        query.append(" ORDER BY t.datecreated");
        return getList(query.toString(), params, rs -> new WoModel(c(rs, "request_number"), c(rs, "status"), c(rs, "reject_reason"),
                c(rs, "name_approver"), c(rs, "company_name"), c(rs, "requestor_department_label"), c(rs, "requestor_name_label"),
                c(rs, "destination_department_label"), c(rs, "issue_type_label"), c(rs, "subject"), c(rs, "req_description"),
                c(rs, "due_date"), c(rs, "priority")));
    }

    /** Tasks with their agent and the dynamic form of their service; the date is the task's start. */
    public List<AgentReportModel> getAgentReports(String org, String company, String department, String service, String start, String end) {
        // The LEFT JOIN adds the service's c_template_form to each task row; a task whose service
        // has no row gets null forms.
        StringBuilder query = new StringBuilder("SELECT t.*, serv.c_template_form FROM app_fd_ait_mst_task t"
                + " LEFT JOIN app_fd_ait_mst_service serv ON serv.id = t.c_service_type");
        List<String> params = filters(query, "t.c_organization_id", org, start, end, "t.c_company = ?", company, "t.c_office = ?", department, "t.c_service_type = ?", service);
        query.append(" ORDER BY t.datecreated");
        return getList(query.toString(), params, rs -> {
            AgentReportModel report = new AgentReportModel();
            report.setTask_id(rs.getString("id"));
            report.setWork_order_id(c(rs, "work_order_id"));
            report.setService(c(rs, "service_type"));
            report.setAgent(c(rs, "agent"));
            // The start date is kept as the stored ISO string; any conversion to local time is up
            // to the caller.
            report.setDate(c(rs, "start_date_iso"));
            report.setStatus(c(rs, "status"));
            report.setCompany(c(rs, "company"));
            report.setReq_department(c(rs, "requestor_office"));
            report.setForms(c(rs, "template_form"));
            return report;
        });
    }

    /** Stamps the report row's last download with the current time. */
    public void insertLastDownload(String id) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // The time comes from the database's now(), stored as text in the DD/MM/YYYY
            // HH24:MI:SS form; an id that matches no row updates nothing and raises no error.
            ps = con.prepareStatement("UPDATE app_fd_ait_mst_report SET c_last_download = to_char(now(), 'DD/MM/YYYY HH24:MI:SS') WHERE id = ?");
            ps.setString(1, id);
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error insertLastDownload: " + e.getMessage());
        } finally {
            // No result set was opened here, so null is passed for it.
            close(null, ps, con);
        }
    }

    /**
     * Appends the WHERE of a report on table t: the organization and the date range (days, both
     * included) always apply; then each pair of condition and value whose value is not empty.
     */
    private List<String> filters(StringBuilder query, String orgColumn, String org, String start, String end, String... conditions) {
        // The end date is pushed forward one day and compared with <, so the whole end day is
        // included: start and end on the same day select that one day. Both dates must be text the
        // database can cast to date, such as the yyyy-MM-dd that getDate produces. An org of null
        // binds NULL, and "= NULL" matches no row.
        query.append(" WHERE ").append(orgColumn).append(" = ? AND t.datecreated >= CAST(? AS date) AND t.datecreated < CAST(? AS date) + 1");
        List<String> params = new ArrayList<>(Arrays.asList(org, start, end));
        // conditions must have an even length, or reading conditions[i + 1] runs past the end;
        // each condition must hold exactly one ?.
        for (int i = 0; i < conditions.length; i += 2) {
            // For example, company "" and department "d1" append only " AND t.c_office = ?", and
            // the parameters become org, start, end, "d1", in the same order as their
            // placeholders.
            if (conditions[i + 1] != null && !conditions[i + 1].isEmpty()) {
                query.append(" AND ").append(conditions[i]);
                params.add(conditions[i + 1]);
            }
        }
        return params;
    }

    private static String c(ResultSet rs, String field) throws SQLException {
        // Form columns carry a c_ prefix, so c(rs, "status") reads c_status.
        return rs.getString("c_" + field);
    }

    private String getValue(String query, String id) {
        List<String> values = getList(query, Arrays.asList(id), rs -> rs.getString(1));
        // Only the first column of the first row is used; no row, a NULL value or a failed query
        // all give "-".
        return values.isEmpty() || values.get(0) == null ? "-" : values.get(0);
    }

    /** The rows of query read by reader; an empty list on an error, which is logged. */
    private <T> List<T> getList(String query, List<String> params, RowReader<T> reader) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<T> list = new ArrayList<>();
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            for (int i = 0; i < params.size(); i++) {
                // Every parameter is bound as a string, so any type conversion has to happen in
                // the SQL, as the CASTs in filters do.
                ps.setString(i + 1, params.get(i));
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                // Rows read before an error stay in the list, because the catch below does not
                // clear it.
                list.add(reader.read(rs));
            }
        } catch (SQLException e) {
            // Logged and not rethrown; the caller gets whatever list has been built so far.
            LogUtil.error(getClass().getName(), e, "Error getList: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        // Logs the row count on every call, including calls that failed.
        LogUtil.info(pluginName, "total data : " + list.size());
        return list;
    }

    /**
     * Closes in the reverse order of opening and skips nulls, so it can be called whatever point
     * the opening reached.
     */
    private void close(ResultSet rs, PreparedStatement ps, Connection con) {
        try {
            if (rs != null) rs.close();
            if (ps != null) ps.close();
            if (con != null) con.close();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error close: " + e.getMessage());
        }
    }
}
