// Stand-in for the platform's workflow assignment: the process and activity a tool runs for.
package org.joget.workflow.model;

public class WorkflowAssignment {
    private String processId;
    private String activityId;

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
