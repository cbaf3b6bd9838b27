/*
 * Joget process tool that sends one Firebase push for the task of the current origin process. It
 * loads the task with InsertNotificationDao.getTask and hands it to
 * PushNotificationDao.sendPushNotif along with a fixed id literal. No notification record is
 * inserted first, and no status or draft check is made. Push and I/O failures are logged and
 * execute returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import com.google.firebase.messaging.FirebaseMessagingException;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.InsertNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.dao.PushNotificationDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.joget.apps.app.service.AppService;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.workflow.model.WorkflowAssignment;

public class PushNotification extends DefaultApplicationPlugin {
    /**
     * Shared by getName, getDescription and getLabel. It is not final, so reassigning it changes
     * all three.
     */
    public static String pluginName = "AIT - Push Notification";
    
    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "8.0.0";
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
        // The property definitions come from the bundled /properties/PushNotif.json resource, but
        // execute reads none of them.
        return AppUtil.readPluginResource(this.getClass().getName(), "/properties/PushNotif.json");
    }

    @Override
    public Object execute(Map map) {
        LogUtil.info(this.getClass().getName(), "Masuk execute push Notification");
        WorkflowAssignment wfAssignment = (WorkflowAssignment) map.get("workflowAssignment");
        AppService appService = (AppService)AppUtil.getApplicationContext().getBean("appService");
        AppUtil.getCurrentAppDefinition();

        // The origin process id is used directly; the task_id process variable is not consulted.
        String processId = appService.getOriginProcessId(wfAssignment.getProcessId());
        
        PushNotificationDao pushDao = new PushNotificationDao();
        InsertNotificationDao notifDao = new InsertNotificationDao();
        // Unlike InsertNotification, nothing here checks for a draft, a recurring task or a
        // missing id before sending.
        List<TaskModel> listTask = notifDao.getTask(processId);
        
        try {
             // Because the id argument is constant, every run pushes with the same notification id
             // instead of one returned by insertNotif.
             pushDao.sendPushNotif(listTask,"30a3c571-2d05-437a-8b52-258f3d0f7c5c");
        } catch (FirebaseMessagingException ex) {
            // Both push failures are logged at info level and the method still returns null.
            LogUtil.info(this.getClass().getName(), "Error FirebaseMessagingException : " +ex.getMessage());
        } catch (IOException ex) {
            LogUtil.info(this.getClass().getName(), "Error IOException : " +ex.getMessage());
        }
       
        return null;
    }
    
}
