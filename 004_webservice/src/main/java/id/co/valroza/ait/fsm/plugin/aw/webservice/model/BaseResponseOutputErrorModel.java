/*
 * Holds a list of form errors that Gson writes under the key errors. One constructor takes a ready
 * list; the other wraps a single error in a fresh ArrayList.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BaseResponseOutputErrorModel {
    @SerializedName("errors")
    private List<FormErrorModel> errors;

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here.
     */
    public BaseResponseOutputErrorModel(List<FormErrorModel> errors) {
        this.errors = errors;
    }

    public BaseResponseOutputErrorModel(FormErrorModel error) {
        this.errors = new ArrayList<FormErrorModel>();
        this.errors.add(error);
    }

    public void setErrors(List<FormErrorModel> errors) {
        this.errors = errors;
    }

    public List<FormErrorModel> getErrors() {
        return this.errors;
    }
}
