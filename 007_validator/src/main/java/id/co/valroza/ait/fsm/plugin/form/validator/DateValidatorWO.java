/*
 * Checks a start date-time in this element against an end date field named by the "end_date"
 * property, with fewer rules than the other date validator. The checks run only when the status is
 * not "Draft" (ignoring case) and both values are present; otherwise the method returns true, so
 * neither date is required. Times are compared only when both values fall on the same day, and the
 * start is never compared with the current time. It uses the same DateValidator.json property
 * definitions.
 */
package id.co.valroza.ait.fsm.plugin.form.validator;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;
import org.joget.apps.form.model.FormValidator;
import org.joget.apps.form.service.FormUtil;
import org.joget.commons.util.LogUtil;

public class DateValidatorWO extends FormValidator {

    public boolean validate(Element element, FormData formData, String[] values) {

        //get status
        final Form form = FormUtil.findRootForm(element);
        final String nameStatus = "status";

        final Element elementStatus = FormUtil.findElement(nameStatus, form, formData);
        final String valueStatus = FormUtil.getElementPropertyValue(elementStatus, formData);

        // Logs the status on every call, before any check runs.
        LogUtil.info(getClass().getName(), "STATUS : "+valueStatus);

        String endDate = getPropertyString("end_date");
        String message = getPropertyString("message");
        final String paramName = FormUtil.getElementParameterName(element);
        final Element elementEndDate = FormUtil.findElement(endDate, form, formData);
        final String valueEndDate = FormUtil.getElementPropertyValue(elementEndDate, formData);
        // Stripping non-digits turns a value shown as yyyy-MM-dd HH:mm into the twelve digits the
        // parser expects.
        final String replaceFormatEndDate = valueEndDate != null ? valueEndDate.replaceAll("[^0-9]", "") : "";
        String start_date = "";
        // The loop leaves the last submitted value in start_date, or an empty string when values
        // is empty.
        for (String start : values) {
            start_date = start;
        }
        String replaceFormatStartDate = start_date.replaceAll("[^0-9]", "");
        LocalDateTime localDateTimeEndDate;
        LocalDateTime localDateTimeStartDate;

        if (!"Draft".equalsIgnoreCase(valueStatus)) {
            // The presence test uses the raw start, so a start made only of separators passes here
            // and then fails parsing with the invalid-format error.
            if(!replaceFormatEndDate.isEmpty() && !start_date.isEmpty()) {
                try {
                	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
                    localDateTimeEndDate = LocalDateTime.parse(replaceFormatEndDate, formatter);
                    localDateTimeStartDate = LocalDateTime.parse(replaceFormatStartDate, formatter);

                    // Validate hour and minute
                    int startHour = localDateTimeStartDate.getHour();
                    int startMinute = localDateTimeStartDate.getMinute();
                    int endHour = localDateTimeEndDate.getHour();
                    int endMinute = localDateTimeEndDate.getMinute();

                    if (localDateTimeStartDate.toLocalDate().isEqual(localDateTimeEndDate.toLocalDate())) {
                        // On the same day the start must be strictly earlier, so 09:30 to 09:30 is
                        // rejected.
                        if (startHour > endHour || (startHour == endHour && (startMinute == endMinute || startMinute > endMinute))) {
                            formData.addFormError(paramName, "Start time must be before end time.");
                            return false;
                        }
                    }

                    // Validate Start Date (Date only)
                    if (localDateTimeStartDate.toLocalDate().isAfter(localDateTimeEndDate.toLocalDate())) {
                        // A start day later than the end day gets the configured message rather
                        // than a fixed text.
                        formData.addFormError(paramName, message);
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    LogUtil.info(getClass().getName(), "error: "+e.getMessage());
                    formData.addFormError(paramName, "Invalid date format. Please check the date values.");
                    return false;
                }
            }
        }
        // Drafts and submissions missing either date are accepted without checks.
        return true;
    }


    public String getName() {
        return "Date Validator WO";
    }

    public String getVersion() {
        return "1.0.0";
    }

    public String getDescription() {
        return "Validator for Start Date and End Date";
    }

    public String getLabel() {
        return "Date Validator WO";
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return AppUtil.readPluginResource(getClass().getName(), "properties/DateValidator.json");
    }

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
