package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import com.google.gson.Gson;

/**
 * One row of dir_organization, as an agent's organization. It lives here with AgentModel because
 * the parts that read it (001, 009) depend on this one, not the other way round.
 */
public class OrganizationModel {
    String id;
    String name;
    String description;
    String parentId;

    @Override
    public String toString(){
        Gson gson  = new Gson();
        return gson.toJson(this);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getParentId() {
        return parentId;
    }

    public OrganizationModel() {
    }
}
