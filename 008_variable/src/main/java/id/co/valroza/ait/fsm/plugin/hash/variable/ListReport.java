/*
 * Returns SQL text listing report requests created in the last 30 days. Company, department and
 * service names are resolved through left joins, with fallback labels. The caller's record from
 * Config.GetUser is read once: element 0 is the role, and elements 1 and 4 are escaped up front as
 * the organization and office values. Organization and department admins get an extra filter,
 * while any other role sees every report in the window. Rows come newest first.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListReport extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT- Hash List Report";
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
        return "AIT- Hash List Report";
    }

    @Override
    public String getPrefix() {
        return "ListReport";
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
        syntax.add("ListReport.lst");
        return syntax;
    }

    @Override
    public String processHashVariable(String variableKey) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);
        String userRole = user[0]; 
        // Both values are escaped here once, so the branches below can concatenate them directly
        // whichever role applies.
        String userOrgId = escapeLiteral(user[1]); 
        String userOffice = escapeLiteral(user[4]); 

        String query = "";
        
        // Each CASE puts in a label when the joined name is null or empty, which covers both an
        // unmatched left join and a blank name. For example, a report with no matching company
        // shows All Company.
        query = "select \n" +
                "\tafamr.id, \n" +
                "\tafamr.c_export_as, \n" +
                "\tafamr.c_module, \n" +
                "\tafamr.c_service_type, \n" +
                "\tafamr.c_organization_id, \n" +
                "\tafamr.c_office, \n" +
                "\tafamr.c_company_selected_name, \n" +
                "\tCASE WHEN afamc.c_company_name IS NOT NULL AND afamc.c_company_name != '' THEN afamc.c_company_name ELSE 'All Company' END AS c_company_name, \n" +
                "\tafamr.c_office_selected_name, \n" +
                "\tCASE WHEN afamo.c_office_name IS NOT NULL AND afamo.c_office_name != '' THEN afamo.c_office_name ELSE 'All Department' END AS c_office_name, \n" +
                "\tCASE WHEN afams.c_service_name IS NOT NULL AND afams.c_service_name != '' THEN afams.c_service_name ELSE 'All Service' END AS c_service_name, \n" +
                "\tafamr.c_daterange, \n" +
                "\tafamr.c_last_download \n" +
                "from app_fd_ait_mst_report afamr \n" +
                "left join app_fd_ait_mst_service afams on afams.id = afamr.c_service_type\n" +
                "left join app_fd_ait_mst_company afamc on afamc.id = afamr.c_company_selected_name \n" +
                "left join app_fd_ait_mst_office afamo on afamo.id = afamr.c_office_selected_name \n" +
                "where afamr.datecreated >= current_date - interval '30 days' ";

        // The base query already ends in a WHERE clause, so filters are added with and. For a role
        // other than these two, nothing is appended and the 30-day window is the only limit.
        if ("Admin Organization".equals(userRole)) {
            query += "and afamr.c_organization_id = '" + userOrgId + "' ";
        } else if ("Admin Department".equals(userRole)) {
            query += "and afamr.c_office = '" + userOffice + "' ";
        }

        query += "order by afamr.datecreated desc ";

        return query;
    }

    /**
     * Doubles single quotes, so ab'c becomes ab''c and stays one literal. A null returns null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
