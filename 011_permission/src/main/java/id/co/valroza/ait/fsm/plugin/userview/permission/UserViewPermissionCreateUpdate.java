/*
 * Permission plugin that grants a userview, datalist or form element only when the current user's
 * stored rights include both Create and Update on one configured list. isAuthorize passes
 * ROLE_ADMIN users and users whose DAO role is "Superadmin" straight through. For everyone else it
 * loads the user's permission rows, reduces them with getDataList, and gives that array and the
 * list name to getPermissions. The remaining overrides only report the fixed plugin name, version,
 * class name and settings form.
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

public class UserViewPermissionCreateUpdate extends UserviewPermission implements DatalistPermission, FormPermission {

	private final String pluginName = "AIT - User View Permission Create & Update";

	private final String pluginClassName = this.getClass().getName();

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
		// The settings form is the same UserViewPermission.json used by the other list-based
		// variants, which is where "list_name" is defined.
		return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");

	}

	@Override
	public boolean isAuthorize() {

		String listName = getPropertyString("list_name");
		UserViewPermissionDao usDao = new UserViewPermissionDao();
		String currentUser = WorkflowUtil.getCurrentUsername();
		// The role lookup runs before the admin test, so the DAO is queried even for ROLE_ADMIN
		// users.
		String cekRole = usDao.cekRole(currentUser);
		if (WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") || cekRole.equals("Superadmin")) {
			return true;
		}

		List<UserViewPermissionModel> usModel = usDao.getPermission(currentUser);
		// With no permission rows there is nothing to match, so access is refused and a warning is
		// logged.
		if (usModel.isEmpty()) {
			LogUtil.warn(this.getClass().getName(), "no ROle");
			return false;
		}
		String[] dataList = usDao.getDataList(usModel);

		// Both "Create" and "Update" are passed, so the DAO decides from these two action names
		// together.
		return usDao.getPermissions(listName, dataList, "Create", "Update");
	}

}
