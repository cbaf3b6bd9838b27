// Stand-in for the platform's API Builder element base class.
package org.joget.api.model;

import java.util.HashMap;
import java.util.Map;
import org.joget.plugin.base.ExtDefaultPlugin;

public abstract class ApiPluginAbstract extends ExtDefaultPlugin {
    public String getIcon() {
        return null;
    }

    public String getTag() {
        return getName();
    }

    public String getTagDesc() {
        return getDescription();
    }

    public Map<String, ApiDefinition> getDefinitions() {
        return new HashMap<>();
    }
}
