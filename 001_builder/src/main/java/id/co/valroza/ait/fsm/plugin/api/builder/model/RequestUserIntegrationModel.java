/*
 * A mutable bean for a user record received through integration: ids, names, email, username,
 * status, role, organization and a numeric active flag. Every field except active is text and may
 * be null. toString turns the bean into JSON with Gson.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

import com.google.gson.Gson;

/**
 * Body of /upsert: a platform user sent by Core. Active is 1 or 0.
 */
public class RequestUserIntegrationModel {
    /**
     * There are two id fields, id and user_id; this class keeps them apart and never fills one
     * from the other.
     */
    String id;
    String firstname;
    String lastname;
    String email;
    String username;
    String status;
    String role;
    String organization_id;
    String user_id;
    /**
     * A primitive int, so when the JSON has no active key it stays 0, the same as an explicit
     * inactive value, and a caller cannot tell the two apart.
     */
    int active;

    /**
     * Unlike the text fields, active always appears in the JSON, because a primitive is never
     * null.
     */
    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    /**
     * The only constructor; the fields are filled through the setters or by Gson from a JSON body.
     */
    public RequestUserIntegrationModel() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }
}
