// Stand-in for the platform's userview permission base class.
package org.joget.apps.userview.model;

import org.joget.plugin.base.ExtDefaultPlugin;

public abstract class UserviewPermission extends ExtDefaultPlugin {
    public abstract boolean isAuthorize();
}
