/*
 * Reads and writes the dynamic form tables through the rows, row and update helpers inherited from
 * BaseDao, which hand each row back as a map from column name to string. getListForm loads a
 * form's questions, and cekValidation checks a JSON array of answers against their field names.
 * addData stores a submission body as given, and getSubmitForm reads it back, returning only its
 * data key.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.api.builder.model.DetailFormModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.FormModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.ServiceModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Dynamic forms (app_fd_ait_mst_dynamic) and their questions (app_fd_ait_mst_dynamic_field, one
 * row per question, c_ + each DetailFormModel field), form submissions
 * (app_fd_ait_form_submission) and services (app_fd_ait_mst_service).
 */
public class ApiElementDao extends BaseDao {

    /** The question settings, in the order of DetailFormModel's constructor. */
    private static final String[] QUESTION = {"question", "type", "field_name", "option", "status", "description", "default_value",
        "long_answer_text", "required_text", "regex_text", "hide_text", "required_number_date", "regex_number_date", "hide_number_date",
        "required_dropdown_radio", "hide_dropdown_radio", "min_char", "max_char", "min_date", "max_date", "min_option", "max_option",
        "earliest_time", "latest_time", "min_images", "max_images", "min_size", "max_size", "number", "format_images", "regex_pattern",
        "custom_regex", "error_message"};

    /**
     * Gives every form, sorted by name, with its stored strings.
     */
    public List<FormModel> getForms() {
        List<FormModel> list = new ArrayList<>();
        for (Map<String, String> row : rows("SELECT id, c_code, c_name, c_status FROM app_fd_ait_mst_dynamic ORDER BY c_name")) {
            list.add(new FormModel(row.get("id"), row.get("c_code"), row.get("c_name"), row.get("c_status")));
        }
        return list;
    }

    /**
     * True when the form has questions and every answer is an object whose field_name is one of
     * them.
     */
    public boolean cekValidation(JSONArray data, String formId) {
        // Collects the field names of the form's questions through getListForm; duplicate names
        // collapse into one entry.
        Set<String> fields = new HashSet<>();
        for (DetailFormModel question : getListForm(formId)) {
            fields.add(question.getField_name());
        }
        // A form without questions, or an empty answer array, fails at once, so an empty
        // submission is never valid.
        if (fields.isEmpty() || data.length() == 0) {
            return false;
        }
        // Checks only that each answer names a known field, not that every question is answered:
        // with questions name and phone, [{"field_name":"name"}] passes while
        // [{"field_name":"email"}] fails.
        for (int i = 0; i < data.length(); i++) {
            JSONObject answer = data.optJSONObject(i);
            // An entry that is not an object fails the whole array, and so does one without
            // field_name, where optString gives null.
            if (answer == null || !fields.contains(answer.optString("field_name", null))) {
                return false;
            }
        }
        return true;
    }

    public void addData(String bodyJson, String user, String department, String formId, String formCode, String formName) {
        // The id is a new random UUID, the user fills both createdby and c_user, and bodyJson is
        // stored as given; getSubmitForm later reads its data key.
        update("INSERT INTO app_fd_ait_form_submission (id, datecreated, datemodified, createdby, c_user, c_department, c_form_id, c_form_code,"
                + " c_form_name, c_data) VALUES (?, now(), now(), ?, ?, ?, ?, ?, ?, ?)",
                UUID.randomUUID().toString(), user, user, department, formId, formCode, formName, bodyJson);
    }

    /**
     * The submission: id, created_at, user, department, form_id, form_code, form_name and the
     * answers (data). Empty when there is no such submission.
     */
    public JSONObject getSubmitForm(String recordId) {
        JSONObject result = new JSONObject();
        Map<String, String> row = row("SELECT id, datecreated, c_user, c_department, c_form_id, c_form_code, c_form_name, c_data"
                + " FROM app_fd_ait_form_submission WHERE id = ?", recordId);
        if (row != null) {
            result.put("id", row.get("id"));
            result.put("created_at", row.get("datecreated"));
            result.put("user", row.get("c_user"));
            result.put("department", row.get("c_department"));
            result.put("form_id", row.get("c_form_id"));
            result.put("form_code", row.get("c_form_code"));
            result.put("form_name", row.get("c_form_name"));
            // Returns only the data key of the stored body; when the body lacks that key, opt
            // gives null and org.json's put then leaves the key out.
            result.put("data", new JSONObject(row.get("c_data")).opt("data"));
        }
        return result;
    }

    public List<ServiceModel> getService(String serviceType) {
        List<ServiceModel> list = new ArrayList<>();
        // serviceType is compared with the service's id, so the list holds the rows whose id
        // equals it, or nothing.
        for (Map<String, String> row : rows("SELECT id, c_role, c_category_name, c_template_form_name, c_date_iso, c_service_name, c_organization_id,"
                + " c_template_form, c_status_toast, c_description, c_category, c_status, createdby, createdbyname, modifiedby, modifiedbyname"
                + " FROM app_fd_ait_mst_service WHERE id = ?", serviceType)) {
            ServiceModel service = new ServiceModel();
            service.setId(row.get("id"));
            service.setRole(row.get("c_role"));
            service.setCategory_name(row.get("c_category_name"));
            service.setTemplate_form_name(row.get("c_template_form_name"));
            service.setDate_iso(row.get("c_date_iso"));
            service.setService_name(row.get("c_service_name"));
            service.setOrganization_id(row.get("c_organization_id"));
            service.setTemplate_form(row.get("c_template_form"));
            service.setStatus_toast(row.get("c_status_toast"));
            service.setDescription(row.get("c_description"));
            service.setCategory(row.get("c_category"));
            service.setStatus(row.get("c_status"));
            service.setCreatedBy(row.get("createdby"));
            service.setCreatedByName(row.get("createdbyname"));
            service.setModifiedBy(row.get("modifiedby"));
            service.setModifiedByName(row.get("modifiedbyname"));
            list.add(service);
        }
        return list;
    }

    /**
     * The questions of the dynamic form, in the order of their number.
     */
    public List<DetailFormModel> getListForm(String templateForm) {
        // Builds "id, c_question, c_type, ..., c_error_message" from QUESTION, so the selected
        // columns and the reads below stay in the same order.
        StringBuilder columns = new StringBuilder("id");
        for (String field : QUESTION) {
            columns.append(", c_").append(field);
        }
        List<DetailFormModel> list = new ArrayList<>();
        // Left-pads c_number with zeros so it sorts as a number: "2" becomes 0000000002 and comes
        // before "10" as 0000000010. A missing number pads to zeros and sorts first, and id breaks
        // ties.
        for (Map<String, String> row : rows("SELECT " + columns + " FROM app_fd_ait_mst_dynamic_field WHERE c_form_id = ?"
                + " ORDER BY lpad(coalesce(c_number, ''), 10, '0'), id", templateForm)) {
            String[] v = new String[QUESTION.length];
            // v[i] holds setting QUESTION[i], so v[0] is the question text and v[32] the error
            // message.
            for (int i = 0; i < QUESTION.length; i++) {
                v[i] = row.get("c_" + QUESTION[i]);
            }
            // The constructor takes the id and then the 33 settings in QUESTION's order, so adding
            // or moving a setting means changing QUESTION and this call together.
            list.add(new DetailFormModel(row.get("id"), v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                    v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24], v[25], v[26], v[27], v[28], v[29],
                    v[30], v[31], v[32]));
        }
        return list;
    }
}
