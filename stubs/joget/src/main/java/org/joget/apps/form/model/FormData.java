// Stand-in for the platform's form submission: request parameters and form errors.
package org.joget.apps.form.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormData {
    private final Map<String, String[]> requestParams = new LinkedHashMap<>();
    private final Map<String, String> formErrors = new LinkedHashMap<>();

    public void addRequestParameterValues(String name, String[] values) {
        requestParams.put(name, values);
    }

    /** The first value of the parameter, or null. */
    public String getRequestParameter(String name) {
        String[] values = requestParams.get(name);
        return values == null || values.length == 0 ? null : values[0];
    }

    public void addFormError(String id, String error) {
        formErrors.put(id, error);
    }

    public Map<String, String> getFormErrors() {
        return formErrors;
    }
}
