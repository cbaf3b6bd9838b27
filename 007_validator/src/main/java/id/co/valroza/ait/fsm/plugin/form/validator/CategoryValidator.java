/*
 * Rejects a category name that already exists in the same organization by looking it up in the
 * category table. The name of the organization element and the error message come from plugin
 * properties. The organization value is read from the root form, while the category name is this
 * element's own trimmed value. With no "id" request parameter the query looks for any matching
 * row; with one it skips that row, so an edited record can keep its own name. The result is false
 * when a database error occurred or when formData holds any error, including errors added before
 * this validator ran.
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

public class CategoryValidator extends FormValidator {

    @Override
	public boolean validate(Element element, FormData formData, String[] values) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// set when a database error occurs
		boolean error = false;
		final String orgId = getPropertyString("organization_id");
		final String message = getPropertyString("message");
		final String categoryName = FormUtil.getElementParameterName(element);
		final Element elementCategoryName = FormUtil.findElement(categoryName, element, formData);
		final Element elementOrgId = FormUtil.findElement(orgId, FormUtil.findRootForm(element), formData);
		// Trimming lets " Food " match a stored "Food", so padding cannot slip a duplicate past
		// the query.
		final String valueCategoryName = FormUtil.getElementPropertyValue(elementCategoryName, formData).trim();
		final String valueOrgId = FormUtil.getElementPropertyValue(elementOrgId, formData);
		final String queryAdd = "SELECT * FROM app_fd_ait_mst_category WHERE c_category_name = ? AND c_organization_id = ?";
		// The extra "id != ?" keeps an edited record from being reported as a duplicate of itself.
		final String queryUpdate = "SELECT * FROM app_fd_ait_mst_category WHERE c_category_name = ? AND c_organization_id = ? AND id != ?";
		DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
		
		// An empty name gets the fixed required-value error and skips the database lookup
		// entirely.
		if (valueCategoryName == null || valueCategoryName.trim().isEmpty()) {
			formData.addFormError(categoryName, "Missing required value");
		} else {
			// A missing "id" request parameter is taken to mean a new record, so no row is
			// excluded from the lookup.
			if (formData.getRequestParameter("id") == null) {
				// Section Add
				try {
					con = ds.getConnection();
					ps = con.prepareStatement(queryAdd);
					ps.setString(1, valueCategoryName);
					ps.setString(2, valueOrgId);
					rs = ps.executeQuery();
					// Any returned row counts as a duplicate; its columns are never read.
					if (rs.next()) {
						formData.addFormError(categoryName, message);
					}
				} catch (SQLException e) {
					error = true;
					LogUtil.error(getClass().getName(), e, e.getMessage());
				} finally {
					// The result set, statement and connection are closed in reverse order of
					// opening, and each null test covers a failure that happened before that
					// object was created.
					try {
						if (rs != null) rs.close();
						if (ps != null) ps.close();
						if (con != null) con.close();
					} catch (SQLException e) {
						// A failure while closing also sets error, so the method returns false
						// even when no duplicate was found.
						error = true;
						LogUtil.error(getClass().getName(), e, e.getMessage());
					}
				}
			} else {
				// Section Update
				try {
					con = ds.getConnection();
					ps = con.prepareStatement(queryUpdate);
					ps.setString(1, valueCategoryName);
					ps.setString(2, valueOrgId);
					ps.setString(3, formData.getRequestParameter("id"));
					rs = ps.executeQuery();
	
					if (rs.next()) {
						formData.addFormError(categoryName, message);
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
		}
		// Returns false on a database error and on any recorded form error, even one added earlier
		// by another validator.
		return !error && formData.getFormErrors().isEmpty();
	}

    public String getName() {
        return "Category Validator";
    }

    public String getVersion() {
        return "8.0.0";
    }

    public String getDescription() {
        return "Category Validator";
    }

    public String getLabel() {
        return "Category Validator";
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Returns the property definitions stored in the bundled CategoryValidator.json resource.
     */
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/CategoryValidator.json");
    }

    /**
     * Returns "*" when the mandatory property is exactly "true", and an empty string otherwise;
     * the trim turns " * " into "*".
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
