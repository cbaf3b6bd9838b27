/*
 * Extends RequestUserIntegrationModel with six more String fields, datecreated through
 * modifiedbyname, and renders itself as JSON in toString. The values come from the six-argument
 * constructor or from the setters; the no-arg constructor leaves them null.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.Gson;

public class UserIntegrationModel extends RequestUserIntegrationModel {
    String datecreated;
    String datemodified;
    String createdby;
    String createdbyname;
    String modifiedby;
    String modifiedbyname;
    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public void setDatecreated(String datecreated) {
        this.datecreated = datecreated;
    }

    public void setDatemodified(String datemodified) {
        this.datemodified = datemodified;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public void setCreatedbyname(String createdbyname) {
        this.createdbyname = createdbyname;
    }

    public void setModifiedby(String modifiedby) {
        this.modifiedby = modifiedby;
    }

    public void setModifiedbyname(String modifiedbyname) {
        this.modifiedbyname = modifiedbyname;
    }

    public String getDatecreated() {
        return datecreated;
    }

    public String getDatemodified() {
        return datemodified;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getCreatedbyname() {
        return createdbyname;
    }

    public String getModifiedby() {
        return modifiedby;
    }

    public String getModifiedbyname() {
        return modifiedbyname;
    }

    /**
     * The implicit super() runs first, so inherited fields keep whatever the superclass no-arg
     * constructor gives them.
     */
    public UserIntegrationModel(String datecreated, String datemodified, String createdby, String createdbyname, String modifiedby, String modifiedbyname) {
        this.datecreated = datecreated;
        this.datemodified = datemodified;
        this.createdby = createdby;
        this.createdbyname = createdbyname;
        this.modifiedby = modifiedby;
        this.modifiedbyname = modifiedbyname;
    }

    public UserIntegrationModel() {

    }


}
