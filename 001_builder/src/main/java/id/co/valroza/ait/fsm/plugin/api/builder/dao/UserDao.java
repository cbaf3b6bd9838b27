/*
 * Reads and writes the records behind an integration user through plain JDBC on the
 * setupDataSource bean. getDetail joins the setup-user table with the directory user, employment
 * and organization tables, and maps one row into a UserModel that holds a nested EmploymentModel
 * and OrganizationModel. upsertUser writes the directory user, the setup-user row and one
 * employment row in a single transaction, then calls getDetail with the same setup id. That
 * re-read only finds the user because the keys agree: the setup row's c_user and the employment
 * userid both hold the username, which is also stored as dir_user.id.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import id.co.valroza.ait.fsm.plugin.process.tools.model.EmploymentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.UserIntegrationModel;
import id.co.valroza.ait.fsm.plugin.process.tools.model.UserModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class UserDao {

    /**
     * Source name for the info messages; errors are logged under the class name instead.
     */
    public static String pluginName = "User DAO";

    /**
     * Returns the user for one app_fd_ait_setup_user id, or null when no row matches or the query
     * fails with an SQLException, which is logged and not thrown. Each call gets its own
     * connection and closes it before returning.
     */
    public UserModel getDetail(String id) throws Exception {

        LogUtil.info(pluginName, "getDetail | id : " + id);

        // Looked up from the application context on every call rather than held in a field; it is
        // the same bean that upsertUser writes through.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        
        UserModel User = new UserModel();

        // The right join keeps the setup row even when no dir_user matches its c_user, and then
        // the user, employment and organization columns come back null. The left joins let a user
        // without employment or organization still produce a row. The user_, employment_ and
        // organization_ aliases are the column names the mapping below reads.
        query.append("SELECT ")
                .append(" afasu.id as user_id,\n"
                        + "    du.username as user_username,\n"
                        + "    du.password as user_password,\n"
                        + "    du.firstName as user_firstName,\n"
                        + "    du.lastName as user_lastName,\n"
                        + "    du.email as user_email,\n"
                        + "    du.timeZone as user_timeZone,\n"
                        + "    du.locale as user_locale,\n"
                        + "    du.active as user_active,\n"
                        + "    de.id as employment_id,\n"
                        + "    de.userId as employment_userId,\n"
                        + "    de.employeeCode as employment_employeeCode,\n"
                        + "    de.role as employment_role,\n"
                        + "    de.gradeId as employment_gradeId,\n"
                        + "    de.departmentId as employment_departmentId,\n"
                        + "    de.organizationId as employment_organizationId,\n"
                        + "    de.startDate as employment_startDate,\n"
                        + "    de.endDate as employment_endDate,\n"
                        + "    dorg.id as organization_id,\n"
                        + "    dorg.name as organization_name,\n"
                        + "    dorg.description as organization_description,\n"
                        + "    dorg.parentId as organization_parentId")
                .append(" FROM")
                .append(" dir_user du \n"
                        + " left join dir_employment de on \n"
                        + "    du.id = de.userId\n"
                        + " left join dir_organization dorg on \n"
                        + "    dorg.id = de.organizationId"
                        + " right join app_fd_ait_setup_user afasu on \n"
                        + "    du.id = afasu.c_user \n")
                .append(" WHERE afasu.id = ?");

        LogUtil.info(pluginName, "query : " + query.toString());

        try {

            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());

            ps.setString(1, id);

            rs = ps.executeQuery();

            // Only the first row is mapped, because the return inside the loop ends the method. If
            // the joins yield several rows, for example two employment rows for one user, the rest
            // are ignored, and which row is used depends on the database's row order.
            while (rs.next()) {
                User.setId (rs.getString("user_id"));
                User.setUsername (rs.getString("user_username"));
                User.setPassword (rs.getString("user_password"));
                User.setFirstName (rs.getString("user_firstName"));
                User.setLastName (rs.getString("user_lastName"));
                User.setEmail (rs.getString("user_email"));
                User.setTimeZone (rs.getString("user_timeZone"));
                User.setLocale (rs.getString("user_locale"));
                // JDBC getBoolean returns false for SQL NULL, so a setup row with no matching
                // dir_user gives an inactive user.
                User.setActive (rs.getBoolean("user_active"));
                
                EmploymentModel Employment = new EmploymentModel ();
                Employment.setId (rs.getString("employment_id"));
                Employment.setUserId (rs.getString("employment_userId"));
                Employment.setEmployeeCode (rs.getString("employment_employeeCode"));
                Employment.setRole (rs.getString("employment_role"));
                Employment.setGradeId (rs.getString("employment_gradeId"));
                Employment.setDepartmentId (rs.getString("employment_departmentId"));
                Employment.setOrganizationId (rs.getString("employment_organizationId"));
                // getDate returns null for a NULL column, so an employment with no end date keeps
                // a null end date.
                Employment.setStartDate (rs.getDate("employment_startDate"));
                Employment.setEndDate (rs.getDate("employment_endDate"));

                OrganizationModel Organization = new OrganizationModel ();
                Organization.setId(rs.getString("organization_id"));
                Organization.setName(rs.getString("organization_name"));
                Organization.setDescription(rs.getString("organization_description"));
                Organization.setParentId(rs.getString("organization_parentId"));
                
                // The organization is nested in the employment, not set on the user, so callers
                // reach it through the user's employment.
                Employment.setOrganization(Organization);
                
                User.setEmploymentModel(Employment);

                LogUtil.info(pluginName, User.toString());
                // Returning here still runs the finally block, which closes the result set, the
                // statement and the connection in that order.
                return User;
            }

        } catch (SQLException e) {
            // The exception is logged and swallowed, so the method falls through to return null,
            // and callers cannot tell a failed query from an unknown id.
            LogUtil.error(getClass().getName(), e, "Error getDetail: " + e.getMessage());
        } finally {
            // close ResultSet
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                }
            }
            // close PreparedStatement
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                }
            }
            // close Connection
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getDetail: " + ex.getMessage());
                }
            }
        }

        // Reached only when no row matched or an SQLException was caught, so the logged User is
        // still the empty instance.
        LogUtil.info(pluginName, "getDetail | data : " + User.toString());
        LogUtil.info(pluginName, "getDetail end ");
        return null;
    }
    
    /**
     * Runs three upserts and removes the user's employment rows of other organizations in one
     * transaction, then re-reads the result through getDetail using the setup id. The return
     * value therefore shows what is actually stored, or null.
     */
    public UserModel upsertUser (UserIntegrationModel paramUser) throws Exception {
        
        LogUtil.info(getClass().getName(), "upsertUser | ");
        
        // This is the same bean getDetail uses. The re-read at the end opens a separate connection
        // after this one is committed and closed, so it sees the committed rows.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

        PreparedStatement psInsertUser = null;
        PreparedStatement psInsertSetupUser = null;
        PreparedStatement psInsertOrganization = null;
        
        Connection con = null;

        StringBuilder queryInsertUser = new StringBuilder();
        StringBuilder queryInsertSetupUser = new StringBuilder();
        StringBuilder queryInsertOrganisation = new StringBuilder();

        ResultSet rs = null;
        
        // Upsert keyed on id, in PostgreSQL ON CONFLICT syntax, which needs a unique constraint on
        // id. A new id inserts a row, and an existing id overwrites username, names, email and
        // active.
        queryInsertUser.append("INSERT INTO dir_user (\n"
                    + "    id,\n"
                    + "    username,\n"
                    + "    firstname,\n"
                    + "    lastname,\n"
                    + "    email,\n"
                    + "    active"
                    + ")\n"
                    + "VALUES (\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "? )\n"
                    + "ON CONFLICT (id) DO\n"
                    + "UPDATE\n"
                    + "SET\n"
                    + "    username = EXCLUDED.username,\n"
                    + "    firstname = EXCLUDED.firstname,\n"
                    + "    lastname = EXCLUDED.lastname,\n"
                    + "    email = EXCLUDED.email,\n"
                    + "    active = EXCLUDED.active;\n");
        // On conflict, only user, organization, status, access and the modified fields are
        // overwritten. c_role, datecreated, createdby and createdbyname keep their values from the
        // first insert, so a role sent in a later call does not reach an existing row.
        queryInsertSetupUser.append("INSERT INTO app_fd_ait_setup_user (\n"
                    + "    id,\n"
                    + "    c_user,\n"
                    + "    c_organization,\n"
                    + "    c_role,\n"
                    + "    c_status,\n"
                    + "    c_access,\n"
                    + "    datecreated,\n"
                    + "    datemodified,\n"
                    + "    createdby,\n"
                    + "    createdbyname,\n"
                    + "    modifiedby,\n"
                    + "    modifiedbyname )"
                    + "VALUES (\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "?,\n"
                    + "? )\n"
                    + "ON CONFLICT (id) DO\n"
                    + "UPDATE\n"
                    + "SET\n"
                    + "    c_user = EXCLUDED.c_user,\n"
                    + "    c_organization = EXCLUDED.c_organization,\n"
                    + "    c_status = EXCLUDED.c_status,\n"
                    + "    c_access = EXCLUDED.c_access,\n"
                    + "    datemodified = EXCLUDED.datemodified,\n"
                    + "    modifiedby = EXCLUDED.modifiedby,\n"
                    + "    modifiedbyname = EXCLUDED.modifiedbyname;\n");
        // Upsert keyed on the combined employment id built below. On conflict only organizationid
        // is rewritten, and userid keeps its first stored value.
        queryInsertOrganisation.append("INSERT INTO public.dir_employment (\n"
                    + "    id,\n"
                    + "    userid,\n"
                    + "    organizationid)\n"
                    + "VALUES (\n"
                    + "?,\n"
                    + "?,\n"
                    + "?)\n"
                    + "ON CONFLICT (id) DO\n"
                    + "UPDATE\n"
                    + "SET\n"
                    + "    organizationid = EXCLUDED.organizationid;");
        
        try {
            
            con = ds.getConnection();
            // With auto-commit off, the statements commit or roll back together.
            con.setAutoCommit(false);
            
            // Insert/Update User
            psInsertUser = con.prepareStatement(queryInsertUser.toString());
            
            // The username fills both id and username, so dir_user.id equals the username.
            // getDetail's join on afasu.c_user relies on this, since c_user is also bound to the
            // username.
            psInsertUser.setString(1, paramUser.getUsername());
            psInsertUser.setString(2, paramUser.getUsername());
            psInsertUser.setString(3, paramUser.getFirstname());
            psInsertUser.setString(4, paramUser.getLastname());
            psInsertUser.setString(5, paramUser.getEmail());
            psInsertUser.setInt(6, paramUser.getActive());
            
            psInsertUser.executeUpdate();
            
            // Insert/Update User Setup
            psInsertSetupUser = con.prepareStatement(queryInsertSetupUser.toString());
            
            // The setup row's id comes from the request, and it is the key handed to getDetail at
            // the end.
            psInsertSetupUser.setString(1, paramUser.getId());
            psInsertSetupUser.setString(2, paramUser.getUsername());
            psInsertSetupUser.setString(3, paramUser.getOrganization_id());
            psInsertSetupUser.setString(4, paramUser.getRole());
            psInsertSetupUser.setString(5, paramUser.getStatus());
            // Access is written as the literal Admin, both on insert and on update.
            psInsertSetupUser.setString(6, "Admin");
            // One timestamp fills both created and modified, so a new row has equal values. On
            // update only datemodified changes, because datecreated is not in the SET list.
            Timestamp now = new Timestamp(System.currentTimeMillis());
            psInsertSetupUser.setTimestamp(7, now);
            psInsertSetupUser.setTimestamp(8, now);
            // All four audit columns are fixed text, and createdby and createdbyname only take
            // effect when the row is first inserted.
            psInsertSetupUser.setString(9, "Admin Core (Integration)");
            psInsertSetupUser.setString(10, "Admin Core (Integration)");
            psInsertSetupUser.setString(11, "Admin Core (Integration)");
            psInsertSetupUser.setString(12, "Admin Core (Integration)");
            
            psInsertSetupUser.executeUpdate();
            
            // Insert/Update User Organization
            psInsertOrganization = con.prepareStatement(queryInsertOrganisation.toString());
            
            // The employment id is username plus organization: "jdoe" with "ORG1" gives
            // "jdoe_ORG1". A different organization therefore inserts a new row, and the user's
            // rows of other organizations are removed.
            psInsertOrganization.setString(1, paramUser.getUsername() + "_" + paramUser.getOrganization_id());
            psInsertOrganization.setString(2, paramUser.getUsername());
            psInsertOrganization.setString(3, paramUser.getOrganization_id());
            
            psInsertOrganization.executeUpdate();
            
            // Runs after the employment upsert in the same transaction, so the row just written is
            // kept and every other row with this userid is deleted, leaving one employment row per
            // user. try-with-resources closes this statement, so it does not appear in the finally
            // block.
            try (PreparedStatement psDeleteOrganization = con.prepareStatement("DELETE FROM public.dir_employment WHERE userid = ? AND id <> ?")) {
                psDeleteOrganization.setString(1, paramUser.getUsername());
                psDeleteOrganization.setString(2, paramUser.getUsername() + "_" + paramUser.getOrganization_id());
                psDeleteOrganization.executeUpdate();
            }
            
            // Other connections see none of the three upserts or the delete until this commit.
            con.commit();
            
        } catch (SQLException e) {
            
            // After rollback the SQLException is rethrown, so the caller answers the error.
            LogUtil.error(getClass().getName(), e, "SQLException Error : " + e.getMessage());
            
            if (con != null) {
                try {
                    // Undoes every statement since auto-commit was turned off, so a failure in a
                    // later step also withdraws the dir_user and setup writes.
                    con.rollback();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), e, "SQLException Rollback Error : " + ex.getMessage());
                }
            }
            
            e.printStackTrace();
            throw e;
            
        } finally {
            
            // Each statement is closed in its own try, so a failure closing one does not stop the
            // others or the connection from closing.
            if (psInsertUser != null) {
                try {
                    psInsertUser.close();
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, "Finaly psInsertUser SQLException Error : " + e.getMessage());
                }
            }

            if (psInsertSetupUser != null) {
                try {
                    psInsertSetupUser.close();
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, "Finaly psInsertSetupUser SQLException Error : " + e.getMessage());
                }
            }

            if (psInsertOrganization != null) {
                try {
                    psInsertOrganization.close();
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, "Finaly psInsertOrganization SQLException Error : " + e.getMessage());
                }
            }
            
            if (con != null) {
                try {
                    // Auto-commit is restored before closing, and the inner finally makes close
                    // run even when restoring it throws.
                    try {
                        con.setAutoCommit(true);
                    } finally {
                        con.close();
                    }
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, "Finaly Connection SQLException Error : " + e.getMessage());
                }
            }
            
        }
        
        // Reached only after a successful commit, because an SQLException is rethrown above.
        // getDetail can still return null, for example when its own query fails.
        return getDetail(paramUser.getId());
    }
}
