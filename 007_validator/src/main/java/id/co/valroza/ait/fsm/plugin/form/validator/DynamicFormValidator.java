/*
 * Blocks a name that already exists in app_fd_ait_mst_dynamic for the organization given in
 * another field of the same form. The name is the value of the field carrying the validator, and
 * the organization comes from the element named by the organization_id property. A request without
 * an id parameter is treated as a new record, so any matching row is a conflict. With an id, the
 * row carrying that id is left out, so saving an existing record under its own name passes. A
 * blank name fails before any database work.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class DynamicFormValidator extends FormValidator{

    @Override
    public boolean validate(Element element, FormData fd, String[] strings) {

        // Connection
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        // Plugin Properties
        String orgId = getPropertyString("organization_id");
        String message = getPropertyString("message");

        // Get Field Name
        String formName = FormUtil.getElementParameterName(element);

        // Get Form Name and Organization ID Elements
        Element elementFormName = FormUtil.findElement(formName, element, fd);
        Element elementOrgId = FormUtil.findElement(orgId, FormUtil.findRootForm(element), fd);

        String valueFormName = FormUtil.getElementPropertyValue(elementFormName, fd).trim();
        String valueOrgId = FormUtil.getElementPropertyValue(elementOrgId, fd);

        // Validate
        if (null == valueFormName || valueFormName.trim().isEmpty())
        {
            // Fixed text; the message property is used only for the duplicate case.
            fd.addFormError(formName, "Missing required value");
            return false;
        }
        else{
            String queryAdd = "SELECT * FROM app_fd_ait_mst_dynamic WHERE c_name = ? AND c_organization_id = ?";
            String queryUpdate = "SELECT * FROM app_fd_ait_mst_dynamic WHERE c_name = ? AND c_organization_id = ? AND id != ?";

            // Connections come from the setupDataSource bean in the application context, and each
            // branch closes what it opened in its own finally block.
            DataSource ds = (DataSource)AppUtil.getApplicationContext().getBean("setupDataSource");
            // Only a null id selects the insert check; an empty-string id goes to the update
            // query, where id != '' excludes no row.
            if (fd.getRequestParameter("id") == null){
                try {
                    con = ds.getConnection();
                    ps = con.prepareStatement(queryAdd);
                    ps.setString(1, valueFormName);
                    ps.setString(2, valueOrgId);
                    rs = ps.executeQuery();
                    if (rs.next())
                        fd.addFormError(formName, message);
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, e.getMessage());
                    // A query failure is logged and the field fails without a form error being
                    // added.
                    return false;
                }finally{
                    try {
                        if (rs != null) rs.close();
                        if (ps != null) ps.close();
                        if (con != null) con.close();
                    } catch (SQLException e) {
                        LogUtil.error(getClass().getName(), e, e.getMessage());
                        // A return inside finally replaces the value from try or catch, so a
                        // failure while closing makes the add path return false even after a clean
                        // query.
                        return false;
                    }
                }
            }else{
                try {
                    con = ds.getConnection();
                    ps = con.prepareStatement(queryUpdate);
                    ps.setString(1, valueFormName);
                    ps.setString(2, valueOrgId);
                    ps.setString(3, fd.getRequestParameter("id"));
                    rs = ps.executeQuery();
                    if (rs.next())
                        fd.addFormError(formName, message);
                } catch (SQLException e) {
                    LogUtil.error(getClass().getName(), e, e.getMessage());
                    return false;
                }finally{
                    try {
                        if (rs != null) rs.close();
                        if (ps != null) ps.close();
                        if (con != null) con.close();
                    } catch (SQLException e) {
                        // Here a close failure is only logged, and the method goes on to the error
                        // check below.
                        LogUtil.error(getClass().getName(), e, e.getMessage());
                    }
                }
            }
        }
        
        // The result reflects every error held in fd at this point, so an error recorded earlier
        // for another field also makes this return false.
        return fd.getFormErrors().isEmpty();

    }

    @Override
    public String getName() {
        return "Dynamic Form Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Dynamic Form Validator";
    }

    @Override
    public String getLabel() {
        return "Dynamic Form Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/DynamicFormValidator.json");
    }

    /**
     * Returns "*" when the mandatory property is the string "true" and an empty string otherwise;
     * the trim removes the padding added below.
     */
    public String getElementDecoration() {
        String decoration = "";
        String type = (String) getProperty("type");
        String mandatory = (String) getProperty("mandatory");
        if ("true".equals(mandatory)) {
            decoration += " * ";
        }

        if (decoration.trim().length() > 0) {
            decoration = decoration.trim();
        }
        return decoration;
    }
    
}
