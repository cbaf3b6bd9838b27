/*
 * Turns the comments of the current workflow into notifications. execute resolves the origin
 * process id, fetches that process's comments through InsertNotificationDao, passes the whole list
 * back to the same DAO for insertion, and then logs the list. Only a SQLException from the insert
 * is caught, so failures while resolving the process or fetching comments propagate to the caller.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.CommentModel;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class InsertCommentNotification extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Insert Comment Notification";

    public String getName() {
        return pluginName;
    }

    public String getVersion() {
        return "7.0.0";
    }

    public String getDescription() {
        return pluginName;
    }

    public String getLabel() {
        return pluginName;
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return null;
    }

    public Object execute(Map map) {
        LogUtil.info(this.getClass().getName(), "InserCommentNotification");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        InsertNotificationDao insertNotifDao = new InsertNotificationDao();
        // The fetch sits outside the try, so its errors are not caught here.
        List<CommentModel> listComment = insertNotifDao.getComment(processId);
        try {
            // The whole list is inserted in a single call. A SQLException is logged and the plugin
            // still returns null, so the workflow continues.
            insertNotifDao.insertCommentNotif(listComment);
        } catch (SQLException ex) {
            LogUtil.info(pluginName, "Error insert comment Notif: " + ex);
        }
        // Runs even when the insert failed; a null list would throw here.
        LogUtil.info(pluginName, listComment.toString());
        return null;
    }

}
