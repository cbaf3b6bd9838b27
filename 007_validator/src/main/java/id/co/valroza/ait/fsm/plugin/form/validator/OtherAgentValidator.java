package id.co.valroza.ait.fsm.plugin.form.validator;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;

/**
 * Rejects a ";"-separated list of other agents that contains the agent chosen in the form's
 * "agent" field. An empty list or an empty agent passes.
 */
public class OtherAgentValidator extends FormValidator {

    @Override
    public boolean validate(Element element, FormData formData, String[] values) {
        // The agent is looked up from the root form, so it is found wherever this element is nested.
        Form form = FormUtil.findRootForm(element);
        Element elementAgent = FormUtil.findElement("agent", form, formData);
        String valueAgent = FormUtil.getElementPropertyValue(elementAgent, formData);

        String message = getPropertyString("message");
        String parameterName = FormUtil.getElementParameterName(element);
        Element elementOtherAgent = FormUtil.findElement(parameterName, element, formData);
        String valueOtherAgent = FormUtil.getElementPropertyValue(elementOtherAgent, formData);

        if (!valueAgent.isEmpty()) {
            for (String otherAgent : valueOtherAgent.split(";")) {
                if (valueAgent.equals(otherAgent)) {
                    formData.addFormError(parameterName, message);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getName() {
        return "Other Agent Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Validator for Other Agents of a Task";
    }

    @Override
    public String getLabel() {
        return "Other Agent Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/OtherAgentValidator.json");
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
