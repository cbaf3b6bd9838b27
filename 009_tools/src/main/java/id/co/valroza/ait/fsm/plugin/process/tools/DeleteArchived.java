/*
 * Runs the archived-task cleanup for every organization that has a general setup record. The DAO
 * first supplies the setup list, and each setup's organization id and day value are passed back to
 * the DAO's getTaskArchived, which does the per-organization work. The method returns null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools;

import id.co.valroza.ait.fsm.plugin.process.tools.dao.DeleteArchivedDao;
import id.co.valroza.ait.fsm.plugin.process.tools.model.GeneralSetupModel;

import java.util.List;
import java.util.Map;

import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;

public class DeleteArchived extends DefaultApplicationPlugin {

    public static String pluginName = "AIT - Delete Archived Task";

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
        LogUtil.info(this.getClass().getName(), "Delete Archieved Task");
        DeleteArchivedDao delDao = new DeleteArchivedDao();
        List<GeneralSetupModel> listGeneral = delDao.getOrganization();
        // An empty list makes no calls. Nothing here catches exceptions, so a failure for one
        // organization stops the loop and the remaining organizations are skipped; a null list
        // throws at once.
        for (GeneralSetupModel setup : listGeneral) {
            delDao.getTaskArchived(setup.getOrganization_id(), setup.getDay());
        }
        return null;
    }

}
