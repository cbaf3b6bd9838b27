/*
 * Carries one request record as thirteen String fields, filled through the positional constructor
 * or through the no-argument constructor and setters; no value is parsed, validated or derived, so
 * getters return exactly what was last stored, null included.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model;

public class WoModel {
    /**
     * Fields have package-private access rather than private, so other classes in this package can
     * read and write them directly, bypassing the setters.
     */
    String req_number;
    String status;
    String reject_reason;
    String name_approver;
    String company;
    String req_department;
    String req_name;
    String des_department;
    String service_name;
    String subject;
    String req_description;
    /**
     * Held as text; turning it into a date, and handling null or an unparseable value, is left to
     * the caller.
     */
    String due_date;
    String priority;

    /**
     * All thirteen parameters are Strings in field order, so swapping two, say req_name and
     * req_department, compiles and stores each value in the wrong field.
     */
    public WoModel(String req_number, String status, String reject_reason, String name_approver, String company, String req_department, String req_name, String des_department, String service_name, String subject, String req_description, String due_date, String priority) {
        this.req_number = req_number;
        this.status = status;
        this.reject_reason = reject_reason;
        this.name_approver = name_approver;
        this.company = company;
        this.req_department = req_department;
        this.req_name = req_name;
        this.des_department = des_department;
        this.service_name = service_name;
        this.subject = subject;
        this.req_description = req_description;
        this.due_date = due_date;
        this.priority = priority;
    }

    /**
     * Leaves every field null until its matching setter runs.
     */
    public WoModel() {
    }

    public String getReq_number() {
        return req_number;
    }

    public void setReq_number(String req_number) {
        this.req_number = req_number;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any String, null included; status and reject_reason are independent, so setting one
     * never changes the other.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getName_approver() {
        return name_approver;
    }

    public void setName_approver(String name_approver) {
        this.name_approver = name_approver;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getReq_department() {
        return req_department;
    }

    public void setReq_department(String req_department) {
        this.req_department = req_department;
    }

    public String getReq_name() {
        return req_name;
    }

    public void setReq_name(String req_name) {
        this.req_name = req_name;
    }

    public String getDes_department() {
        return des_department;
    }

    public void setDes_department(String des_department) {
        this.des_department = des_department;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReq_description() {
        return req_description;
    }

    public void setReq_description(String req_description) {
        this.req_description = req_description;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getPriority() {
        return priority;
    }

    /**
     * Priority is kept as text, so ordering by it without converting compares strings, where "10"
     * sorts before "9".
     */
    public void setPriority(String priority) {
        this.priority = priority;
    }
}
