/*
 * Grants or denies access to a userview menu, datalist or form for the current user.
 * Administrators pass at once. Anyone else needs permission rows from UserViewPermissionDao. Those
 * rows are condensed by getDataList and then checked by getPermissions against the configured list
 * name with the Update and Delete actions.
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

public class UserViewPermissionUpdateDelete extends UserviewPermission implements DatalistPermission, FormPermission {

    private final String pluginName = "AIT - User View Permission Update & Delete";
    private final String pluginClassName = getClass().getName();

    @Override
    public String getName() {
        return "AIT - User View Permission Update & Delete";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - User View Permission Update & Delete";
    }

    @Override
    public String getLabel() {
        return "AIT - User View Permission Update & Delete";
    }

    @Override
    public String getClassName() {
        return pluginClassName;
    }

    @Override
    public String getPropertyOptions() {
        // Shares its property definition file with the URL permission plugin, so both expose the
        // same list_name setting.
        return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");
    }

    @Override
    public boolean isAuthorize() {

        String listName = getPropertyString("list_name");

        // The admin check comes before any DAO work, so administrators are authorised even when
        // they have no permission rows.
        if (WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN")) {
            return true;
        }

        UserViewPermissionDao usDao = new UserViewPermissionDao();

        String currentUser = WorkflowUtil.getCurrentUsername();
        List<UserViewPermissionModel> usModel = usDao.getPermission(currentUser);

        // A user with no permission rows is denied here, before getDataList is ever given an empty
        // list.
        if (usModel.isEmpty()) {
            LogUtil.warn(getClass().getName(), "no ROle");
            return false;
        }
        String[] dataList = usDao.getDataList(usModel);
        return usDao.getPermissions(listName, dataList, "Update", "Delete");
    }

}
