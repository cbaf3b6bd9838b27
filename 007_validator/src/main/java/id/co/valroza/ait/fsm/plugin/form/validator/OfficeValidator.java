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
 * Rejects an office name that already exists for the same company in app_fd_ait_mst_office.
 */
public class OfficeValidator extends FormValidator{

    @Override
    public boolean validate(Element element, FormData fd, String[] strings) {

        // Connection
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Plugin Properties
        String company = getPropertyString("company");
        String message = getPropertyString("message");

        // Get Field Name
        String idOffice = FormUtil.getElementParameterName(element);

        // Get Office and Company Elements
        Element elementOffice = FormUtil.findElement(idOffice, element, fd);
        Element elementCompany = FormUtil.findElement(company, element, fd);

        String valueOffice = FormUtil.getElementPropertyValue(elementOffice, fd).trim();
        String valueCompany = FormUtil.getElementPropertyValue(elementCompany, fd);

        // Validate
        if (valueOffice.isEmpty()) {
            fd.addFormError(idOffice, "Missing required value");
            return false;
        }
        // A missing or empty id means a new record; on edit the record's own id is excluded.
        String id = fd.getRequestParameter("id");
        boolean add = id == null || "".equals(id);
        String query = "SELECT * FROM app_fd_ait_mst_office WHERE c_company = ? AND c_office_name = ?" + (add ? "" : " AND id != ?");

        DataSource ds = (DataSource)AppUtil.getApplicationContext().getBean("setupDataSource");
        try {
            con = ds.getConnection();
            ps = con.prepareStatement(query);
            ps.setString(1, valueCompany);
            ps.setString(2, valueOffice);
            if (!add) ps.setString(3, id);
            rs = ps.executeQuery();
            if (rs.next())
                fd.addFormError(idOffice, message);
        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, e.getMessage());
            return false;
        }finally{
            try {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
                if (con != null) con.close();
            } catch (SQLException e) {
                LogUtil.error(getClass().getName(), e, e.getMessage());
            }
        }

        return fd.getFormErrors().isEmpty();
    }

    @Override
    public String getName() {
        return "Office Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Validator for Office name in each company";
    }

    @Override
    public String getLabel() {
        return "Office Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/OfficeValidator.json");
    }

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
