// Stand-in for the platform's API Builder response: a code and a body, rendered as JSON.
package org.joget.api.model;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSerializer;
import java.lang.reflect.Type;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    private final int responseCode;
    private final Object responseBody;
    private final boolean serializeNulls;
    private final Map<Type, JsonSerializer> serializers;

    public ApiResponse(int responseCode, Object responseBody) {
        this(responseCode, responseBody, null, false, null);
    }

    /** fields is unused by the stand-in; nulls are written when serializeNulls is set. */
    public ApiResponse(int responseCode, Object responseBody, String[] fields, boolean serializeNulls, Map<Type, JsonSerializer> serializers) {
        this.responseCode = responseCode;
        this.responseBody = responseBody;
        this.serializeNulls = serializeNulls;
        this.serializers = serializers;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Object getResponseBody() {
        return responseBody;
    }

    /** The body as the platform sends it: strings as they are, JSON as JSON, other objects through Gson. */
    public String getBodyJson() {
        if (responseBody == null || responseBody instanceof String || responseBody instanceof JSONObject || responseBody instanceof JSONArray) {
            return String.valueOf(responseBody);
        }
        GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) {
            builder.serializeNulls();
        }
        if (serializers != null) {
            for (Map.Entry<Type, JsonSerializer> e : serializers.entrySet()) {
                builder.registerTypeAdapter(e.getKey(), e.getValue());
            }
        }
        return builder.create().toJson(responseBody);
    }
}
