/*
 * A mutable bean holding an organization id, a phone and a one-time code as text, used to check an
 * OTP.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.model;

/**
 * Body of /validateOtp: the agent's organization, phone and the OTP received.
 */
public class OtpAuthModel {
    /**
     * Each field name is also its JSON key; nothing here checks the format or length of the phone
     * or the OTP.
     */
    String organization_id, phone, otp;

    public OtpAuthModel(String organization_id, String phone, String otp) {
        this.organization_id = organization_id;
        this.phone = phone;
        this.otp = otp;
    }

    /**
     * Leaves all three fields null until they are set.
     */
    public OtpAuthModel() {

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

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
