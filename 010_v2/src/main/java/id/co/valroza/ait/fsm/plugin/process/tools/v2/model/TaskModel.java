/*
 * Holds one task record as a flat set of String values: the task itself, the assigned agent, the
 * customer, check-in and check-out details, the owning company and office, and who created and
 * last changed it. Either the all-arguments constructor fills every field in one call, or the
 * empty constructor leaves every field null and the setters fill them one at a time. No method
 * converts, validates or cross-checks a value: each setter stores its argument as given and each
 * getter returns the stored reference. Related pairs such as start_date and start_date_iso
 * therefore stay in step only if callers set both.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.v2.model;

/**
 * A plain mutable holder with no equals, hashCode or toString of its own. Two instances holding
 * equal values compare unequal under equals and print with the default Object form.
 */
public class TaskModel {
    /**
     * Fields have no access modifier, so code in the same package can read and write them directly
     * without the setters. Because the setters add no logic, the result is the same either way.
     */
    String id;
    String work_order;
    String service_type;
    String service_type_name;
    String agent;
    String agent_name;
    String due_date;
    String priority;
    String status;
    String start_date;
    String end_date;
    /**
     * Values such as is_read, selfie and overdue are kept as text. Nothing here parses them, so a
     * caller that compares or computes with them must convert the String itself and handle null
     * when the field was never set.
     */
    String is_read;
    String description;
    String customer_name;
    String customer_phone;
    String customer_address;
    String customer_lat_lng;
    /**
     * createdBy, createdbyname and createdByPhone differ only in suffix and letter case. The
     * accessors follow the same mixed casing, for example getCreatedbyname versus
     * getCreatedByPhone, so the exact spelling matters when calling them.
     */
    String createdBy;
    String createdbyname;
    String createdByPhone;
    String attendance_system;
    String selfie;
    String maximum_radius;
    String checkbox_date;
    /**
     * The _iso date fields are independent of start_date and end_date, and setting one leaves the
     * other untouched.
     */
    String start_date_iso;
    String end_date_iso;
    String modifiedBy;
    String modifiedByName;
    String check_in_at;
    String form_filled_at;
    String check_in_image_url;
    String frequency;
    String other_agent;
    String recurring_task;
    String check_out_at;
    String check_out_image_url;
    String check_out_lat_lng;
    /**
     * overdue is reached through isOverdue and setOverdue rather than a get-prefixed accessor, and
     * it holds a String, not a boolean.
     */
    String overdue;
    String company;
    String office;
    String office_name;
    String company_name;
    String type;
    String organization_id;
    String requestor_office;
    /**
     * task_aproval is filled from the constructor parameter task_approval. Afterwards it is read
     * and written only through getTask_aproval and setTask_aproval, which keep the field's
     * spelling.
     */
    String task_aproval;
    String customer_id;
    String assignment;
    String approver_assignment;
    /**
     * The _mdt and _opt variants sit beside customer_id and customer_phone as separate fields, and
     * no code here derives any of them from the others.
     */
    String customer_id_mdt;
    String customer_id_opt;
    String customer_phone_mdt;
    String customer_phone_opt;

