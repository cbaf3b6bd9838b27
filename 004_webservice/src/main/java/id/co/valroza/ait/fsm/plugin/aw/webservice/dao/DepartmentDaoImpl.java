/*
 * Reads rows from the office master table as id-name pairs, matching the department argument
 * against the row id. Each non-null argument among organization, company and department adds one
 * equality condition with its value. QueryUtils then completes the query, which runs on a
 * connection from the setupDataSource bean, and each row is stored in a map under its id.
 * Resources are closed in a finally block, and any SQLException is logged and rethrown.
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

public class DepartmentDaoImpl implements DepartmentDao {
    /**
     * Used as the log source for the entry message; error logs use the class name.
     */
    public static String pluginName = "Department DAO Implementation";

    @Override
	public Map<String, IdNameModel> getDepartmentList(String organizationId, String department, String company) throws Exception {
        LogUtil.info(pluginName, "getDepartmentList ");
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        ArrayList<String> wheres = new ArrayList<String>();
        ArrayList<Object> params = new ArrayList<Object>();
        Map<String, IdNameModel> response = new HashMap<String, IdNameModel>();
        // Names come from c_office_name, so the returned names are office names even though the
        // method speaks of departments.
        query.append("SELECT "
                + "    id, "
                + "    c_office_name "
                + "FROM "
                + "    app_fd_ait_mst_office ");
        // Unlike the company lookup there is no status condition; when all three arguments are
        // null the wheres list stays empty.
        if(organizationId != null) {
            wheres.add("c_organization_id = ?");
            params.add(organizationId);
        }
        if(company != null) {
            wheres.add("c_company = ?");
            params.add(company);
        }
        // Example: department D1 with organization and company null yields the single condition id
        // = ? bound to D1, so only rows whose id equals D1 are read.
        if(department != null) {
            wheres.add("id = ?");
            params.add(department);
        }
        // Conditions and values were appended in matching pairs, so the n-th placeholder lines up
        // with the n-th value.
        QueryUtils.appendWheres(query, wheres);
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            QueryUtils.appendParams(ps, params);
            rs = ps.executeQuery();
            while (rs.next()) {
                IdNameModel model = new IdNameModel(rs.getString("id"), rs.getString("c_office_name"));
                // A repeated id overwrites the earlier entry, and the HashMap does not keep the
                // query's row order.
                response.put(model.getId(), model);
            }
            return response;
        } catch (SQLException e) {
            LogUtil.error(this.getClass().getName(), e, "Error getDepartmentList: " + e.getMessage());
            throw e;
        } finally {
            // Closes run in reverse order of opening and skip any resource that was never created
            // because an earlier step threw.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getDepartmentList: " + ex.getMessage());
                    throw ex;
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getDepartmentList: " + ex.getMessage());
                    throw ex;
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error getDepartmentList: " + ex.getMessage());
                    throw ex;
                }
            }
        }
    }
    
}
