/*
 * Builds the values for an agent update: the status and a fixed logged-out session entry become
 * name/value pairs inside an UpdateAgentModel.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import java.util.ArrayList;
import java.util.List;

public class AgentActivatorModel implements PairStringable {
    private String primaryKey;
    private String status;

    /**
     * Each call builds a fresh list through toPairStrings, so a later setStatus does not change a
     * model already returned.
     */
    public UpdateAgentModel asAgentUpdateModel() {
        final UpdateAgentModel uam = new UpdateAgentModel();
        uam.setValues(toPairStrings());

        return uam;
    }

    @Override
    public List<PairString> toPairStrings() {
        List<PairString> pairStrings = new ArrayList<PairString>();
        pairStrings.add(new PairString("c_status", status));
        // The session entry is a constant, so every update built here marks the agent as logged
        // out, whatever status is set. primaryKey is not among the pairs.
        pairStrings.add(new PairString("c_session", "Logged out"));

        return pairStrings;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getStatus() {
        return status;
    }
}
