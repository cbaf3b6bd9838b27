/*
 * Returns SQL text listing services with their category, company and department names, scoped to
 * the caller. Config.GetUser supplies the current user's record. Two queries are built, one
 * filtered on organization id from element 1 and one on office from element 4, and element 0 picks
 * between them. Only the Admin Organization label gets the organization-wide list; every other
 * role value gets the office-scoped list.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListService extends DefaultHashVariablePlugin {
    private final String pluginName = "AIT - Hash List Service";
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
            return "AIT - Hash List Service";
        }

        @Override
        public String getPrefix() {
            return "ListService";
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
            syntax.add("ListService.lst");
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
            String queryByOffice = "";
            // The left joins keep services that lack a company, office or category, with those
            // names null. Sorting runs by organization, company, department, category and then
            // service.
            queryByOrgId = "SELECT serv.id, serv.c_service_name as service_name, cat.c_category_name as category_name , serv.c_status as status, serv.c_organization_id as organization_id, comp.c_company_name, office.c_office_name FROM app_fd_ait_mst_service serv left join app_fd_ait_mst_company comp on serv.c_company = comp.id left join app_fd_ait_mst_office office on serv.c_office = office.id left join app_fd_ait_mst_category cat on serv.c_category = cat.id WHERE serv.c_organization_id = '" + escapeLiteral(user[1]) +"'  order by serv.c_organization_id, comp.c_company_name , office.c_office_name,serv.c_category_name, serv.c_service_name asc" ;
            // Same columns and joins as the organization query. The ordering omits the department
            // name because the WHERE clause pins every row to one office.
            queryByOffice = "SELECT serv.id, serv.c_service_name as service_name, cat.c_category_name as category_name , serv.c_status as status, serv.c_organization_id as organization_id, comp.c_company_name, office.c_office_name FROM app_fd_ait_mst_service serv left join app_fd_ait_mst_company comp on serv.c_company = comp.id left join app_fd_ait_mst_office office on serv.c_office = office.id left join app_fd_ait_mst_category cat on serv.c_category = cat.id WHERE serv.c_office = '" + escapeLiteral(user[4]) +"'  order by serv.c_organization_id, comp.c_company_name , serv.c_category_name, serv.c_service_name asc" ;
            
            // Both strings are built before this check, so element 4 is read even for organization
            // admins and element 1 for everyone else.
            if ("Admin Organization".equals(user[0])) {
                result = queryByOrgId;
            } else {
                result = queryByOffice;
            }
                        
            return result;
    }

    /**
     * Doubles single quotes, so ab'c becomes ab''c. A null returns null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
