/*
 * Holds the version string that AgentApiElement reports as its plugin version.
 */
package id.co.valroza.ait.fsm.plugin.api.bulder.from.ait;

public class Constants {

    public static final String version = "7.0-SNAPSHOT";

}
