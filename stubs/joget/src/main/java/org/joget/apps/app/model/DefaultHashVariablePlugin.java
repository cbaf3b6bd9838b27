// Stand-in for the platform's hash variable base class (#prefix.key#).
package org.joget.apps.app.model;

import java.util.Collection;
import org.joget.plugin.base.ExtDefaultPlugin;

public abstract class DefaultHashVariablePlugin extends ExtDefaultPlugin {
    public abstract String getPrefix();

    public abstract String processHashVariable(String variableKey);

    public abstract Collection<String> availableSyntax();
}
