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
 * Rejects an agent employee id that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class AgentIDValidator extends FormValidator {

    @Override
	public boolean validate(Element element, FormData formData, String[] values) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// set when a database error occurs
		boolean error = false;
		final String orgId = getPropertyString("organization_id");
		final String message = getPropertyString("message");
		final String employeeId = FormUtil.getElementParameterName(element);
		final Element elementEmployeeId = FormUtil.findElement(employeeId, element, formData);
		final Element elementOrgId = FormUtil.findElement(orgId, element, formData);
		final String valueEmployeeId = FormUtil.getElementPropertyValue(elementEmployeeId, formData).trim();
		final String valueOrgId = FormUtil.getElementPropertyValue(elementOrgId, formData);
		// No "id" request parameter means a new record. For an existing record, its own row is
		// excluded by id, so saving it unchanged is not reported as a duplicate.
		final String id = formData.getRequestParameter("id");
		final String query = "SELECT * FROM app_fd_ait_mst_agent WHERE c_employee_id = ? AND c_organization_id = ?" + (id == null ? "" : " AND id != ?");
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

		// A blank value gets a fixed message, and no query is run.
		if (valueEmployeeId.isEmpty()) {
			formData.addFormError(employeeId, "Missing required value");
		} else {
			try {
				con = ds.getConnection();
				ps = con.prepareStatement(query);
				ps.setString(1, valueEmployeeId);
				ps.setString(2, valueOrgId);
				if (id != null) ps.setString(3, id);
				rs = ps.executeQuery();
				if (rs.next()) {
					formData.addFormError(employeeId, message);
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
        return "Agent ID Validator";
    }

    public String getVersion() {
        return "8.0.0";
    }

    public String getDescription() {
        return "Agent ID Validator";
    }

    public String getLabel() {
        return "Agent ID Validator";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/AgentIDValidator.json");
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
