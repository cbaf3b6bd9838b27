/*
 * Holds a response code and message that Gson writes under the keys response_code and
 * response_message, through a new default Gson on each toString call.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The "response_schema" block: a response code and a message.
 */
public class BaseResponseSchemaModel {
    /**
     * The JSON key differs from the Java name: Java code uses code and message, while the JSON
     * uses response_code and response_message.
     */
    @SerializedName("response_code")
    private String code;

    @SerializedName("response_message")
    private String message;

    public BaseResponseSchemaModel(String code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // A new default Gson on each call; a null code or message is left out of the JSON.
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
