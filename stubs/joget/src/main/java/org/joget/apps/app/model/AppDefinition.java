// Stand-in for the platform's app definition: the app of FSM_APP_ID (default fsm).
package org.joget.apps.app.model;

public class AppDefinition {
    private final String appId;

    public AppDefinition(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
