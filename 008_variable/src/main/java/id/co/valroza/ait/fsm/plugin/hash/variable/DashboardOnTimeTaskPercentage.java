/*
 * Resolves a Joget hash variable to a number as text: the whole percent of Complete rows in
 * app_fd_ait_mst_task whose c_end_date_iso still lies after the current time. processHashVariable
 * identifies the user through the workflow user manager and Config.GetUser, and borrows a
 * connection from the setupDataSource bean. It runs one aggregate query, limited to the user's
 * organization when the role is "Admin Organization" and to the user's office otherwise. The
 * filter value is bound as a statement parameter rather than spliced into the SQL. Failures are
 * logged and the method returns an empty string.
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

public class DashboardOnTimeTaskPercentage extends DefaultHashVariablePlugin {

    private final String pluginName = "AIT - Hash Dashboard On Time Task Percentage";
    private final String pluginClassName = this.getClass().getName();

    @Override
    public String getName() {
        return "AIT - Hash Dashboard On Time Task Percentage";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - Hash Dashboard On Time Task Percentage";
    }

    @Override
    public String getPrefix() {
        return "OnTimeTaskPercentage";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash Dashboard On Time Task Percentage";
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
        syntax.add("OnTimeTaskPercentage.dsb");
        return syntax;
    }

    /**
     * The input argument is not read. result changes from the empty string only after a row has
     * been read.
     */
    @Override
    public String processHashVariable(String input) {
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();

        Config conf = new Config();
        // Indexes 0, 1 and 4 are read, so the returned array needs at least five elements.
        String[] user = conf.GetUser(currentUser);
        
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        final DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

        // default variable
        String queryByOffice = "";
        String queryByOrgId = "";
        String querySuperadmin = "";
        String result = "";

        // These values are used unescaped because setString binds them rather than concatenating
        // them.
        String userOffice = user[4];
        String userOrgId = user[1];
        
        // Multiplies the count of Complete rows with a deadline after now() by 100 and divides by
        // the count of all Complete rows, using integer division of counts. For example, 3 of 4
        // gives 300 / 4 = 75, and 2 of 3 gives 200 / 3 = 66. A zero numerator returns 0 without
        // dividing. That also covers zero Complete rows, because the numerator is a subset of the
        // denominator.
        queryByOffice = "SELECT "
                + "CASE WHEN COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) "
                + "= 0 THEN 0 ELSE (COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) * 100 / "
                + "COUNT(CASE WHEN c_status = 'Complete' THEN 1 END)) END FROM app_fd_ait_mst_task WHERE c_office = ?";
        queryByOrgId = "SELECT "
                + "CASE WHEN COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) "
                + "= 0 THEN 0 ELSE (COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) * 100 / "
                + "COUNT(CASE WHEN c_status = 'Complete' THEN 1 END)) END FROM app_fd_ait_mst_task WHERE c_organization_id = ?";
        querySuperadmin = "SELECT "
                + "CASE WHEN COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) "
                + "= 0 THEN 0 ELSE (COUNT(CASE WHEN (now() < TO_TIMESTAMP(c_end_date_iso, 'YYYY-MM-DD\"T\"HH24:MI:SS.MS')) AND c_status = 'Complete' THEN 1 END) * 100 / "
                + "COUNT(CASE WHEN c_status = 'Complete' THEN 1 END)) END FROM app_fd_ait_mst_task";

        try {
            con = ds.getConnection();
            // A null role goes to the office branch because equals is called on the literal.
            if ("Admin Organization".equals(user[0])) {
                ps = con.prepareStatement(queryByOrgId);
                ps.setString(1, userOrgId);

                rs = ps.executeQuery();
                // An aggregate with no GROUP BY returns exactly one row, so this branch normally
                // runs.
                if (rs.next()) {
                    result = rs.getString(1);
                    // Any fractional part is cut at the first point, for example 66.67 becomes 66;
                    // a whole number is left unchanged.
                    int index = result.indexOf(".");
                    if (index != -1) {
                        result = result.substring(0, index);
                    }
                }
            }
            else {
                ps = con.prepareStatement(queryByOffice);
                ps.setString(1, userOffice);

                rs = ps.executeQuery();
                if (rs.next()) {
                    result = rs.getString(1);
                    int index = result.indexOf(".");
                    if (index != -1) {
                        result = result.substring(0, index);
                    }
                }

            }

        } catch (SQLException e) {
            // The exception is logged and not rethrown, so the method still returns result,
            // normally the empty string.
            LogUtil.error(this.getClass().getName(), e, "Error : " + e.getMessage());
        } finally {
            // Resources close in reverse order of opening, and each is null-checked because the
            // failure may have happened before it was created.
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
