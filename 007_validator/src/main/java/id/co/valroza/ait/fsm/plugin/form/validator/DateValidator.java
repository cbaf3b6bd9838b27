/*
 * Validates a start date-time held by this element against an end date field named by the
 * "end_date" property, reading both from the root form. The checks run in a fixed order and stop
 * at the first failure, each adding its own error. A draft status skips everything. An empty start
 * is rejected. A "true" checkbox_date skips the remaining checks, and an empty end date is
 * rejected. Both values are then stripped to digits and parsed as yyyyMMddHHmm. Recurring tasks
 * ("Yes") compare hour and minute regardless of the day, other tasks compare times only when both
 * fall on the same day, and both branches reject a start earlier than the current time.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class DateValidator extends FormValidator {

    public boolean validate(Element element, FormData formData, String[] values) {
        //get status
        Form form = FormUtil.findRootForm(element);
        // "status", "recurring_task", "checkbox_date" and the end date field are found from the root
        // form, not from this element's section.
        String nameStatus = "status";

        final Element elementStatus = FormUtil.findElement(nameStatus, form, formData);
        final String valueStatus = FormUtil.getElementPropertyValue(elementStatus, formData);


        //get Recurring_task
        String nameRecurring = "recurring_task";
        final Element elementRecurring = FormUtil.findElement(nameRecurring, form, formData);
        final String valueRecurring = FormUtil.getElementPropertyValue(elementRecurring, formData);

        //get Checkbox Date
        String nameCheckbox = "checkbox_date";
        final Element elementCheckbox = FormUtil.findElement(nameCheckbox, form, formData);
        final String valueCheckbox = FormUtil.getElementPropertyValue(elementCheckbox, formData);
        // Logs the raw checkbox value on every call, including calls for drafts.
        LogUtil.info(getClass().getName(), "CHECKBOX : "+valueCheckbox);

        String endDate = getPropertyString("end_date");

        
        String message = getPropertyString("message");
        final String paramName = FormUtil.getElementParameterName(element);
        final Element elementEndDate = FormUtil.findElement(endDate, form, formData);
        final String valueEndDate = FormUtil.getElementPropertyValue(elementEndDate, formData);
        // Removing every non-digit turns a value shown as yyyy-MM-dd HH:mm into the twelve digits
        // the formatter below expects.
        String replaceFormatEndDate = valueEndDate != null ? valueEndDate.replaceAll("[^0-9]", "") : "";
        // Only the last submitted value is used, and an empty array gives an empty start.
        String start_date = values.length > 0 ? values[values.length - 1] : "";
        String replaceFormatStartDate = start_date != null ? start_date.replaceAll("[^0-9]", "") : "";
        LocalDateTime localDateTimeEndDate;
        LocalDateTime localDateTimeStartDate;


        LocalDateTime now;
        // The status match ignores case, and a missing status is not a draft, so the checks still
        // run.
        if ("Draft".equalsIgnoreCase(valueStatus)) {
        	 return true;
        } else {
            if(replaceFormatStartDate.isEmpty()) {
                formData.addFormError(paramName, "Missing required value");
                return false;
            }


            // Only the exact string "Yes" selects the recurring rules; any other value, including
            // null, takes the non-recurring branch.
            if ("Yes".equals(valueRecurring)) {
                // A checked checkbox_date accepts the start as it is and skips the end-date,
                // ordering and current-time checks.
                if( "true".equals(valueCheckbox)){
                    return true;
                }
                if(replaceFormatEndDate.isEmpty()) {
                    formData.addFormError(paramName, "Please choose the end date first!");
                    return false;
                }
                try {
                // The pattern needs exactly twelve digits, so input that also carries seconds
                // leaves fourteen digits and fails with the invalid-format error.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
                    localDateTimeEndDate = LocalDateTime.parse(replaceFormatEndDate, formatter);
                    localDateTimeStartDate = LocalDateTime.parse(replaceFormatStartDate, formatter);

                // Validate hour and minute
                int startHour = localDateTimeStartDate.getHour();
                int startMinute = localDateTimeStartDate.getMinute();
                int endHour = localDateTimeEndDate.getHour();
                int endMinute = localDateTimeEndDate.getMinute();

                // Only the time of day is compared, so a 10:00 start with a 09:00 end a week later
                // is rejected, and equal times are rejected as well.
                if (startHour > endHour || (startHour == endHour && (startMinute == endMinute || startMinute > endMinute))) {
                    formData.addFormError(paramName, "Start time (hour) must be before end time.");
                    return false;
                }
             // Validate Start Date (Date and Hour)
                now = LocalDateTime.now();
                // The start has minute precision while now also has seconds, so a 09:30 start
                // checked at 09:30:20 counts as already past.
                if (localDateTimeStartDate.isBefore(now)) {
                    DateTimeFormatter displayFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                    String formattedNow = now.format(displayFormatter);
                    formData.addFormError(paramName, "Start time must be after " + formattedNow);
                    return false;
                }
                    // This full date-time test can still fail after the time-of-day check passes,
                    // for example when the start day is later than the end day. In that case the
                    // configured message is shown.
                    if (localDateTimeStartDate.isAfter(localDateTimeEndDate)) {
                        formData.addFormError(paramName, message);
                        return false;
                    }
                } catch (DateTimeParseException e) {
                    formData.addFormError(paramName, "Invalid date format. Please check the date values.");
                    return false;
                }
            }else {
                // The checkbox and empty-end checks repeat here because the non-recurring branch
                // needs the same early exits.
                if( "true".equals(valueCheckbox)){
                    return true;
                }
                if(replaceFormatEndDate.isEmpty()) {
                    formData.addFormError(paramName, "Please choose the end date first!");
                    return false;
                }

                try {
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
                    localDateTimeEndDate = LocalDateTime.parse(replaceFormatEndDate, formatter);
                    localDateTimeStartDate = LocalDateTime.parse(replaceFormatStartDate, formatter);

                // Validate hour and minute
                int startHour = localDateTimeStartDate.getHour();
                int startMinute = localDateTimeStartDate.getMinute();
                int endHour = localDateTimeEndDate.getHour();
                int endMinute = localDateTimeEndDate.getMinute();

                // Times are compared only on the same calendar day, so a start at 15:00 today with
                // an end at 09:00 tomorrow passes.
                if (localDateTimeStartDate.toLocalDate().isEqual(localDateTimeEndDate.toLocalDate())) {
                    if (startHour > endHour || (startHour == endHour && (startMinute == endMinute || startMinute > endMinute))) {
                        formData.addFormError(paramName, "Start time must be before end time.");
                        return false;
                    }
                }
             // Validate Start Date (Date and Hour)
                now = LocalDateTime.now();
                 if (localDateTimeStartDate.isBefore(now)) {
                DateTimeFormatter displayFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                     String formattedNow = now.format(displayFormatter);
                     formData.addFormError(paramName, "Start time must be after " + formattedNow);
                    return false;
                }
             // Validate Start Date (Date only)
                     if (localDateTimeStartDate.toLocalDate().isAfter(localDateTimeEndDate.toLocalDate())) {
                        formData.addFormError(paramName, message);
                        return false;
                }
                } catch (DateTimeParseException e) {
                    formData.addFormError(paramName, "Invalid date format. Please check the date values.");
                    return false;
                }
            }
        }
        // Reached only after the non-recurring branch passes all of its checks.
        return true;
    }


    public String getName() {
        return "Date Validator";
    }

    public String getVersion() {
        return "1.0.0";
    }

    public String getDescription() {
        return "Validator for Start Date and End Date";
    }

    public String getLabel() {
        return "Date Validator";
    }

    public String getClassName() {
        return getClass().getName();
    }

    /**
     * Returns the property definitions stored in the bundled DateValidator.json resource.
     */
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/DateValidator.json");
    }

    /**
     * Returns "*" when the mandatory property is exactly "true", otherwise an empty string.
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
