// Stand-in for the platform's plugin manager: hands out the platform's beans.
package org.joget.plugin.base;

import org.joget.apps.app.service.AppUtil;

public class PluginManager {
    public Object getBean(String name) {
        return AppUtil.getApplicationContext().getBean(name);
    }
}
