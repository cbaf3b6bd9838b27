/*
 * Holds a single organization_id String, given at construction or through the setter. With no
 * @SerializedName, Gson would use that same name as its JSON key.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

public class ValAuthModel {
    String organization_id;

    public ValAuthModel(String organization_id) {
        this.organization_id = organization_id;
    }

    public ValAuthModel() {

    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

}
