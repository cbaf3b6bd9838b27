/*
 * A plain holder for one role row, made of fourteen String columns. Lombok adds accessors, and
 * ApiElementRoleUser reads them to build its JSON.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.role.user.model;

import lombok.Getter;
import lombok.Setter;

/**
 * Lombok keeps the field names as they are in the accessors, so agent_list becomes
 * getAgent_list(). Renaming a field breaks the calls in ApiElementRoleUser.
 */
@Setter
@Getter
public class RoleUserModel {
    String id;
    String agent_list;
    String api_key;
    String category;
    String company;
    String dynamic_form;
    String office;
    String role_name;
    String service;
    String setup_organization;
    String setup_user;
    String status;
    String task_list;
    String token;

    /**
     * Every argument is a String placed by position. Swapping two arguments still compiles but
     * stores values in the wrong fields.
     */
    public RoleUserModel(String id, String agent_list, String api_key, String category, String company, String dynamic_form, String office, String role_name, String service, String setup_organization, String setup_user, String status, String task_list, String token) {
        this.id = id;
        this.agent_list = agent_list;
        this.api_key = api_key;
        this.category = category;
        this.company = company;
        this.dynamic_form = dynamic_form;
        this.office = office;
        this.role_name = role_name;
        this.service = service;
        this.setup_organization = setup_organization;
        this.setup_user = setup_user;
        this.status = status;
        this.task_list = task_list;
        this.token = token;
    }

    /**
     * Leaves every field null until setters fill it.
     */
    public RoleUserModel() {
    }
}
