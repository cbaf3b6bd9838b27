/*
 * Joget process tool that writes a task trigger entry through InsertTaskDao for the task linked to
 * the current process. It resolves the task key the same way as InsertNotification: the task_id
 * process variable first, then the origin process id. It loads the task with
 * InsertNotificationDao.getTask and skips a draft, a recurring task or a task that is not found.
 * Only when hasTaskInserted returns true does it call insertTaskTrigger.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertTaskDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;

import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

public class InsertTaskTrigger extends DefaultApplicationPlugin {
    /**
     * Returned by getName, getDescription and getLabel. It is not final, so reassigning it changes
     * all three.
     */
    public static String pluginName = "AIT - Insert Task Trigger";
    
    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "7.0.0";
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
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public Object execute(Map map) {
        LogUtil.info(this.getClass().getName(), "start-InsertTaskTrigger");
        PluginManager pluginManager = (PluginManager) map.get("pluginManager");
        WorkflowManager workflowManager = (WorkflowManager)pluginManager.getBean("workflowManager");
        WorkflowAssignment wfAssignment = (WorkflowAssignment)map.get("workflowAssignment");
        AppService appService = (AppService)AppUtil.getApplicationContext().getBean("appService");
       
        
        // Only a null task_id falls back to the origin process id; an empty value is used as is.
        String processId = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
        
        if(processId == null){
            processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        }
        
        // init dao
        InsertNotificationDao notifDao = new InsertNotificationDao();
        // There is no try block here, so a failure in the DAOs propagates to the caller. A task that
        // is not found comes back as one empty model (no id) and ends the run.
        InsertTaskDao taskDao = new InsertTaskDao();
        // get data trigger
        List<TaskModel> listTask = notifDao.getTask(processId);
        // cek status task
        if(listTask.get(0).getId() == null || listTask.get(0).getStatus().equals("Draft") || "Yes".equals(listTask.get(0).getRecurring_task())){
            LogUtil.warn(this.getClass().getName(), "end-InsertTaskTrigger: status draft || recurring yes");
            return null; 
        }else{
            // insertTaskTrigger runs only when this call returns true. On false, the method
            // returns without writing the end log line.
            boolean hasInserted = taskDao.hasTaskInserted(listTask);
            if (hasInserted) {
                taskDao.insertTaskTrigger(listTask);
                LogUtil.info(this.getClass().getName(), "end-InsertTaskTrigger");
            }
            return null;
        }
    }
}
