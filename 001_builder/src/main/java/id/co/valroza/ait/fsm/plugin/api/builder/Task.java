/*
 * Serves a field agent's task endpoints: a filtered, paged task list, one task's detail, and
 * starting, submitting and completing a task. Every method first passes the caller's token to
 * loginDao.cekToken. An empty email maps to 401 and the literal "403" maps to 403, each returning
 * the refreshed token as the body. Writes and status checks go through ApiElementTaskDao, and the
 * detail responses are rebuilt from getTaskDetail, responseTaskDetail, the service's form template
 * and the stored form answers. The status checks set the call order: start needs an open or
 * overdue task, while submit and complete need "In Progress", and complete also needs stored form
 * answers.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementTaskDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.PagingDao;
import id.co.valroza.ait.fsm.plugin.api.builder.model.DetailFormModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.ServiceModel;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.model.TaskModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields: each method creates its own DAOs, so no state is shared between calls or threads
 * through this object.
 */
public class Task {

    /**
     * Loads every task for the caller's email and office, narrows it with each non-empty filter in
     * turn, then pages the result and returns it as JSON. An empty result gives 404 rather than an
     * empty list.
     */
    public ApiResponse getTask(String token, String page, String pageSize, String search, String statuses, String priorities, String start_date, String end_date, String overdue) {
        LogUtil.info(getClass().getName(), "getTask | search: " + search);
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementTaskDao taskDao = new ApiElementTaskDao();
        PagingDao dao = new PagingDao();
        List<TaskModel> listTask = new ArrayList<>();
        List<TaskModel> listPaging = new ArrayList<>();
        List<TaskModel> listFilter = new ArrayList<>();
        JSONObject cekToken = new JSONObject();
        JSONObject res_out = new JSONObject();
        JSONArray detail = new JSONArray();
        String email = "";
        String newToken = "";
        int totalPages = 0;
        String total = "";
        // Check if any of the search parameters are empty or null
        boolean isSearchNull = Objects.isNull(search) || "".equals(search);
        boolean isStatusesNull = Objects.isNull(statuses) || "".equals(statuses);
        boolean isPrioritiesNull = Objects.isNull(priorities) || "".equals(priorities);
        boolean isStartDateNull = Objects.isNull(start_date) || "".equals(start_date);
        boolean isEndDateNull = Objects.isNull(end_date) || "".equals(end_date);
        // Any non-empty overdue other than "false" turns the overdue filter on.
        boolean filterByOverdue = !Objects.isNull(overdue) && !"".equals(overdue) && !"false".equalsIgnoreCase(overdue);

        try {
            // If cekToken's result lacks "email" the JSONException is only logged, email stays "",
            // and the request ends as 401 below. If "email" is present but "token" is not, email
            // is kept and newToken stays "".
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        // An empty email means the token could not be resolved. "403" is a sentinel value that
        // cekToken puts in the email field.
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        } else if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        // The office is looked up from the email, so the task list is scoped to both the user and
        // that user's office.
        String office_id = taskDao.getOfficeId(email);

        listTask = taskDao.getTasks(email, office_id);

        // Each active filter receives the list already narrowed by the filters before it, so the
        // filters combine as successive passes over one shrinking list.
        if (!isSearchNull) {
            listFilter = taskDao.searchTask(search, listTask);
            listTask = listFilter;
        }

        if (!isStatusesNull) {
            listFilter = taskDao.statusTask(statuses, listTask);
            listTask = listFilter;
        }

        if (!isPrioritiesNull) {
            listFilter = taskDao.priorityTask(priorities, listTask);
            listTask = listFilter;
        }

        if (!isStartDateNull) {
            listFilter = taskDao.startDateTask(start_date, listTask);
            listTask = listFilter;
        }

        if (!isEndDateNull) {
            listFilter = taskDao.endDateTask(end_date, listTask);
            listTask = listFilter;
        }

        if (filterByOverdue) {
            listFilter = taskDao.overdueTask(listTask);
            listTask = listFilter;
        }

        // Returning here before paging means the code below always runs with at least one task.
        if (listTask.size() < 1) {
            return new ApiResponse(404, "Task not found");
        }
        // page and pageSize are passed through as raw strings; the paging DAO decides which slice
        // is returned.
        listPaging = dao.getDataTaskWithPaging(listTask, page, pageSize);
        if (listTask.size() > 0) {
            total = String.valueOf(listTask.size());
            // Worked example: 23 matching tasks with pageSize "10" gives ceil(2.3) = 3 pages. A
            // null or non-numeric pageSize makes parseInt throw NumberFormatException. A pageSize
            // of "0" divides to Infinity, which the int cast turns into Integer.MAX_VALUE.
            totalPages = (int) Math.ceil((double) listTask.size() / Integer.parseInt(pageSize));

            for (TaskModel task : listPaging) {
                JSONObject obj = new JSONObject();
                JSONObject dataDetail = new JSONObject();
                // Only the exact string "true" yields "true". Null, "TRUE" or any other value is
                // sent as "false".
                String checkbox_date = "false";
                if ("true".equals(task.getCheckbox_date())) {
                    checkbox_date = "true";
                }
                // detail.put is the last call in the try, so a task whose puts throw is left out
                // of the list but still counts in total_items.
                try {
                    obj.put("work_order_number", task.getWork_order());
                    obj.put("service_name", taskDao.getServiceName(task.getService_type()));
                    obj.put("due_start_date", task.getStart_date());
                    obj.put("due_end_date", task.getEnd_date());
                    obj.put("due_date_is_fullday", checkbox_date);
                    // Status and priority are sent in lowercase. A null value here throws
                    // NullPointerException, which this catch does not handle.
                    obj.put("status", task.getStatus().toLowerCase());
                    obj.put("priority", task.getPriority().toLowerCase());
                    obj.put("overdue", task.isOverdue());
                    detail.put(obj);
                    LogUtil.info(getClass().getName(), "due_date_is_fullday :" + task.getCheckbox_date() + "| wo : " + task.getWork_order() + " | cb :" + checkbox_date);
                } catch (JSONException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error get Service:" + ex);
                }
            }
            // total_pages and total_items are sent as strings, and page and page_size echo the
            // request values unchanged.
            try {
                res_out.put("list", detail);
                res_out.put("total_pages", String.valueOf(totalPages));
                res_out.put("total_items", total);
                res_out.put("page", page);
                res_out.put("page_size", pageSize);
            } catch (JSONException ex) {
                LogUtil.error(getClass().getName(), ex, "Error put Task:" + ex);
            }

            return new ApiResponse(200, res_out);
        } else {
            return new ApiResponse(200, res_out);
        }
    }

