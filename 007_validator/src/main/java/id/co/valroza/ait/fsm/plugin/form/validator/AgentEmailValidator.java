package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects an agent email that any agent already has: agents log in by email, so it is unique
 * across all organizations.
 */
public class AgentEmailValidator extends UniqueValueValidator {

    public AgentEmailValidator() {
        super("app_fd_ait_mst_agent", "c_email", null, null);
    }

    public String getName() {
        return "Agent Email Validator";
    }

    public String getDescription() {
        return "Agent Email Validator";
    }

    public String getLabel() {
        return "Agent Email Validator";
    }
}
