/*
 * Looks up setup users and their role permissions, partly through its own SQL and partly by
 * delegating to Config and UserViewPermissionDao. GetTaskCustomer builds a query from a fixed
 * SELECT plus the filter's WHERE fragments and binds the filter's parameters in the same order.
 * getData turns each permission row into a UserViewModel with nulls replaced by empty strings. SQL
 * errors in GetTaskCustomer are logged and then rethrown.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.TaskCustomerFilterModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserInfoModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserViewModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.utils.QueryUtils;
import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Reads setup users (app_fd_ait_setup_user) and their role permissions.
 */
public class UserViewDao {

    /**
     * The tag used on the info log lines.
     */
    public static String pluginName = "UserView DAO";

    /**
     * The setup-user row of a username: name, username, role, organization, id and office as
     * department. With no row every field is null.
     */
    public UserInfoModel GetUser(String username) {
        // Config returns the user as a positional array whose order differs from the
        // constructor's: index 5 goes first, then 2, 0, 1, 3 and 4. The array must have at least
        // six entries.
        String[] user = new Config().GetUser(username);
        // The seventh constructor argument is always passed as null here.
        return new UserInfoModel(user[5], user[2], user[0], user[1], user[3], user[4], null);
    }

    /**
     * The setup user matching the filter, with name and phone; null when none matches.
     */
    public UserInfoModel GetTaskCustomer(TaskCustomerFilterModel filter) throws Exception {
        LogUtil.info(pluginName, "GetTaskCustomer ");
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        UserInfoModel customer = null;
        // The LEFT JOIN keeps a setup user that has no dir_user row; CONCAT_WS skips NULL parts,
        // so with no directory names the name comes back as an empty string.
        query.append("SELECT usr.id, usr.c_user, usr.c_role, usr.c_organization, usr.c_office, usr.c_phone, "
                + "CONCAT_WS(' ', du.firstName, du.lastName) AS name "
                + "FROM app_fd_ait_setup_user usr LEFT JOIN dir_user du ON du.username = usr.c_user");
        // Each fragment from the filter is joined with AND; its ? placeholders must match the
        // filter's parameter list in count and order, because appendParams binds them by position.
        QueryUtils.appendWheres(query, filter.getWheres());
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            // Parameters are bound after prepareStatement and before executeQuery, in list order
            // starting at index 1.
            QueryUtils.appendParams(ps, filter.getParams());
            rs = ps.executeQuery();
            // Only the first row is read; the query has no ORDER BY, so when several users match,
            // the database decides which one is returned.
            if (rs.next()) {
                customer = new UserInfoModel(rs.getString("name"), rs.getString("c_user"), rs.getString("c_role"),
                        rs.getString("c_organization"), rs.getString("id"), rs.getString("c_office"), null);
                // The phone has no slot in the constructor, so it is set afterwards.
                customer.setCustomerPhone(rs.getString("c_phone"));
            }
            return customer;
        } catch (SQLException e) {
            LogUtil.error(this.getClass().getName(), e, "Error GetTaskCustomer: " + e.getMessage());
            // Logged and then rethrown, so the caller has to handle the failure; the finally block
            // still closes everything.
            throw e;
        } finally {
            // The result set, statement and connection are closed in that order, each in its own
            // try, so a failed close does not stop the ones after it.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error GetTaskCustomer: " + ex.getMessage());
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error GetTaskCustomer: " + ex.getMessage());
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error GetTaskCustomer: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * The user's c_role, "" when none.
     */
    public String cekRole(String username) {
        return new UserViewPermissionDao().cekRole(username);
    }

    /**
     * One model per active role row of the user; a NULL permission column comes back as "".
     */
    public List<UserViewModel> getData(String username) {
        List<UserViewModel> res = new ArrayList<UserViewModel>();
        // One UserViewModel per permission row; its fourteen string arguments follow the
        // constructor's order, so the getter order here must match it.
        for (UserViewPermissionModel p : new UserViewPermissionDao().getPermission(username)) {
            res.add(new UserViewModel(text(p.getDynamic()), text(p.getAgent()), text(p.getCompany()), text(p.getOffice()),
                    text(p.getCategory()), text(p.getService()), text(p.getTask()), text(p.getSetup_organization()),
                    text(p.getSetup_user()), text(p.getSetup_role()), text(p.getMapping_user_role()),
                    text(p.getGeneral_setup()), text(p.getIncoming()), text(p.getOutgoing())));
        }
        return res;
    }

    /**
     * Turns null into "" so the models never carry a null permission.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
