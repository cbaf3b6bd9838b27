/*
 * Authorizes platform admins and "Superadmin" users at once. For any other user it loads their
 * permission rows, denies access when there are none, and otherwise asks the DAO, through the
 * derived per-list strings, whether the list named by "list_name" grants Create, Read and Update.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.util.List;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DatalistPermission;
import org.joget.apps.form.model.FormPermission;
import org.joget.apps.userview.model.UserviewPermission;
import org.joget.workflow.util.WorkflowUtil;

public class UserViewPermissionCreateReadUpdate extends UserviewPermission implements DatalistPermission, FormPermission {
    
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
        return pluginClassName;
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");
    }
    
    @Override
    public boolean isAuthorize() {
        String listName = getPropertyString("list_name");
        UserViewPermissionDao usDao = new UserViewPermissionDao();
        String currentUser = WorkflowUtil.getCurrentUsername();
        String cekRole=usDao.cekRole(currentUser);
        
        // Reaching the per-list check requires the user to be neither a platform admin nor a
        // "Superadmin".
        if(!WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") && !cekRole.equals("Superadmin")){
            List<UserViewPermissionModel> usModel=usDao.getPermission(currentUser);
            if(usModel.isEmpty()){
                // No rows means no access, and nothing is logged.
                return false;
            }else{
                String dataList[]=usDao.getDataList(usModel);
                // Three actions go through get3Permissions, in the order Create, Read, Update, and
                // the result is returned unchanged.
                return usDao.get3Permissions(listName, dataList,"Create","Read","Update");
            }
            
        }
        else{
            return true;
        }
        
    }
    
    private final String pluginName = "AIT - User View Permission Create & Read & Update";
    /**
     * Shared by getName, getDescription and getLabel.
     */
    private final String pluginClassName = getClass().getName();
}
