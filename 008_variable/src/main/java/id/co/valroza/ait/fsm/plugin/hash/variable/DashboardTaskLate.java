/*
 * Builds, for the current user, the SQL text that the #TaskLate.dsb# hash variable is replaced
 * with. It loads the user's record through Config and then chooses between two queries that differ
 * only in their WHERE scope. The query is returned as a string for the caller to run, so "now()"
 * is evaluated when it runs, not here.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable returning SQL for completed tasks whose end date has passed at the time the query
 * runs: the complement of DashboardOnTimeTask among completed tasks.
 */
public class DashboardTaskLate extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash Dashboard Task Late";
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
        return "AIT - Hash Dashboard Task Late";
    }

    @Override
    public String getPrefix() {
        // Together with the "dsb" key listed in availableSyntax, this prefix makes up the
        // TaskLate.dsb syntax.
        return "TaskLate";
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
        // Returning null means the plugin has no configurable properties.
        return null;
    }

    @Override
    public Collection<String> availableSyntax() {
        Collection<String> syntax = new ArrayList<String>();
        syntax.add("TaskLate.dsb");
        return syntax;
    }

    /**
     * Doubles each single quote so the value stays inside its SQL literal. Null is concatenated as
     * the text null.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public String processHashVariable(String input) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        Config conf = new Config();
        // Only three entries of the returned array are used: index 0 as the role, index 1 as the
        // organization id and index 4 as the office.
        String[] user = conf.GetUser(currentUser);

        // The input is not read, so every syntax variant gets the same query. The mask expects a
        // literal T between date and time and milliseconds after a dot. Because the WHERE clause
        // keeps only end times at or before now, c_overdue is 'true' for every returned row except
        // one whose end time equals now exactly.
        String queryByOffice = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_office = '" + quoteLiteral(user[4]) + "' AND c_status = 'Complete' AND (TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) <= (now())";
        // Same select list as the office query, filtered by organization instead. A value such as
        // a'b is embedded as 'a''b'.
        String queryByOrgId = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_organization_id = '" + quoteLiteral(user[1]) + "' AND c_status = 'Complete' AND (TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) <= (now())";

        // As DashboardOnTimeTask: only an exact "Admin Organization" role is scoped by
        // organization, any other value by office.
        if ("Admin Organization".equals(user[0])) {
            return queryByOrgId;
        }
        return queryByOffice;
    }
}
