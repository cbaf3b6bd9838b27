/*
 * Requires a value in another form element, named by the idMandatory property, unless the form's
 * status element reads Draft. The value checked is that of the named element, not the submitted
 * values of the field carrying the validator. A missing value is still reported against the
 * validator's own field. Both lookups search from the root form.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class MandatoryValidator extends FormValidator {

    @Override
    public boolean validate(Element element, FormData formData, String[] values) {


        Form form = FormUtil.findRootForm(element);

        String nameStatus = "status";
        // The element id is fixed as status; its value decides below whether the check is skipped.
        Element elementStatus = FormUtil.findElement(nameStatus, form, formData);
        String valueStatus = FormUtil.getElementPropertyValue(elementStatus, formData);
        LogUtil.info(getClass().getName(), "STATUS : " + valueStatus);
        String parameterName = FormUtil.getElementParameterName(element);
        // idMandatory holds the id of the element whose value is required.
        String elementName = getPropertyString("idMandatory");

        // Get Field Name
        Element elementField = FormUtil.findElement(elementName, form, formData);

        String valueElement = FormUtil.getElementPropertyValue(elementField, formData);
        LogUtil.warn(getClass().getName(), "Mandatory: propertyString" + elementName);
        LogUtil.warn(getClass().getName(), "Mandatory: valueElement" + valueElement);

        // Drafts skip the mandatory check
        if ("Draft".equalsIgnoreCase(valueStatus)) {
            return true;
        }

        // A value of only whitespace counts as missing.
        if (valueElement == null || valueElement.trim().isEmpty()) {
            formData.addFormError(parameterName, "Missing required value");
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return "Mandatory Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Validator for Element";
    }

    @Override
    public String getLabel() {
        return "Mandatory Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/MandatoryValidator.json");
    }

    /**
     * Returns "*" when the mandatory property is the string "true", otherwise an empty string; the
     * trim drops the spaces around the star.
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
