// Stand-in for the platform's form helpers: element lookup within an element and submitted values.
package org.joget.apps.form.service;

import org.joget.apps.form.model.Element;
import org.joget.apps.form.model.Form;
import org.joget.apps.form.model.FormData;

public class FormUtil {
    /** The request parameter name of the element: its id. */
    public static String getElementParameterName(Element element) {
        return element.getPropertyString("id");
    }

    /** The element of that id: the given element itself or one nested in it, or null. */
    public static Element findElement(String id, Element element, FormData formData) {
        if (id.equals(element.getPropertyString("id"))) {
            return element;
        }
        for (Element child : element.getChildren()) {
            Element found = findElement(id, child, formData);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The submitted value of the element, "" when none. */
    public static String getElementPropertyValue(Element element, FormData formData) {
        String value = formData.getRequestParameter(getElementParameterName(element));
        return value == null ? "" : value;
    }

    /** The outermost form holding the element, or null. */
    public static Form findRootForm(Element element) {
        Form form = null;
        for (Element e = element; e != null; e = e.getParent()) {
            if (e instanceof Form) {
                form = (Form) e;
            }
        }
        return form;
    }
}
