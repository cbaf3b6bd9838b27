/*
 * Before starting a process, the tool chains three lookups. It finds the task id, loads the task
 * through InsertNotificationDao.getTask, and turns the first task's end date and the id into
 * variables with RecurringTaskDao.setVariable. Those variables start fsm:latest:overdue through
 * the workflow manager taken from the plugin manager in the map. The order is fixed because the
 * variables depend on the loaded task.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.RecurringTaskDao;

import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

/**
 * Process tool that starts the overdue process for the task, with its task_id and end date, so
 * that CekProcessOverdue runs at the deadline.
 */
public class StartProcessOverdue extends DefaultApplicationPlugin {

    /**
     * Shared by every instance because it is static, and not final.
     */
    public static String pluginName = "AIT - Start Process Overdue";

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
        PluginManager pluginManager = (PluginManager) map.get("pluginManager");
        WorkflowManager workflowManager = (WorkflowManager) pluginManager.getBean("workflowManager");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        // The task id comes from the process variable "task_id", else the origin process id.
        String processId = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
        // A null variable means this process was not given one, so the origin process id is used
        // as the task id.
        if (processId == null) {
            processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        }
        List<TaskModel> listTask = new InsertNotificationDao().getTask(processId);
        // Only the first task is read. An empty list throws IndexOutOfBoundsException here, before
        // any process is started.
        Map<String, String> variables = new RecurringTaskDao().setVariable(listTask.get(0).getEnd_date(), processId);
        LogUtil.info(getClass().getName(), "start-Process Overdue " + listTask.get(0).getEnd_date() + " | " + processId);
        // The latest segment selects the newest version of the overdue definition.
        workflowManager.processStart("fsm:latest:overdue", variables);
        return null;
    }
}
