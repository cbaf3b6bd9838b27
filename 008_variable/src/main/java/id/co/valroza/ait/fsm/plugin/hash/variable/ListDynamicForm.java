/*
 * Builds SQL text listing dynamic forms, with their code and name, from app_fd_ait_mst_dynamic,
 * sorted by organization and then form name, which the platform uses wherever
 * #ListDynamicForm.lst# appears. processHashVariable reads the current user's role and
 * organization through Config.GetUser. It adds an organization filter for some roles, then appends
 * the sort.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable resolved as #ListDynamicForm.lst#. It returns SQL text for a dynamic form list, not rows,
 * and the caller's role decides how far the list is filtered.
 */
public class ListDynamicForm extends DefaultHashVariablePlugin {
    private final String pluginName = "AIT - Hash List Dynamic Form";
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
            return "AIT - Hash List Dynamic Form";
        }

        @Override
        public String getPrefix() {
            return "ListDynamicForm";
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
            syntax.add("ListDynamicForm.lst");
            return syntax;
        }

        /**
         * In GetUser's result, index 0 is the role and index 1 the organization. A user with no
         * setup-user row gets an array of nulls, so no role matches and the list is not filtered.
         */
        @Override
        public String processHashVariable(String variableKey) {
            WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
            String currentUser = wum.getCurrentUsername();
            Config conf = new Config();
            String[] user = conf.GetUser(currentUser);
            String query = "";
            query = "SELECT dyn.id, dyn.c_code as form_code, dyn.c_name as form_name, dyn.c_status as status, dyn.c_organization_id as organization_id FROM app_fd_ait_mst_dynamic dyn ";
            // As ListOffice: the three named roles see their organization only, any other role every organization.
            if ("Admin Organization".equals(user[0]) || "Admin Department".equals(user[0])  || "User".equals(user[0])) {
                query += "WHERE dyn.c_organization_id = '" + escapeLiteral(user[1]) +"'  ";
            }
            // Every fragment ends in a space, so the pieces join cleanly with or without the WHERE
            // clause. The sort uses the select aliases organization_id and form_name.
            query += "order by organization_id, form_name asc";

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
