/*
 * Envelope for an API response that Gson writes as two members, response_schema and
 * response_output. The output is typed Object, so any payload object can be placed in it.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

public class BaseResponseModel {
    @SerializedName("response_schema")
    private BaseResponseSchemaModel schema;
    @SerializedName("response_output")
    private Object output;

    public BaseResponseModel(BaseResponseSchemaModel schema, Object output) {
        this.schema = schema;
        this.output = output;
    }

    /**
     * Leaves output null. Gson omits null fields by default, so the JSON then has no
     * response_output member at all.
     */
    public BaseResponseModel(BaseResponseSchemaModel schema) {
        this.schema = schema;
    }

    public void setSchema(BaseResponseSchemaModel schema) {
        this.schema = schema;
    }

    public void setOutput(Object output) {
        this.output = output;
    }

    public BaseResponseSchemaModel getSchema() {
        return schema;
    }

    public Object getOutput() {
        return output;
    }

    public BaseResponseModel() {
       
    }
}
