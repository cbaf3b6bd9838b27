/*
 * A mutable bean for one error of a reply; Gson uses the JSON keys field and message, the same as
 * the Java names.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

/**
 * One error of a reply: the field it concerns (if any) and the message.
 */
public class FormErrorModel {
    @SerializedName("field")
    private String field;
    @SerializedName("message")
    private String message;

    public FormErrorModel(String field, String message) {
        this.field = field;
        this.message = message;
    }

    /**
     * For an error not tied to a field: field stays null, and Gson leaves null fields out of the
     * JSON by default.
     */
    public FormErrorModel(String message) {
        this.message = message;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
