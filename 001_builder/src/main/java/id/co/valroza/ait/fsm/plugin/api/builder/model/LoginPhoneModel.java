/*
 * A mutable bean holding an organization id, a phone and a PIN as text, for a phone login.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * Body of /loginPhone: the agent's organization, phone and PIN.
 */
public class LoginPhoneModel {
    /**
     * Each snake_case field name is its JSON key, since no SerializedName changes it; the getters
     * and setters keep the underscore.
     */
    String organization_id, phone, pin;

    public LoginPhoneModel(String organization_id, String phone, String pin) {
        this.organization_id = organization_id;
        this.phone = phone;
        this.pin = pin;
    }

    /**
     * Leaves every field null until it is set.
     */
    public LoginPhoneModel() {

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

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
