/*
 * A mutable bean that carries an API reply's code and message; both are set in the constructor and
 * can be changed later through the setters.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

/**
 * Code and message of an API reply.
 */
public class BaseResponseSchemaModel {
    /**
     * Gson reads and writes these two fields under the snake_case names in the annotations, not
     * under the Java names.
     */
    @SerializedName("response_code")
    private String code;
    @SerializedName("response_message")
    private String message;

    public BaseResponseSchemaModel(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
