/*
 * Joget process tool that records notifications and sends Firebase pushes for the task linked to
 * the current process. execute looks up the task key, loads the task through
 * InsertNotificationDao.getTask, and stops early for a draft, a recurring task or a task that is
 * not found. Otherwise it writes a new-task notification. When the assignment is Group, it then
 * inserts and pushes once per agent of the task's office; for any other assignment it inserts and
 * pushes once. Agent data is written into the one shared TaskModel before each insertNotif and
 * sendPushNotif pair, so those calls must run in that order.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import com.google.firebase.messaging.FirebaseMessagingException;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.dao.PushNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

public class InsertNotification extends DefaultApplicationPlugin {
    /**
     * Shared by getName, getDescription and getLabel and used as the log tag in the error catches.
     * It is public, static and not final, so any reassignment changes all of these at once.
     */
    public static String pluginName = "AIT - Insert Notification";
    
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

    /**
     * No property definitions are supplied, and execute reads nothing from configured properties;
     * it relies only on the workflow context in the map.
     */
    public String getPropertyOptions() {
        return null;
    }

    /**
     * The map must hold pluginManager and workflowAssignment. Both are cast without a check, and
     * none of the catches handle the unchecked exception a missing entry would raise.
     */
    public Object execute(Map map) {
        LogUtil.warn(this.getClass().getName(), "start-InsertNotification");
        try {
            PluginManager pluginManager = (PluginManager) map.get("pluginManager");
            WorkflowManager workflowManager = (WorkflowManager) pluginManager.getBean("workflowManager");
            WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
            AppService appService = (AppService)AppUtil.getApplicationContext().getBean("appService");
            
            // The task key comes from the task_id process variable when one is set. Otherwise it
            // falls back to the origin process id, so a subprocess resolves to the record of the
            // process that started it.
            String processId = workflowManager.getProcessVariable(wfAssignment.getProcessId(), "task_id");
            
            LogUtil.info(this.getClass().getName(), "processId: " +processId);
            
            // Only null triggers the fallback. An empty task_id value is passed to getTask
            // unchanged.
            if(processId == null){
                processId = appService.getOriginProcessId(wfAssignment.getProcessId());
                LogUtil.info(this.getClass().getName(), "masuk IF processId: " +processId);
            }
            
            // init dao
            InsertNotificationDao notifDao = new InsertNotificationDao();
            // Only the first element of getTask's result is read. A task that is not found comes
            // back as one empty model (no id) and ends the run.
            PushNotificationDao pushDao = new PushNotificationDao();
            // get data trigger
            List<TaskModel> listTask = notifDao.getTask(processId);
            // cek status task
            if(listTask.get(0).getId() == null || listTask.get(0).getStatus().equals("Draft") || "Yes".equals(listTask.get(0).getRecurring_task())){
                LogUtil.warn(this.getClass().getName(), "end-InsertNotification: status draft || recurring yes");
                return null;
            }else{
                List<String> agents = new ArrayList<>();
                // Runs once before the assignment branch, so every path past the status check gets
                // exactly one new-task notification.
                notifDao.createNotifNewTask(listTask);
                //jika group maka get agent dari group dan create notif
                if(listTask.get(0).getAssignment().equals("Group")){
                    //mengambil list agent yang berada di asisgment group
                    agents = notifDao.getAgents(listTask.get(0).getOffice());
                    // An office with no agents produces no per-agent records. After the loop, the
                    // model still holds the last agent's employee_id and agent_name.
                    for(String agent :agents){
                        //get data agent
                        String employee_id = notifDao.getEmployeeId(agent);
                        String agent_name = notifDao.getAgentName(agent);

                        listTask.get(0).setEmployee_id(employee_id);
                        listTask.get(0).setAgent_name(agent_name);

                        // insertNotif returns an array of ids, and only its first element is
                        // handed to sendPushNotif.
                        String[] id_notif = notifDao.insertNotif(listTask);

                        // A failed push is logged per agent, so the other agents still get theirs.
                        try {
                            pushDao.sendPushNotif(listTask, id_notif[0]);
                        } catch (FirebaseMessagingException | IOException ex) {
                            LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                        }
                    }
                    
                }else{
                    //create notification
                    String[] id_notif =  notifDao.insertNotif(listTask);
                    // send push
                    pushDao.sendPushNotif(listTask, id_notif[0]); 
                }
            }
  
        } catch (SQLException ex) {
            // An SQL failure is logged and the method still reaches the end log and returns null.
            LogUtil.error(pluginName, ex, "Error " + ex.getMessage());
        }catch (FirebaseMessagingException ex) {
            // A push failure in the single-assignee branch is not caught inside the branch, so it
            // lands here and is logged at info level.
            LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());  
        } catch (IOException ex) {
        LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());  
        }
        LogUtil.warn(this.getClass().getName(), "end-InsertNotification");
        return null;
    }
}