    /**
     * Assigns every field straight from its parameter, with no null checks. Because every
     * parameter is a String, arguments passed in the wrong position still compile and silently
     * land in the wrong fields. The parameter order also differs from the field order:
     * createdbyname and createdByPhone come right after customer_lat_lng, while createdBy appears
     * much later, after customer_id.
     */
    public TaskModel(String id, String work_order, String service_type, String service_type_name, String agent, String agent_name, String due_date, String priority, String status, String start_date, String end_date, String is_read, String description, String customer_name, String customer_phone, String customer_address, String customer_lat_lng, String createdbyname, String createdByPhone, String attendance_system, String selfie, String maximum_radius, String checkbox_date, String check_in_at, String form_filled_at, String check_in_image_url, String start_date_iso, String end_date_iso, String check_out_at, String check_out_image_url, String check_out_lat_lng, String frequency, String other_agent, String overdue, String recurring_task, String company, String company_name, String office, String office_name, String type, String organization_id, String requestor_office, String task_approval, String customer_id, String createdBy, String modifiedBy, String modifiedByName, String assignment, String approver_assignment, String customer_id_mdt, String customer_id_opt, String customer_phone_mdt, String customer_phone_opt) {
        this.recurring_task = recurring_task;
        // In the parameter list company is followed by company_name before office and office_name,
        // unlike the field declarations. Match arguments by parameter name, not by field order.
        this.company = company;
        this.company_name = company_name;
        this.office = office;
        this.office_name = office_name;
        this.type = type;
        this.organization_id = organization_id;
        this.requestor_office = requestor_office;
        this.task_aproval = task_approval;
        this.customer_id = customer_id;
        this.id = id;
        this.work_order = work_order;
        this.service_type = service_type;
        this.service_type_name = service_type_name;
        this.agent = agent;
        this.agent_name = agent_name;
        this.due_date = due_date;
        this.priority = priority;
        this.status = status;
        this.start_date = start_date;
        this.end_date = end_date;
        this.is_read = is_read;
        this.description = description;
        this.customer_name = customer_name;
        this.customer_phone = customer_phone;
        this.customer_address = customer_address;
        this.customer_lat_lng = customer_lat_lng;
        this.createdbyname = createdbyname;
        this.createdByPhone = createdByPhone;
        this.attendance_system = attendance_system;
        this.selfie = selfie;
        this.maximum_radius = maximum_radius;
        this.checkbox_date = checkbox_date;
        // check_in_at, form_filled_at and check_in_image_url come before start_date_iso and
        // end_date_iso in the parameter list, the reverse of their declaration order.
        this.check_in_at = check_in_at;
        this.form_filled_at = form_filled_at;
        this.check_in_image_url = check_in_image_url;
        this.check_out_at = check_out_at;
        this.check_out_image_url = check_out_image_url;
        this.check_out_lat_lng = check_out_lat_lng;
        this.frequency = frequency;
        this.other_agent = other_agent;
        this.start_date_iso = start_date_iso;
        this.end_date_iso = end_date_iso;
        // The parameter order here is other_agent, overdue, recurring_task, while the fields
        // declare recurring_task before overdue.
        this.overdue = overdue;
        // createdBy, modifiedBy and modifiedByName follow customer_id in the parameter list, far
        // from createdbyname and createdByPhone near the middle.
        this.createdBy = createdBy;
        this.modifiedBy = modifiedBy;
        this.modifiedByName = modifiedByName;
        this.assignment = assignment;
        this.approver_assignment = approver_assignment;
        this.customer_id_mdt = customer_id_mdt;
        this.customer_id_opt = customer_id_opt;
        this.customer_phone_mdt = customer_phone_mdt;
        this.customer_phone_opt = customer_phone_opt;
    }

    /**
     * Leaves every field null, to be filled afterwards through the setters. Any getter called
     * before its setter returns null.
     */
    public TaskModel() {
    }

    /**
     * These accessors, like every other accessor in this class, read or write a single field. They
     * never touch the related customer_id or customer_phone value.
     */
    public String getCustomer_id_mdt() {
        return customer_id_mdt;
    }

    public void setCustomer_id_mdt(String customer_id_mdt) {
        this.customer_id_mdt = customer_id_mdt;
    }

    public String getCustomer_id_opt() {
        return customer_id_opt;
    }

    public void setCustomer_id_opt(String customer_id_opt) {
        this.customer_id_opt = customer_id_opt;
    }

    public String getCustomer_phone_mdt() {
        return customer_phone_mdt;
    }

    public void setCustomer_phone_mdt(String customer_phone_mdt) {
        this.customer_phone_mdt = customer_phone_mdt;
    }

    public String getCustomer_phone_opt() {
        return customer_phone_opt;
    }

    public void setCustomer_phone_opt(String customer_phone_opt) {
        this.customer_phone_opt = customer_phone_opt;
    }

    public String getApprover_assignment() {
        return approver_assignment;
    }

