package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects a user that is already set up in app_fd_ait_setup_user.
 */
public class UserAdminValidator extends UniqueValueValidator {

    public UserAdminValidator() {
        super("app_fd_ait_setup_user", "c_user", null, null);
    }

    public String getName() {
        return "User Admin Validator";
    }

    public String getDescription() {
        return "User Admin Validator";
    }

    public String getLabel() {
        return "User Admin Validator";
    }
}
