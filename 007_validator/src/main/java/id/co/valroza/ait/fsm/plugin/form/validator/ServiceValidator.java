package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects a service name that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class ServiceValidator extends UniqueValueValidator {

    public ServiceValidator() {
        super("app_fd_ait_mst_service", "c_service_name", "organization_id", "c_organization_id");
    }

    public String getName() {
        return "Service Validator";
    }

    public String getDescription() {
        return "Service Validator";
    }

    public String getLabel() {
        return "Service Validator";
    }
}
