/*
 * Mutable holder for one task record, with every attribute kept as a String, including dates,
 * priority, the read flag and the radius. Callers either pass all thirty-one values positionally
 * to the full constructor or start from the empty constructor and use the setters. No method
 * converts, validates or derives one field from another, so any format rules for dates, flags or
 * numbers live with the callers.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.model;

public class TaskModel {

    /**
     * Fields have package access, so classes in this package can read and write them without going
     * through the accessors.
     */
    String id;
    String work_order;
    String agent_name;
    String priority;
    /**
     * Kept beside priority as a separate value; nothing here copies one into the other when
     * priority changes.
     */
    String priority_old;
    String status;
    String start_date;
    String end_date;
    /**
     * Text rather than a boolean, so callers compare strings; an unset value is null, not false.
     */
    String is_read;

    String description;
    String title;
    String employee_id;
    String type;
    String agent_old;
    String agent;
    String service_type_name;
    /**
     * The ISO variants are independent of start_date and end_date; setting one pair does not
     * update the other.
     */
    String start_date_iso;
    String end_date_iso;
    String current_start_date;
    String current_end_date;
    String customer_name;
    String customer_phone;
    String customer_address;
    String customer_location;
    String attendance_system;
    /**
     * No numeric parsing happens here; a caller needing a number must parse it and handle
     * non-numeric or null text.
     */
    String maximum_radius;
    String selfie;
    String req_description;
    String recurring_task;
    String assignment;
    String office;

    /**
     * All 31 arguments are Strings, so a swapped pair still compiles. The parameter order differs
     * from the field order: priority_old comes after service_type_name, and agent_old comes before
     * agent. Each value is stored as given, nulls included.
     */
    public TaskModel(String id, String work_order, String agent_name, String priority, String status, String start_date, String end_date, String is_read, String description, String title, String employee_id, String type, String agent_old, String agent, String service_type_name, String priority_old, String start_date_iso, String end_date_iso, String current_start_date, String current_end_date,String customer_name,String customer_phone,String customer_address,String customer_location,String attendance_system,String maximum_radius,String selfie,String req_description,String recurring_task,String assignment,String office) {
        this.id = id;
        this.work_order = work_order;
        this.agent_name = agent_name;
        this.priority = priority;
        this.status = status;
        this.start_date = start_date;
        this.end_date = end_date;
        this.is_read = is_read;
        this.description = description;
        this.title = title;
        this.employee_id = employee_id;
        this.type = type;
        this.agent_old = agent_old;
        this.agent = agent;
        this.service_type_name = service_type_name;
        this.priority_old = priority_old;
        this.start_date_iso = start_date_iso;
        this.end_date_iso = end_date_iso;
        this.current_end_date = current_end_date;
        this.current_start_date = current_start_date;
        this.customer_name = customer_name;
        this.customer_phone = customer_phone;
        this.customer_address = customer_address;
        this.customer_location = customer_location;
        this.attendance_system = attendance_system;
        this.maximum_radius = maximum_radius;
        this.selfie = selfie;
        this.req_description = req_description;
        this.recurring_task = recurring_task;
        this.assignment = assignment;
        this.office = office;
    }
    /**
     * Leaves every field null until a setter fills it.
     */
    public TaskModel() {

    }


    /**
     * The accessors from here on are plain get and set pairs with no checks; a setter accepts null
     * or any text, and a getter returns the stored reference unchanged.
     */
    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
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

    public String getReq_description() {
        return req_description;
    }

    public void setReq_description(String req_description) {
        this.req_description = req_description;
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

    public String getCustomer_location() {
        return customer_location;
    }

    public void setCustomer_location(String customer_location) {
        this.customer_location = customer_location;
    }

    public String getAttendance_system() {
        return attendance_system;
    }

    public void setAttendance_system(String attendance_system) {
        this.attendance_system = attendance_system;
    }

    public String getMaximum_radius() {
        return maximum_radius;
    }

    public void setMaximum_radius(String maximum_radius) {
        this.maximum_radius = maximum_radius;
    }

    public String getSelfie() {
        return selfie;
    }

    public void setSelfie(String selfie) {
        this.selfie = selfie;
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

    public String getCurrent_start_date() {
        return current_start_date;
    }

    public void setCurrent_start_date(String current_start_date) {
        this.current_start_date = current_start_date;
    }

    public String getCurrent_end_date() {
        return current_end_date;
    }

    public void setCurrent_end_date(String current_end_date) {
        this.current_end_date = current_end_date;
    }

    /**
     * Setting this leaves priority untouched, and setPriority further down likewise leaves this
     * value alone.
     */
    public String getPriority_old() {
        return priority_old;
    }

    public void setPriority_old(String priority_old) {
        this.priority_old = priority_old;
    }

    public String getService_type_name() {
        return service_type_name;
    }

    public void setService_type_name(String service_type_name) {
        this.service_type_name = service_type_name;
    }

    /**
     * Independent of agent_old: setAgent does not move the previous value into agent_old, so a
     * caller tracking a reassignment must set both.
     */
    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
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

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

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

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
     * Returns the stored text as is, so a caller must handle null as well as whatever text values
     * the flag takes.
     */
    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Title and description are separate fields, and no length limit or trimming is applied to
     * either here.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
