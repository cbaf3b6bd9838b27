package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects a permission (role) name that already exists in the same organization. The organization value
 * comes from the field named by the "organization_id" property.
 */
public class PermissionNameValidator extends UniqueValueValidator {

    public PermissionNameValidator() {
        super("app_fd_ait_mst_user_role", "c_role_name", "organization_id", "c_organization_id");
    }

    public String getName() {
        return "Permission Name Validator";
    }

    public String getDescription() {
        return "Permission Name Validator";
    }

    public String getLabel() {
        return "Permission Name Validator";
    }
}
