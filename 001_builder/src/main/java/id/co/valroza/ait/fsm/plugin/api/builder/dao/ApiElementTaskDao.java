package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.api.builder.model.DetailFormModel;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.model.TaskModel;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The agent's tasks (app_fd_ait_mst_task): listing and its filters, detail, start (check-in),
 * submitted form answers (c_form_answer, stored as {"data":[...]}) and completion (check-out). Each
 * status change also writes a row of app_fd_ait_mst_task_history, as the task history list reads it.
 */
public class ApiElementTaskDao extends BaseDao {

    private static final String COLUMNS = "t.c_work_order_id, t.c_service_type, t.c_priority, t.c_status, t.c_start_date, t.c_end_date,"
            + " t.c_checkbox_date, t.c_overdue, t.c_req_description, t.c_customer_name, t.c_customer_phone, t.c_customer_address,"
            + " t.c_customer_location, t.c_attendance_system, t.c_selfie, t.c_maximum_radius, t.c_check_in_at, t.c_check_in_image_url,"
            + " t.c_check_out_at, t.c_check_out_image_url, t.c_check_out_lat_lng, t.c_form_filled_at";

    /**
     * The task is the agent's (id as parameter): its own task or a Group task of its office, the
     * rule by which getTasks lists it.
     */
    private static final String OF_AGENT = " AND EXISTS (SELECT 1 FROM app_fd_ait_mst_agent a WHERE a.id = ?"
            + " AND (t.c_agent = a.id OR (t.c_assignment = 'Group' AND t.c_office = a.c_office)))";

    public String getOfficeId(String email) {
        Map<String, String> agent = row("SELECT c_office FROM app_fd_ait_mst_agent WHERE c_email = ?", email);
        return agent == null ? "" : nvl(agent.get("c_office"));
    }

    /**
     * The tasks of the agent of that email and the Group tasks of its office, newest first. Drafts,
     * archived tasks and recurring templates are left out.
     */
    public List<TaskModel> getTasks(String email, String officeId) {
        return tasks("SELECT " + COLUMNS + " FROM app_fd_ait_mst_task t"
                + " WHERE (t.c_agent IN (SELECT id FROM app_fd_ait_mst_agent WHERE c_email = ?) OR (t.c_assignment = 'Group' AND t.c_office = ?))"
                + " AND coalesce(t.c_status, '') NOT IN ('Draft', 'Archived') AND coalesce(t.c_recurring_task, '') <> 'Yes'"
                + " ORDER BY t.datecreated DESC", email, officeId);
    }

    /**
     * Tasks whose service name contains the text, in any case.
     */
    public List<TaskModel> searchTask(String search, List<TaskModel> list) {
        return filter(list, task -> getServiceName(task.getService_type()).toLowerCase().contains(search.toLowerCase()));
    }

    /**
     * Tasks whose status is one of the "-"-separated statuses, in any case.
     */
    public List<TaskModel> statusTask(String statuses, List<TaskModel> list) {
        return filter(list, task -> anyOf(statuses, task.getStatus()));
    }

    /**
     * Tasks whose priority is one of the "-"-separated priorities, in any case.
     */
    public List<TaskModel> priorityTask(String priorities, List<TaskModel> list) {
        return filter(list, task -> anyOf(priorities, task.getPriority()));
    }

    /**
     * Tasks that start on or after the day (yyyy-MM-dd).
     */
    public List<TaskModel> startDateTask(String startDate, List<TaskModel> list) {
        LocalDate from = day(startDate);
        return filter(list, task -> {
            LocalDate start = day(task.getStart_date());
            return from != null && start != null && !start.isBefore(from);
        });
    }

    /**
     * Tasks that end on or before the day (yyyy-MM-dd).
     */
    public List<TaskModel> endDateTask(String endDate, List<TaskModel> list) {
        LocalDate to = day(endDate);
        return filter(list, task -> {
            LocalDate end = day(task.getEnd_date());
            return to != null && end != null && !end.isAfter(to);
        });
    }

    /**
     * Tasks flagged overdue ("Yes").
     */
    public List<TaskModel> overdueTask(List<TaskModel> list) {
        return filter(list, task -> "Yes".equalsIgnoreCase(task.isOverdue()));
    }

    public String getServiceName(String serviceType) {
        Map<String, String> service = row("SELECT c_service_name FROM app_fd_ait_mst_service WHERE id = ?", serviceType);
        return service == null ? "" : nvl(service.get("c_service_name"));
    }

