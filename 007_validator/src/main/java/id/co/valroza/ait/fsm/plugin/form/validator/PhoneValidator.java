/*
 * Checks that a form field holds a phone number, using only a regular expression on the trimmed
 * value. The validator reads the field's value from formData and records at most one error on that
 * field. It returns false whenever it adds an error.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;

/**
 * Accepts a phone number only: 8 to 15 digits with an optional leading "+". No database lookup.
 */
public class PhoneValidator extends FormValidator {

    @Override
    public boolean validate(Element element, FormData formData, String[] values) {
        // The configured message is used only for a format failure; a blank value gets its own
        // fixed message.
        String message = getPropertyString("message");
        String parameterName = FormUtil.getElementParameterName(element);
        Element elementPhone = FormUtil.findElement(parameterName, element, formData);
        // Trimming means leading or trailing spaces neither fail the pattern nor keep a blank
        // value from being caught as empty.
        String valuePhone = FormUtil.getElementPropertyValue(elementPhone, formData).trim();

        if (valuePhone.isEmpty()) {
            formData.addFormError(parameterName, "Missing required value");
            return false;
        }
        // The whole string must match. For example, "+12345678" passes with 8 digits, "1234567"
        // fails with 7 digits, and "1234-5678" fails on the hyphen.
        if (!valuePhone.matches("^\\+?[0-9]{8,15}$")) {
            formData.addFormError(parameterName, message);
            return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return "Phone Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Validator for Phone Number";
    }

    @Override
    public String getLabel() {
        return "Phone Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        // Its settings form, including the message, is read from the plugin's own JSON resource.
        return AppUtil.readPluginResource(getClass().getName(), "properties/PhoneValidator.json");
    }

    /**
     * Returns "*" only when mandatory is exactly "true", otherwise an empty string.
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
