package id.co.valroza.ait.fsm.plugin.form.validator;

/**
 * Rejects an office name that already exists for the same company in app_fd_ait_mst_office. The
 * company value comes from the field named by the "company" property.
 */
public class OfficeValidator extends UniqueValueValidator {

    public OfficeValidator() {
        super("app_fd_ait_mst_office", "c_office_name", "company", "c_company");
    }

    public String getName() {
        return "Office Validator";
    }

    public String getDescription() {
        return "Validator for Office name in each company";
    }

    public String getLabel() {
        return "Office Validator";
    }
}
