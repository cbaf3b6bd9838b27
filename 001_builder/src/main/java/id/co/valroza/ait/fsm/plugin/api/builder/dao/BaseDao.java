package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

/**
 * Queries shared by the mobile API's DAOs. Each takes a connection of the "setupDataSource" bean,
 * binds the values as ? parameters and closes everything in finally. An SQLException is logged, not
 * thrown: a read then gives no rows and a write changes nothing.
 */
public abstract class BaseDao {

    /**
     * Every row of the query, each as column label (lower case) to its value as text.
     */
    protected List<Map<String, String>> rows(String query, String... params) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        List<Map<String, String>> rows = new ArrayList<>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i).toLowerCase(), rs.getString(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error query: " + e.getMessage());
        } finally {
            close(rs, ps, con);
        }
        return rows;
    }

    /**
     * The first row of the query, or null when there is none.
     */
    protected Map<String, String> row(String query, String... params) {
        List<Map<String, String>> rows = rows(query, params);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The number of rows written, or 0 on an error.
     */
    protected int update(String query, String... params) {
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        Connection con = null;
        PreparedStatement ps = null;
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            return ps.executeUpdate();
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error update: " + e.getMessage());
            return 0;
        } finally {
            close(null, ps, con);
        }
    }

    /**
     * The text, or "" for null.
     */
    protected static String nvl(String value) {
        return value == null ? "" : value;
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
