// Stand-in for the platform's form validator base class.
package org.joget.apps.form.model;

import org.joget.plugin.base.ExtDefaultPlugin;

public abstract class FormValidator extends ExtDefaultPlugin {
    public abstract boolean validate(Element element, FormData data, String[] values);

    public String getElementDecoration() {
        return null;
    }
}
