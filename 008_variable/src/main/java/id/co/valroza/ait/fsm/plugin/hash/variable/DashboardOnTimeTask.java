/*
 * Builds, as a string, the SQL behind a Joget hash variable: app_fd_ait_mst_task rows that are
 * Complete and whose parsed c_end_date_iso is still later than the current time.
 * processHashVariable finds the current user through the workflow user manager and Config.GetUser.
 * It then picks the organization filter for the "Admin Organization" role and the office filter
 * for any other role. The filter value is escaped with quoteLiteral and concatenated into the
 * WHERE clause, and the caller runs the returned query.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class DashboardOnTimeTask extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash Dashboard On Time Task";
    private final String pluginClassName = this.getClass().getName();

    @Override
    public String getName() {
        return "AIT - Hash Dashboard On Time Task";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - Hash Dashboard On Time Task";
    }

    @Override
    public String getPrefix() {
        // The single syntax returned by availableSyntax is this prefix with .dsb appended.
        return "OnTimeTask";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash Dashboard On Time Task";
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
        syntax.add("OnTimeTask.dsb");
        return syntax;
    }

    /**
     * Each single quote becomes two so the value stays one SQL literal, for example Ops' Hub
     * becomes Ops'' Hub. A null comes back as null and is then written as null between the quotes.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * input is not used; the same user always receives the same query text.
     */
    @Override
    public String processHashVariable(String input) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        Config conf = new Config();
        // The array must have at least five entries because indexes 0, 1 and 4 are read.
        String[] user = conf.GetUser(currentUser);

        // default variable
        String queryByOffice = "";
        String queryByOrgId = "";
        String querySuperadmin = "";
        String result = "";

        String userOffice = quoteLiteral(user[4]);
        String userOrgId = quoteLiteral(user[1]);

        // The WHERE clause keeps only rows whose deadline is after now(). The c_overdue CASE tests
        // the opposite condition, so every row this query returns has c_overdue 'false'. Whether a
        // task is on time is judged against the moment the query runs, not against when the task
        // was completed.
        queryByOffice = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_office = '" + userOffice + "' AND c_status = 'Complete' AND (TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) > (now())";
        queryByOrgId = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_organization_id = '" + userOrgId + "' AND c_status = 'Complete' AND (TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) > (now())";
        querySuperadmin = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_status = 'Complete' AND (TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) > (now())";

        // equals is called on the literal, so a null role takes the office branch.
        if ("Admin Organization".equals(user[0])) {
            result = queryByOrgId;
        } else {
            result = queryByOffice;
        }

        return result;
    }    
}
