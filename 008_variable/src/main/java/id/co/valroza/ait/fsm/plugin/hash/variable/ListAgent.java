/*
 * Builds the SQL for an agent list without running it, and returns the text for the caller to run.
 * The current user's setup row from Config.GetUser picks the WHERE clause. The chosen id is pasted
 * in as a quoted literal after escapeLiteral doubles any single quote. Company and office are left
 * joins, so an agent with no matching company or office still appears, with null names. The ORDER
 * BY is appended last, after the WHERE.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable #ListAgent.lst#. It returns SQL for agent rows with their company and office
 * names, scoped by organization for organization admins and by office for everyone else.
 */
public class ListAgent extends DefaultHashVariablePlugin {
    private final String pluginName = "AIT - Hash List Agent";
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
            return "AIT - Hash List Agent";
        }

        @Override
        public String getPrefix() {
            return "ListAgent";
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
            syntax.add("ListAgent.lst");
            return syntax;
        }

        @Override
        public String processHashVariable(String variableKey) {
            WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
            String currentUser = wum.getCurrentUsername();
            Config conf = new Config();
            String[] user = conf.GetUser(currentUser);
            // The base text ends with a space so that the WHERE can be appended directly.
            String query = "SELECT agent.id, agent.c_name as agent_name, agent.c_employee_id, agent.c_phone, agent.c_email, agent.c_gender, agent.c_status as status, agent.c_organization_id as organization_id, comp.c_company_name, office.c_office_name FROM app_fd_ait_mst_agent agent left join app_fd_ait_mst_company comp on agent.c_company = comp.id left join app_fd_ait_mst_office office on agent.c_office = office.id ";

            // As ListService: only "Admin Organization" gets the organization-wide list, any other
            // role, a null role included, the office-scoped one.
            if ("Admin Organization".equals(user[0])) {
                // Index 1 is the organization. A null value is written as the text null inside the
                // quotes, so the filter compares against that literal.
                query += "WHERE agent.c_organization_id = '" + escapeLiteral(user[1]) + "' ";
            } else {
                query += "WHERE agent.c_office = '" + escapeLiteral(user[4]) + "' ";
            }
            // asc binds only to agent.c_name; the other keys sort ascending by default anyway.
            query += "order by agent.c_organization_id, comp.c_company_name, office.c_office_name, agent.c_name asc";

            return query;
    }

    /**
     * Keeps the value one literal by doubling quotes, e.g. x'y becomes x''y; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
