/*
 * Carries the name/value pairs of an agent update. setValues stores the given list itself, without
 * copying it.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import java.util.List;

public class UpdateAgentModel {
    List<PairString> values;

    public List<PairString> getValues() { return values; }

    public void setValues(List<PairString> values) { this.values = values; }
}
