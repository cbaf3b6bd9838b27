/*
 * Rejects a date field whose value falls after the date in another field of the same form, named
 * by the max_date property, and shows the configured message. Both values are cut down to their
 * digits and read as yyyyMMdd, so each must be stored year first. An empty value on either side is
 * accepted without comparison.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class DynamicDateValidator extends FormValidator{


    @Override
    public boolean validate(Element element, FormData formData, String[] stringsDate) {
        
        // Plugin Properties
        String maxDate = getPropertyString("max_date");
        String message = getPropertyString("message");

        // Get Field Name
        String parameterName = FormUtil.getElementParameterName(element);

        //Get Last Date Element
        Element elementMaxDate = FormUtil.findElement(maxDate, FormUtil.findRootForm(element), formData);
        // The bound is searched from the root form, so max_date must hold the id of an element in
        // that form.
        String valueMaxDate= FormUtil.getElementPropertyValue(elementMaxDate, formData);

        //Get Early Date
        String replaceFormatMaxDate = valueMaxDate.replaceAll("[^0-9]", "");
        String minDate = "";
        // Only the last submitted value is kept; with an empty array minDate stays "" and the
        // check below passes.
        for (String str : stringsDate) {
            minDate = str;
        }
        String replaceFormatMinDate = minDate.replaceAll("[^0-9]", "");

        // Validate
        if (replaceFormatMaxDate.isEmpty())
            return true;

        if (replaceFormatMinDate.isEmpty())
            return true;

        try {
            // Stripping separators turns a yyyy-MM-dd or yyyy/MM/dd value into eight digits in
            // yyyyMMdd order; a day-first value would be read with its fields in the wrong places.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date dateMaxDate = formatter.parse(replaceFormatMaxDate);
            Date dateMinDate = formatter.parse(replaceFormatMinDate);    
            
            // after is strict, so equal dates pass.
            if (dateMinDate.after(dateMaxDate)){
                formData.addFormError(parameterName, message);
                return false;
            } 
        } catch (Exception e) {
            LogUtil.info(getClass().getName(), e.getMessage());
            // Any parse failure gets this fixed text instead of the message property.
            formData.addFormError(parameterName, "Invalid date format.");
            return false;
        }

        return true;
    }

    @Override
    public String getName() {
        return "Dynamic Date Validator";
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "Dynamic Date Validator";
    }

    @Override
    public String getLabel() {
        return "Dynamic Date Validator";
    }

    @Override
    public String getClassName() {
        return getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/DynamicDateValidator.json");
    }
    
}
