package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects an agent phone number that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class PhoneUserValidator extends UniqueValueValidator {

    public PhoneUserValidator() {
        super("app_fd_ait_mst_agent", "c_phone", "organization_id", "c_organization_id");
    }

    public String getName() {
        return "Phone User Validator";
    }

    public String getDescription() {
        return "Phone User Validator";
    }

    public String getLabel() {
        return "Phone User Validator";
    }
}
