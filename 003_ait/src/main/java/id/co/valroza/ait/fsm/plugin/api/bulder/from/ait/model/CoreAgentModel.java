/*
 * Carries an agent's profile as plain strings, with its account and login states as AccountStatus
 * and LoginStatus enums. toString uses the shared Gson instance from GsonSingleton instead of a
 * new default Gson, so any enum handling registered on that instance applies when this object is
 * written out.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.GsonSingleton;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatus;

/**
 * The agent as Core sends it (request body "val_agent"); the statuses go through the enum adapters
 * of GsonSingleton.
 */
public class CoreAgentModel {
    private String gender;
    private String email;
    private String phone;
    /**
     * The fields are camelCase, so the JSON keys are camelCase too (employeeId, firstName,
     * organizationId), unlike the snake_case keys of AgentModel.
     */
    private String employeeId;
    private String firstName;
    private String lastName;
    private String organizationId;
    /**
     * Typed as an enum rather than a string, so whatever turns the incoming text into this value
     * has to know the enum's constants.
     */
    private AccountStatus accountStatus;
    private LoginStatus loginStatus;
    /**
     * A single string, not a list; if it holds several roles, their format is left to whoever
     * fills it.
     */
    private String clientRoles;

    @Override
    public String toString(){
        // Goes through the shared instance so enum fields are written the same way they are read;
        // a plain new Gson() would fall back to the default enum naming.
        return GsonSingleton.getInstance().getGson().toJson(this);
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }

    public void setAccountStatus(AccountStatus accountStatus) {
        this.accountStatus = accountStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getClientRoles() {
        return clientRoles;
    }

    public void setClientRoles(String clientRoles) {
        this.clientRoles = clientRoles;
    }
}
