/*
 * Holds one row of the agent report as plain string fields, read and written through its getters
 * and setters. toString turns the whole object into a JSON text with Gson, so this class is both
 * the row value and its printed form.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.v2.model;

import com.google.gson.Gson;

/**
 * One row of the agent report: a task with its agent, and the dynamic form attached to its service.
 */
public class AgentReportModel {
    String task_id;
    String work_order_id;
    String service;
    String agent;
    String date;
    String status;
    String company;
    String req_department;
    /**
     * Kept as text rather than a nested object, so Gson writes it as one quoted and escaped JSON
     * string value.
     */
    String forms;

    @Override
    public String toString(){
        // A new Gson is built on each call, so toString keeps no shared state between calls.
        Gson gson  = new Gson();
        // Gson uses the field names as JSON keys, giving output such as
        // {"task_id":"...","agent":"..."}. By default it leaves out fields that are null.
        return gson.toJson(this);
    }

    public AgentReportModel() {
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getWork_order_id() {
        return work_order_id;
    }

    public void setWork_order_id(String work_order_id) {
        this.work_order_id = work_order_id;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getForms() {
        return forms;
    }

    public void setForms(String forms) {
        this.forms = forms;
    }
}
