/*
 * Permission plugin that allows access only when the current user holds the Read right on the list
 * named in its "list_name" setting. isAuthorize checks ROLE_ADMIN before creating
 * UserViewPermissionDao, so admins cause no database work. There is no "Superadmin" shortcut. For
 * other users it loads their permission rows, returns false when there are none, reduces them with
 * getDataList, and makes the final decision with the three-argument getPermission. The remaining
 * overrides report fixed identity text and the shared settings form.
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

public class UserViewPermissionRead extends UserViewPermission implements DatalistPermission, FormPermission {

	private final String pluginName = "AIT - User View Permission Read";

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
		return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");

	}

	@Override
	public boolean isAuthorize() {

		String listName = getPropertyString("list_name");

		if (WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN")) {
			return true;
		}

		UserViewPermissionDao usDao = new UserViewPermissionDao();
		String currentUser = WorkflowUtil.getCurrentUsername();
		// This overload returns the user's permission rows, which the boolean overload below then
		// checks.
		List<UserViewPermissionModel> usModel = usDao.getPermission(currentUser);

		if (usModel.isEmpty()) {
			LogUtil.warn(this.getClass().getName(), "no ROle");
			// Without any rows the user cannot hold Read, so the method exits early with a logged
			// warning.
			return false;
		}
		String[] dataList = usDao.getDataList(usModel);
		// Only the single action "Read" is checked against the configured list.
		return usDao.getPermission(listName, dataList, "Read");
	}

}
