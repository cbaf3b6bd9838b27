/*
 * A mutable bean naming an agent by organization id and phone, both held as text.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * Body of /getPin and /sendOtp: the agent's organization and phone.
 */
public class PinAuthModel {
    /**
     * The field names double as JSON keys; nothing here checks that either one is set.
     */
    String organization_id, phone;

    public PinAuthModel(String organization_id, String phone) {
        this.organization_id = organization_id;
        this.phone = phone;
    }

    public PinAuthModel() {

    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