    public void setApprover_assignment(String approver_assignment) {
        this.approver_assignment = approver_assignment;
    }

    public String getAssignment() {
        return assignment;
    }

    public void setAssignment(String assignment) {
        this.assignment = assignment;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getRecurring_task() {
        return recurring_task;
    }

    public void setRecurring_task(String recurring_task) {
        this.recurring_task = recurring_task;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getOffice_name() {
        return office_name;
    }

    public void setOffice_name(String office_name) {
        this.office_name = office_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getRequestor_office() {
        return requestor_office;
    }

    public void setRequestor_office(String requestor_office) {
        this.requestor_office = requestor_office;
    }

    /**
     * The accessor keeps the field's spelling, not the constructor parameter's.
     */
    public String getTask_aproval() {
        return task_aproval;
    }

    public void setTask_aproval(String task_aproval) {
        this.task_aproval = task_aproval;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    /**
     * Returns the stored text as given. No format is enforced, so whether it holds an ISO-style
     * date depends entirely on what the constructor or setter received.
     */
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

    public String getOther_agent() {
        return other_agent;
    }

    public void setOther_agent(String other_agent) {
        this.other_agent = other_agent;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getCheck_out_at() {
        return check_out_at;
    }

    public void setCheck_out_at(String check_out_at) {
        this.check_out_at = check_out_at;
    }

    public String getCheck_out_image_url() {
        return check_out_image_url;
    }

    public void setCheck_out_image_url(String check_out_image_url) {
        this.check_out_image_url = check_out_image_url;
    }

    public String getCheck_out_lat_lng() {
        return check_out_lat_lng;
    }

    public void setCheck_out_lat_lng(String check_out_lat_lng) {
        this.check_out_lat_lng = check_out_lat_lng;
    }

    public String getCheck_in_image_url() {
        return check_in_image_url;
    }

    public void setCheck_in_image_url(String check_in_image_url) {
        this.check_in_image_url = check_in_image_url;
    }

    public String getForm_filled_at() {
        return form_filled_at;
    }

    public void setForm_filled_at(String form_filled_at) {
        this.form_filled_at = form_filled_at;
    }

    public String getCheck_in_at() {
        return check_in_at;
    }

    public void setCheck_in_at(String check_in_at) {
        this.check_in_at = check_in_at;
    }

    public String getCheckbox_date() {
        return checkbox_date;
    }

    public void setCheckbox_date(String checkbox_date) {
        this.checkbox_date = checkbox_date;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
    }

    /**
     * maximum_radius comes back as a String. A caller that needs a number must parse it and handle
     * null or non-numeric text.
     */
    public String getMaximum_radius() {
        return maximum_radius;
    }

    public void setMaximum_radius(String maximum_radius) {
        this.maximum_radius = maximum_radius;
    }

    public String getAttendance_system() {
        return attendance_system;
    }

    public void setAttendance_system(String attendance_system) {
        this.attendance_system = attendance_system;
    }

    public String getCreatedbyname() {
        return createdbyname;
    }

    public void setCreatedbyname(String createdbyname) {
        this.createdbyname = createdbyname;
    }

    public String getCreatedByPhone() {
        return createdByPhone;
    }

    public void setCreatedByPhone(String createdByPhone) {
        this.createdByPhone = createdByPhone;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public String getCustomer_lat_lng() {
        return customer_lat_lng;
    }

    public void setCustomer_lat_lng(String customer_lat_lng) {
        this.customer_lat_lng = customer_lat_lng;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    /**
     * id is an ordinary settable String, and nothing here fixes it after construction. setId can
     * therefore change the identity of an existing instance.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public void setService_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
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

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * status and priority are free text, and no set of allowed values is checked here.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the overdue text unchanged, possibly null. There is no getOverdue, so code that
     * looks for a get-prefixed accessor for this value will not find one.
     */
    public String isOverdue() {
        return overdue;
    }

    /**
     * Stores the given text as is, and pairs with isOverdue above.
     */
    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }
}
