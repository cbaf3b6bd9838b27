/*
 * A tool plugin that starts a new NotifReminder process for a task, but only while the task is
 * Open and assigned to a Group. It finds the task id in the running process's task_id variable and
 * falls back to the origin process id. It can also swap in the configured id property. It then
 * reads the task through NotifReminderDao and passes the task's date, id and status to the new
 * process. Every path returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.NotifReminderDao;

import java.util.HashMap;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

public class NotifReminder extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Start Process Notif Reminder";
    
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
        // The property form is read from the JSON resource bundled alongside this plugin class.
        return AppUtil.readPluginResource(getClass().getName(), "properties/idJson.json");
    }

    public Object execute(Map map) {
        PluginManager pluginManager = (PluginManager) map.get("pluginManager");
        WorkflowManager workflowManager = (WorkflowManager) pluginManager.getBean("workflowManager");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        String processId = null;
        // Processes started by the plugins in this bundle carry task_id among their variables;
        // when it is absent, the id of the process this one originated from is used instead.
        processId = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
        if(processId == null){
            processId = appService.getOriginProcessId(wfAssignment.getProcessId());
            LogUtil.warn(getClass().getName(), "masuk IF processId: " +processId);
        }
        String cek = getPropertyString("tes");
        
        // test mode: use the configured id instead
         if("dev".equals(cek)){
            processId = getPropertyString("id");
        }
        
        LogUtil.warn(getClass().getName(), "ID: "+processId);
        
        // The latest token makes the start use the newest deployed version of the NotifReminder
        // definition in the fsm app.
        String processDefId = "fsm:latest:NotifReminder";
        
        NotifReminderDao notDao = new NotifReminderDao();
        Map<String, String> task = notDao.getTask(processId);
        
        // Both checks call equals on the constant, so a missing status or assignment skips the
        // start instead of throwing. For example, an Open task with any assignment other than
        // Group starts nothing.
        if("Open".equals(task.get("status")) && "Group".equals(task.get("assignment"))){
            LogUtil.info(getClass().getName(), "Task: "+processId);
            LogUtil.info(getClass().getName(), "Status: "+task.get("status"));
            LogUtil.info(getClass().getName(), "Assignment: "+task.get("assignment"));
            LogUtil.info(getClass().getName(), "Data: "+task.get("date"));
          
            LogUtil.warn(getClass().getName(), "reminder: "+ task.get("reminder"));
            // The reminder interval is only logged, not passed on; NotifReminderCek reads it from
            // the task again when it computes the next date.
            Map<String, String> variables = new HashMap<String, String>();
                variables.put("date", task.get("date"));
                variables.put("task_id", processId);
                variables.put("status" , task.get("status"));
                // The new process carries task_id, so plugins running inside it resolve the task
                // through the first lookup above and skip the origin-id fallback.
                workflowManager.processStart(processDefId, variables);
           
        }
        return null;
    }
}
