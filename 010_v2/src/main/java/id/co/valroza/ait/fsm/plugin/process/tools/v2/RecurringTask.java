/*
 * Walks the recurring task templates returned by RecurringTaskDao.getTasks and asks the DAO to
 * insert a new task instance according to each template's frequency. Daily, Weekly and Monthly
 * each call their own insert method, and any other frequency is skipped. When an insert returns a
 * result, its end_date and task_id drive two process starts: an overdue process given the end
 * date, then a recurringTask process given an empty string in its place. The DAO does the database
 * work; this class only dispatches and starts processes, and it returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.RecurringTaskDao;
import id.co.valroza.ait.fsm.plugin.process.tools.v2.model.TaskModel;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginManager;
import org.joget.workflow.model.WorkflowAssignment;
import org.joget.workflow.model.service.WorkflowManager;

public class RecurringTask extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Recurring Task";
      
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
        LogUtil.warn(getClass().getName(), "start-Recurring task");
        PluginManager pluginManager = (PluginManager) map.get("pluginManager");
        WorkflowManager workflowManager = (WorkflowManager) pluginManager.getBean("workflowManager");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        
        // Both definition ids use latest, so each start runs the newest deployed version in the
        // fsm app.
        String processPrefix = "fsm:latest:";
        String processDefId = processPrefix+ "overdue";
        String processInsertNotification = processPrefix+ "recurringTask";
        
        
        // A fresh DAO is created on every run, so nothing is carried over between invocations.
        RecurringTaskDao recDao = new RecurringTaskDao();
        

        List<TaskModel> tasks = recDao.getTasks();
       
        // getTasks leaves Draft templates out, so a Draft one neither stops the run nor gets an
        // instance. An empty list skips the loop and just logs the end.
        if(!tasks.isEmpty() && tasks.get(0).getStatus().equals("Draft")){
            LogUtil.warn(getClass().getName(), "end-Recurring task | status=draft");
        return null;
        }
        

        for (TaskModel task : tasks) {
            // Frequency must match exactly, case included; a null or unrecognised value falls
            // through every branch and that template gets no instance.
            String frequency = task.getFrequency();

            if("Daily".equals(frequency)){    
                // An empty Optional means the DAO produced no instance for this template on this
                // run, so no process is started for it.
                Optional<Map<String, String>> result = recDao.insertTaskDaily(task);
                
                if(result.isPresent()){
                    Map<String, String> resultMap = result.get();
                    // Both maps are built from the same new task id: the first carries the end
                    // date for the overdue process, the second carries an empty string in its
                    // place for recurringTask.
                    Map<String, String> variables = recDao.setVariable(resultMap.get("end_date"),resultMap.get("task_id"));
                    Map<String, String> variablesInsertNotification = recDao.setVariable("", resultMap.get("task_id"));
                    
                    LogUtil.warn(getClass().getName(), "start-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    // Overdue starts before recurringTask for each instance. If either start
                    // throws, the exception leaves execute, and the remaining templates in the
                    // list are not processed.
                    workflowManager.processStart(processDefId, variables);
                    LogUtil.warn(getClass().getName(), "end-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    
                    LogUtil.warn(getClass().getName(), "start-Process Reccuring Task");
                    workflowManager.processStart(processInsertNotification, variablesInsertNotification);
                    LogUtil.warn(getClass().getName(), "end-Process Reccuring Task");
                }
                
            }else if("Weekly".equals(frequency)){
                // Weekly follows the same flow as Daily; only the DAO insert method differs.
                Optional<Map<String, String>> result = recDao.insertTaskWeekly(task);
                
                if (result.isPresent()){
                    Map<String, String> resultMap = result.get();
                    Map<String, String> variables = recDao.setVariable(resultMap.get("end_date"),resultMap.get("task_id"));
                    Map<String, String> variablesInsertNotification = recDao.setVariable("", resultMap.get("task_id"));
                    LogUtil.warn(getClass().getName(), "start-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    workflowManager.processStart(processDefId, variables);
                    LogUtil.warn(getClass().getName(), "end-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    
                    
                    LogUtil.warn(getClass().getName(), "start-Process Reccuring Task ");
                    workflowManager.processStart(processInsertNotification, variablesInsertNotification);
                    LogUtil.warn(getClass().getName(), "end-Process Reccuring Task");
                }
                
            }else if("Monthly".equals(frequency)){
                // Monthly follows the same flow again, so any change to how variables are built or
                // the order of process starts has to be made in all three branches.
                Optional<Map<String, String>> result = recDao.insertTaskMonthly(task);
                if (result.isPresent()){
                    Map<String, String> resultMap = result.get();
                    Map<String, String> variables = recDao.setVariable(resultMap.get("end_date"),resultMap.get("task_id"));
                    Map<String, String> variablesInsertNotification = recDao.setVariable("", resultMap.get("task_id"));
                    LogUtil.warn(getClass().getName(), "start-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    workflowManager.processStart(processDefId, variables);
                    LogUtil.warn(getClass().getName(), "end-Process Overdue "+ resultMap.get("end_date") +" | "+ resultMap.get("task_id"));
                    
                    LogUtil.warn(getClass().getName(), "start-Process Reccuring Task");
                    workflowManager.processStart(processInsertNotification, variablesInsertNotification);
                    LogUtil.warn(getClass().getName(), "end-Process Reccuring Task");
                }
            }
        }
        // This is logged whether or not any instance was created; only the Draft case returns
        // earlier.
        LogUtil.warn(getClass().getName(), "end-Recurring task");
        return null;
    }
}
