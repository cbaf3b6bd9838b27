/*
 * Supports a CSV import: getImportFile reads the uploaded file name from the import record, and
 * insertRows writes the parsed rows into a form table as new records. Each method borrows its own
 * connection from the setupDataSource bean and closes it in a finally block.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object for CSV imports: the import record and the rows written to a form table.
 */
public class ImportCSVDao {
    public static String pluginName = "Import CSV DAO";

    /** Form table of the import record, without the app_fd_ prefix (also its upload folder). */
    public static final String IMPORT_TABLE = "ait_import";

    /** The name of the file uploaded on the import record, or null. */
    public String getImportFile(String id) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT c_file FROM app_fd_" + IMPORT_TABLE + " WHERE id = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            // Returns null both when the record is missing and when its c_file is SQL NULL.
            if (rs.next()) {
                return rs.getString("c_file");
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getImportFile: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /** Inserts each row, with a new id, into app_fd_<table>: the key of each value names its c_ column. */
    public void insertRows(String table, List<Map<String, String>> rows) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            // The column list is rebuilt and a statement prepared for each row, because rows may
            // carry different keys. Example: {name=A, phone=1} gives INSERT INTO app_fd_<table>
            // (id, datecreated, datemodified, c_name, c_phone) VALUES (?, now(), now(), ?, ?).
            for (Map<String, String> row : rows) {
                StringBuilder columns = new StringBuilder("id, datecreated, datemodified");
                StringBuilder values = new StringBuilder("?, now(), now()");
                for (String header : row.keySet()) {
                    // Keys are trimmed, so a header " name" maps to column c_name.
                    columns.append(", c_").append(header.trim());
                    values.append(", ?");
                }
                ps = con.prepareStatement("INSERT INTO app_fd_" + table + " (" + columns + ") VALUES (" + values + ")");
                ps.setString(1, UUID.randomUUID().toString());
                int i = 2;
                // Binding starts at index 2, after the id, and follows row.values(); that order
                // must match row.keySet() so that each value lands in its own column.
                for (String value : row.values()) {
                    ps.setString(i++, value);
                }
                ps.executeUpdate();
                // Each statement is closed per row, and the finally block closes only the last
                // one, which is a no-op once it is closed.
                ps.close();
            }
            LogUtil.info(pluginName, "insertRows | " + table + " : " + rows.size());
        } catch (SQLException e) {
            // A failure stops the loop at the failing row and is logged, not thrown; this method
            // neither commits nor rolls back the rows already written.
            LogUtil.error(getClass().getName(), e, "Error insertRows: " + e.getMessage());
        } finally {
            close(null, ps, con);
        }
    }

    private void close(ResultSet rs, PreparedStatement ps, Connection con) {
        for (AutoCloseable item : new AutoCloseable[]{rs, ps, con}) {
            if (item != null) {
                try {
                    item.close();
                } catch (Exception ex) {
                    LogUtil.error(getClass().getName(), ex, "Error close: " + ex.getMessage());
                }
            }
        }
    }
}
