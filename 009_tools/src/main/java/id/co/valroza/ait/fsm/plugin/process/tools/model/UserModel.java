/*
 * Plain holder for one user and a nested EmploymentModel, filled through setters and read through
 * getters; its only logic is toString.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.model;

import com.google.gson.Gson;

/**
 * One dir_user row with its employment and organization.
 */
public class UserModel {
    /**
     * These fields are package-private, and toString serialises them by reflection rather than
     * through the getters.
     */
    String id;
    String username;
    String password;
    String firstName;
    String lastName;
    String email;
    String timeZone;
    String locale;
    /**
     * A primitive, so a new model reads as inactive until setActive is called. The getter is named
     * getActive rather than isActive.
     */
    boolean active;
    /**
     * Written by toString as a nested JSON object. It is null when never set, and Gson leaves null
     * fields out by default.
     */
    EmploymentModel employmentModel;

    /**
     * Builds a new Gson on each call and returns the JSON of all non-null fields.
     */
    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEmploymentModel(EmploymentModel employmentModel) {
        this.employmentModel = employmentModel;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getLocale() {
        return locale;
    }

    public boolean getActive() {
        return active;
    }

    public EmploymentModel getEmploymentModel() {
        return employmentModel;
    }

    public UserModel() {
    }
}
