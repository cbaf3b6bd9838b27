/*
 * Permission plugin that grants access by matching the current user's roles against a configured
 * list of group ids. It also serves a fixed list of role choices over HTTP. isAuthorize allows
 * ROLE_ADMIN users only when the "allowAdminJoget" setting is "yes". Otherwise it reads every
 * c_role value stored for the user in app_fd_ait_setup_user and compares them with the
 * ";"-separated "allowedGroupIds" setting. webService returns a JSON array of label and value
 * pairs built from a hard-coded role string, which can feed the role options of a settings form.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.FormPermission;
import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.util.WorkflowUtil;
import org.json.JSONArray;

public class UserViewPermissionMenu extends UserViewPermission implements PluginWebSupport, FormPermission {

    private final String pluginName = "AIT - User View Permission Menu";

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
        return pluginName;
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
        // Unlike the list-based variants, this plugin reads its own UserViewPermissionMenu.json,
        // which defines allowAdminJoget and allowedGroupIds.
        return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermissionMenu.json");

    }

    @Override
    public boolean isAuthorize() {
        boolean isAuthorized = false;
        String allowAdminJoget = getPropertyString("allowAdminJoget");
        String currentUser = WorkflowUtil.getCurrentUsername();
        // Ids are split on ";", so "Superadmin;User" yields the tokens "Superadmin" and "User".
        // Empty segments produce no token.
        StringTokenizer strToken = new StringTokenizer(getPropertyString("allowedGroupIds"), ";");

        //Get Permission Role
        if (allowAdminJoget != null && allowAdminJoget.equals("yes") && WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN")) {
            return true;
        } else {

            // The connection comes from the platform's "setupDataSource" bean. Try-with-resources
            // closes the connection, statement and result set on every path.
            DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
            // The user is bound as a parameter rather than joined into the SQL text. A user can
            // have several rows, and each row's c_role is collected.
            String query = "SELECT c_role,c_office FROM app_fd_ait_setup_user where c_user = ? ";
            List<String> listRoleUser = new ArrayList<String>();

            try (Connection con = ds.getConnection();
                    PreparedStatement ps = con.prepareStatement(query);) {

                ps.setString(1, currentUser);

                try (ResultSet rs = ps.executeQuery();) {
                    while (rs.next()) {
                        listRoleUser.add(rs.getString("c_role"));

                    }
                }

                // Authorization holds if any configured id exactly equals any stored role, and the
                // comparison is case-sensitive. For example, with ids "Admin Department;User" and
                // stored roles ["User"], the second token matches and the method returns true. The
                // loops keep scanning after a match, but the result is the same.
                while (strToken.hasMoreTokens()) {
                    String groupId = (String) strToken.nextElement();
                    for (String role : listRoleUser) {
                        if (groupId.equals(role)) {
                            isAuthorized = true;

                        }
                    }
                }

            } catch (SQLException e) {
                // A database error is logged, and isAuthorized stays false, so a failed lookup
                // denies access.
                LogUtil.info(UserViewPermission.class.getName(), "Error : " + e.getMessage());
            }
        }

        return isAuthorized;

    }

    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        JSONArray jsonArray = new JSONArray();

        String roleName = "Superadmin,Admin Organization,Admin Department,User";
        // Labels are the role names with spaces replaced by underscores, while values keep the
        // spaces. "Admin Organization" becomes label "Admin_Organization" with value "Admin
        // Organization".
        String roleLabels = roleName.replace(" ", "_");
        String[] label = roleLabels.split(",");
        String[] value = roleName.split(",");
        // Both arrays come from the same comma split, so index i always pairs a label with its own
        // value, giving four entries.
        for (int i = 0; i < value.length; i++) {
            Map<String, String> role = new HashMap<>();

            String roleValue = value[i];
            String roleLabel = label[i];

            role.put("label", roleLabel);
            role.put("value", roleValue);

            LogUtil.warn(this.getClass().getName(), "role:" + role);
            jsonArray.put(role);
        }
        // The array is written directly to the response writer. No content type is set here.
        jsonArray.write(response.getWriter());
    }
}
