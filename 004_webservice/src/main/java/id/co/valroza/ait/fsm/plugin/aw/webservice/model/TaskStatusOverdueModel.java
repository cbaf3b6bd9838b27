/*
 * Holds a status code, a display name, and two counters for on-time and overdue tasks, all
 * serialized by Gson under snake_case keys. Constructors fill in the code and the name; the
 * counters start at zero and change only through their setters.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class TaskStatusOverdueModel {
    @SerializedName("status")
    private String status;

    @SerializedName("status_name")
    private String statusName;

    /**
     * The counters are primitive int fields starting at 0, so both totals always appear in the
     * JSON, as 0 when never set.
     */
    @SerializedName("total_on_time")
    private int totalOnTime = 0;

    @SerializedName("total_overdue")
    private int totalOverdue = 0;

    public TaskStatusOverdueModel() {
    }

    /**
     * this() delegates to the no-arg constructor first, and the zero initializers for both
     * counters still apply.
     */
    public TaskStatusOverdueModel(String status, String statusName) {
        this();
        this.status = status;
        this.statusName = statusName;
    }

    /**
     * Reuses the status code as the display name. For example, new TaskStatusOverdueModel("Open")
     * writes "Open" for both status and status_name.
     */
    public TaskStatusOverdueModel(String status) {
        this(status, status);
    }

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    // SET //
    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public void setTotalOnTime(int totalOnTime) {
        this.totalOnTime = totalOnTime;
    }

    public void setTotalOverdue(int totalOverdue) {
        this.totalOverdue = totalOverdue;
    }

    // GET //
    public String getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }

    public int getTotalOnTime() {
        return totalOnTime;
    }

    public int getTotalOverdue() {
        return totalOverdue;
    }
}
