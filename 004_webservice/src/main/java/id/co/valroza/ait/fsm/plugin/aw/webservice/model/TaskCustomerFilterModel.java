/*
 * Builds parameterized SQL WHERE fragments, with their bind values, for looking up one user row by
 * id. The lookup is restricted to the caller's organization when the user has one. The constructor
 * takes the organization from the user and calls generateFilters straight away, so wheres and
 * params are ready once construction returns. Each ? in wheres is bound, left to right, from
 * params in the same order.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import java.util.ArrayList;

public class TaskCustomerFilterModel {

    private String organizationId;
    private String id;

    private ArrayList<String> wheres;
    private ArrayList<Object> params;

    /**
     * user must not be null, because getOrganization is called on it directly.
     */
    public TaskCustomerFilterModel(UserInfoModel user, String id) {
        this.id = id;
        this.organizationId = user.getOrganization();

        generateFilters();
    }

    /**
     * Rebuilds both lists from scratch, so call it again after setId or setOrganizationId.
     * Example: organization "org1" and id "u5" give wheres [usr.c_organization = ?, usr.id = ?]
     * and params [org1, u5].
     */
    public void generateFilters() {
        wheres = new ArrayList<String>();
        params = new ArrayList<Object>();

        // organization filter
        if(organizationId != null) {
            wheres.add("usr.c_organization = ?");
            params.add(organizationId);
        }

        // The id clause is added in every case, even when id is null, so a null id is bound as a
        // parameter.
        wheres.add("usr.id = ?");
        params.add(id);
    }

    // GET //
    public String getOrganizationId() {
        return this.organizationId;
    }

    public String getId() {
        return this.id;
    }

    public ArrayList<String> getWheres(){
        return this.wheres;
    }

    public ArrayList<Object> getParams(){
        return this.params;
    }

    // SET //
    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
