/*
 * Gives the task behind the current process a new task number and, for recurring Open tasks, sets
 * its status and overdue to "-". It reads the task row from UpdateTaskNumberDao.getOfficeCode by
 * origin process id, asks the DAO for the next number from the requestor office and office code,
 * and writes number, status and overdue in a single update. When the row's approver assignment is
 * all_admin_dept, it also calls UpdateTaskApprover.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2;

import id.co.valroza.ait.fsm.plugin.process.tools.v2.dao.UpdateTaskNumberDao;

import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class UpdateTaskNumber extends DefaultApplicationPlugin{
    public static String pluginName = "AIT - Update Task Number";
        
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
        LogUtil.info(getClass().getName(), "Update task Number & status recurring");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        
        UpdateTaskNumberDao upDao = new UpdateTaskNumberDao();
        
        String[] task = upDao.getOfficeCode(processId);
        String officeCode = task[0];
        String workOrderId = task[1];
        String recurring = task[2];
        String status = task[3];
        // Overdue defaults to No, so a task that is non-recurring or not Open is written with its
        // current status and overdue No.
        String overdue = "No";
        String requestorOffice = task[4];


        // This uses the same rule as UpdateStatusRecurring, but here the result feeds the combined
        // number update instead of a separate status update, and Draft tasks are not excluded.
        if("Yes".equals(recurring) && "Open".equals(status)){
            status = "-";
            overdue = "-";
        }
        // The number counts on from the numbers already given under the office code today.
        String newTaskNumber = upDao.newTaskNumber(requestorOffice,officeCode);
        upDao.UpdateTaskNumber(processId,newTaskNumber,status, overdue);

        // Index 5 is read only here, so getOfficeCode must return at least six entries; any
        // approver value other than all_admin_dept leaves the approver untouched.
        String approverAssignment = task[5];
        if(approverAssignment.equals("all_admin_dept")){
            upDao.UpdateTaskApprover(processId);
        }

        return null;
    }
}
