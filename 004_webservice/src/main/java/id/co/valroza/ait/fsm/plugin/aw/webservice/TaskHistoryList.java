/*
 * Serves a JSON endpoint that returns the task history of one work order, limited to the
 * organization of the logged-in user. webService logs the request and resolves the current
 * username through the workflow user manager. It then loads that user's record and asks the task
 * DAO for the history rows. The rows go back inside a response envelope made of a schema code and
 * an output list. Form errors from the DAO become a 400 envelope carrying their own error list,
 * and any other exception is logged and becomes a 500 envelope with a fixed message.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import com.google.gson.Gson;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.TaskDaoImpl;
import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.errors.ServiceFormError;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseOutputListModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.BaseResponseSchemaModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskHistoryModel;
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

public class TaskHistoryList extends DefaultApplicationPlugin implements PluginWebSupport {

    private final String pluginName = "AIT - Task History List";
    private final String pluginClassName = this.getClass().getName();

    /**
     * Does nothing when run as a process tool; the plugin does its work only through webService.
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

    /**
     * Handles every request to this plugin whatever its HTTP method, since the method is only
     * logged and never checked.
     */
    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Gson gson = new Gson();
        Map<String, String[]> params = request.getParameterMap();

        LogUtil.info(pluginName, "\n");
        LogUtil.info(pluginName, "=============================== Start ================================");
        LogUtil.info(pluginName, "Request URL: " + request.getRequestURL());
        LogUtil.info(pluginName, "Request Method: " + request.getMethod());
        LogUtil.info(pluginName, "Request Parameters: " + params);

        UserViewDao usDao = new UserViewDao();
        // The user lookup runs before the try block, so an exception from the bean lookup or
        // GetUser reaches the servlet container instead of producing one of the JSON error
        // envelopes below.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        UserInfoModel user = usDao.GetUser(currentUser);
        TaskDao taskDao = new TaskDaoImpl();

        // Set once before the try so that the success body and both error bodies share the JSON
        // content type.
        response.setContentType("application/json");

        try {
            // getParameter returns null when work_order_id is absent, and that null goes straight
            // to the DAO along with the user's organization.
            List<TaskHistoryModel> histories = taskDao.getTaskHistory(request.getParameter("work_order_id"), user.getOrganization());
            // The success path never calls setStatus, so it keeps the servlet default of 200 while
            // the envelope carries the rows as its list output.
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-TASK_HISTORY_LIST-200", "Success"),
                                new BaseResponseOutputListModel(null, histories)
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        } catch (ServiceFormError e) {
            // Form validation failures land here, ahead of the generic handler, so the client gets
            // a 400 with the DAO's own error list; the status is set before writing because a
            // committed response ignores later status changes.
            response.setStatus(400);
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-TASK_HISTORY_LIST-400", "Error"),
                                new BaseResponseOutputErrorModel(e.getErrors())
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        } catch (Exception e) {
            // Any other failure, including runtime errors, is logged with its stack trace, but the
            // client only receives the fixed message, never the exception text.
            LogUtil.error(pluginName, e, "Error Dashboard Service");
            e.printStackTrace();

            response.setStatus(500);
            gson.toJson(
                    gson.toJsonTree(
                        new BaseResponseModel(
                                new BaseResponseSchemaModel("FSM-TASK_HISTORY_LIST-500", "Error"),
                                new BaseResponseOutputErrorModel(new FormErrorModel("Error Dashboard Service"))
                        )
                    ), gson.newJsonWriter(response.getWriter())
            );
        }
    }

}
