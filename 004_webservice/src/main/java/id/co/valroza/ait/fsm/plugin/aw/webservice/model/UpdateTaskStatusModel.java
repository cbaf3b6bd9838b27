/*
 * Validates a requested task status change for a user. The constructor copies the status, reason
 * and work order id from a request map. validate then requires the task's organization to match
 * the user's and picks a rule set by the task's current status; each rule set checks the user's
 * role and the requested status and reason. An empty returned list means the change passes, and
 * validateCompleted may also clear the stored reason.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpdateTaskStatusModel {
    private String workOrderId = "";
    private String status = "";
    private String reason = "";

    private UserInfoModel user;

    public UpdateTaskStatusModel(Map<String, Object> params, UserInfoModel user) {
        // A missing key or null value keeps the empty default, which the validators' equals and
        // isEmpty calls rely on; a non-String value makes the cast throw ClassCastException.
        String workOrderId = (String) params.get("work_order_id");
        if (workOrderId != null) {
            this.workOrderId = workOrderId;
        }

        String status = (String) params.get("status");
        if (status != null) {
            this.status = status;
        }

        String reason = (String) params.get("reason");
        if (reason != null) {
            this.reason = reason;
        }

        this.user = user;
    }

    /**
     * Needs exactly three fraction digits and a literal Z; STRICT resolving with the uuuu year
     * also rejects impossible days, such as 31 in a 30-day month.
     */
    public boolean isZuluDateFormat(String str) {

        if (str == null || str.isEmpty()) {
            return false;
        }

        try {
            DateTimeFormatter formatter = DateTimeFormatter
                    .ofPattern("uuuu-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .withResolverStyle(ResolverStyle.STRICT);
            formatter.parse(str);
            return true;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    public List<FormErrorModel> validate(TaskModel task) {

        List<FormErrorModel> errors = new ArrayList<>();

        // A missing or foreign organization yields only "Not found" and skips every status rule.
        if (task.getOrganization_id() == null || !task.getOrganization_id().equals(this.user.getOrganization())) {
            errors.add(new FormErrorModel("Not found"));
        } else {
            // Branches on the task's stored status, while the validators check the requested one:
            // a task in "Open" with a request for "Closed" from a non-User role gives no errors.
            if ("Open".equals(task.getStatus()) || "In Progress".equals(task.getStatus())) {
                errors.addAll(validateInProgress(task));
            } else if ("Complete".equals(task.getStatus())) {
                errors.addAll(validateCompleted(task));
            } else if ("Rejected".equals(task.getStatus())) {
                errors.addAll(validateRejected(task));
            } else {
                errors.add(new FormErrorModel("Invalid task"));
            }
        }

        return errors;
    }

    public List<FormErrorModel> validateCompleted(TaskModel task) {

        List<FormErrorModel> errors = new ArrayList<>();

        // Tests whether the role is a substring of the literal, so "Admin" or "" also match; a
        // null role throws NullPointerException.
        boolean isAdminDepartment = "Admin Department".contains(this.user.getRole());
        if (isAdminDepartment) {
            errors.add(new FormErrorModel("Don't have access"));
        } else {
            if ("Rejected".equals(this.status)) {
                if (this.reason.isEmpty()) {
                    errors.add(new FormErrorModel("reason", "Reason must not be empty"));
                }
            } else if ("Closed".equals(this.status)) {
                // Clearing the reason here changes what getReason returns after validation.
                this.reason = "";
            } else {
                errors.add(new FormErrorModel("Invalid task"));
            }
        }

        return errors;
    }

    public List<FormErrorModel> validateRejected(TaskModel task) {

        List<FormErrorModel> errors = new ArrayList<>();

        // The same substring test, so "User", "Use" or "" all count as this role.
        boolean isUser = "User".contains(this.user.getRole());
        if (isUser) {
            errors.add(new FormErrorModel("Don't have access"));
        } else {
            if (!"Closed".equals(this.status)) {
                errors.add(new FormErrorModel("status", "Status not allowed"));
            } else if (this.reason.isEmpty()) {
                errors.add(new FormErrorModel("reason", "Reason must not be empty"));
            }
        }

        return errors;
    }

    public List<FormErrorModel> validateInProgress(TaskModel task) {

        List<FormErrorModel> errors = new ArrayList<>();

        boolean isUser = "User".contains(this.user.getRole());
        if (isUser) {
            errors.add(new FormErrorModel("Don't have access"));
        } else {
            // Unlike validateRejected, no reason is required here.
            if (!"Closed".equals(this.status)) {
                errors.add(new FormErrorModel("status", "Status not allowed"));
            }
        }

        return errors;
    }

    public String getWorkOrderId() {
        return workOrderId;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public UserInfoModel getUser() {
        return user;
    }

    public void setWorkOrderId(String workOrderId) {
        this.workOrderId = workOrderId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Setters store null as given; a null reason then makes the isEmpty checks throw
     * NullPointerException.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUser(UserInfoModel user) {
        this.user = user;
    }
}
