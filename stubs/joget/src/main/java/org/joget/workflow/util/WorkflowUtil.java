// Stand-in for the platform's workflow helpers: the current user and its roles (dir_user_role).
package org.joget.workflow.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.DataSource;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class WorkflowUtil {
    public static String getCurrentUsername() {
        return ((WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager")).getCurrentUsername();
    }

    public static boolean isCurrentUserAnonymous() {
        return "roleAnonymous".equals(getCurrentUsername());
    }

    public static boolean isCurrentUserInRole(String role) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        try (Connection con = ds.getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT 1 FROM dir_user_role WHERE userid = ? AND roleid = ?")) {
            ps.setString(1, getCurrentUsername());
            ps.setString(2, role);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
