/*
 * Loads companies whose status is Active from the company master table, using a connection from
 * the platform's setupDataSource bean, optionally narrowed to one organization. The query text and
 * its parameter values are assembled first and handed to QueryUtils, then the query runs and each
 * row becomes an IdNameModel stored under its id. The result set, statement and connection are
 * closed in a finally block. Any SQLException is logged and rethrown.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.IdNameModel;
import id.co.valroza.ait.fsm.plugin.aw.webservice.utils.QueryUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class CompanyDaoImpl implements CompanyDao {
    /**
     * Used as the log source for the entry message; error logs use the class name instead.
     */
    public static String pluginName = "Company DAO Implementation";

    @Override
	public Map<String, IdNameModel> getCompanyList(String organizationId) throws Exception {
        LogUtil.info(pluginName, "getCompanyList ");
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        ArrayList<String> wheres = new ArrayList<String>();
        ArrayList<Object> params = new ArrayList<Object>();
        Map<String, IdNameModel> response = new HashMap<String, IdNameModel>();
        query.append("SELECT "
                + "    id, "
                + "    c_company_name "
                + "FROM "
                + "    app_fd_ait_mst_company ");
        // The status condition is added unconditionally, so only rows whose c_status equals Active
        // can be returned.
        wheres.add("c_status = ?");
        params.add("Active");
        // A null organization id drops this condition and returns active companies of every
        // organization; an empty string is not null and still filters.
        if(organizationId != null) {
            wheres.add("c_organization_id = ?");
            params.add(organizationId);
        }
        // Conditions and values are added in pairs and in the same order, which keeps each
        // placeholder aligned with its value when the two lists are applied.
        QueryUtils.appendWheres(query, wheres);
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            QueryUtils.appendParams(ps, params);
            rs = ps.executeQuery();
            while (rs.next()) {
                IdNameModel model = new IdNameModel(rs.getString("id"), rs.getString("c_company_name"));
                // Keying by id means a repeated id keeps only the last row read, and HashMap keeps
                // no ordering, so callers cannot rely on query order.
                response.put(model.getId(), model);
            }
            return response;
        } catch (SQLException e) {
            LogUtil.error(this.getClass().getName(), e, "Error getCompanyList: " + e.getMessage());
            throw e;
        } finally {
            // Resources close in reverse order of opening, each only if it was opened, since
            // getConnection or prepareStatement may throw before later ones exist.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getCompanyList: " + ex.getMessage());
                    throw ex;
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getCompanyList: " + ex.getMessage());
                    throw ex;
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getCompanyList: " + ex.getMessage());
                    throw ex;
                }
            }
        }
    }
    
}
