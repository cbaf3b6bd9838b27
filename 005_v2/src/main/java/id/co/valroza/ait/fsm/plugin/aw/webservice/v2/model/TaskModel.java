/*
 * Holds one task record as a flat set of fields, filled either all at once through the positional
 * constructor or piecemeal through the no-argument constructor followed by setters. Nothing is
 * computed, parsed or checked here: each getter returns exactly what was last stored, null
 * included. Apart from the two java.sql.Timestamp fields, every value is kept as a String, even
 * those named like dates, radii, counts or flags, so converting to numbers, dates or booleans
 * falls to whatever code reads the object. Instances are mutable and unsynchronized, so sharing
 * one across threads needs outside coordination.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model;

import java.sql.Timestamp;

/**
 * Equality and hashing are inherited from Object, so two instances with identical field values are
 * still unequal unless they are the same object; deduplicating tasks in a set or map needs a
 * comparison on a chosen field such as id.
 */
public class TaskModel {
    private String id;
    /**
     * One of only two Timestamp fields; the object keeps the very instance passed in, and because
     * Timestamp is mutable, later changes made through another reference to it show up here too.
     */
    private Timestamp datecreated;
    private Timestamp datemodified;
    private String createdby;
    private String createdbyname;
    private String modifiedby;
    private String modifiedbyname;
    /**
     * Plain text with no format check; nothing here links it to start_date, end_date_iso or
     * end_date_res, so setting one of these leaves the others unchanged.
     */
    private String end_date;
    /**
     * Stored as text rather than a number, so a reader must parse it and handle null or a
     * non-numeric value itself; no range is enforced here.
     */
    private String maximum_radius;
    private String agent;
    private String role;
    private String agent_name;
    private String start_date_iso;
    private String end_date_iso;
    private String requestor_office;
    private String office;
    private String agent_old;
    private String type;
    private String service_type_name;
    private String createdbyndate;
    /**
     * Held as a String, not a boolean, so whatever token the source supplies is passed through
     * unchanged and any test on it must be a string comparison.
     */
    private String is_read;
    private String comment_len;
    private String status_toast;
    private String selfie;
    private String company;
    private String priority_old;
    private String start_date;
    private String customer_address;
    private String attendance_system;
    private String checkbox_date;
    private String current_start_date;
    private String customer_phone;
    private String priority;
    private String service_type;
    private String office_name;
    private String customer_location;
    private String work_order_id;
    private String req_description;
    private String organization_id;
    private String company_name;
    private String customer_name;
    private String current_end_date;
    private String status;
    private String end_date_res;
    private String start_date_res;
    private String overdue;
    private String recurring_task;
    private String assignment;
    private String frequency;
    private String working_date;
    private String task_approval;
    private String parent_id;
    private String other_agent;
    private String reminder;
    private String rn_number;
    private String clock_out;

