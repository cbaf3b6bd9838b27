/*
 * A contract for objects that turn themselves into lists of name/value PairString entries.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model;

import java.util.List;

public interface PairStringable {

    List<PairString> toPairStrings();

}
