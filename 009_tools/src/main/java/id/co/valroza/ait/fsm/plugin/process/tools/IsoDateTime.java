/*
 * Joget process tool that rewrites a stored date-time value for the current process. It reads the
 * value with IsoDateTimeDao.getDateTime, converts it with convertDate and writes the result back
 * with updateWaktu. All three calls receive the origin process id, and the reading and writing
 * calls also receive the same table name. The order matters because the update writes what
 * convertDate returned from the value read.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.IsoDateTimeDao;

import java.util.Map;

import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class IsoDateTime extends DefaultApplicationPlugin {
    public static String pluginName = "AIT - Convert ISO Datetime";
    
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
        WorkflowAssignment wfAssignment = (WorkflowAssignment)map.get("workflowAssignment");
        AppService appService = (AppService)AppUtil.getApplicationContext().getBean("appService");
        AppDefinition appDef = AppUtil.getCurrentAppDefinition();
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        // The name is the formMasterService form's table name with app_fd_ in front, which is the
        // prefix Joget uses for form data tables.
        String table = "app_fd_"+appService.getFormTableName(appDef, "formMasterService");
        
        LogUtil.info(pluginName, "IsoDateTime | table: app_fd_"+table );
        IsoDateTimeDao dateDao = new IsoDateTimeDao();
        
        // The row is looked up with the origin process id, not the current subprocess id.
        String waktu = dateDao.getDateTime(processId, table);
        
        String waktuConv = dateDao.convertDate(waktu);
        
        dateDao.updateWaktu(processId, waktuConv, table);
        
        // Nothing is caught here, so any DAO failure propagates to the caller.
        return null;
    }
}
