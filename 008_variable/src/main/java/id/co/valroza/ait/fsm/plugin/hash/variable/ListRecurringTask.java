/*
 * Returns SQL text listing tasks that have a parent id, with service and agent names and a
 * formatted due window, limited by the caller's role. As in the other list variables, the current
 * username goes to Config.GetUser. Element 0 of the result chooses the filter, and element 1, 3 or
 * 4 supplies the matched value. Archived tasks are left out in every branch, and results come
 * newest first.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListRecurringTask extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash List Recurring Task";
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
        return "AIT - Hash List Recurring Task";
    }

    @Override
    public String getPrefix() {
        return "ListRecurringTask";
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
        syntax.add("ListRecurringTask.lst");
        return syntax;
    }

    @Override
    public String processHashVariable(String variableKey) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();      
        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);
        conf.getId();
        String query = "";

        // due renders the start and end timestamps as day/month/year hour:minute, joined by a
        // dash. recurring_list is a constant empty string. overdue_filter is Yes only when
        // c_overdue is exactly Yes; any other value, null included, gives No.
        query = "SELECT task.id, task.c_organization_id, task.c_work_order_id, task.c_service_type_name, serv.c_service_name, task.c_service_type, task.c_agent, task.c_agent_name, concat(to_char(cast(task.c_start_date AS timestamp), 'DD/MM/YYYY HH24:MI'), ' - ', to_char(cast(task.c_end_date AS timestamp), 'DD/MM/YYYY HH24:MI')) as due,task.c_priority, task.c_status, task.c_requestor_office, task.c_office, agent.c_name AS agent_name, task.c_overdue, task.c_parent_id, task.datecreated, '' as recurring_list, task.c_start_date, CASE WHEN task.c_overdue = 'Yes' THEN 'Yes' ELSE 'No' END overdue_filter FROM app_fd_ait_mst_task task LEFT JOIN app_fd_ait_mst_service serv ON task.c_service_type = serv.id LEFT JOIN app_fd_ait_mst_agent agent ON task.c_agent = agent.id ";

        // Each branch repeats the same status and parent conditions. Under SQL comparison rules a
        // null c_parent_id also fails != '', so only tasks with a non-empty parent id are
        // returned. Roles other than the two admin labels match c_customer_id against element 3.
        if ("Admin Organization".equals(user[0])) {
            query += "WHERE task.c_organization_id = '" + escapeLiteral(user[1]) +"' and task.c_status != 'Archived' and task.c_parent_id != '' ";
        } else if ("Admin Department".equals(user[0])) {
            query += "WHERE task.c_office = '" + escapeLiteral(user[4]) + "' and task.c_status != 'Archived' and task.c_parent_id != '' ";
        } else {
            query += "WHERE task.c_customer_id = '" + escapeLiteral(user[3]) + "' and task.c_status != 'Archived' and task.c_parent_id != '' ";
        }

        query += "ORDER BY task.datecreated DESC ";

        return query;
    }

    /**
     * Doubles single quotes, so ab'c becomes ab''c. A null returns null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
