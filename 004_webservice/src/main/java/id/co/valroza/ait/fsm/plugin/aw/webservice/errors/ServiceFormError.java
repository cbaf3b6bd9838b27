/*
 * An exception that carries a list of FormErrorModel entries, built either from a ready list or
 * from a single error wrapped in a new list.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.errors;

import id.co.valroza.ait.fsm.plugin.aw.webservice.model.FormErrorModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A request refused by validation, carrying the errors to answer with.
 */
public class ServiceFormError extends Exception {

    /**
     * getErrors returns this same list, not a copy, so changes a caller makes to it are visible to
     * everyone holding the exception.
     */
    private final List<FormErrorModel> errors;

    public ServiceFormError(List<FormErrorModel> errors) {
        this.errors = errors;
    }

    public ServiceFormError(FormErrorModel error) {
        // Starts from a new ArrayList so that the add below has a mutable list to write into.
        this(new ArrayList<FormErrorModel>());
        this.errors.add(error);
    }

    public List<FormErrorModel> getErrors() {
        return this.errors;
    }
}
