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
 * Rejects an agent phone number that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class PhoneUserValidator extends FormValidator {

    @Override
	public boolean validate(Element element, FormData formData, String[] values) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// set when a database error occurs
		boolean error = false;
		final String orgId = getPropertyString("organization_id");
		final String message = getPropertyString("message");
		final String phone = FormUtil.getElementParameterName(element);
		final Element elementPhone = FormUtil.findElement(phone, element, formData);
		final Element elementOrgId = FormUtil.findElement(orgId, element, formData);
		final String valuePhone = FormUtil.getElementPropertyValue(elementPhone, formData).trim();
		final String valueOrgId = FormUtil.getElementPropertyValue(elementOrgId, formData);
		// No "id" request parameter means a new record. For an existing record, its own row is
		// excluded by id, so saving it unchanged is not reported as a duplicate.
		final String id = formData.getRequestParameter("id");
		final String query = "SELECT * FROM app_fd_ait_mst_agent WHERE c_phone = ? AND c_organization_id = ?" + (id == null ? "" : " AND id != ?");
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

		// A blank value gets a fixed message, and no query is run.
		if (valuePhone.isEmpty()) {
			formData.addFormError(phone, "Missing required value");
		} else {
			try {
				con = ds.getConnection();
				ps = con.prepareStatement(query);
				ps.setString(1, valuePhone);
				ps.setString(2, valueOrgId);
				if (id != null) ps.setString(3, id);
				rs = ps.executeQuery();
				if (rs.next()) {
					formData.addFormError(phone, message);
				}
			} catch (SQLException e) {
				error = true;
				LogUtil.error(getClass().getName(), e, e.getMessage());
			} finally {
				try {
					if (rs != null) rs.close();
					if (ps != null) ps.close();
					if (con != null) con.close();
				} catch (SQLException e) {
					error = true;
					LogUtil.error(getClass().getName(), e, e.getMessage());
				}
			}
		}
		// Fails also when errors from other elements are already in formData.
		return !error && formData.getFormErrors().isEmpty();
	}

    public String getName() {
        return "Phone User Validator";
    }

    public String getVersion() {
        return "8.0.0";
    }

    public String getDescription() {
        return "Phone User Validator";
    }

    public String getLabel() {
        return "Phone User Validator";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/PhoneUserValidator.json");
    }

    /**
     * Returns "*" when the "mandatory" property is "true", otherwise an empty string.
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
