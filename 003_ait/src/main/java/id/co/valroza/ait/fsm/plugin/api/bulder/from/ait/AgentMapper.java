/*
 * Converts an incoming CoreAgentModel into the two shapes the DAO consumes: a full AgentModel for
 * creation and a list of column/value pairs for updates. The create mapping sets every field and
 * fills in defaults. The update mapping includes only the fields the caller provided. When a field
 * is added, both methods need the matching change.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.CoreAgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.PairString;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.UpdateAgentModel;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.AccountStatus;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.enumeration.LoginStatus;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public final class AgentMapper {

    /**
     * Simply map a `CoreAgentModel` to `AgentModel` class instance
     * @param cam Core Agent Model
     * @return AgentModel instance
     */
    public static AgentModel coreAgentModelToAgentModel(CoreAgentModel cam) {
        AgentModel result = new AgentModel();
        // Null name parts become empty strings, and the trim drops the joining space. A first name
        // "Ann" with a null last name yields "Ann", and two nulls yield an empty name.
        result.setName((StringUtils.defaultString(cam.getFirstName()) + " " + StringUtils.defaultString(cam.getLastName())).trim());
        result.setEmployee_id(cam.getEmployeeId());
        result.setRole(cam.getClientRoles());
        result.setPhone(cam.getPhone());
        result.setGender(cam.getGender());
        result.setEmail(cam.getEmail());
        result.setOrganization_id(cam.getOrganizationId());
        // Null statuses fall back to INACTIVE and LOGGED_OUT. The login status is stored through
        // getLoginStatusString rather than toString.
        result.setActiveStatus(cam.getAccountStatus() != null ? cam.getAccountStatus().toString() : AccountStatus.INACTIVE.toString());
        result.setSessionStatus(cam.getLoginStatus() != null ? cam.getLoginStatus().getLoginStatusString() : LoginStatus.LOGGED_OUT.getLoginStatusString());
        return result;
    }

    public static UpdateAgentModel coreAgentModelToUpdateAgentModel(CoreAgentModel cam) {
        UpdateAgentModel result = new UpdateAgentModel();

        ArrayList<PairString> values = new ArrayList<>();

        // A name pair is added when either part is present. Every later field adds one pair only
        // when it is non-null, keyed by its column name such as c_name, in this fixed order.
        if (cam.getFirstName() != null || cam.getLastName() != null)
            values.add(new PairString("c_name", (StringUtils.defaultString(cam.getFirstName()) + " " + StringUtils.defaultString(cam.getLastName())).trim()));

        if (cam.getEmployeeId() != null)
            values.add(new PairString("c_employee_id", cam.getEmployeeId()));

        if (cam.getClientRoles() != null)
            values.add(new PairString("c_role",cam.getClientRoles()));

        if (cam.getPhone() != null)
            values.add(new PairString("c_phone",cam.getPhone()));

        if (cam.getGender() != null)
            values.add(new PairString("c_gender",cam.getGender()));

        if (cam.getEmail() != null)
            values.add(new PairString("c_email",cam.getEmail()));

        if (cam.getOrganizationId() != null)
            values.add(new PairString("c_organization_id", cam.getOrganizationId()));

        if (cam.getAccountStatus() != null)
            values.add(new PairString("c_status",cam.getAccountStatus().toString()));

        if (cam.getLoginStatus() != null)
            values.add(new PairString("c_session", cam.getLoginStatus().getLoginStatusString()));

        result.setValues(values);

        return result;
    }

}
