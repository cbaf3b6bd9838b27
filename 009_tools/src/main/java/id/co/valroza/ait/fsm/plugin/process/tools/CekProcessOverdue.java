/*
 * Marks a task as overdue, but only while it is still open. The task id comes from the running
 * process's "task_id" variable, and the DAO is asked first for that task's status and then, when
 * the status is "Open", to update it as overdue.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.StartProcessOverdueDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

public class CekProcessOverdue extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Cek Process Overdue";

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

    /**
     * Nothing here catches exceptions, so a missing "pluginManager" or "workflowAssignment" entry
     * in the map makes the dereferences below throw out of execute.
     */
    public Object execute(Map map) {
        PluginManager pluginManager = (PluginManager) map.get("pluginManager");
        WorkflowManager workflowManager = (WorkflowManager) pluginManager.getBean("workflowManager");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // Uses the assignment's own process id rather than the origin process id, so "task_id"
        // must be set on this process itself.
        String task_id = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
        StartProcessOverdueDao ovDao = new StartProcessOverdueDao();
        String status = ovDao.getStatus(task_id);
        // The constant-first comparison lets a null status fall through without an update, and any
        // status other than exactly "Open" (case-sensitive) also leaves the task untouched.
        if ("Open".equals(status)) {
            ovDao.updateOverdue(task_id);
        }
        return null;
    }

}
