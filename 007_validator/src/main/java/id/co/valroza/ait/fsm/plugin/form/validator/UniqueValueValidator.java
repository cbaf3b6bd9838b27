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
 * A value that must not stand in another row of a table: the validated field's value in the
 * column, within the same scope (the value of the field named by the scope property, compared with
 * the scope column) when the validator has one. The unique-value validators of this package share it.
 */
abstract class UniqueValueValidator extends FormValidator {
	private final String table;
	private final String column;
	private final String scopeProperty;
	private final String scopeColumn;

	UniqueValueValidator(String table, String column, String scopeProperty, String scopeColumn) {
		this.table = table;
		this.column = column;
		this.scopeProperty = scopeProperty;
		this.scopeColumn = scopeColumn;
	}

    @Override
	public boolean validate(Element element, FormData formData, String[] values) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// set when a database error occurs
		boolean error = false;
		final String message = getPropertyString("message");
		final String fieldId = FormUtil.getElementParameterName(element);
		final Element elementField = FormUtil.findElement(fieldId, element, formData);
		final String value = FormUtil.getElementPropertyValue(elementField, formData).trim();
		// No "id" request parameter means a new record. For an existing record, its own row is
		// excluded by id, so saving it unchanged is not reported as a duplicate.
		final String id = formData.getRequestParameter("id");
		final String query = "SELECT * FROM " + table + " WHERE " + column + " = ?"
				+ (scopeProperty == null ? "" : " AND " + scopeColumn + " = ?") + (id == null ? "" : " AND id != ?");
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");

		// A blank value gets a fixed message, and no query is run.
		if (value.isEmpty()) {
			formData.addFormError(fieldId, "Missing required value");
		} else {
			try {
				con = ds.getConnection();
				ps = con.prepareStatement(query);
				int i = 1;
				ps.setString(i++, value);
				if (scopeProperty != null) {
					Element elementScope = FormUtil.findElement(getPropertyString(scopeProperty), FormUtil.findRootForm(element), formData);
					ps.setString(i++, FormUtil.getElementPropertyValue(elementScope, formData));
				}
				if (id != null) ps.setString(i, id);
				rs = ps.executeQuery();
				if (rs.next()) {
					formData.addFormError(fieldId, message);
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

    public String getVersion() {
        return "8.0.0";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/" + getClass().getSimpleName() + ".json");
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