    /**
     * Parameters are positional and, apart from the second and third (both Timestamp), all
     * Strings, so the compiler catches no mix-up among the 54 String arguments; callers must list
     * values in exactly this order, which matches the field declarations above. Example: passing
     * the customer_name value where customer_address is expected compiles and silently stores each
     * in the other's field.
     */
    public TaskModel(String id, Timestamp datecreated, Timestamp datemodified, String createdby, String createdbyname, String modifiedby, String modifiedbyname, String end_date, String maximum_radius, String agent, String role, String agent_name, String start_date_iso, String end_date_iso, String requestor_office, String office, String agent_old, String type, String service_type_name, String createdbyndate, String is_read, String comment_len, String status_toast, String selfie, String company, String priority_old, String start_date, String customer_address, String attendance_system, String checkbox_date, String current_start_date, String customer_phone, String priority, String service_type, String office_name, String customer_location, String work_order_id, String req_description, String organization_id, String company_name, String customer_name, String current_end_date, String status, String end_date_res, String start_date_res, String overdue, String recurring_task, String assignment, String frequency, String working_date, String task_approval, String parent_id, String other_agent, String reminder, String rn_number, String clock_out) {
        // Each argument is stored by reference with no null check or trimming, so a null argument
        // yields a null field and the later getter returns null.
        this.id = id;
        this.datecreated = datecreated;
        this.datemodified = datemodified;
        this.createdby = createdby;
        this.createdbyname = createdbyname;
        this.modifiedby = modifiedby;
        this.modifiedbyname = modifiedbyname;
        this.end_date = end_date;
        this.maximum_radius = maximum_radius;
        this.agent = agent;
        this.role = role;
        this.agent_name = agent_name;
        this.start_date_iso = start_date_iso;
        this.end_date_iso = end_date_iso;
        this.requestor_office = requestor_office;
        this.office = office;
        this.agent_old = agent_old;
        this.type = type;
        this.service_type_name = service_type_name;
        this.createdbyndate = createdbyndate;
        this.is_read = is_read;
        this.comment_len = comment_len;
        this.status_toast = status_toast;
        this.selfie = selfie;
        this.company = company;
        this.priority_old = priority_old;
        this.start_date = start_date;
        this.customer_address = customer_address;
        this.attendance_system = attendance_system;
        this.checkbox_date = checkbox_date;
        this.current_start_date = current_start_date;
        this.customer_phone = customer_phone;
        this.priority = priority;
        this.service_type = service_type;
        this.office_name = office_name;
        this.customer_location = customer_location;
        this.work_order_id = work_order_id;
        this.req_description = req_description;
        this.organization_id = organization_id;
        this.company_name = company_name;
        this.customer_name = customer_name;
        this.current_end_date = current_end_date;
        this.status = status;
        this.end_date_res = end_date_res;
        this.start_date_res = start_date_res;
        this.overdue = overdue;
        this.recurring_task = recurring_task;
        this.assignment = assignment;
        this.frequency = frequency;
        this.working_date = working_date;
        this.task_approval = task_approval;
        // Copied as given; nothing checks that it differs from id or refers to an existing record,
        // so a task can name itself as its own parent.
        this.parent_id = parent_id;
        this.other_agent = other_agent;
        this.reminder = reminder;
        this.rn_number = rn_number;
        // After this last assignment every field holds exactly what the caller passed; a field
        // added to the class must also be added to the parameter list and assigned here, or it
        // stays null on this path.
        this.clock_out = clock_out;
    }

    /**
     * Bean introspection turns getRn_number into the property name rn_number, so frameworks that
     * map through getters see the same underscore names as the fields.
     */
    public String getRn_number() {
        return rn_number;
    }

    public String getClock_out() {
        return clock_out;
    }

    /**
     * Setters overwrite unconditionally, so passing null clears a value set earlier by the
     * constructor.
     */
    public void setClock_out(String clock_out) {
        this.clock_out = clock_out;
    }

