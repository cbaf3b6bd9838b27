// Stand-in for the platform's form: the root element.
package org.joget.apps.form.model;

public class Form extends Element {
    public Form(String id) {
        super(id);
    }
}
