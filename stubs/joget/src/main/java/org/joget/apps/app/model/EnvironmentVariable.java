// Stand-in for the platform's app environment variable.
package org.joget.apps.app.model;

public class EnvironmentVariable {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
