/*
 * Holds one agent as plain string fields plus a nested OrganizationModel, filled through setters
 * and read back through getters. It has no logic beyond the accessors and toString, which writes
 * the whole object, the nested organization included, as JSON with a fresh default Gson. Callers
 * fill only the fields they need, and the rest stay null.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import com.google.gson.Gson;

/**
 * One row of app_fd_ait_mst_agent. The one agent model of the plugins: 001, 005 and 009 use it too,
 * each reading the fields it needs.
 */
public class AgentModel {
    String id;
    String name;
    String employee_id;
    String role;
    String phone;
    String gender;
    String email;
    /**
     * Only the id of the organization, kept apart from the organization object below; nothing here
     * keeps the two in step.
     */
    String organization_id;
    String activeStatus;
    String sessionStatus;
    String picture;
    String password;
    String status;
    String active;
    String company;
    /**
     * GenerateCSVDao.getAgents fills this from the c_office column, so it holds an office id
     * there.
     */
    String department;
    String category;
    String service;
    /**
     * Kept as text, not a date: GenerateCSVDao.getAgents stores the datecreated column exactly as
     * the driver returns it as a string.
     */
    String created_at;
    /**
     * GenerateCSVDao.getAgents puts createdbyname here, so it holds a display name rather than a
     * user id; updatedby is filled the same way from modifiedbyname.
     */
    String createdby;
    String updated_at;
    String updatedby;
    /**
     * Serialized as a nested JSON object by toString; when left null, default Gson leaves the key
     * out.
     */
    OrganizationModel organization;

    @Override
    public String toString(){
        // A new Gson with default settings on each call; by default Gson skips null fields, so
        // unset fields are absent from the output rather than written as null.
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    /**
     * GenerateCSVDao.getAgents creates agents through this no-argument constructor and then fills
     * them one setter at a time.
     */
    public AgentModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public String getSessionStatus() {
        return sessionStatus;
    }

    public void setSessionStatus(String sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getUpdatedby() {
        return updatedby;
    }

    public void setUpdatedby(String updatedby) {
        this.updatedby = updatedby;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }
}
