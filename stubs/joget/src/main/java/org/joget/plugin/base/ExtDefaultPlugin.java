// Stand-in for the platform's plugin base class: a plugin with a map of configured properties.
package org.joget.plugin.base;

import java.util.HashMap;
import java.util.Map;

public abstract class ExtDefaultPlugin {
    private final Map<String, Object> properties = new HashMap<>();

    public abstract String getName();

    public abstract String getVersion();

    public abstract String getDescription();

    public String getLabel() {
        return getName();
    }

    public String getClassName() {
        return getClass().getName();
    }

    public String getPropertyOptions() {
        return "";
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    /** The property as text, "" when it is not set. */
    public String getPropertyString(String name) {
        Object value = properties.get(name);
        return value == null ? "" : value.toString();
    }
}
