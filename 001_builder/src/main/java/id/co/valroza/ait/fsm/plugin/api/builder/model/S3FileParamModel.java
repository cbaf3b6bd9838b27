/*
 * Holds file_name, primary_key and table_name and maps them to JSON in two ways: through
 * @SerializedName keys for Gson, or through asJson and fromJson, which use the same three keys by
 * hand with org.json.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class S3FileParamModel {
    @SerializedName("file_name")
    private String fileName;
    @SerializedName("primary_key")
    private String primaryKey;
    @SerializedName("table_name")
    private String tableName;

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * org.json drops a key whose value is null, so a field that was never set is missing from the
     * output rather than written as null.
     */
    public String asJson() {
        JSONObject json = new JSONObject();
        json.put("file_name", this.fileName);
        json.put("primary_key", this.primaryKey);
        json.put("table_name", this.tableName);
        return json.toString();
    }

    /**
     * getString throws JSONException when a key is missing, so an asJson string built with any
     * null field cannot be read back here.
     */
    public static S3FileParamModel fromJson(String jsonString) {
        JSONObject initialParse = new JSONObject(jsonString);
        S3FileParamModel toReturn = new S3FileParamModel();
        toReturn.setTableName(initialParse.getString("table_name"));
        toReturn.setFileName(initialParse.getString("file_name"));
        toReturn.setPrimaryKey(initialParse.getString("primary_key"));
        return toReturn;
    };
}
