/*
 * Loads one setup user record from the setup data source and builds a UserModel that holds an
 * EmploymentModel, which in turn holds an OrganizationModel. The single method joins the directory
 * user, employment and organization tables onto the setup user table. It binds the setup record id
 * as the only parameter and maps the first result row, column by column, into the three models.
 * The connection, statement and result set are opened and closed within each call, so calls share
 * no state apart from the log tag.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.model.EmploymentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;
import id.co.valroza.ait.fsm.plugin.process.tools.model.UserModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object class for User Table.
 *
 */
public class UserDao {
    /**
     * Tag for the info log lines; error lines use the class name instead.
     */
    public static String pluginName ="User DAO";

    /**
     * Method this gets user detail by user id.
     * @param id setup user record id
     * @return the user with employment and organization, or null when not found
     * @throws Exception
     */
    public UserModel getDetail(String id) throws Exception{
        // The id is matched against the setup table's id column, not the directory user id, and
        // the same value comes back as the model's id.
        LogUtil.info(pluginName, "getDetail | id : "+id);
        // Looked up from the application context on every call rather than cached.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        // Filled only when a row is found; otherwise this empty instance is what the closing log
        // lines print.
        UserModel User =new UserModel();
            // The right join keeps the setup row even when no directory user matches it, and the
            // left joins keep a user with no employment or organization; a missing side comes back
            // as SQL NULL in all of its columns. Each column is aliased with a table prefix, and
            // the reads below use those aliases, so the two must change together. With no ORDER
            // BY, the order of several employment rows is not fixed.
            query.append("SELECT ").append(" afasu.id as user_id,\n" +
                    "\tdu.username as user_username,\n" +
                    "\tdu.password as user_password,\n" +
                    "\tdu.firstName as user_firstName,\n" +
                    "\tdu.lastName as user_lastName,\n" +
                    "\tdu.email as user_email,\n" +
                    "\tdu.timeZone as user_timeZone,\n" +
                    "\tdu.locale as user_locale,\n" +
                    "\tdu.active as user_active,\n" +
                    "\tde.id as employment_id,\n" +
                    "\tde.userId as employment_userId,\n" +
                    "\tde.employeeCode as employment_employeeCode,\n" +
                    "\tde.role as employment_role,\n" +
                    "\tde.gradeId as employment_gradeId,\n" +
                    "\tde.departmentId as employment_departmentId,\n" +
                    "\tde.organizationId as employment_organizationId,\n" +
                    "\tde.startDate as employment_startDate,\n" +
                    "\tde.endDate as employment_endDate,\n" +
                    "\tdorg.id as organization_id,\n" +
                    "\tdorg.name as organization_name,\n" +
                    "\tdorg.description as organization_description,\n" +
                    "\tdorg.parentId as organization_parentId").append(" FROM").append(" dir_user du \n" +
                    " left join dir_employment de on \n" +
                    "\tdu.id = de.userId\n" +
                    " left join dir_organization dorg on \n" +
                    "\tdorg.id = de.organizationId right join app_fd_ait_setup_user afasu on \n" +
                    "\tdu.id = afasu.c_user \n")
                    .append(" WHERE afasu.id = ?")
            ;

            LogUtil.info(pluginName, "query : "+query.toString());

            try {
                con = ds.getConnection();
                ps = con.prepareStatement(query.toString());
                ps.setString(1, id);
                rs = ps.executeQuery();

                // Returns from inside the loop, so only the first row is mapped; a user with two
                // employment rows yields one model with whichever employment the database lists
                // first.
                while (rs.next()) {
                    User.setId(rs.getString("user_id"));
                    User.setUsername(rs.getString("user_username"));
                    User.setPassword(rs.getString("user_password"));
                    User.setFirstName(rs.getString("user_firstName"));
                    User.setLastName(rs.getString("user_lastName"));
                    User.setEmail(rs.getString("user_email"));
                    User.setTimeZone(rs.getString("user_timeZone"));
                    User.setLocale(rs.getString("user_locale"));
                    // getBoolean yields false for SQL NULL, so a setup row with no matching
                    // directory user reads as inactive.
                    User.setActive(rs.getBoolean("user_active"));

                    EmploymentModel Employment =new EmploymentModel();
                    Employment.setId(rs.getString("employment_id"));
                    Employment.setUserId(rs.getString("employment_userId"));
                    Employment.setEmployeeCode(rs.getString("employment_employeeCode"));
                    Employment.setRole(rs.getString("employment_role"));
                    Employment.setGradeId(rs.getString("employment_gradeId"));
                    Employment.setDepartmentId(rs.getString("employment_departmentId"));
                    Employment.setOrganizationId(rs.getString("employment_organizationId"));
                    Employment.setStartDate(rs.getDate("employment_startDate"));
                    Employment.setEndDate(rs.getDate("employment_endDate"));

                    // Built even when all organization columns are null, so callers get a non-null
                    // organization whose fields may all be null.
                    OrganizationModel Organization =new OrganizationModel();
                    Organization.setId(rs.getString("organization_id"));
                    Organization.setName(rs.getString("organization_name"));
                    Organization.setDescription(rs.getString("organization_description"));
                    Organization.setParentId(rs.getString("organization_parentId"));

                    Employment.setOrganization(Organization);

                    User.setEmploymentModel(Employment);


                    LogUtil.info(pluginName, User.toString());
                    // The finally block still runs on this return, closing the result set,
                    // statement and connection before the caller gets the model.
                    return User;
                }


            } catch (SQLException e) {
                // The failure is logged and swallowed, and control falls through to return null,
                // so a failed query looks the same to callers as a missing record.
                LogUtil.error(getClass().getName(), e, "Error getDetail: " + e.getMessage());
            } finally {
                // Each resource is closed in its own try, so a failure closing one does not stop
                // the rest; the order is result set, statement, then connection.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException ex) {
                        LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                    }
                }
                if (ps != null) {
                    try {
                        ps.close();
                    } catch (SQLException ex) {
                        LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                    }
                }
                if (con != null) {
                    try {
                        con.close();
                    } catch (SQLException ex) {
                        LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                    }
                }
            }

            // Reached only when no row matched or a SQLException was caught, so this logs the
            // empty model.
            LogUtil.info(pluginName, "getDetail | data : "+User.toString());
            LogUtil.info(pluginName, "getDetail end ");

        return null;
    }

}
