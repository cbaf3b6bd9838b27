/*
 * Sets a recurring task's status and overdue fields to "-" while it is still Open. It locates the
 * task through the origin process id, reads its row as a string array from
 * UpdateTaskNumberDao.getOfficeCode, and calls UpdateTaskStatus only for recurring Open tasks.
 * Draft tasks and every other task are left unchanged.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.UpdateTaskNumberDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class UpdateStatusRecurring extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Update Status Recurring";
    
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
        LogUtil.info(getClass().getName(), "Update task Status:");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        
        UpdateTaskNumberDao upDao = new UpdateTaskNumberDao();
        
        // The array is read by position (0 office code, 1 work order id, 2 recurring flag, 3
        // status, 4 requestor office), and the log line below already reads index 1.
        String[] task = upDao.getOfficeCode(processId);
        LogUtil.info(getClass().getName(), "Update task Status:" + task[1]);
        String officeCode = task[0];
        String workOrderId = task[1];
        String recurring = task[2];
        String status = task[3];
        String overdue = "No";
        String requestorOffice = task[4];
        
        // Draft tasks return here, before the recurring check.
        if(status.equals("Draft")){
        return null;
        }

        // For example, recurring Yes with status Open writes status "-" and overdue "-", while
        // recurring No or any other status writes nothing.
        if("Yes".equals(recurring) && "Open".equals(status)){
            LogUtil.info(getClass().getName(), "Update task Status: | masuk open");
            status = "-";
            overdue = "-";
            upDao.UpdateTaskStatus(processId, status, overdue);
        }
        return null;
    }
}
