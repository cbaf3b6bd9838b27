// Stand-in for the platform's form element: properties (id among them), a parent and children.
package org.joget.apps.form.model;

import java.util.ArrayList;
import java.util.Collection;
import org.joget.plugin.base.ExtDefaultPlugin;

public class Element extends ExtDefaultPlugin {
    private Element parent;
    private Collection<Element> children = new ArrayList<>();

    public Element(String id) {
        setProperty("id", id);
    }

    @Override
    public String getName() {
        return "Element";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public String getDescription() {
        return "Form element";
    }

    public Element getParent() {
        return parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }

    public Collection<Element> getChildren() {
        return children;
    }

    /** Adds the child and makes this its parent. */
    public void addChild(Element child) {
        child.setParent(this);
        children.add(child);
    }
}
