/*
 * Base permission plugin for user views, datalists and forms. It grants access only when the
 * current user holds the platform's ROLE_ADMIN role, or when the role that UserViewPermissionDao
 * looks up for the current username is exactly "Superadmin". The name, description and label
 * getters all return one fixed string, and the property form is read from a shared JSON resource.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DatalistPermission;
import org.joget.apps.form.model.FormPermission;
import org.joget.apps.userview.model.UserviewPermission;
import org.joget.workflow.util.WorkflowUtil;

public class UserViewPermission extends UserviewPermission implements DatalistPermission, FormPermission {
    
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
        
        UserViewPermissionDao usDao = new UserViewPermissionDao();
        String currentUser = WorkflowUtil.getCurrentUsername();
        String role=usDao.cekRole(currentUser);
        
        // The DAO lookup runs before this test, even for admins. The comparison is case-sensitive,
        // so a non-admin whose role is "superadmin" gets false.
        if(WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") || role.equals("Superadmin")){
             return true;
        }
        else{
            return false;
        }
        
    }
    
    private final String pluginName = "AIT - User View Permission";
    /**
     * getClass() resolves to the runtime class, so an instance of a subclass would report the
     * subclass's name here.
     */
    private final String pluginClassName = getClass().getName();
}