    /**
     * The task of that work order when it is the agent's or a Group task of its office; empty otherwise.
     */
    public List<TaskModel> getTaskDetail(String workOrder, String agentId) {
        return tasks("SELECT " + COLUMNS + " FROM app_fd_ait_mst_task t WHERE t.c_work_order_id = ?" + OF_AGENT, workOrder, agentId);
    }

    /**
     * The detail of the (last) task: the keys of the task list plus the customer, attendance and
     * check-in/check-out values.
     */
    public JSONObject responseTaskDetail(List<TaskModel> list) {
        JSONObject obj = new JSONObject();
        for (TaskModel task : list) {
            obj.put("work_order_number", nvl(task.getWork_order()));
            obj.put("service_name", getServiceName(task.getService_type()));
            obj.put("description", nvl(task.getDescription()));
            obj.put("due_start_date", nvl(task.getStart_date()));
            obj.put("due_end_date", nvl(task.getEnd_date()));
            obj.put("due_date_is_fullday", "true".equals(task.getCheckbox_date()) ? "true" : "false");
            obj.put("status", nvl(task.getStatus()).toLowerCase());
            obj.put("priority", nvl(task.getPriority()).toLowerCase());
            obj.put("overdue", nvl(task.isOverdue()));
            obj.put("customer_name", nvl(task.getCustomer_name()));
            obj.put("customer_phone", nvl(task.getCustomer_phone()));
            obj.put("customer_address", nvl(task.getCustomer_address()));
            obj.put("customer_lat_lng", nvl(task.getCustomer_lat_lng()));
            obj.put("attendance_system", nvl(task.getAttendance_system()));
            obj.put("selfie", nvl(task.getSelfie()));
            obj.put("maximum_radius", nvl(task.getMaximum_radius()));
            obj.put("check_in_at", nvl(task.getCheck_in_at()));
            obj.put("check_in_image_url", nvl(task.getCheck_in_image_url()));
            obj.put("check_out_at", nvl(task.getCheck_out_at()));
            obj.put("check_out_image_url", nvl(task.getCheck_out_image_url()));
            obj.put("check_out_lat_lng", nvl(task.getCheck_out_lat_lng()));
            obj.put("form_filled_at", nvl(task.getForm_filled_at()));
        }
        return obj;
    }

    /**
     * One object per question, with every setting of the question.
     */
    public JSONArray getDetailForm(List<DetailFormModel> listForm) {
        JSONArray result = new JSONArray();
        for (DetailFormModel form : listForm) {
            result.put(new JSONObject(new Gson().toJson(form)));
        }
        return result;
    }

    /**
     * The submitted answers of the work order; JSONException when none were submitted.
     */
    public JSONArray getFormAnswer(String workOrder) throws JSONException {
        Map<String, String> task = row("SELECT c_form_answer FROM app_fd_ait_mst_task WHERE c_work_order_id = ?", workOrder);
        if (task == null || task.get("c_form_answer") == null) {
            throw new JSONException("No form answer for " + workOrder);
        }
        return new JSONObject(task.get("c_form_answer")).getJSONArray("data");
    }

    /**
     * True when the agent's task (or its office's Group task) of that work order is Open (an overdue task is still Open).
     */
    public boolean cekStatusTaskOpenOverdue(String workOrder, String agentId) {
        return cekStatusTask(workOrder, agentId, "Open");
    }

    public String getIdTask(String workOrder) {
        Map<String, String> task = row("SELECT id FROM app_fd_ait_mst_task WHERE c_work_order_id = ?", workOrder);
        return task == null ? "" : task.get("id");
    }

    /**
     * Records the check-in (time, image, location) and sets the task In Progress; gives the task id.
     */
    public String insertStartTask(String idTask, String workOrder, String latLng, String image) {
        insertHistory(idTask, "In Progress");
        update("UPDATE app_fd_ait_mst_task SET c_status = 'In Progress', c_check_in_at = ?, c_check_in_image_url = ?, c_check_in_lat_lng = ?,"
                + " datemodified = now() WHERE id = ?", now(), image, latLng, idTask);
        return idTask;
    }

    public boolean cekInsertStartTask(String idStart, String agentId) {
        return row("SELECT id FROM app_fd_ait_mst_task t WHERE t.id = ? AND t.c_status = 'In Progress'" + OF_AGENT, idStart, agentId) != null;
    }

