package id.co.valroza.ait.fsm.plugin.hash.variable.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Looks up the setup-user row (app_fd_ait_setup_user) of a username.
 */
public class Config {

    private String id;

    /**
     * Returns, never null, {c_role, c_organization, c_user, id, c_office, name}: index 5 is the
     * dir_user first and last name joined by a space. With no row, or on an SQLException, every
     * entry is null.
     */
    public String[] GetUser(String username) {
        String[] user = new String[6];
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        String query = "SELECT us.c_role, us.c_organization, us.c_user, us.id, us.c_office, "
                + "CONCAT_WS(' ', du.firstName, du.lastName) AS name "
                + "FROM app_fd_ait_setup_user us LEFT JOIN dir_user du ON du.username = us.c_user "
                + "WHERE us.c_user = ?";
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            ps.setString(1, username);
            rs = ps.executeQuery();
            if (rs.next()) {
                for (int i = 0; i < user.length; i++) {
                    user[i] = rs.getString(i + 1);
                }
            }
        } catch (SQLException e) {
            LogUtil.error(this.getClass().getName(), e, "Error GetUser: " + e.getMessage());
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
                LogUtil.error(this.getClass().getName(), e, "Error GetUser: " + e.getMessage());
            }
        }
        id = user[3];
        return user;
    }

    /**
     * The setup-user id of the last GetUser call, null before any call.
     */
    public String getId() {
        return id;
    }
}
