/*
 * Serves a JSON endpoint that updates a task's status from a JSON request body. webService first
 * reads the whole body into a string and logs it, then resolves the current user. It parses the
 * body into an untyped map and hands that map, together with the user, to the task DAO through an
 * UpdateTaskStatusModel. Success returns an envelope holding only a schema code. Form errors from
 * the model or DAO return 400 with their error list, and any other exception is logged and returns
 * 500 with a fixed message.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import com.google.gson.Gson;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDaoImpl;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.errors.ServiceFormError;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseSchemaModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UpdateTaskStatusModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserInfoModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.model.service.WorkflowUserManager;

public class UpdateTaskStatus extends DefaultApplicationPlugin implements PluginWebSupport {

    private final String pluginName = "AIT - Update Task Status";
    private final String pluginClassName = this.getClass().getName();

    /**
     * Does nothing when run as a process tool; updates happen only through webService.
     */
    @Override
    public Object execute(Map map) {
        return null;
    }

    @Override
    public String getName() {
        return this.pluginName;
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return this.pluginName;
    }

    @Override
    public String getLabel() {
        return this.pluginName;
    }

    @Override
    public String getClassName() {
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Gson gson = new Gson();
        Map<String, Object> params = new HashMap<>();

        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, "=============================== Start ================================");
        LogUtil.info(pluginName, "Request URL: " + request.getRequestURL());
        LogUtil.info(pluginName, "Request Method: " + request.getMethod());

        // The body is read line by line and each line is re-terminated with '\n', so a body
        // without a trailing newline gains one; the JSON parse below ignores this extra
        // whitespace.
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = request.getReader();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            // The raw body is logged in full before parsing, so malformed input still shows up in
            // the log.
            LogUtil.info(pluginName, sb.toString());
        } finally {
            // Closing in finally releases the reader even when readLine throws; such an
            // IOException leaves this method, because the read sits outside the try block that
            // writes the error envelopes.
            reader.close();
        }

        UserViewDao usDao = new UserViewDao();
        // The user lookup comes after the body is read and outside the try, so its failures
        // produce no JSON error envelope.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        UserInfoModel user = usDao.GetUser(currentUser);
        TaskDao taskDao = new TaskDaoImpl();

        response.setContentType("application/json");

        try {
            // Parsing into an untyped map turns JSON numbers into Double, so a value of 3 arrives
            // as 3.0, and nested objects become maps. An empty body gives a null map. Malformed
            // JSON throws, and the generic handler turns that into a 500.
            params = gson.fromJson(sb.toString(), Map.class);
            LogUtil.info(pluginName, "Request Parameters: " + params);
            // Errors from building the model or from the update are split by type below:
            // ServiceFormError gives 400, anything else gives 500.
            taskDao.updateTaskStatus(new UpdateTaskStatusModel(params, user));

            // The success envelope has no output part, only the schema code, and it keeps the
            // default 200 status.
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-UPDATE_TASK_STATUS-200", "Success"))
                    ), gson.newJsonWriter(response.getWriter())
            );
        } catch (ServiceFormError e) {
            // The status is set before the body is written, since a committed response ignores
            // later status changes.
            response.setStatus(400);
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-UPDATE_TASK_STATUS-400", "Error"),
                                new BaseResponseOutputErrorModel(e.getErrors())
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        } catch (Exception e) {
            // Any failure other than a form error, a JSON syntax error included, is logged with
            // its stack trace and answered with the fixed message, not the exception text.
            LogUtil.error(pluginName, e, "Error Dashboard Service");
            e.printStackTrace();

            response.setStatus(500);
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-UPDATE_TASK_STATUS-500", "Error"),
                                new BaseResponseOutputErrorModel(new FormErrorModel("Error Dashboard Service"))
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        }
    }

}
