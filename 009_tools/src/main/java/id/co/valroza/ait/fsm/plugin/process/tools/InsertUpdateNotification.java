/*
 * Compares the task of the origin process with the trigger rows loaded for the same process, and
 * writes notifications and Firebase pushes for each kind of difference found. execute evaluates
 * its checks in a fixed order: status, then description or customer name and phone, customer
 * address, customer location, agent change, priority and schedule. Except for the Draft to Open
 * case, which returns early, a single run can produce several notifications. Each block either
 * loops over the agents of the task's office, when the task is Group-assigned and Open, or makes a
 * single insert and push. One TaskModel is shared across the blocks, so agent fields set by an
 * earlier loop are still present when a later block runs.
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
import org.joget.workflow.model.WorkflowAssignment;
import org.json.JSONObject;

public class InsertUpdateNotification extends DefaultApplicationPlugin {
    /**
     * Used as the plugin name and as the log tag in the per-agent push errors. It is not final, so
     * reassigning it changes both.
     */
    public static String pluginName = "AIT - Insert Update Notification";
    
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

    /**
     * Only workflowAssignment is read from the map. Returns null on every path.
     */
    @Override
    public Object execute(Map map) {
        LogUtil.info(this.getClass().getName(), "InsertUpdateNotification");
        WorkflowAssignment wfAssignment = (WorkflowAssignment)map.get("workflowAssignment");
        AppService appService = (AppService)AppUtil.getApplicationContext().getBean("appService");
        // The task key here is always the origin process id. The task_id process variable that
        // InsertNotification and InsertTaskTrigger consult is never read.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        
        // init dao
        InsertNotificationDao notifDao = new InsertNotificationDao();
        PushNotificationDao pushDao = new PushNotificationDao();
        // Each Group block reassigns this list from getAgents instead of adding to it, so agents
        // from one block never carry into the next.
        List<String> agents = new ArrayList<>();  
        
        // get data task
        List<TaskModel> listTask = notifDao.getTask(processId);
        // cek status draft
        if(listTask.get(0).getId() == null || listTask.get(0).getStatus().equals("Draft")){
            // Only drafts and a task not found are skipped here. Recurring tasks are not excluded.
            return null;
        }
        // get data trigger
        List<TaskModel> listTrigger = notifDao.getTaskTrigger(processId);
        // cek kesamaan data antara baru dan lama = new task, location, description
        JSONObject cekKesamaan = notifDao.cekKesamaan(listTask, listTrigger);
        // Both flags are computed from the task as first loaded, before any block below overwrites
        // the model's agent fields.
        Boolean cekAgent = notifDao.cekAgentOld(listTask);
        Boolean cekSchedule = notifDao.cekSchedule(listTask);
        // Each block assigns this and reads only the value from its own latest insertNotif.
        String[] id_notif ;
            
        //jika ada perubahan status
        if(cekKesamaan.has("status")){
            // The status entry holds a JSON string that is parsed again into an object. getString
            // throws if its new or old key is missing.
            JSONObject status = new JSONObject(cekKesamaan.getString("status"));
            String status_new = status.getString("new");
            String status_old = status.getString("old");
            LogUtil.warn(this.getClass().getName(), "status new :"+ status_new  +" | status old : "+status_old );
            //cek apakah sebelumnya draft
            if(status_old.equals("Draft") && status_new.equals("Open")){
                // The Draft to Open case writes a new-task notification with no status
                // notification, then fans out or makes a single insert, the same way
                // InsertNotification does.
                try{
                    notifDao.createNotifNewTask(listTask);
                    //jika group maka get agent dari group dan create notif
                    if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open") ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        // The loop overwrites employee_id and agent_name on the shared model
                        // before each insert and push, so each record and push carries the current
                        // agent.
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);

                            listTask.get(0).setEmployee_id(employee_id);
                            listTask.get(0).setAgent_name(agent_name);

                            id_notif = notifDao.insertNotif(listTask);

                            // A failed push is logged and the loop moves on. A failed insertNotif
                            // still leaves the loop through the outer SQLException catch.
                            try {
                                pushDao.sendPushNotif(listTask, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }

                        }
                    }else{
                        //create notification
                         id_notif = notifDao.insertNotif(listTask);
                        // send push
                        pushDao.sendPushNotif(listTask, id_notif[0]); 
                    }
                }catch(SQLException ex) {
                    LogUtil.error(pluginName, ex, "Error " + ex.getMessage());

                }catch(FirebaseMessagingException ex){
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
                } catch (IOException ex) {
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
                }
                // Returning here skips every later check. In this case, description, address,
                // agent, priority and schedule changes get no notification.
                return null;  
            }else{
                //create notif status
                notifDao.createNotifStatus(listTask, status_new, status_old);
                // Any other transition first writes a status notification with both values, then
                // runs the same new-task and fan-out steps without returning. For example, with
                // old Open and new Closed, a status notification and a new-task notification are
                // written. A single insert and push follows unless the task's own status reads
                // Open and it is Group-assigned.
                try{
                    //create notif from assigment to agent
                    notifDao.createNotifNewTask(listTask);
                    //jika group maka get agent dari group dan create notif
                    if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open") ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);

                            listTask.get(0).setEmployee_id(employee_id);
                            listTask.get(0).setAgent_name(agent_name);

                            id_notif = notifDao.insertNotif(listTask);

                            try {
                                pushDao.sendPushNotif(listTask, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }

                        }
                    }else{
                        //create notification
                         id_notif = notifDao.insertNotif(listTask);
                        // send push
                        pushDao.sendPushNotif(listTask, id_notif[0]); 
                    }
                } catch(SQLException ex) {
                    // An SQL failure is logged at info level and execution continues to the
                    // form-change checks.
                    LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification status:"+ex.getMessage());
                    
                }catch(FirebaseMessagingException ex){
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
                } catch (IOException ex) {
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
                }   
            }
        }
        
        // jika ada perubahan pada form
        
        if(cekKesamaan.has("req_description") || cekKesamaan.has("customer_name") || cekKesamaan.has("customer_phone")){
            //create notif update
            notifDao.createNotifUpdate(listTask);  
            // Any one of the three keys yields one update notification and one fan-out. If several
            // of them differ together, they still produce a single update.
            try{
                //jika group maka get agent dari group dan create notif
                if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open") ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);

                            listTask.get(0).setEmployee_id(employee_id);
                            listTask.get(0).setAgent_name(agent_name);

                            id_notif = notifDao.insertNotif(listTask);

                            try {
                                pushDao.sendPushNotif(listTask, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }

                        }
                    }else{
                        //create notification
                         id_notif = notifDao.insertNotif(listTask);
                        // send push
                        pushDao.sendPushNotif(listTask, id_notif[0]); 
                    }
            }catch(SQLException ex){
                LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification cekKesamaan:"+ex.getMessage());
                
            }catch(FirebaseMessagingException ex){
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }catch (IOException ex) {
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }
        }
        
        
        // A customer_address difference records a location notification through
        // createNotifLocation, followed by the same Group or single insert and push.
        if(cekKesamaan.has("customer_address")){
            //create notif location    
            notifDao.createNotifLocation(listTask);
            try{
                //jika group maka get agent dari group dan create notif
                if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open") ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);

                            listTask.get(0).setEmployee_id(employee_id);
                            listTask.get(0).setAgent_name(agent_name);

                            id_notif = notifDao.insertNotif(listTask);

                            try {
                                pushDao.sendPushNotif(listTask, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }

                        }
                    }else{
                        //create notification
                         id_notif = notifDao.insertNotif(listTask);
                        // send push
                        pushDao.sendPushNotif(listTask, id_notif[0]); 
                    }
            } catch (FirebaseMessagingException ex) {
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            } catch (IOException ex) {
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }catch(SQLException ex){
                LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification cekKesamaan:"+ex.getMessage());
            }   
        }
        
        
        // A customer_location difference only records an update notification, with no insertNotif
        // or push. If a description key also differed, createNotifUpdate runs twice in the same
        // run.
        if(cekKesamaan.has("customer_location")){
            //create notif update
            notifDao.createNotifUpdate(listTask); 
        }
        
        
        // jika ada perubahan agent 
        if(cekAgent){
            // An agent change writes a new-task notification and a cancel notification, then
            // performs a single insertNotif whose ids are pushed one by one. There is no Group
            // fan-out in this block.
            try{
                // create notif assigment to agent (new agent)
                notifDao.createNotifNewTask(listTask);
                // create notif cancel to agent (old agent)
                notifDao.createNotifCancel(listTask);
                
                // insertNotif may return several ids here. Each id is paired with the model at the
                // same index in listTask.
                String[] id = notifDao.insertNotif(listTask);
                LogUtil.warn(this.getClass().getName(), "cek id pushAgent" +id);
               
                // Each model is wrapped in its own one-element list, so sendPushNotif receives one
                // task per id.
                for(int i = 0; i < id.length; i++){
                    TaskModel task = listTask.get(i);
                    List<TaskModel> taskList = new ArrayList<>();
                    taskList.add(task);
                    
                    pushDao.sendPushNotif(taskList, id[i]);
                }
                
            }catch(FirebaseMessagingException ex){
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            } catch (IOException ex) {
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }catch(SQLException ex){
                LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification agent:"+ex.getMessage());
            }
        }
        
        // createNotifPriority runs outside the try, then the same Group or single insert and push
        // follows.
        if(cekKesamaan.has("priority")){

            notifDao.createNotifPriority(listTask); 
            try{
                //jika group maka get agent dari group dan create notif
                    if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open")  ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);
                            listTask.get(0).setEmployee_id(employee_id);
                            listTask.get(0).setAgent_name(agent_name);
                            id_notif = notifDao.insertNotif(listTask);
                            try {
                                pushDao.sendPushNotif(listTask, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }
                        }  
                    }else{
                        //create notification
                        id_notif = notifDao.insertNotif(listTask);
                        // send push
                        pushDao.sendPushNotif(listTask, id_notif[0]); 
                    }
            } catch(SQLException ex){
                LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification priority:"+ex.getMessage());
            }catch(FirebaseMessagingException ex){
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            } catch (IOException ex) {
                LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }
        }
        
        if(cekSchedule){
            // The task is read again into listSchedule. That list, not listTask, receives the
            // agent fields, the inserts and the pushes, but the Group and Open test still reads
            // listTask.
            List<TaskModel> listSchedule = notifDao.getTask(processId);
            // create notif schedule
            notifDao.createNotifSchedule(listSchedule);

            try{
                LogUtil.warn(this.getClass().getName(), "Masuk pushNotif reshcedule");
                //jika group maka get agent dari group dan create notif
                if(listTask.get(0).getAssignment().equals("Group") && listTask.get(0).getStatus().equals("Open")  ){
                        //mengambil list agent yang berada di asisgment group
                        agents = notifDao.getAgents(listTask.get(0).getOffice());
                        for(String agent :agents){
                            //get data agent
                            String employee_id = notifDao.getEmployeeId(agent);
                            String agent_name = notifDao.getAgentName(agent);
                            listSchedule.get(0).setEmployee_id(employee_id);
                            listSchedule.get(0).setAgent_name(agent_name);
                            id_notif = notifDao.insertNotif(listSchedule);

                            try {
                                pushDao.sendPushNotif(listSchedule, id_notif[0]);
                            } catch (FirebaseMessagingException | IOException ex) {
                                LogUtil.error(pluginName, ex, "Error PushNotification " + employee_id + ": " + ex.getMessage());
                            }
                        }
                    }else{
                        //create notification
                        id_notif = notifDao.insertNotif(listSchedule);
                        // send push
                        pushDao.sendPushNotif(listSchedule, id_notif[0]); 
                    }
            } catch (SQLException ex){
                    // Schedule failures are logged at info level and the method still reaches the
                    // final log.
                    LogUtil.info(this.getClass().getName(), "Error InsertUpdateNotification schedule:"+ex.getMessage());
            }catch(FirebaseMessagingException ex){
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            } catch (IOException ex) {
                    LogUtil.info(this.getClass().getName(), "Error PushNotification FirebaseMessagingException:"+ex.getMessage());
            }   
        }
        // Reached on every path except the Draft to Open return.
        LogUtil.info(this.getClass().getName(), "Beres InsertUpdateNotification");
        return null;
    }
}
