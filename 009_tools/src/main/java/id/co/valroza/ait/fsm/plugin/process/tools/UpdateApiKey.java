/*
 * Runs as a process tool. It resolves the origin process id, which serves as the API-key record
 * id, and passes it with a freshly generated key to ApiKeyDao.updateApiKey. It returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.ApiKeyDao;

import java.util.Map;
import java.util.UUID;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

/**
 * Process tool that gives the API-key record of the process a new random key.
 */
public class UpdateApiKey extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Update Api Key";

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
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService) AppUtil.getApplicationContext().getBean("appService");
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        LogUtil.info(getClass().getName(), "UpdateApiKey | id : " + processId);
        // A random UUID without its four hyphens gives 32 hex characters. Each run replaces the
        // stored key with a new one.
        new ApiKeyDao().updateApiKey(processId, UUID.randomUUID().toString().replace("-", ""));
        return null;
    }
}