    /**
     * Returns a single task, owned by the token's agent, with its service form definition and any
     * saved form answers. It throws JSONException if the final puts fail.
     */
    public ApiResponse getTaskDetail(String token, String work_order_number) throws JSONException {
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementTaskDao taskDao = new ApiElementTaskDao();
        ApiElementDao apiDao = new ApiElementDao();
        JSONObject cekToken = new JSONObject();
        JSONObject res_out = new JSONObject();
        JSONObject dataService = new JSONObject();
        JSONArray arrForm = new JSONArray();
        JSONObject responseTask = new JSONObject();
        String email = "";
        String newToken = "";
        String agent_id = "";
        List<TaskModel> listTask = new ArrayList<>();
        List<ServiceModel> listService = new ArrayList<>();
        List<DetailFormModel> listForm = new ArrayList<>();
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            // Because email and token are read first, a missing "agent_id" still lets the request
            // through, with agent_id left as "".
            agent_id = cekToken.getString("agent_id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        } else if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        // The lookup uses both the work order and agent_id, so a work order belonging to another
        // agent yields an empty list and a 404.
        listTask = taskDao.getTaskDetail(work_order_number, agent_id);
        if (listTask.size() > 0) {
            responseTask = taskDao.responseTaskDetail(listTask);
            // listService is reassigned on every pass, so only the last task's services remain.
            // Likewise only the last service's template supplies listForm, and with no services
            // listForm stays empty.
            for (TaskModel task : listTask) {
                listService = apiDao.getService(task.getService_type());
            }
            for (ServiceModel service : listService) {
                listForm = apiDao.getListForm(service.getTemplate_form());
            }
            arrForm = taskDao.getDetailForm(listForm);
            //get form answer
            String answerForm = "";
            JSONArray answ = new JSONArray();
            try {
                // Any exception from reading answers, not just JSONException, falls back to an
                // empty array, so the detail still returns 200.
                responseTask.put("form_answer", taskDao.getFormAnswer(work_order_number));
            } catch (Exception e) {
                responseTask.put("form_answer", answ);
                LogUtil.info(getClass().getName(), "masuk catch : " + e.getMessage());
            }
            responseTask.put("service_detail", arrForm);
            return new ApiResponse(200, responseTask);
        } else {
            return new ApiResponse(404, "Not Found");
        }
    }

    /**
     * Records the start of a task, with optional work_order_number, lat_lng and image body fields
     * that default to "". It then returns the refreshed task detail.
     */
    public ApiResponse startTask(String token, JSONObject body) throws JSONException {
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementTaskDao taskDao = new ApiElementTaskDao();
        ApiElementDao apiDao = new ApiElementDao();
        JSONObject data = new JSONObject();
        JSONObject cekToken = new JSONObject();
        JSONObject responseTask = new JSONObject();
        JSONArray arrForm = new JSONArray();
        List<TaskModel> listTask = new ArrayList<>();
        List<ServiceModel> listService = new ArrayList<>();
        List<DetailFormModel> listForm = new ArrayList<>();
        String email = "";
        String newToken = "";
        String work_order = "";
        String lat_lng = "";
        String image = "";
        String agent_id = "";
        Boolean isTaskOpen = false;
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            agent_id = cekToken.getString("agent_id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        } else if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        if (body.has("work_order_number")) {
            work_order = body.getString("work_order_number");
        }
        if (body.has("lat_lng")) {
            lat_lng = body.getString("lat_lng");
        }
        if (body.has("image")) {
            image = body.getString("image");
        }
        //get data task 
        isTaskOpen = taskDao.cekStatusTaskOpenOverdue(work_order, agent_id);
        // The log line includes the full image string from the body.
        LogUtil.info(getClass().getName(), "startTask | wo : " + work_order + " | lat_lng : " + lat_lng + " | image: " + image + " | isTask : " + isTaskOpen);
        // Only a task the DAO reports as open or overdue for this agent can be started. A task in
        // any other state gets the same 404 as one that does not exist.
        if (!isTaskOpen) {
            return new ApiResponse(404, "Task not found");
        }
        //get id task
        String id_task = taskDao.getIdTask(work_order);
        //insert start task
        String id_start = taskDao.insertStartTask(id_task, work_order, lat_lng, image);
        // detail Task
        Boolean isInsert = taskDao.cekInsertStartTask(id_start, agent_id);
        // The start record is checked against agent_id after insertion, and the detail is returned
        // only when that check passes. Otherwise the response is 400.
        if (isInsert) {
            listTask = taskDao.getTaskDetail(work_order, agent_id);
            responseTask = taskDao.responseTaskDetail(listTask);
            for (TaskModel task : listTask) {
                listService = apiDao.getService(task.getService_type());
            }
            for (ServiceModel service : listService) {
                listForm = apiDao.getListForm(service.getTemplate_form());
            }
            arrForm = taskDao.getDetailForm(listForm);

            //get form answer
            JSONArray answ = new JSONArray();
            // Unlike getTaskDetail, only JSONException falls back to an empty array here; other
            // exceptions propagate out of the method.
            try {
                responseTask.put("form_answer", taskDao.getFormAnswer(work_order));
            } catch (JSONException e) {
                responseTask.put("form_answer", answ);
                LogUtil.info(getClass().getName(), "masuk catch : " + e.getMessage());
            }
            responseTask.put("service_detail", arrForm);
            return new ApiResponse(200, responseTask);
        } else {
            return new ApiResponse(400, "Bad Request");
        }
    }

    /**
     * Moves an "In Progress" task to "Complete" or "Closed" after confirming form answers exist.
     * It stores the completion location and image, then returns the refreshed detail.
     */
    public ApiResponse completeTask(String token, JSONObject body) throws JSONException {
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementTaskDao taskDao = new ApiElementTaskDao();
        ApiElementDao apiDao = new ApiElementDao();
        JSONObject cekToken = new JSONObject();
        JSONObject responseTask = new JSONObject();
        JSONArray arrForm = new JSONArray();
        List<TaskModel> listTask = new ArrayList<>();
        List<ServiceModel> listService = new ArrayList<>();
        List<DetailFormModel> listForm = new ArrayList<>();
        String email = "";
        String newToken = "";
        String work_order = "";
        String lat_lng = "";
        String image = "";
        String agent_id = "";
        Boolean isTaskInProgress = false;
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            agent_id = cekToken.getString("agent_id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        } else if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        if (body.has("work_order_number")) {
            work_order = body.getString("work_order_number");
        }
        if (body.has("lat_lng")) {
            lat_lng = body.getString("lat_lng");
        }
        if (body.has("image")) {
            image = body.getString("image");
        }
        //get data task 
        isTaskInProgress = taskDao.cekStatusTask(work_order, agent_id, "In Progress");
        LogUtil.info(getClass().getName(), "startTask | wo : " + work_order + " | lat_lng : " + lat_lng + " | image: " + image + " | isTask : " + isTaskInProgress);
        // Completion needs the task to be "In Progress", which startTask's open or overdue check
        // leads into.
        if (!isTaskInProgress) {
            return new ApiResponse(404, "Task not found");
        }
        //get form answer
        JSONArray answ = new JSONArray();
        // If getFormAnswer throws, answ stays the empty array created above. The isEmpty check
        // then returns 400, so a read failure is treated the same as no answers.
        try {
            answ = taskDao.getFormAnswer(work_order);
            responseTask.put("form_answer", answ);
        } catch (JSONException e) {
            responseTask.put("form_answer", answ);
            LogUtil.info(getClass().getName(), "masuk catch : " + e.getMessage());
        }
        if (answ.isEmpty()) {
            return new ApiResponse(400, "Please submit form");
        }
        //get id task
        String id_task = taskDao.getIdTask(work_order);
        //insert complete task
        String newStatus = "Complete";
        // With approval required the task becomes "Complete", and without it "Closed". For
        // example, a work order with no approval need goes straight to "Closed".
        if (!taskDao.isNeedTaskApproval(work_order)) {
            newStatus = "Closed";
        }
        // The completion record is written before the status update, using the work order rather
        // than id_task.
        taskDao.insertCompleteTask(work_order, lat_lng, image);
        // update status
        taskDao.updateStatusTask(id_task, newStatus, agent_id);
        // detail Task
        boolean isTaskComplete = taskDao.cekStatusTask(work_order, agent_id, "Complete") || taskDao.cekStatusTask(work_order, agent_id, "Closed");
        // Success is confirmed by reading the status back, and either final value counts because
        // of the approval branch above. If neither is found the response is 400, even though both
        // writes above have already been issued.
        if (isTaskComplete) {
            listTask = taskDao.getTaskDetail(work_order, agent_id);
            responseTask = taskDao.responseTaskDetail(listTask);
            for (TaskModel task : listTask) {
                listService = apiDao.getService(task.getService_type());
            }
            for (ServiceModel service : listService) {
                listForm = apiDao.getListForm(service.getTemplate_form());
            }
            arrForm = taskDao.getDetailForm(listForm);
            // This second answer read is not guarded, so a JSONException here propagates to the
            // caller.
            responseTask.put("form_answer", taskDao.getFormAnswer(work_order));
            responseTask.put("service_detail", arrForm);
            return new ApiResponse(200, responseTask);
        } else {
            return new ApiResponse(400, "Bad Request");
        }
    }

    /**
     * Stores the form answers for an "In Progress" task and returns the refreshed detail. This
     * method does not change the task's status itself; completeTask is the step that checks for
     * these answers.
     */
    public ApiResponse submitTask(String token, JSONObject body) throws JSONException {
        LogUtil.info(getClass().getName(), "submitTask");
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementTaskDao taskDao = new ApiElementTaskDao();
        ApiElementDao apiDao = new ApiElementDao();
        JSONObject data = new JSONObject();
        JSONObject cekToken = new JSONObject();
        JSONObject dataBody = new JSONObject();
        JSONArray arrBody = new JSONArray();
        JSONObject responseTask = new JSONObject();
        JSONArray arrForm = new JSONArray();
        List<TaskModel> listTask = new ArrayList<>();
        List<ServiceModel> listService = new ArrayList<>();
        List<DetailFormModel> listForm = new ArrayList<>();
        String email = "";
        String newToken = "";
        String work_order = "";
        String lat_lng = "";
        String image = "";
        String agent_id = "";
        Boolean isTaskRunning = false;
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
            agent_id = cekToken.getString("agent_id");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        } else if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }
        if (body.has("work_order_number")) {
            work_order = body.getString("work_order_number");
        }
        //get data task 
        isTaskRunning = taskDao.cekStatusTask(work_order, agent_id, "In Progress");
        LogUtil.info(getClass().getName(), "submitTask | task : " + isTaskRunning);
        // The same "In Progress" check as completeTask, so answers can only be submitted between
        // start and complete.
        if (!isTaskRunning) {
            return new ApiResponse(404, "Task not found");
        }
        // "data" must be a JSONArray; any other type fails the cast and returns 400. When "data"
        // is absent, arrBody stays empty.
        if (body.has("data")) {
            try {
                arrBody = (JSONArray) body.get("data");
                dataBody.put("data", arrBody);
            } catch (Exception ex) {
                return new ApiResponse(400, "Bad Request Data Form");
            }
        }
        LogUtil.info(getClass().getName(), "submitTask | wo : " + work_order);
        LogUtil.info(getClass().getName(), "submitTask | data : " + dataBody + " | " + dataBody.length());
        // isNull(0) is true both for an empty array and for one whose first element is JSON null.
        // Either case returns 400 before anything is stored.
        if (arrBody.isNull(0)) {
            return new ApiResponse(400, "Please submit data form");
        }
        // The answers are stored wrapped as {"data": [...]}, not as the bare array.
        taskDao.submitTask(work_order, dataBody);
        // detail Task
        listTask = taskDao.getTaskDetail(work_order, agent_id);
        responseTask = taskDao.responseTaskDetail(listTask);
        for (TaskModel task : listTask) {
            listService = apiDao.getService(task.getService_type());
        }
        for (ServiceModel service : listService) {
            listForm = apiDao.getListForm(service.getTemplate_form());
        }
        arrForm = taskDao.getDetailForm(listForm);
        responseTask.put("form_answer", taskDao.getFormAnswer(work_order));
        responseTask.put("service_detail", arrForm);
        return new ApiResponse(200, responseTask);
    }
}
