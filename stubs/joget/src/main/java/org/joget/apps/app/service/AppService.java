// Stand-in for the platform's app service: process origins and form table names.
package org.joget.apps.app.service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.DataSource;
import org.joget.apps.app.model.AppDefinition;

public class AppService {
    private final DataSource dataSource;

    public AppService(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** The id of the record the process was started for: in the stand-in, the process's own id. */
    public String getOriginProcessId(String processId) {
        return processId;
    }

    /** The form's table name without the app_fd_ prefix, from app_form; null when the form is unknown. */
    public String getFormTableName(AppDefinition appDef, String formDefId) {
        try (Connection con = dataSource.getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT tablename FROM app_form WHERE appid = ? AND formid = ?")) {
            ps.setString(1, appDef.getAppId());
            ps.setString(2, formDefId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
