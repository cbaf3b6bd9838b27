/*
 * Checks an office code within a company: the code comes from the field carrying the validator and
 * the company from the element named by the company property. A blank code, or one holding
 * anything other than uppercase letters, fails at once. Otherwise app_fd_ait_mst_office is
 * searched for a row with the same company and code. With no id request parameter, or an empty
 * one, any row is a conflict. With an id, that record's own row is excluded, so saving it again
 * passes.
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

public class OfficeCodeValidator extends FormValidator{
    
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
        Element elementCompany = FormUtil.findElement(company, FormUtil.findRootForm(element), fd);

        // The code is trimmed before the checks, so surrounding spaces neither fail the pattern
        // nor reach the query.
        String valueOffice = FormUtil.getElementPropertyValue(elementOffice, fd).trim();
        String valueCompany = FormUtil.getElementPropertyValue(elementCompany, fd);

        // Validate
        if (null == valueOffice || valueOffice.trim().isEmpty())
        {
            // Fixed text; the message property is kept for duplicates.
            fd.addFormError(idOffice, "Missing required value");
            return false;
        }
        else{
            // Only A to Z, one or more, is allowed: ABC passes, while Abc, AB1 or AB C fail.
            if (!valueOffice.matches("^[A-Z]+$")){
                fd.addFormError(idOffice, "Use capital only");
                return false;
            }
            String queryAdd = "Select * from app_fd_ait_mst_office where c_company = ? and c_office_code = ?";
            String queryUpdate = "SELECT * FROM app_fd_ait_mst_office WHERE c_company = ? AND c_office_code = ? AND id != ?";

            // Connections come from the setupDataSource bean; rs, ps and con are closed in reverse
            // order of opening in the finally block.
            DataSource ds = (DataSource)AppUtil.getApplicationContext().getBean("setupDataSource");
            try {
                // Null and empty id both count as a new record, so a blank id never reaches the
                // query with id != ?.
                if (fd.getRequestParameter("id") == null || "".equals(fd.getRequestParameter("id"))){
                    LogUtil.info(getClass().getName(), valueOffice);
                    LogUtil.info(getClass().getName(), valueCompany);
                    con = ds.getConnection();
                    ps = con.prepareStatement(queryAdd);
                    // The placeholders take company first and code second, matching the column
                    // order in both queries.
                    ps.setString(1, valueCompany);
                    ps.setString(2, valueOffice);
                    rs = ps.executeQuery();
                    if (rs.next())
                        fd.addFormError(idOffice, message);
                }else{
                    LogUtil.info(getClass().getName(), valueOffice);
                    LogUtil.info(getClass().getName(), valueCompany);
                    LogUtil.info(getClass().getName(), fd.getRequestParameter("id"));
                    con = ds.getConnection();
                    ps = con.prepareStatement(queryUpdate);
                    ps.setString(1, valueCompany);
                    ps.setString(2, valueOffice);
                    ps.setString(3, fd.getRequestParameter("id"));
                    rs = ps.executeQuery();
                    if (rs.next())
                        fd.addFormError(idOffice, message);
                }
            } catch (SQLException e) {
                // A query failure is logged and fails the field without adding a form error.
                LogUtil.error(getClass().getName(), e, e.getMessage());
                return false;
            }finally{
                try {
                    if (rs != null) rs.close();
                    if (ps != null) ps.close();
                    if (con != null) con.close();
                } catch (SQLException e) {
                    // A close failure is only logged; the method then continues to the error
                    // check.
                    LogUtil.error(getClass().getName(), e, e.getMessage());
                }
            }
        }
        
        // Returns false whenever fd holds any error, including ones recorded earlier for other
        // fields.
        return fd.getFormErrors().isEmpty();

    }

    @Override
    public String getName() {
        return "Office Code Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Validator for Office code in each company";
    }

    @Override
    public String getLabel() {
        return "Office Code Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/OfficeValidator.json");
    }

    /**
     * Returns "*" when mandatory is the string "true", otherwise an empty string.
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
