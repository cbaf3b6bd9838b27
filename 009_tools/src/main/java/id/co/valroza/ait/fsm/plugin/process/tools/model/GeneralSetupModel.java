/*
 * Plain holder of three text values (a record id, an organization id and a day), with a get and
 * set pair for each and no validation.
 */
package id.co.valroza.ait.fsm.plugin.process.tools.model;

public class GeneralSetupModel {

    String id;
    String organization_id;
    String day;

    /**
     * Arguments are stored as given; the no-argument constructor leaves all three null for later
     * setters.
     */
    public GeneralSetupModel(String id, String organization_id, String day) {
        this.id = id;
        this.organization_id = organization_id;
        this.day = day;
    }
    public GeneralSetupModel() {

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrganization_id() {
        return organization_id;
    }

    public void setOrganization_id(String organization_id) {
        this.organization_id = organization_id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
