/*
 * Mirrors ListHistoryIncoming with the status test reversed: it builds, but does not run, the SQL
 * for Open work orders sent to the caller's office, or to the whole organization for organization
 * admins. The setup row comes from Config.GetUser, and the chosen id is quoted through
 * escapeLiteral. The Open condition is joined with AND after the WHERE that either branch writes.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable #ListIncomingOpen.lst#. It returns SQL for work orders sent to the caller's office
 * (the whole organization for organization admins), still Open.
 */
public class ListIncomingOpen extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash List WO Incoming Open";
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
        return "AIT - Hash List WO Incoming Open";
    }

    @Override
    public String getPrefix() {
        return "ListIncomingOpen";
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
        syntax.add("ListIncomingOpen.lst");
        return syntax;
    }

    @Override
    public String processHashVariable(String variableKey) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);
        String query = "SELECT a.id AS id_transaksi, a.c_request_number AS RequestNumber, a.c_issue_type AS IssueType, a.c_requestor_name_label AS RequestorName, a.c_requestor_department_label AS RequestorDepartment, a.c_requestor_department, a.c_destination_department_label AS DestinationDepartment, a.c_destination_department, a.dateCreated AS CreatedDate, a.c_priority AS Priority, a.c_status AS Status, a.c_task_progress AS TaskProgress, a.c_issue_type_label AS ServiceName FROM app_fd_ait_wo a ";
        // Organization admins see every work order of their organization, any other role (a null
        // role included) those whose destination is its own office.
        if ("Admin Organization".equals(user[0])) {
            query += "WHERE a.c_organization = '" + escapeLiteral(user[1]) + "' ";
        } else {
            // Index 4 is the office. With no setup row it is null, and the clause compares against
            // the literal text null.
            query += "WHERE a.c_destination_department = '" + escapeLiteral(user[4]) + "' ";
        }

        // Only an exact Open status passes. The text carries no ORDER BY.
        return query + "AND a.c_status = 'Open' ";
    }

    /**
     * x'y becomes x''y, so a quote cannot end the literal early; null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
