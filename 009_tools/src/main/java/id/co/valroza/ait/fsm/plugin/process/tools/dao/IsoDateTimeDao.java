/*
 * Fills a form row's c_date_iso from its c_date in three steps: getDateTime reads the text,
 * convertDate turns it into the ISO form, and updateWaktu writes the result back. Each database
 * method takes its own pooled connection from the platform's setupDataSource bean and returns it
 * through the shared close helper, so no state is kept between calls. SQL errors are logged and
 * not thrown. They show up only as a null read or an unchanged row.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Data Access Object that keeps a form row's c_date_iso in step with its c_date. The table name
 * comes from the platform's form definition; only the id is a parameter.
 */
public class IsoDateTimeDao {
    /**
     * Log tag for convertDate; the database methods log under the class name instead.
     */
    public static String pluginName = "Iso Date Time DAO";

    /** The row's c_date (yyyy-MM-dd HH:mm), or null. */
    public String getDateTime(String id, String table) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("SELECT c_date FROM " + table + " WHERE id = ?");
            ps.setString(1, id);
            rs = ps.executeQuery();
            if (rs.next()) {
                // Only the first matching row counts. The value is read here, before the finally
                // block closes the result set.
                return rs.getString("c_date");
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getDateTime: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return null;
    }

    /** yyyy-MM-dd HH:mm to the ISO form of the *_iso columns (yyyy-MM-dd'T'HH:mm:ss.SSS); null when it does not parse. */
    public String convertDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // The input has no seconds, so seconds and milliseconds always come out as zero:
            // "yyyy-MM-dd 14:05" becomes "yyyy-MM-dd'T'14:05:00.000". A value with seconds or any
            // other layout fails the parse and gives null.
            return LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS"));
        } catch (DateTimeParseException e) {
            LogUtil.warn(pluginName, "convertDate | not a date : " + date);
            return null;
        }
    }

    public void updateWaktu(String id, String value, String table) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement("UPDATE " + table + " SET c_date_iso = ? WHERE id = ?");
            ps.setString(1, value);
            ps.setString(2, id);
            // An id that matches no row updates nothing and raises no error.
            ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error updateWaktu: " + e.getMessage());
        } finally {
            close(null, ps, con);
        }
    }

    /**
     * Closes in the reverse order of opening. Null items, such as the result set the update
     * passes, are skipped, and a failure on one item is logged without stopping the others.
     */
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
