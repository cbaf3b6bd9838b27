// Stand-in for the platform's environment variable store: reads app_env_variable of the app.
package org.joget.apps.app.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.DataSource;
import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.app.model.EnvironmentVariable;

public class EnvironmentVariableDao {
    private final DataSource dataSource;

    public EnvironmentVariableDao(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** The variable, or null when the app has none of that id. */
    public EnvironmentVariable loadById(String id, AppDefinition appDef) {
        try (Connection con = dataSource.getConnection();
                PreparedStatement ps = con.prepareStatement("SELECT value FROM app_env_variable WHERE appid = ? AND id = ?")) {
            ps.setString(1, appDef.getAppId());
            ps.setString(2, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return null;
                }
                // Only the value is filled in here, whereas Joget's loaded variable also carries
                // its id, remarks and app.
                EnvironmentVariable variable = new EnvironmentVariable();
                variable.setValue(rs.getString("value"));
                return variable;
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
