package id.co.valroza.ait.fsm.plugin.process.tools.model;

import com.google.gson.Gson;

/**
 * One comment on a task (app_fd_ait_task_comment) with what its notification needs: the task's
 * work order and the name of the agent whose employee id the comment carries.
 */
public class CommentModel {
    String id;
    String task_id;
    String work_order;
    String comment;
    String employee_id;
    String agent_name;

    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public CommentModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public void setEmployee_id(String employee_id) {
        this.employee_id = employee_id;
    }

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }
}
