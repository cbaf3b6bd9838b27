/*
 * Resolves #TaskLatePercentage.dsb# in four steps: it reads the current user's setup row through
 * Config.GetUser, builds one aggregate query whose filter column depends on the role, runs it on
 * the setupDataSource pool, and returns the single value as text. The value is cut at the first
 * dot, so a decimal result prints as a whole number. If no row comes back or an SQLException is
 * thrown, the empty string set before the try is returned. Each call opens its own connection,
 * statement and result set and closes them in the finally block in reverse order.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.sql.DataSource;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

/**
 * Hash variable that runs its query and returns the late share of completed tasks (end date
 * passed, as DashboardTaskLate) as a whole-number percentage string.
 */
public class DashboardTaskLatePercentage extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash Dashboard Task Late Percentage";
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
        return "AIT - Hash Dashboard Task Late Percentage";
    }

    @Override
    public String getPrefix() {
        return "TaskLatePercentage";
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
        syntax.add("TaskLatePercentage.dsb");
        return syntax;
    }

    @Override
    public String processHashVariable(String input) {
        // With no setup-user row, GetUser returns all nulls and the query filters on a null
        // parameter. Column = NULL matches no row, so the completed count is 0 and the CASE yields
        // 0.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        Config conf = new Config();
        String[] user = conf.GetUser(currentUser);

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        final DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        String result = "";

        // As DashboardOnTimeTaskPercentage: only an exact "Admin Organization" role is scoped by
        // organization, any other value by office; late completed times 100 divided by completed,
        // in integer division.
        boolean byOrg = "Admin Organization".equals(user[0]);
        // A completed task whose ISO end date (literal T, milliseconds) is at or before now()
        // counts as late. With 3 late out of 8 completed, 3 * 100 / 8 gives 37, because the counts
        // are whole numbers and the division truncates. With no late task the outer CASE returns 0
        // before the division is reached, which also covers zero completed tasks.
        String query = "SELECT "
                + "CASE WHEN COUNT(CASE WHEN (now() >= TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) "
                + "= 0 THEN 0 ELSE (COUNT(CASE WHEN (now() >= TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) * 100 / "
                + "COUNT(CASE WHEN c_status = 'Complete' THEN 1 END)) END FROM app_fd_ait_mst_task WHERE " + (byOrg ? "c_organization_id = ?" : "c_office = ?");

        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            // The parameter must match the column chosen above: index 1 (organization) for
            // organization admins, index 4 (office) otherwise.
            ps.setString(1, byOrg ? user[1] : user[4]);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = rs.getString(1);
                // A driver text such as 37.0 becomes 37; text without a dot is kept as it is.
                int index = result.indexOf(".");
                if (index != -1) {
                    result = result.substring(0, index);
                }
            }
        } catch (SQLException e) {
            // The error is only logged, and the caller still gets the empty string.
            LogUtil.error(this.getClass().getName(), e, "Error : " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                LogUtil.error(this.getClass().getName(), e, "Error : " + e.getMessage());
            }
        }

        return result;
    }
}