    public boolean cekStatusTask(String workOrder, String agentId, String status) {
        return row("SELECT id FROM app_fd_ait_mst_task t WHERE t.c_work_order_id = ? AND t.c_status = ?" + OF_AGENT, workOrder, status, agentId) != null;
    }

    /**
     * True when the task's completion waits for an approver (task approval "Yes").
     */
    public boolean isNeedTaskApproval(String workOrder) {
        Map<String, String> task = row("SELECT c_task_approval FROM app_fd_ait_mst_task WHERE c_work_order_id = ?", workOrder);
        String approval = task == null ? "" : nvl(task.get("c_task_approval"));
        return "Yes".equalsIgnoreCase(approval);
    }

    /**
     * Records the check-out (time, location, image).
     */
    public void insertCompleteTask(String workOrder, String latLng, String image) {
        update("UPDATE app_fd_ait_mst_task SET c_check_out_at = ?, c_check_out_lat_lng = ?, c_check_out_image_url = ?, datemodified = now()"
                + " WHERE c_work_order_id = ?", now(), latLng, image, workOrder);
    }

    public void updateStatusTask(String idTask, String status, String agentId) {
        insertHistory(idTask, status);
        update("UPDATE app_fd_ait_mst_task SET c_status = ?, datemodified = now(), modifiedby = ? WHERE id = ?", status, agentId, idTask);
    }

    /**
     * Stores the answers ({"data":[...]}) and when the form was filled.
     */
    public void submitTask(String workOrder, JSONObject dataBody) {
        update("UPDATE app_fd_ait_mst_task SET c_form_answer = ?, c_form_filled_at = ?, datemodified = now() WHERE c_work_order_id = ?",
                dataBody.toString(), now(), workOrder);
    }

    /**
     * A history row for the coming status change, by the task's agent, with the status before it.
     */
    private void insertHistory(String idTask, String status) {
        update("INSERT INTO app_fd_ait_mst_task_history (datecreated, id, createdby, createdbyname, c_createdby_role, c_work_order_id, c_status,"
                + " c_old_status, c_reason, c_new_work_order_id, c_new_task_id)"
                + " SELECT now(), ?, c_agent, c_agent_name, 'Agent', c_work_order_id, ?, c_status, '', '', '' FROM app_fd_ait_mst_task WHERE id = ?",
                UUID.randomUUID().toString(), status, idTask);
    }

    private List<TaskModel> tasks(String query, String... params) {
        List<TaskModel> list = new ArrayList<>();
        for (Map<String, String> row : rows(query, params)) {
            TaskModel task = new TaskModel();
            task.setWork_order(row.get("c_work_order_id"));
            task.setService_type(row.get("c_service_type"));
            task.setPriority(nvl(row.get("c_priority")));
            task.setStatus(nvl(row.get("c_status")));
            task.setStart_date(row.get("c_start_date"));
            task.setEnd_date(row.get("c_end_date"));
            task.setCheckbox_date(row.get("c_checkbox_date"));
            task.setOverdue(nvl(row.get("c_overdue")));
            task.setDescription(row.get("c_req_description"));
            task.setCustomer_name(row.get("c_customer_name"));
            task.setCustomer_phone(row.get("c_customer_phone"));
            task.setCustomer_address(row.get("c_customer_address"));
            task.setCustomer_lat_lng(row.get("c_customer_location"));
            task.setAttendance_system(row.get("c_attendance_system"));
            task.setSelfie(row.get("c_selfie"));
            task.setMaximum_radius(row.get("c_maximum_radius"));
            task.setCheck_in_at(row.get("c_check_in_at"));
            task.setCheck_in_image_url(row.get("c_check_in_image_url"));
            task.setCheck_out_at(row.get("c_check_out_at"));
            task.setCheck_out_image_url(row.get("c_check_out_image_url"));
            task.setCheck_out_lat_lng(row.get("c_check_out_lat_lng"));
            task.setForm_filled_at(row.get("c_form_filled_at"));
            list.add(task);
        }
        return list;
    }

    private static List<TaskModel> filter(List<TaskModel> list, Predicate<TaskModel> keep) {
        return list.stream().filter(keep).collect(Collectors.toList());
    }

    private static boolean anyOf(String values, String value) {
        return Arrays.stream(values.split("-")).anyMatch(v -> v.trim().equalsIgnoreCase(value));
    }

    /**
     * The day at the start of the text (yyyy-MM-dd...), or null when there is none.
     */
    private static LocalDate day(String value) {
        try {
            return value == null || value.length() < 10 ? null : LocalDate.parse(value.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
