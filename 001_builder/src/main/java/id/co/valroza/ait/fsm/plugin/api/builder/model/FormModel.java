/*
 * A mutable bean holding one form's id, code, name and status as text; toString gives the bean as
 * JSON.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.Gson;

/**
 * One dynamic form as listed by /getForms.
 */
public class FormModel {
    /**
     * Package-private fields with no SerializedName, so Gson uses these names as the JSON keys.
     */
    String id, code, name, status;

    /**
     * Builds a new Gson on each call and serializes this object; fields that are still null are
     * left out of the text.
     */
    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public FormModel(String id, String code, String name, String status) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.status = status;
    }

    /**
     * Leaves every field null, for code that fills the bean through the setters, or for Gson when
     * it builds one from JSON.
     */
    public FormModel() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
