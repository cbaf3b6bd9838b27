package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects an agent employee id that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class AgentIDValidator extends UniqueValueValidator {

    public AgentIDValidator() {
        super("app_fd_ait_mst_agent", "c_employee_id", "organization_id", "c_organization_id");
    }

    public String getName() {
        return "Agent ID Validator";
    }

    public String getDescription() {
        return "Agent ID Validator";
    }

    public String getLabel() {
        return "Agent ID Validator";
    }
}
