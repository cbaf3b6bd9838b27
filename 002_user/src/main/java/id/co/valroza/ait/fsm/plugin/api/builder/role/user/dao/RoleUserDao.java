/*
 * Loads the active roles, one model per row, with each menu-permission column kept as text, and
 * splits ";"-separated text into lists. getRoleUser opens one connection per call, reads every
 * row, then closes the result set, statement and connection in that order. On an SQLException it
 * logs the error and returns the rows read so far, which is an empty list when the failure comes
 * before the first row.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.role.user.dao;

import id.co.valroza.ait.fsm.plugin.api.builder.role.user.model.RoleUserModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Reads the roles (app_fd_ait_mst_user_role) and their menu permissions through the
 * "setupDataSource" bean.
 */
public class RoleUserDao {

    /**
     * The active roles ordered by name; each permission column goes to the model field it means.
     */
    public List<RoleUserModel> getRoleUser() {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        ResultSet rs = null;
        List<RoleUserModel> res = new ArrayList<RoleUserModel>();

        // The query has no parameters; the Active status filter and the order by name are fixed in
        // the SQL text.
        StringBuilder query = new StringBuilder();
        query.append("SELECT id, c_agentlist, c_apiKey, c_categoryManagement, c_companyManagement, c_formlist,")
                .append(" c_officeManagement, c_role_name, c_serviceManagement, c_setupOrganization, c_setupUser,")
                .append(" c_status, c_taskManagement, c_token")
                .append(" FROM app_fd_ait_mst_user_role")
                .append(" WHERE c_status = 'Active'")
                .append(" ORDER BY c_role_name");

        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            rs = ps.executeQuery();

            // The fourteen values, from id to c_token, are read by column label and must follow
            // the constructor's parameter order.
            while (rs.next()) {
                res.add(new RoleUserModel(rs.getString("id"),
                        rs.getString("c_agentlist"),
                        rs.getString("c_apiKey"),
                        rs.getString("c_categoryManagement"),
                        rs.getString("c_companyManagement"),
                        rs.getString("c_formlist"),
                        rs.getString("c_officeManagement"),
                        rs.getString("c_role_name"),
                        rs.getString("c_serviceManagement"),
                        rs.getString("c_setupOrganization"),
                        rs.getString("c_setupUser"),
                        rs.getString("c_status"),
                        rs.getString("c_taskManagement"),
                        rs.getString("c_token")));
            }
        } catch (SQLException e) {
            // The error is logged, not thrown, so a caller gets a possibly partial list and cannot
            // tell a failure from having no roles.
            LogUtil.error(getClass().getName(), e, "Error getRoleUser: " + e.getMessage());
        } finally {
            // Each close has its own try, so a failure closing one resource still lets the others
            // close.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getRoleUser: " + ex.getMessage());
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getRoleUser: " + ex.getMessage());
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getRoleUser: " + ex.getMessage());
                }
            }
        }
        return res;
    }

    /**
     * The parts of a ";"-separated list; an empty list for null or empty text.
     */
    public List<String> splitStringToList(String value) {
        // Without this check, empty text would give a one-element list holding "", because
        // splitting "" returns [""].
        if (value == null || value.isEmpty()) {
            return new ArrayList<String>();
        }
        // Arrays.asList gives a fixed-size list: callers can set elements, but adding or removing
        // throws UnsupportedOperationException. split drops trailing empty parts, so "a;b;" gives
        // [a, b], while "a;;b" keeps the empty middle part.
        return Arrays.asList(value.split(";"));
    }
}
