/*
 * Authorizes platform admins and "Superadmin" users outright. Any other user needs at least one
 * permission row, and the DAO must then confirm both Create and Delete for the list configured in
 * "list_name". Unlike UserViewPermissionCreate, this class extends the platform's
 * UserviewPermission directly, so it inherits nothing from this package's base class.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.util.List;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DatalistPermission;
import org.joget.apps.form.model.FormPermission;
import org.joget.apps.userview.model.UserviewPermission;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.util.WorkflowUtil;

public class UserViewPermissionCreateDelete extends UserviewPermission implements DatalistPermission, FormPermission {
    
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
        
        // Both negated tests must hold to reach the per-list check. Holding either role makes the
        // method return true.
        if(!WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") && !cekRole.equals("Superadmin")){
            List<UserViewPermissionModel> usModel=usDao.getPermission(currentUser);
            if(usModel.isEmpty()){
                // Empty permission rows mean the user has no role mapping to check, so access is
                // refused and a warning is logged before the list name matters.
                LogUtil.warn(this.getClass().getName(), "No Role");
                return false;
            }else{
                String dataList[]=usDao.getDataList(usModel);
                // The two action names go to the two-action DAO method together, and its result is
                // returned unchanged.
                return usDao.getPermissions(listName, dataList, "Create","Delete");
            }
            
        }
        else{
            return true;
        }
        
    }
    
    private final String pluginName = "AIT - User View Permission Create & Delete";
    private final String pluginClassName = getClass().getName();
}
