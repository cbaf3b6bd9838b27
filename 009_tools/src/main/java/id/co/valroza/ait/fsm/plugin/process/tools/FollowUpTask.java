/*
 * Creates a follow-up task for the workflow that triggered this plugin. execute resolves the
 * origin process id of the current assignment and passes it to InsertTaskDao.createFollowupTask.
 * Any exception is logged as an error and swallowed, so the process continues and the method
 * always returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertTaskDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class FollowUpTask extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Follow Up Task";

    public String getName() {
        return pluginName;
    }

    public String getVersion() {
        return "8.0.0";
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
        LogUtil.info(this.getClass().getName(), "FollowUpTask");
        try {
            WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
            AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
            // Using the origin id keys the follow-up to the process that started the chain rather
            // than to a subprocess.
            String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
            InsertTaskDao taskDao = new InsertTaskDao();
            taskDao.createFollowupTask(processId);
        } catch (Exception ex) {
            LogUtil.error(pluginName, ex, "Error " + ex.getMessage());
        }
        return null;
    }

}
