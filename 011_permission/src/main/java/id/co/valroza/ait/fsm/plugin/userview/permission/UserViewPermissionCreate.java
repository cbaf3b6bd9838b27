/*
 * Authorizes an element when the current user is a platform admin or a "Superadmin". Any other
 * user is authorized when the DAO reports a Create right for the list named in the "list_name"
 * property. The class extends UserViewPermission but overrides every method shown there, keeps its
 * own name fields and reuses the same property JSON.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.util.List;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DatalistPermission;
import org.joget.apps.form.model.FormPermission;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.util.WorkflowUtil;

public class UserViewPermissionCreate extends UserViewPermission implements DatalistPermission, FormPermission {
    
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
        // The configured list name is read up front and is used only in the final DAO call.
        String listName = getPropertyString("list_name");
        UserViewPermissionDao usDao = new UserViewPermissionDao();
        String currentUser = WorkflowUtil.getCurrentUsername();
        String cekRole=usDao.cekRole(currentUser);
        
        if(!WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") && !cekRole.equals("Superadmin")){
            List<UserViewPermissionModel> usModel=usDao.getPermission(currentUser);
            // A user with no permission rows is denied and a warning is logged, before the list
            // name is considered.
            if(usModel.isEmpty()){
                LogUtil.warn(this.getClass().getName(), "No Role");
                return false;
            }else{
                String dataList[]=usDao.getDataList(usModel);
                // The per-list strings derived from the user's rows go to the DAO together with
                // the single action "Create", and the DAO's answer is returned unchanged.
                return usDao.getPermission(listName, dataList, "Create");
            }
            
        }
        else{
            return true;
        }
        
    }
    
    private final String pluginName = "AIT - User View Permission Create";
    private final String pluginClassName = getClass().getName();
}
