/*
 * Pairs an id with a display name and writes them as JSON under the keys id and name through a new
 * default Gson.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * An id with its display name.
 */
public class IdNameModel {
    /**
     * The explicit key names keep the JSON stable if the Java fields are renamed.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public IdNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
