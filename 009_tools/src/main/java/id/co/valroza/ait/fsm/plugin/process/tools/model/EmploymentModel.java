/*
 * Holds one user's employment record as a mutable bean with string ids, two dates and an optional
 * nested organization. Values enter through the ten-argument constructor, or through setters after
 * the no-argument one. They leave through getters, or as JSON from toString. No field is
 * validated, so any of them may be null.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.model;

import com.google.gson.Gson;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.OrganizationModel;

import java.sql.Date;

/**
 * Employment record of one user. OrganizationId and the nested organization are set independently,
 * and nothing keeps them in agreement.
 */
public class EmploymentModel {
    String id;
    String userId;
    String employeeCode;
    String role;
    String gradeId;
    String departmentId;
    String organizationId;
    /**
     * Both dates are java.sql.Date, and nothing checks their order, so endDate may come before
     * startDate or be null.
     */
    Date startDate;
    Date endDate;
    OrganizationModel organization;
    /**
     * Serializes all fields, including the nested organization. Gson fails on a reference cycle,
     * so an organization that points back to this employment would break toString.
     */
    @Override
    public String toString(){
        // A fresh Gson with default settings leaves out null fields, so a record with no endDate
        // prints JSON with no endDate key at all.
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * Stores the caller's reference, not a copy, so later changes to that organization show up
     * here and in toString.
     */
    public void setOrganization(OrganizationModel organization) {
        this.organization = organization;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getRole() {
        return role;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public OrganizationModel getOrganization() {
        return organization;
    }

    /**
     * Seven String parameters come in a row, so swapping two of them, such as gradeId and
     * departmentId, still compiles and silently stores the wrong values.
     */
    public EmploymentModel(String id, String userId, String employeeCode, String role, String gradeId, String departmentId, String organizationId, Date startDate, Date endDate, OrganizationModel organization) {
        this.id = id;
        this.userId = userId;
        this.employeeCode = employeeCode;
        this.role = role;
        this.gradeId = gradeId;
        this.departmentId = departmentId;
        this.organizationId = organizationId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.organization = organization;
    }

    /**
     * Leaves every field null, for setter or reflective filling.
     */
    public EmploymentModel() {
    }
}
