/*
 * Runs as a process tool. It resolves the origin process id, which is used as the task id, logs
 * it, and leaves the approver lookup and update to UpdateTaskNumberDao.UpdateTaskApprover. No
 * result is read back, and null is returned.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.UpdateTaskNumberDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

/**
 * Process tool that sets the approvers of the process's task: the Admin Department users of its
 * requestor office.
 */
public class approvalMapping extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Approval Mapping";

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
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // Using the origin id gives the same task id whether the tool runs in the main process or
        // in a subprocess.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        LogUtil.info(getClass().getName(), "approvalMapping | task : " + processId);
        new UpdateTaskNumberDao().UpdateTaskApprover(processId);
        return null;
    }
}