    public void setRn_number(String rn_number) {
        this.rn_number = rn_number;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getOther_agent() {
        return other_agent;
    }

    public void setOther_agent(String other_agent) {
        this.other_agent = other_agent;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }



    /**
     * Leaves every field null, the two Timestamps included; code reading a task built this way
     * must expect null from any getter called before its matching setter.
     */
    public TaskModel() {
    }

    public String getTask_approval() {
        return task_approval;
    }

    public void setTask_approval(String task_approval) {
        this.task_approval = task_approval;
    }

    public String getWorking_date() {
        return working_date;
    }

    public void setWorking_date(String working_date) {
        this.working_date = working_date;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getAssignment() {
        return assignment;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getRecurring_task() {
        return recurring_task;
    }

    public void setRecurring_task(String recurring_task) {
        this.recurring_task = recurring_task;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored Timestamp itself, not a copy, so a caller that calls setTime on the
     * result also changes this task's value.
     */
    public Timestamp getDatecreated() {
        return datecreated;
    }

    /**
     * Keeps the caller's instance by reference; mutating it afterwards alters this field without
     * another setter call.
     */
    public void setDatecreated(Timestamp datecreated) {
        this.datecreated = datecreated;
    }

    public Timestamp getDatemodified() {
        return datemodified;
    }

    /**
     * Same reference rule as datecreated; nothing here keeps datemodified at or after datecreated,
     * so the two can be set in any order and to any values.
     */
    public void setDatemodified(Timestamp datemodified) {
        this.datemodified = datemodified;
    }

    public String getCreatedby() {
        return createdby;
    }

    public void setCreatedby(String createdby) {
        this.createdby = createdby;
    }

    public String getCreatedbyname() {
        return createdbyname;
    }

    public void setCreatedbyname(String createdbyname) {
        this.createdbyname = createdbyname;
    }

    public String getModifiedby() {
        return modifiedby;
    }

    public void setModifiedby(String modifiedby) {
        this.modifiedby = modifiedby;
    }

    public String getModifiedbyname() {
        return modifiedbyname;
    }

    public void setModifiedbyname(String modifiedbyname) {
        this.modifiedbyname = modifiedbyname;
    }

    /**
     * Returns the raw text; end_date, end_date_iso, end_date_res and current_end_date are held
     * separately, so reading one tells nothing about the others.
     */
    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * Callers get text and must convert it themselves; for example "150" needs Integer.parseInt or
     * similar, and a null or "abc" value makes that conversion throw NumberFormatException at the
     * caller, not here.
     */
    public String getMaximum_radius() {
        return maximum_radius;
    }

    public void setMaximum_radius(String maximum_radius) {
        this.maximum_radius = maximum_radius;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getStart_date_iso() {
        return start_date_iso;
    }

    public void setStart_date_iso(String start_date_iso) {
        this.start_date_iso = start_date_iso;
    }

    public String getEnd_date_iso() {
        return end_date_iso;
    }

    public void setEnd_date_iso(String end_date_iso) {
        this.end_date_iso = end_date_iso;
    }

    public String getRequestor_office() {
        return requestor_office;
    }

    public void setRequestor_office(String requestor_office) {
        this.requestor_office = requestor_office;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getAgent_old() {
        return agent_old;
    }

    public void setAgent_old(String agent_old) {
        this.agent_old = agent_old;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public void setService_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    public String getCreatedbyndate() {
        return createdbyndate;
    }

    public void setCreatedbyndate(String createdbyndate) {
        this.createdbyndate = createdbyndate;
    }

    /**
     * Returned exactly as stored; comparing with the literal first, as in
     * someValue.equals(getIs_read()), yields false rather than a NullPointerException when the
     * field is null.
     */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getComment_len() {
        return comment_len;
    }

    public void setComment_len(String comment_len) {
        this.comment_len = comment_len;
    }

    public String getStatus_toast() {
        return status_toast;
    }

    public void setStatus_toast(String status_toast) {
        this.status_toast = status_toast;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPriority_old() {
        return priority_old;
    }

    public void setPriority_old(String priority_old) {
        this.priority_old = priority_old;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public String getAttendance_system() {
        return attendance_system;
    }

    public void setAttendance_system(String attendance_system) {
        this.attendance_system = attendance_system;
    }

    public String getCheckbox_date() {
        return checkbox_date;
    }

    public void setCheckbox_date(String checkbox_date) {
        this.checkbox_date = checkbox_date;
    }

    public String getCurrent_start_date() {
        return current_start_date;
    }

    public void setCurrent_start_date(String current_start_date) {
        this.current_start_date = current_start_date;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getCustomer_location() {
        return customer_location;
    }

    public void setCustomer_location(String customer_location) {
        this.customer_location = customer_location;
    }

    public String getWork_order_id() {
        return work_order_id;
    }

    public void setWork_order_id(String work_order_id) {
        this.work_order_id = work_order_id;
    }

    public String getReq_description() {
        return req_description;
    }

    public void setReq_description(String req_description) {
        this.req_description = req_description;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCurrent_end_date() {
        return current_end_date;
    }

    public void setCurrent_end_date(String current_end_date) {
        this.current_end_date = current_end_date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnd_date_res() {
        return end_date_res;
    }

    public void setEnd_date_res(String end_date_res) {
        this.end_date_res = end_date_res;
    }

    public String getStart_date_res() {
        return start_date_res;
    }

    public void setStart_date_res(String start_date_res) {
        this.start_date_res = start_date_res;
    }

    public String getOverdue() {
        return overdue;
    }

    /**
     * Like every setter here it stores the value without checking it against the dates, so overdue
     * can disagree with end_date and nothing in this class reconciles them.
     */
    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }
}
