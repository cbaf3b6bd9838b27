/*
 * Holds one task row as plain fields, filled through setters and read through getters, and
 * toString renders it as JSON with Gson. Two fields are JDBC Timestamps and all the others are
 * Strings. No field carries SerializedName, so Gson uses the Java field names as the JSON keys,
 * which gives a mix of keys such as createdby, end_date and service_type_name. There is no
 * constructor beyond the implicit one, so every field starts null until its setter is called.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;

import java.sql.Timestamp;

public class TaskModel {
    private String id;
    /**
     * These two fields are java.sql.Timestamp, so Gson writes them with its default date handling,
     * unlike the String date fields below, which pass through unchanged.
     */
    private Timestamp  datecreated ;
    private Timestamp  datemodified;
    private String  createdby ;
    private String  createdbyname;
    private String  modifiedby;
    private String  modifiedbyname;
    /**
     * Date-like values such as end_date, start_date and the _res and current_ variants are plain
     * text, so their format is whatever the setter received; nothing parses or checks them.
     */
    private String  end_date ;
    /**
     * maximum_radius is a String, so any numeric use needs parsing by the caller, and the JSON
     * shows it quoted.
     */
    private String  maximum_radius;
    private String  agent;
    private String  role;
    private String  agent_name;
    /**
     * The _iso values are separate fields from start_date and end_date; this class does nothing to
     * keep the two forms consistent.
     */
    private String  start_date_iso;
    private String  end_date_iso;
    private String  requestor_office ;
    private String  office ;
    private String  agent_old ;
    private String  type  ;
    private String  service_type_name ;
    private String  createdbyndate ;
    /**
     * is_read, comment_len and overdue are Strings even though they look like a flag and a count,
     * so Gson writes them as quoted text.
     */
    private String  is_read;
    private String  comment_len ;
    private String  status_toast;
    private String  selfie ;
    private String  company ;
    private String  priority_old;
    private String  start_date;
    private String  customer_address;
    private String  attendance_system;
    private String  checkbox_date;
    private String  current_start_date;
    private String  customer_phone;
    private String  priority  ;
    private String  service_type ;
    private String  office_name;
    private String  customer_location ;
    private String  work_order_id ;
    private String  req_description ;
    /**
     * organization_id is stored as given; this class never compares it with anything.
     */
    private String  organization_id ;
    private String  company_name;
    private String  customer_name;
    private String  current_end_date;
    private String  status;
    private String  end_date_res ;
    private String  start_date_res;
    private String  overdue;

    /**
     * Creates a new Gson on each call. Fields still null are omitted from the output, and the keys
     * are the field names exactly as declared.
     */
    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    // SET //

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's Timestamp reference itself. Timestamp is mutable, so later changes the
     * caller makes to that object show through this model.
     */
    public void setDatecreated(Timestamp datecreated) {
        this.datecreated = datecreated;
    }

    public void setDatemodified(Timestamp datemodified) {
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

    /**
     * Setter names keep each field's underscore exactly, for example setEnd_date, so callers must
     * use these spellings.
     */
    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setMaximum_radius(String maximum_radius) {
        this.maximum_radius = maximum_radius;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Same behaviour as the other setters, written on one line.
     */
    public void setAgent_name(String agent_name){this.agent_name = agent_name;}

    public void setStart_date_iso(String start_date_iso) {
        this.start_date_iso = start_date_iso;
    }

    public void setEnd_date_iso(String end_date_iso) {
        this.end_date_iso = end_date_iso;
    }

    public void setRequestor_office(String requestor_office) { this.requestor_office = requestor_office;}

    public void setOffice(String office) {
        this.office = office;
    }

    public void setAgent_old(String agent_old) {
        this.agent_old = agent_old;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setService_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    /**
     * Stores the value as given; like every setter here, it does no validation and accepts null.
     */
    public void setCreatedbyndate(String createdbyndate) {
        this.createdbyndate = createdbyndate;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setComment_len(String comment_len) {
        this.comment_len = comment_len;
    }

    public void setStatus_toast(String status_toast) {
        this.status_toast = status_toast;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setPriority_old(String priority_old) {
        this.priority_old = priority_old;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public void setAttendance_system(String attendance_system) {
        this.attendance_system = attendance_system;
    }

    public void setCheckbox_date(String checkbox_date) {
        this.checkbox_date = checkbox_date;
    }

    public void setCurrent_start_date(String current_start_date) {
        this.current_start_date = current_start_date;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public void setCustomer_location(String customer_location) {
        this.customer_location = customer_location;
    }

    public void setWork_order_id(String work_order_id) {
        this.work_order_id = work_order_id;
    }

    public void setReq_description(String req_description) {
        this.req_description = req_description;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCurrent_end_date(String current_end_date) {
        this.current_end_date = current_end_date;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setEnd_date_res(String end_date_res) {
        this.end_date_res = end_date_res;
    }

    public void setStart_date_res(String start_date_res) {
        this.start_date_res = start_date_res;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    // GET //
    public String getId() {
        return id;
    }

    /**
     * Returns the stored Timestamp object itself, so a caller that changes it also changes this
     * model.
     */
    public Timestamp getDatecreated() {
        return datecreated;
    }

    public Timestamp getDatemodified() {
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

    public String getEnd_date() {
        return end_date;
    }

    public String getMaximum_radius() {
        return maximum_radius;
    }

    public String getAgent() {
        return agent;
    }

    public String getRole() {
        return role;
    }

    /**
     * Same behaviour as the other getters, written on one line.
     */
    public String getAgent_name(){return agent_name;}

    public String getStart_date_iso() {
        return start_date_iso;
    }

    public String getEnd_date_iso() {
        return end_date_iso;
    }

    public String getRequestor_office() { return requestor_office;}

    public String getOffice() {
        return office;
    }

    public String getAgent_old() {
        return agent_old;
    }

    public String getType() {
        return type;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public String getCreatedbyndate() {
        return createdbyndate;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getComment_len() {
        return comment_len;
    }

    public String getStatus_toast() {
        return status_toast;
    }

    public String getSelfie() {
        return selfie;
    }

    public String getCompany() {
        return company;
    }

    public String getPriority_old() {
        return priority_old;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getAttendance_system() {
        return attendance_system;
    }

    public String getCheckbox_date() {
        return checkbox_date;
    }

    public String getCurrent_start_date() {
        return current_start_date;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getPriority() {
        return priority;
    }

    public String getService_type() {
        return service_type;
    }

    public String getOffice_name() {
        return office_name;
    }

    public String getCustomer_location() {
        return customer_location;
    }

    public String getWork_order_id() {
        return work_order_id;
    }

    public String getReq_description() {
        return req_description;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCurrent_end_date() {
        return current_end_date;
    }

    public String getStatus() {
        return status;
    }

    public String getEnd_date_res() {
        return end_date_res;
    }

    public String getStart_date_res() {
        return start_date_res;
    }

    public String getOverdue() {
        return overdue;
    }
}
