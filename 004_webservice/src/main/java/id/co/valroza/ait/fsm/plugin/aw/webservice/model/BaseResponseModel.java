/*
 * Wraps a schema object and an arbitrary output value into a two-part JSON envelope, using the
 * keys response_schema and response_output when serialized by Gson.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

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
     * Leaves output null. Gson skips null fields by default, so the envelope then carries only
     * response_schema.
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
        return this.schema;
    }

    public Object getOutput() {
        return this.output;
    }
}
