/*
 * Reads every service record whose category column equals a given id and maps each row, column by
 * column, onto a ServiceModel. A connection comes from the platform's setupDataSource bean, the id
 * is bound to the single placeholder, and rows are collected into a list in the order the database
 * returns them. Unlike the other lookups here, it is a concrete class with no interface. It
 * handles SQL errors differently: they are logged, and the method returns null instead of
 * throwing.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.dao;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.ServiceModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class ServiceDao {
    
    /**
     * Source name for the info log entries; error logs use the class name instead.
     */
    public static String pluginName = "Service DAO";

    /**
     * Returns an empty list when no row matches and a list of populated models otherwise. It
     * returns null when an SQLException occurs while querying, so callers need to handle both
     * empty and null.
     */
    public List<ServiceModel> getByCategoryId(String categoryId) {
        LogUtil.info(pluginName, "getByCategoryName | categoryName : " + categoryId );
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        
        // Each selected column is read by name below, so renaming or removing one here makes the
        // matching rs.get call throw SQLException, which ends as a logged error and a null result.
        query.append("SELECT\n" +
                        "   id,\n" +
                        "   dateCreated,\n" +
                        "   dateModified,\n" +
                        "   createdBy,\n" +
                        "   createdByName,\n" +
                        "   modifiedBy,\n" +
                        "   modifiedByName,\n" +
                        "   c_role,\n" +
                        "   c_category_name,\n" +
                        "   c_template_form_name,\n" +
                        "   c_date_iso,\n" +
                        "   c_service_name,\n" +
                        "   c_organization_id,\n" +
                        "   c_template_form,\n" +
                        "   c_status_toast,\n" +
                        "   c_description,\n" +
                        "   c_category,\n" +
                        "   c_status\n" +
                        "FROM\n" +
                        "   app_fd_ait_mst_service WHERE c_category = ?"
        );
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            // The category id fills parameter 1, the only placeholder, so it is sent as a value
            // and not spliced into the SQL text.
            ps.setString(1, categoryId);
            rs = ps.executeQuery();
            // The list is created only after the query has run, so a failure before this point
            // never yields a partial list.
            List<ServiceModel> listMasterService = new ArrayList<ServiceModel>();  
            
            // Each row produces one model, and a database NULL in a string column becomes a null
            // field.
            while (rs.next()) {
                ServiceModel MasterService = new ServiceModel();
                MasterService.setId(rs.getString("id"));
                MasterService.setRole(rs.getString("c_role"));
                MasterService.setCategory_name(rs.getString("c_category_name"));
                MasterService.setTemplate_form_name(rs.getString("c_template_form_name"));
                MasterService.setDate_iso(rs.getString("c_date_iso"));
                MasterService.setService_name(rs.getString("c_service_name"));
                MasterService.setOrganization_id(rs.getString("c_organization_id"));
                MasterService.setTemplate_form(rs.getString("c_template_form"));
                MasterService.setStatus_toast(rs.getString("c_status_toast"));
                MasterService.setDescription(rs.getString("c_description"));
                MasterService.setCategory(rs.getString("c_category"));
                MasterService.setStatus(rs.getString("c_status"));
                // The creation and modification columns are read with getDate, so the model
                // receives java.sql.Date values.
                MasterService.setDateCreated(rs.getDate("dateCreated"));
                MasterService.setDateModified(rs.getDate("dateModified"));
                MasterService.setCreatedBy(rs.getString("createdBy"));
                MasterService.setCreatedByName(rs.getString("createdByName"));
                MasterService.setModifiedBy(rs.getString("modifiedBy"));
                MasterService.setModifiedByName(rs.getString("modifiedByName"));
                // Every row is logged at info level, so a large category produces one log entry
                // per service.
                LogUtil.info(pluginName, MasterService.toString());
                listMasterService.add(MasterService);
                
            }
            LogUtil.info(pluginName, "total data : " + listMasterService.size());
            return listMasterService;
        } catch (SQLException e) {
            // The error is logged but not rethrown, so control passes through the finally block
            // and then to the null return at the end.
            LogUtil.error(this.getClass().getName(), e, "Error readNotification: " + e.getMessage());
        } finally {
            // Close failures are only logged, so each of the three closes is still attempted even
            // if an earlier one fails.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error readNotification: " + ex.getMessage());
                }
            }

            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error readNotification: " + ex.getMessage());
                }
            }

            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(this.getClass().getName(), ex, "Error readNotification: " + ex.getMessage());
                }
            }
        }
         
        // Reached only after a caught SQLException, because a successful run returns from inside
        // the try.
        return null;
    }    
   
}
