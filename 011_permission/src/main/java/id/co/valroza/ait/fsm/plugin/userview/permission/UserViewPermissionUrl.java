/*
 * Authorises access to a userview page by the last path segment of a configured URL.
 * Administrators, and users whose role from cekRole equals Superadmin, pass outright. For everyone
 * else, getDataList condenses the permission rows from UserViewPermissionDao into an array with
 * one string per module. Each page segment maps to one array index and an action: a bare module
 * page needs a non-empty entry, while add, read or update pages need the text Create, Read or
 * Update in that entry. Segments matched by nothing are denied.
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

public class UserViewPermissionUrl extends UserviewPermission implements DatalistPermission, FormPermission {

    private final String pluginName = "AIT - User View Permission URL";
    private final String pluginClassName = getClass().getName();

    @Override
    public String getName() {
        return "AIT - User View Permission URL";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - User View Permission URL";
    }

    @Override
    public String getLabel() {
        return "AIT - User View Permission URL";
    }

    @Override
    public String getClassName() {
        return pluginClassName;
    }

    @Override
    public String getPropertyOptions() {
        // Reads the same property file as the Update & Delete plugin, but here the list_name value
        // is treated as a URL.
        return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");
    }

    @Override
    public boolean isAuthorize() {

        String currentUser = WorkflowUtil.getCurrentUsername();
        UserViewPermissionDao usDao = new UserViewPermissionDao();
        // The role lookup runs before the admin check, so the DAO is queried on every call,
        // administrators included.
        String role = usDao.cekRole(currentUser);

        if (WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") || role.equals("Superadmin")) {
            return true;
        }

        String requestURI = getPropertyString("list_name");

        // No empty-result check is made here, and the branches below read dataList indexes up to
        // 12. So getDataList must yield at least 13 entries for any segment that reaches them.
        List<UserViewPermissionModel> usModel = usDao.getPermission(currentUser);
        String[] dataList = usDao.getDataList(usModel);
        // Starts false so that a segment matched by none of the branches below is denied.
        boolean permissionURL = false;

        // the menu id is the last path segment of the configured URL
        String menuIdDefined = requestURI.substring(requestURI.lastIndexOf("/") + 1);
        // Logs every check at warn level with the segment and user, so an entry appears for each
        // authorisation.
        LogUtil.warn(getClass().getName(), "masuk : " + menuIdDefined + " | " + currentUser);

        // Segments in this list are allowed without consulting dataList. They include the empty
        // segment left by a URL ending in a slash. For example, a URL ending in /home yields home
        // and is allowed.
        if (menuIdDefined.equals("dashboard")
                || menuIdDefined.equals("")
                || menuIdDefined.equals("/")
                || menuIdDefined.equals("4666D7B2912B4C73437C69BF84B62144")
                || menuIdDefined.equals("C0DCA44CEC524F5D197E0347B52BA48D")
                || menuIdDefined.equals("FieldServiceManagement")
                || menuIdDefined.equals("home")
                || menuIdDefined.equals("login")
                || menuIdDefined.equals("manifest")
                || menuIdDefined.equals("gridstack.min.map")
                || menuIdDefined.equals("j_spring_security_check")
                || menuIdDefined.equals("dashboard_task_open")
                || menuIdDefined.equals("dashboard_task_in_progress")
                || menuIdDefined.equals("dashboard_task_complete")
                || menuIdDefined.equals("dashboard_task_on_time")
                || menuIdDefined.equals("dashboard_task_late")
                || menuIdDefined.equals("report") || menuIdDefined.equals("task_dashboard")) {
            permissionURL = true;

        } else if (menuIdDefined.equals("form")) {
            // Index 0 covers the form pages, and a non-empty entry means the user holds some
            // permission there. contains is a plain substring test, so an entry containing Read
            // and Update admits form_read and form_update but not form_add.
            permissionURL = (!dataList[0].isEmpty());
        } else if (menuIdDefined.equals("form_add")) {
            permissionURL = dataList[0].contains("Create");
        } else if (menuIdDefined.equals("form_read")) {
            permissionURL = dataList[0].contains("Read");
        } else if (menuIdDefined.equals("form_update")) {
            permissionURL = dataList[0].contains("Update");

        } else if (menuIdDefined.equals("agent")) {
            // Index 1 covers agent pages; importing agents and viewing import results both count
            // as Create.
            permissionURL = (!dataList[1].isEmpty());
        } else if (menuIdDefined.equals("agent_detail")) {
            permissionURL = dataList[1].contains("Read");
        } else if (menuIdDefined.equals("agent_update")) {
            permissionURL = dataList[1].contains("Update");
        } else if (menuIdDefined.equals("agent_add") || menuIdDefined.equals("import_agent") || menuIdDefined.equals("import_agent_result")) {
            permissionURL = dataList[1].contains("Create");

        } else if (menuIdDefined.equals("company")) {
            // Indexes 2 to 5 follow the same pattern for company, office, category and service:
            // the list page opens on any entry, then Update or Create is required.
            permissionURL = (!dataList[2].isEmpty());
        } else if (menuIdDefined.equals("company_update")) {
            permissionURL = dataList[2].contains("Update");
        } else if (menuIdDefined.equals("company_add")) {
            permissionURL = dataList[2].contains("Create");

        } else if (menuIdDefined.equals("office")) {
            permissionURL = (!dataList[3].isEmpty());
        } else if (menuIdDefined.equals("office_update")) {
            permissionURL = dataList[3].contains("Update");
        } else if (menuIdDefined.equals("office_add")) {
            permissionURL = dataList[3].contains("Create");

        } else if (menuIdDefined.equals("category")) {
            permissionURL = (!dataList[4].isEmpty());
        } else if (menuIdDefined.equals("category_update")) {
            permissionURL = dataList[4].contains("Update");
        } else if (menuIdDefined.equals("category_add")) {
            permissionURL = dataList[4].contains("Create");

        } else if (menuIdDefined.equals("service")) {
            permissionURL = (!dataList[5].isEmpty());
        } else if (menuIdDefined.equals("service_update")) {
            permissionURL = dataList[5].contains("Update");
        } else if (menuIdDefined.equals("service_add")) {
            permissionURL = dataList[5].contains("Create");

        } else if (menuIdDefined.equals("task")) {
            // Index 6 covers tasks. Recurring-task views and CTAReport count as Read, while
            // reassigning, rescheduling and changing status count as Update.
            permissionURL = (!dataList[6].isEmpty());
        } else if (menuIdDefined.equals("task_detail")
                || menuIdDefined.equals("CTAReport")
                || menuIdDefined.equals("task_detail_recurring_child")
                || menuIdDefined.equals("listRecurringTask")) {
            permissionURL = dataList[6].contains("Read");
        } else if (menuIdDefined.equals("task_update")
                || menuIdDefined.equals("task_reassign")
                || menuIdDefined.equals("task_reassign_list")
                || menuIdDefined.equals("task_reschedule")
                || menuIdDefined.equals("task_reschedule_list")
                || menuIdDefined.equals("changeStatus")) {
            permissionURL = dataList[6].contains("Update");
        } else if (menuIdDefined.equals("task_add") || menuIdDefined.equals("followup_task")) {
            // Follow-up tasks are gated as task creation.
            permissionURL = dataList[6].contains("Create");

        } else if (menuIdDefined.equals("user")) {
            // Index 7 is never consulted; user pages use index 8 and permission pages use index 9.
            permissionURL = (!dataList[8].isEmpty());
        } else if (menuIdDefined.equals("user_add")) {
            permissionURL = dataList[8].contains("Create");
        } else if (menuIdDefined.equals("user_update")) {
            permissionURL = dataList[8].contains("Update");
        } else if (menuIdDefined.equals("permission")) {
            permissionURL = (!dataList[9].isEmpty());
        } else if (menuIdDefined.equals("permission_add")) {
            permissionURL = dataList[9].contains("Create");
        } else if (menuIdDefined.equals("permission_update")) {
            permissionURL = dataList[9].contains("Update");
        } else if (menuIdDefined.equals("permission_detail")) {
            permissionURL = dataList[9].contains("Read");
        } else if (menuIdDefined.equals("general_setup")) {
            // General setup has only a list-level check on index 10, so any non-empty entry grants
            // it.
            permissionURL = (!dataList[10].isEmpty());

        } else if (menuIdDefined.equals("incoming")) {
            permissionURL = (!dataList[11].isEmpty());
        } else if (menuIdDefined.equals("incoming_detail")) {
            permissionURL = dataList[11].contains("Read");
        } else if (menuIdDefined.equals("history_incoming") || menuIdDefined.equals("history_incoming_detail")) {
            // Incoming history pages reuse the Read right on index 11, the same test as
            // incoming_detail.
            permissionURL = dataList[11].contains("Read");

        } else if (menuIdDefined.equals("outgoing")) {
            // Index 12 covers outgoing pages with the full Create, Read and Update split.
            permissionURL = (!dataList[12].isEmpty());
        } else if (menuIdDefined.equals("outgoing_add")) {
            permissionURL = dataList[12].contains("Create");
        } else if (menuIdDefined.equals("outgoing_detail")) {
            permissionURL = dataList[12].contains("Read");
        } else if (menuIdDefined.equals("outgoing_update")) {
            permissionURL = dataList[12].contains("Update");
        }
        return permissionURL;
    }

}
