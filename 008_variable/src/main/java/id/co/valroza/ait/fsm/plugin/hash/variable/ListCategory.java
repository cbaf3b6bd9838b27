/*
 * Builds SQL text listing categories from app_fd_ait_mst_category, sorted by organization and then
 * name, which the platform uses wherever #ListCategory.lst# appears. processHashVariable looks up
 * the current user's setup-user row through Config.GetUser and reads the role and organization
 * from it. It adds an organization filter for some roles, then appends the sort.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable resolved as #ListCategory.lst#. It returns SQL text for a category list, not rows,
 * and the caller's role decides how far the list is filtered.
 */
public class ListCategory extends DefaultHashVariablePlugin {
    private final String pluginName = "AIT - Hash List Category";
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
            return "AIT - Hash List Category";
        }

        @Override
        public String getPrefix() {
            return "ListCategory";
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
            syntax.add("ListCategory.lst");
            return syntax;
        }

        /**
         * In GetUser's result, index 0 is the role and index 1 the organization. A user with no
         * setup-user row gets an array of nulls, so no role matches and the text has no WHERE
         * clause.
         */
        @Override
        public String processHashVariable(String variableKey) {
            WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
            String currentUser = wum.getCurrentUsername();
            Config conf = new Config();
            String[] user = conf.GetUser(currentUser);
            String query = "";
            query = "SELECT cat.id, cat.c_category_name as category_name, cat.c_status as status, cat.c_organization_id as organization_id FROM app_fd_ait_mst_category cat ";
            // As ListOffice: the three named roles see their organization only, any other role every organization.
            if ("Admin Organization".equals(user[0]) || "Admin Department".equals(user[0])  || "User".equals(user[0])) {
                query += "WHERE cat.c_organization_id = '" + escapeLiteral(user[1]) +"'  ";
            }
            // Every fragment ends in a space, so the pieces join as FROM ... WHERE ... order by.
            // The sort uses the select aliases organization_id and category_name.
            query += "order by organization_id, category_name asc";

            return query;
    }

    /**
     * Doubles each single quote so the organization id stays one SQL literal; for example, a'b is
     * written as 'a''b'. A null input returns null, which is concatenated as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
