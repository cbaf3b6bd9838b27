/*
 * Publishes task management endpoints under the "task-v1" tag. Each of the five operations takes
 * the token from the request header and passes it, with the body or query values, to one static
 * Task instance, returning its ApiResponse unchanged. startTask and completeTask accept the same
 * "start_task" body, and submitTask uses "submit_task". getTask forwards nine paging and filter
 * values in a fixed order, and getTaskDetail takes the work order number from the URL path.
 * getPropertyOptions returns null, so the plugin has no settings.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.builder.model.IsReadModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginPhoneModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.OtpAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.PinAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.StartTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.SubmitTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.TokenAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.ValAuthModel;

import java.util.HashMap;
import java.util.Map;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiElementTask extends ApiPluginAbstract {

    /**
     * Returned as the name, description and label.
     */
    public static String pluginName = "AIT - API Element Task";

    /**
     * Created once when the class loads and shared by every request through this class; only task
     * is called here.
     */
    public static Notification notif = new Notification();
    public static Profile profile = new Profile();
    public static Task task = new Task();
    public static ApiElementDao apiDao = new ApiElementDao();
    public static ApiElementLoginDao loginDao = new ApiElementLoginDao();
    public static ApiElementProfileDao profileDao = new ApiElementProfileDao();
    public static OtpAuth otpAuth = new OtpAuth();

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "7.0-SNAPSHOT";
    }

    @Override
    public String getDescription() {
        return pluginName;
    }

    @Override
    public String getLabel() {
        return pluginName;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        // Null means no configurable properties for this plugin.
        return null;
    }

    @Override
    public String getIcon() {
        return "<i class=\"fas fa-suitcase\"></i>";
    }

    @Override
    public String getTag() {
        // Groups all five task operations under one tag, captioned by getTagDesc.
        return "task-v1";
    }

    @Override
    public String getTagDesc() {
        return "API for Task Management";
    }

    @Operation(path = "/startTask", type = Operation.MethodType.PUT, summary = "Start Task Agent", description = "Start Task Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse startTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "start_task") JSONObject body
    ) throws JSONException {
        // The body follows the "start_task" schema (StartTaskModel).
        return task.startTask(token, body);
    }

    @Operation(path = "/completeTask", type = Operation.MethodType.PUT, summary = "Complete Task Agent", description = "Complete Task Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse completeTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "start_task") JSONObject body
    ) throws JSONException {
        // Reuses the "start_task" schema, so a body valid for startTask is also valid here.
        return task.completeTask(token, body);
    }

    @Operation(path = "/submitTask", type = Operation.MethodType.PUT, summary = "Submit Task Agent", description = "Submit Task Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse submitTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "submit_task") JSONObject body
    ) throws JSONException {
        // The body follows the "submit_task" schema (SubmitTaskModel).
        return task.submitTask(token, body);
    }

    @Operation(path = "/getTask", type = Operation.MethodType.GET, summary = "Get Task Agent", description = "Get Task Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
            @Response(responseCode = 404, description = "Task not found", array = true),
    })
    public ApiResponse getTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "page", description = "Page") String page,
            @Param(value = "size", description = "Size") String pageSize,
            @Param(value = "search", description = "Search By Service Name", required = false) String search,
            @Param(value = "statuses", description = "Search By Status Task, separated with \"-\" for mutliple search", required = false) String statuses,
            @Param(value = "priorities", description = "Search By Priority Task, separated with \"-\" for mutliple search", required = false) String priorities,
            @Param(value = "start_date", description = "Search By Start Date", required = false) String start_date,
            @Param(value = "end_date", description = "Search By End Date", required = false) String end_date,
            @Param(value = "overdue", description = "Filter only overdue task if set", required = false) String overdue
    ) {
        // The arguments are positional, so their order must match Task.getTask. The optional
        // filters arrive as null when omitted. Per the parameter descriptions, statuses and
        // priorities hold several values joined by "-", so "A-B" asks for two values.
        return task.getTask(token, page, pageSize, search, statuses, priorities, start_date, end_date, overdue);
    }

    /**
     * The {work_order_number} path segment is bound by name to the parameter of the same name
     * below.
     */
    @Operation(path = "/getTaskDetail/{work_order_number}", type = Operation.MethodType.GET, summary = "Get Detail Task Agent", description = "Get Detail Task Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse getTaskDetail(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "work_order_number", description = "Work Order Number") String work_order_number
    ) throws JSONException {
        // The work order number is passed exactly as it appears in the path, with no trimming or
        // validation here.
        return task.getTaskDetail(token, work_order_number);
    }

    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        // Keeps all nine schemas so that the "start_task" and "submit_task" names used above
        // resolve.
        Map<String, ApiDefinition> defs = new HashMap();
        defs.put("Sample", new ApiDefinition(new LoginModel()));
        defs.put("is_read", new ApiDefinition(new IsReadModel()));
        defs.put("start_task", new ApiDefinition(new StartTaskModel()));
        defs.put("submit_task", new ApiDefinition(new SubmitTaskModel()));
        defs.put("val_auth", new ApiDefinition(new ValAuthModel()));
        defs.put("pin_auth", new ApiDefinition(new PinAuthModel()));
        defs.put("otp_auth", new ApiDefinition(new OtpAuthModel()));
        defs.put("token_auth", new ApiDefinition(new TokenAuthModel()));
        defs.put("login_auth", new ApiDefinition(new LoginPhoneModel()));
        return defs;
    }

}
