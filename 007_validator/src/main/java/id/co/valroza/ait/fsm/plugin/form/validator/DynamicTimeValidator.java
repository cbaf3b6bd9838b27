/*
 * Rejects a time field whose value is later than the time in another field of the same form, named
 * by the latest_time property, and shows the configured message. Either side counts as empty when
 * it holds no digits, and then the check passes. Otherwise the raw texts, not their digit-only
 * forms, are parsed as HH:mm.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class DynamicTimeValidator extends FormValidator{


    @Override
    public boolean validate(Element element, FormData formData, String[] stringsTime) {
        
        // Plugin Properties
        String latestTime = getPropertyString("latest_time");
        String message = getPropertyString("message");

        // Get Field Name
        String parameterName = FormUtil.getElementParameterName(element);

        //Get Last Time Element
        Element elementLatestTime = FormUtil.findElement(latestTime, FormUtil.findRootForm(element), formData);
        // The bound is searched from the root form, so latest_time must name an element in that
        // form.
        String valueLatestTime= FormUtil.getElementPropertyValue(elementLatestTime, formData);

        //Get Early Time
        String replaceFormatLatestTime = valueLatestTime.replaceAll("[^0-9]", "");
        String earliestTime = "";
        // Keeps the last submitted value; an empty array leaves "" and the check passes.
        for (String str : stringsTime) {
            earliestTime = str;
        }
        String replaceFormatEarliestTime = earliestTime.replaceAll("[^0-9]", "");

        // Validate
        if (replaceFormatLatestTime.isEmpty())
            return true;

        if (replaceFormatEarliestTime.isEmpty())
            return true;

        try {
            // A value such as 08:30 parses, while digits alone such as 0830 lack the colon the
            // pattern needs and end in the catch below.
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            Date dateLatestTime = dateFormat.parse(valueLatestTime);
            Date dateEarliestTime = dateFormat.parse(earliestTime);
                        
            // Times parsed with HH:mm share the same base day, so after compares only the clock
            // times; equal times pass.
            if (dateEarliestTime.after(dateLatestTime)){
                formData.addFormError(parameterName, message);
                return false;
            } 
        } catch (Exception e) {
            LogUtil.info(getClass().getName(), e.getMessage());
            // Any parse failure gets this fixed text instead of the message property.
            formData.addFormError(parameterName, "Invalid time format.");
            return false;
        }

        return true;

    }

    @Override
    public String getName() {
        return "Dynamic Time Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Dynamic Time Validator";
    }

    @Override
    public String getLabel() {
        return "Dynamic Time Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/DynamicTimeValidator.json");
    }
    
}
