// Stand-in for the platform's process tool base class.
package org.joget.plugin.base;

import java.util.Map;

public abstract class DefaultApplicationPlugin extends ExtDefaultPlugin {
    public abstract Object execute(Map properties);
}
