/*
 * Carries a list of FormErrorModel entries under the JSON member errors, built either from a ready
 * list or from a single error.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseResponseOutputErrorModel {
    @SerializedName("errors")
    private List<FormErrorModel> errors;

    public BaseResponseOutputErrorModel(List<FormErrorModel> errors) {
        this.errors = errors;
    }

    /**
     * Wraps the one error in a fresh mutable ArrayList, so later add calls on the returned list
     * work.
     */
    public BaseResponseOutputErrorModel(FormErrorModel error) {
        this.errors = new ArrayList<>();
        this.errors.add(error);
    }

    public void setErrors(List<FormErrorModel> errors) {
        this.errors = errors;
    }

    public List<FormErrorModel> getErrors() {
        return errors;
    }
}
