/*
 * Builds the SQL text that lists offices, each with its company name, limited by the role of the
 * logged-in user. processHashVariable gets the current username from the workflow user manager and
 * passes it to Config.GetUser, using element 0 of the result as the role and element 1 as the
 * organization id. The three role labels it checks see only their own organization, and any other
 * role value sees every office. Each value put into the SQL goes through escapeLiteral first.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListOffice extends DefaultHashVariablePlugin {
    private final String pluginName = "AIT - Hash List Office";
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
            return "AIT - Hash List Office";
        }

        @Override
        public String getPrefix() {
            return "ListOffice";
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
            syntax.add("ListOffice.lst");
            return syntax;
        }

        @Override
        public String processHashVariable(String variableKey) {
            WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
            String currentUser = wum.getCurrentUsername();      
            Config conf = new Config();
            String[] user = conf.GetUser(currentUser);
            String query = "";
            query = "SELECT office.id, office.c_office_name as office_name, company.c_company_name as company_name, office.c_status as status, office.c_organization_id as organization_id, office.c_address as address, office.c_phone_number as phone_number, office.c_office_code as office_code FROM app_fd_ait_mst_office office left join app_fd_ait_mst_company company on office.c_company = company.id ";
            // For example, role User with organization id ORG1 appends WHERE
            // office.c_organization_id = 'ORG1'. A role string outside these three adds no WHERE
            // clause.
            if ("Admin Organization".equals(user[0]) || "Admin Department".equals(user[0])  || "User".equals(user[0])) {
                query += "WHERE office.c_organization_id = '" + escapeLiteral(user[1]) +"'  ";
         }
            query += "order by organization_id, company_name, office_name asc";
            
            return query;
    }

    /**
     * Doubles each single quote so the value cannot end the SQL literal early, so ab'c becomes
     * ab''c. A null comes back as null, which concatenation writes as the word null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
