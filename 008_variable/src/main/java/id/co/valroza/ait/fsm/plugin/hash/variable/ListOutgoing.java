/*
 * Builds the SQL text that lists work orders from app_fd_ait_wo, with their labels, dates,
 * priority and status, filtered by the caller's role. The current username from the workflow user
 * manager goes to Config.GetUser. Element 0 of the result picks one of three WHERE clauses, and
 * element 1, 3 or 4 supplies the compared value after escapeLiteral. No ORDER BY is added, so the
 * database decides the row order.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListOutgoing extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash List WO Outgoing";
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
        return "AIT - Hash List WO Outgoing";
    }

    @Override
    public String getPrefix() {
        return "ListOutgoing";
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
        syntax.add("ListOutgoing.lst");
        return syntax;
    }

    @Override
    public String processHashVariable(String variableKey) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);
        String query = "";
        String result = "";

        query = "SELECT a.id AS id_transaksi, a.c_request_number AS RequestNumber, a.c_issue_type AS IssueType, a.c_requestor_name_label AS RequestorName, a.c_requestor_department_label AS RequestorDepartment, a.c_requestor_department, a.c_destination_department_label AS DestinationDepartment, a.c_destination_department, a.dateCreated AS CreatedDate, a.c_priority AS Priority, a.c_status AS Status, a.c_task_progress AS TaskProgress, a.c_issue_type_label AS ServiceName FROM app_fd_ait_wo a ";
        // Admin Organization matches the whole organization, and Admin Department matches rows
        // whose requestor department equals element 4. Every other role, including an unknown or
        // null one, falls to the requestor-name match on element 3.
        if ("Admin Organization".equals(user[0])) {
            result = query + "WHERE a.c_organization = '" + escapeLiteral(user[1]) + "' ";
        } else if ("Admin Department".equals(user[0])) {
            result = query + "WHERE a.c_requestor_department = '" + escapeLiteral(user[4]) + "' ";
  
        } else {
            result = query + "WHERE a.c_requestor_name = '" + escapeLiteral(user[3]) + "' ";
        }

        return result;
    }

    /**
     * Doubles single quotes, so ab'c becomes ab''c and stays one literal. A null returns null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
