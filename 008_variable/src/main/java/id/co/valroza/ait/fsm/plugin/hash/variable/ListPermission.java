/*
 * Returns SQL text listing user-role records from app_fd_ait_mst_user_role, with the visible
 * categories narrowed by the caller's role. It fetches the current user's record through
 * Config.GetUser, builds four candidate queries, then returns exactly one of them based on element
 * 0. Organization admins see every category in their organization, department admins see
 * everything except admin_org, and User sees only the user category. Any other role value sees
 * every organization's roles, with the organization name joined in.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListPermission extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash List Permission";
    private final String pluginClassName = getClass().getName();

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
        return "AIT - Hash List Permission";
    }

    @Override
    public String getPrefix() {
        return "ListPermission";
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
        return null;
    }

    @Override
    public Collection<String> availableSyntax() {
        Collection<String> syntax = new ArrayList<String>();
        syntax.add("ListPermission.lst");
        return syntax;
    }

    @Override
    public String processHashVariable(String variableKey) {
         WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();      
        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);
        String queryByOrgId = "";
        String result = "";
        String queryWithoutAdminOrg = "";
        String queryUserCategory = "";
        String queryAll = "";

        // All four queries are built before the role check, so element 1 is read and escaped even
        // when queryAll is returned. This one lists every category within the caller's organization.
        queryByOrgId = "SELECT id, c_role_name , c_roles, c_category, c_status,c_organization_id from\n"
                + "app_fd_ait_mst_user_role\n"
                + "where c_organization_id ='" + escapeLiteral(user[1]) + "'\n"
                + "order by c_organization_id, c_category,c_role_name asc" ;

        // Excludes only rows whose category is exactly admin_org. The ordering leaves out the
        // organization column because the filter fixes it to one value.
        queryWithoutAdminOrg = "SELECT id ,c_role_name, c_roles, c_category, c_status from\n"
                + "app_fd_ait_mst_user_role\n"
                + "where c_category != 'admin_org' and c_organization_id ='" + escapeLiteral(user[1]) + "'\n"
                + "order by c_category,c_role_name asc";

        // Keeps only the user category and orders by role name alone, since the filter fixes both
        // category and organization.
        queryUserCategory = "SELECT id ,c_role_name, c_roles, c_category, c_status from\n"
                + "app_fd_ait_mst_user_role\n"
                + "where c_category = 'user' and c_organization_id ='" + escapeLiteral(user[1]) + "'\n"
                + "order by c_role_name asc";

        // This is the only query without an organization filter. The left join keeps roles whose
        // c_organization_id has no matching dir_organization row, and org.name is then null.
        queryAll = "SELECT role.id, role.c_role_name, role.c_roles, role.c_category, role.c_status, role.c_organization_id, org.name\n"
                + "from\n"
                + "app_fd_ait_mst_user_role role\n"
                + "left join dir_organization org on\n"
                + "org.id = role.c_organization_id\n"
                + "order by role.c_organization_id, role.c_category,role.c_role_name asc";

        // The label comparisons are exact and case-sensitive. A null element 0 matches none of
        // them, so queryAll is returned.
        if ("Admin Organization".equals(user[0])) {
            result = queryByOrgId;
        } else if ("Admin Department".equals(user[0])) {
            result = queryWithoutAdminOrg;
        } else if ("User".equals(user[0])) {
            result = queryUserCategory;
        } else {

            result = queryAll;
        }
        
        return result;
    }

    /**
     * Doubles single quotes, so ab'c becomes ab''c. A null passes through as null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
