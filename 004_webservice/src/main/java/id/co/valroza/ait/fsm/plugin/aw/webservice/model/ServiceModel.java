/*
 * Holds one service record as private fields set and read through accessors, and toString writes
 * it as JSON through a new default Gson. The fields mix snake_case and camelCase, and with no
 * @SerializedName each field name is used as its JSON key exactly as spelled. Two timestamps are
 * java.util.Date, while date_iso is a separate string.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice.model;

import com.google.gson.Gson;

import java.util.Date;

/**
 * A row of app_fd_ait_mst_service.
 */
public class ServiceModel {
    /**
     * Fields that are never set stay null and are left out of the JSON by default Gson.
     */
    private String id;
    private String role;
    /**
     * The display name next to the category id held in category; nothing here checks that the two
     * match.
     */
    private String category_name;
    /**
     * The display name of the form whose id is held in template_form.
     */
    private String template_form_name;
    /**
     * A string that is not derived from dateCreated or dateModified; the caller fills it
     * separately.
     */
    private String date_iso;
    private String service_name;
    private String organization_id;
    private String template_form;
    private String status_toast;
    private String description;
    private String category;
    private String status;
    /**
     * createdBy holds an id or username, and createdByName holds the display name shown next to
     * it; modifiedBy and modifiedByName follow the same pattern.
     */
    private String createdBy;
    private String createdByName;
    private String modifiedBy;
    private String modifiedByName;
    /**
     * Default Gson writes a Date in its own default date format rather than ISO, so the JSON for
     * these two fields differs from date_iso.
     */
    private Date dateCreated;
    private Date dateModified;

    @Override
    public String toString() {
        final Gson gson = new Gson();
        return gson.toJson(this);
    }

    // SET //
    public void setId(String id) {
        this.id = id;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setTemplate_form_name(String template_form_name) {
        this.template_form_name = template_form_name;
    }

    public void setDate_iso(String date_iso) {
        this.date_iso = date_iso;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public void setTemplate_form(String template_form) {
        this.template_form = template_form;
    }

    public void setStatus_toast(String status_toast) {
        this.status_toast = status_toast;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    // GET //
    public String getId() {
        return id;
    }

    public String getRole() {
        return role;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getTemplate_form_name() {
        return template_form_name;
    }

    public String getDate_iso() {
        return date_iso;
    }

    public String getService_name() {
        return service_name;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public String getTemplate_form() {
        return template_form;
    }

    public String getStatus_toast() {
        return status_toast;
    }

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public Date getDateModified() {
        return dateModified;
    }
}
