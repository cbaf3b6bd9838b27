/*
 * Produces the SQL text a Joget hash variable expands to: a query listing app_fd_ait_mst_task rows
 * whose status is In Progress. The current username comes from the workflow user manager, and
 * Config.GetUser returns the user's record. The role entry of that record decides whether the
 * organization id or the office limits the rows. The chosen value is escaped by quoteLiteral and
 * embedded as a quoted literal. The query is returned to the caller and not executed here.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class DashboardInProgressTask extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash Dashboard In Progress Task";
    private final String pluginClassName = this.getClass().getName();

    @Override
    public String getName() {
        return "AIT - Hash Dashboard In Progress Task";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - Hash Dashboard In Progress Task";
    }

    @Override
    public String getPrefix() {
        // availableSyntax lists one entry, this prefix plus .dsb.
        return "InProgressTask";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash Dashboard In Progress Task";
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
        syntax.add("InProgressTask.dsb");
        return syntax;
    }

    /**
     * Replaces each ' with '' so the embedded value cannot end the literal early; for example Ops'
     * Hub becomes Ops'' Hub. A null is returned as null and appears as the word null inside the
     * quotes.
     */
    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * The input argument is ignored; the result depends only on the current user's record.
     */
    @Override
    public String processHashVariable(String input) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        Config conf = new Config();
        // The code below reads indexes 0, 1 and 4, so a shorter array raises
        // ArrayIndexOutOfBoundsException.
        String[] user = conf.GetUser(currentUser);

        // default variable
        String queryByOffice = "";
        String queryByOrgId = "";
        String querySuperadmin = "";
        String result = "";

        String userOffice = quoteLiteral(user[4]);
        String userOrgId = quoteLiteral(user[1]);

        // The CASE marks a row 'true' in c_overdue when now() is later than the deadline parsed
        // from c_end_date_iso (date, T separator, time, milliseconds), and 'false' otherwise.
        queryByOffice = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_office = '" + userOffice + "' AND c_status = 'In Progress'";
        queryByOrgId = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_organization_id = '" + userOrgId + "' AND c_status = 'In Progress'";
        querySuperadmin = "SELECT id, c_organization_id, c_work_order_id, c_service_type_name, c_service_type, c_agent, c_agent_name, c_priority, CONCAT(c_start_date, ' - ',c_end_date) AS working_date, "
                + "c_status, CASE WHEN now() > TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS') THEN 'true' ELSE 'false' END AS c_overdue "
                + "FROM app_fd_ait_mst_task WHERE c_status = 'In Progress'";

        // Any role other than "Admin Organization", including null, falls through to the
        // office-scoped query.
        if ("Admin Organization".equals(user[0])) {
            result = queryByOrgId;
        } else {
            result = queryByOffice;
        }

        return result;
    }
}
