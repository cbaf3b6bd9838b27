/*
 * Checks a company name against existing rows for the same organization and adds the configured
 * message when a row has exactly the same name. The query text is built once. When the request
 * carries an "id", the query gains a third placeholder that excludes the record being edited, and
 * the same null test later decides whether that parameter is bound, so the two must stay in step.
 * An empty name, or any form error already present, returns false before the database is touched.
 * SQL failures are logged and return false without adding a form error.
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

/**
 * Rejects a company name that is already registered in the same organization, reporting it on
 * this element.
 */
public class CompanyValidator extends FormValidator {

    public boolean validate(Element element, FormData formData, String[] values) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String orgId = getPropertyString("organization_id");
        String message = getPropertyString("message");

        String idCompany = FormUtil.getElementParameterName(element);

        Element elementCompany = FormUtil.findElement(idCompany, element, formData);
        Element elementOrgId = FormUtil.findElement(orgId, FormUtil.findRootForm(element), formData);

        String valueCompany = FormUtil.getElementPropertyValue(elementCompany, formData).trim();
        String valueOrgId = FormUtil.getElementPropertyValue(elementOrgId, formData);

        // On edit (an "id" request parameter) the record's own row is excluded.
        String id = formData.getRequestParameter("id");
        // With id "abc" the query ends in "and id != ?" and has three placeholders; without an id
        // it has two, matching the bindings below.
        String query = "Select company.c_company_name, company.c_organization_id from app_fd_ait_mst_company company where c_company_name = ? and c_organization_id = ?" + (id == null ? "" : " and id != ?");
        DataSource source = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

        if (valueCompany == null || valueCompany.trim().isEmpty()) {
            formData.addFormError(idCompany, "Missing required value");
        }

        // This returns false for any error already in formData, including errors from validators
        // that ran earlier, not only the empty-name error just added.
        if (!formData.getFormErrors().isEmpty()) {
            return false;
        }

        try {
            con = source.getConnection();
            ps = con.prepareStatement(query);
            ps.setString(1, valueCompany);
            ps.setString(2, valueOrgId);
            if (id != null) ps.setString(3, id);

            // Execute the query and fetch the result
            rs = ps.executeQuery();
            // Every returned row is checked, so the comparison below runs once for each row the
            // database matched.
            while (rs.next()) {
                // The SQL equality decides which rows come back, and the Java check then keeps
                // only exact matches. Under a case-insensitive collation, a stored "ACME" returned
                // for the input "Acme" is not counted.
                String existingCompanyName = rs.getString("c_company_name");

                // Compares the trimmed input case-sensitively.
                if (existingCompanyName.equals(valueCompany)){
                    formData.addFormError(idCompany, message);
                }

            }
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, e.getMessage());
            // No form error is added here, so the return value is the only sign that the lookup
            // failed.
            return false; // Return false on SQL error
        } finally {
            try {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
                if (con != null) con.close();
            } catch (SQLException e) {
                // Errors while closing are only logged and do not change the result.
                LogUtil.error(getClass().getName(), e, e.getMessage());
            }
        }

        // True only when no form error exists, whether added here or earlier.
        return formData.getFormErrors().isEmpty();
    }


    public String getName() {
        return "Company Validator";
    }

    public String getVersion() {
        return "1.0.0";
    }

    public String getDescription() {
        return "Validator for Company in each organization";
    }

    public String getLabel() {
        return "Company Validator";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/CompanyValidator.json");
    }

    /**
     * Returns "*" when the mandatory property is exactly "true", otherwise an empty string.
     */
    public String getElementDecoration() {
    	String append = "";
    	String type = (String) getProperty("type");
        String mandatory = (String) getProperty("mandatory");
        if("true".equals(mandatory)) {
        	append = append + " * ";
        }
        if(append.trim().length() > 0) {
        	append = append.trim();
        }
    	return append;
    }
}
