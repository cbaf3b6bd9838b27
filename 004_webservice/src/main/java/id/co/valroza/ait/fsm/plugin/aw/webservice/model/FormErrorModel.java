/*
 * Holds one error's message and, optionally, the name of the request field it concerns, and
 * toString writes both as JSON through a new default Gson.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One error: a message, and the request field it concerns when there is one.
 */
public class FormErrorModel {
    /**
     * The key names repeat the field names, so a rename in Java would not change the JSON.
     */
    @SerializedName("field")
    private String field;

    @SerializedName("message")
    private String message;

    /**
     * Leaves field null; default Gson skips null fields, so the JSON of this error has only a
     * message key.
     */
    public FormErrorModel(String message) {
        this.message = message;
    }

    public FormErrorModel(String field, String message) {
        this.field = field;
        this.message = message;
    }

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getField() {
        return this.field;
    }

    public String getMessage() {
        return this.message;
    }
}
