/*
 * Serves a JSON endpoint that counts tasks per status for the logged-in user. webService logs the
 * request and resolves the current user through the workflow user manager and the user DAO. It
 * then builds a filter from the whole request parameter map together with that user and passes the
 * filter to the task DAO. The resulting list goes back in a success envelope. There is no separate
 * validation path, so every exception, whatever its type, is logged and answered with a 500
 * envelope carrying a fixed message.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import com.google.gson.Gson;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDaoImpl;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputListModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseSchemaModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskFilterModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskStatusCountModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserInfoModel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.model.service.WorkflowUserManager;

public class TaskStatusCount extends DefaultApplicationPlugin implements PluginWebSupport {
    private final String pluginName = "AIT - UserView TaskStatusCountModel";
    private final String pluginClassName = this.getClass().getName();

    /**
     * Does nothing when run as a process tool; the endpoint logic lives only in webService.
     */
    @Override
    public Object execute(Map map) {
        return null;
    }

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "8.0.0";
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
        return null;
    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The full parameter map serves both the log line and the filter, so every request
        // parameter reaches TaskFilterModel, not just the ones it reads.
        Map<String, String[]> params = request.getParameterMap();

        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, "=============================== Start ================================");
        LogUtil.info(pluginName, "Request URL: " + request.getRequestURL());
        LogUtil.info(pluginName, "Request Method: " + request.getMethod());
        LogUtil.info(pluginName, "Request Parameters: " + params);

        UserViewDao usDao = new UserViewDao();
        // The user lookup sits outside the try, so a failure here is not turned into the JSON
        // error envelope.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        UserInfoModel user = usDao.GetUser(currentUser);
        TaskDao taskDao = new TaskDaoImpl();

        try {
            // The filter is built inside the try, so an exception from its constructor also ends
            // in the 500 response.
            List<TaskStatusCountModel> statusCount = taskDao.getStatusCount(new TaskFilterModel(params, user));

            // The content type is set only after the DAO call has returned; the catch branch sets
            // it again itself, so both bodies are labelled JSON.
            response.setContentType("application/json");
            Gson gson = new Gson();
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-TASK-STATUS-COUNT-200", "Success"),
                                new BaseResponseOutputListModel(null, statusCount)
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        } catch (Exception e) {
            LogUtil.error(pluginName, e, "Error Dashboard Service");
            e.printStackTrace();

            // The status is set before any body write because it cannot change once the response
            // is committed; the log message is the same text the other endpoints use, so logs tell
            // them apart only by plugin name.
            response.setStatus(500);
            response.setContentType("application/json");
            Gson gson = new Gson();
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-TASK-STATUS-COUNT-500", "Error"),
                                new BaseResponseOutputErrorModel(new FormErrorModel("Error Dashboard Service"))
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        }
    }

}
