/*
 * Runs inside a reminder process to reschedule the reminder and send it. It resolves the task id
 * the same way NotifReminder does and loads the task through NotifReminderDao. It computes the
 * next reminder date from the process's current date variable and the task's reminder value, then
 * writes task_id, date and status back as activity variables. Only when the task is still Open
 * does it also start a SendNotif process with those same variables.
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

public class NotifReminderCek extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Cek Process Notif Reminder";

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
        String processId = null;
        processId = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
        if(processId == null){
           processId = appService.getOriginProcessId(wfAssignment.getProcessId());
           LogUtil.warn(getClass().getName(), "masuk IF processId: " +processId);
        }
        
        String processSendNotif = "fsm:latest:SendNotif";
        String processNotifReminder = "fsm:latest:NotifReminder";
        
        NotifReminderDao notDao = new NotifReminderDao();
        Map<String, String> task = notDao.getTask(processId);
        
        Map<String, String> variables = new HashMap<String, String>();
        variables.put("task_id", processId);
        // The next date is computed before any status check, from this process's date variable and
        // the task's reminder setting, so every status gets a rescheduled date.
        String nextDate = notDao.addDate(workflowManager.getProcessVariable(wfAssignment.getProcessId(), "date"), task.get("reminder"));
        
        // Either branch leaves status equal to the task's current status and date equal to
        // nextDate.
        if ("In Progress".equals(task.get("status"))){
            variables.put("status" , "In Progress");
            variables.put("date", nextDate);
        } else{
            variables.put("date", nextDate);
            variables.put("status" , task.get("status"));
        }
        // The variables are stored on the current activity for every status, before the Open
        // check, so this process holds the new date and status even when no notification is sent.
        workflowManager.activityVariables(wfAssignment.getActivityId(), variables);
        
        // Only Open tasks trigger a notification. Any other or missing status returns without
        // starting SendNotif, although the activity variables have already been saved.
        if("Open".equals(task.get("status"))){

                // SendNotif receives the same map written to the activity, so it sees the
                // rescheduled date.
                workflowManager.processStart(processSendNotif, variables);
                LogUtil.warn(getClass().getName(), "cekNotif"+processId);
        
        LogUtil.warn(getClass().getName(), "reminder: "+ task.get("reminder"));

        LogUtil.warn(getClass().getName(), "Next Notif: "+ nextDate);
        
        }else{
            return null;
        }
        
        return null;
    }
}
