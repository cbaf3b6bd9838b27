/*
 * Gives implementers shared access to the single GsonSingleton through a default method.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

public interface GsonEnabled {

    /**
     * Resolve GSON instance
     */
    default GsonSingleton resolveGsonInstance() {
        return GsonSingleton.getInstance();
    }

}
