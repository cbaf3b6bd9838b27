/*
 * Refreshes a task's list of other agents as a process tool. execute resolves the origin process
 * id and hands it to AgentDao.updateOtherAgent, which uses it as the task id.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.AgentDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class ListAgentOnTask extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - List Agent On Task";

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
     * For a Group task of the origin process, lists the active agents of the task's office in the
     * task's other agents.
     */
    public Object execute(Map map) {
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // The origin process id is the task id that updateOtherAgent looks up.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        LogUtil.info(getClass().getName(), "List agent on task: " + processId);

        // Tasks whose assignment is not Group are left as they are, and SQL errors are logged
        // inside the DAO. In every case execute then returns null.
        new AgentDao().updateOtherAgent(processId);
        return null;
    }
}
