/*
 * Holds one task history record as strings that Gson writes under snake_case keys, and toString
 * renders the whole record as JSON. The record can be filled either through the eleven-argument
 * constructor or through the no-arg constructor followed by setters; the getters return the stored
 * values unchanged. None of the values is parsed or checked, so dates and statuses stay in
 * whatever text form the caller supplied.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TaskHistoryModel {
    /**
     * date_created is kept as text, so its format is whatever the caller passed in.
     */
    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("id")
    private String id;

    @SerializedName("created_by")
    private String createdBy;

    @SerializedName("created_by_name")
    private String createdByName;

    @SerializedName("created_by_role")
    private String createdByRole;

    @SerializedName("work_order_id")
    private String workOrderId;

    @SerializedName("status")
    private String status;

    @SerializedName("old_status")
    private String oldStatus;

    @SerializedName("reason")
    private String reason;

    /**
     * Like every field here, new_work_order_id and new_task_id stay null unless set, and toString
     * then leaves them out of the JSON.
     */
    @SerializedName("new_work_order_id")
    private String newWorkOrderId;

    @SerializedName("new_task_id")
    private String newTaskId;


    /**
     * Leaves every field null. Gson can use this constructor when reading JSON back into the
     * class, and callers can fill the record through setters.
     */
    public TaskHistoryModel(){

    }

    /**
     * Takes eleven Strings in a fixed order. Since they share one type, swapping two arguments
     * still compiles and silently stores values in the wrong fields, so callers must follow this
     * order exactly.
     */
    public TaskHistoryModel(String dateCreated,
                            String id,
                            String createdBy,
                            String createdByName,
                            String createdByrole,
                            String workOrderId,
                            String status,
                            String oldStatus,
                            String reason,
                            String newWorkOrderId,
                            String newTaskId) {

        this.dateCreated = dateCreated;
        this.id = id;
        this.createdBy = createdBy;
        this.createdByName = createdByName;
        // The parameter is spelled createdByrole, but it fills the field createdByRole, which is
        // written as created_by_role.
        this.createdByRole = createdByrole;
        this.workOrderId = workOrderId;
        this.status = status;
        this.oldStatus = oldStatus;
        this.reason = reason;
        this.newWorkOrderId = newWorkOrderId;
        this.newTaskId = newTaskId;
    }

    /**
     * Creates a new Gson on each call. With default settings, null fields are omitted, so unset
     * values are absent from the string rather than shown as null.
     */
    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    // SET //

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedByRole(String createdByRole) {
        this.createdByRole = createdByRole;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setOldStatus(String oldStatus) {
        this.oldStatus = oldStatus;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setNewWorkOrderId(String newWorkOrderId) {
        this.newWorkOrderId = newWorkOrderId;
    }

    public void setNewTaskId(String newTaskId) {
        this.newTaskId = newTaskId;
    }

    // GET //

    public String getDateCreated() {
        return dateCreated;
    }

    public String getId() {
        return id;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedByRole() {
        return createdByRole;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getStatus() {
        return status;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public String getReason() {
        return reason;
    }

    public String getNewWorkOrderId() {
        return newWorkOrderId;
    }

    public String getNewTaskId() {
        return newTaskId;
    }

}
