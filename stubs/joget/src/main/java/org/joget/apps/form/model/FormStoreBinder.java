// Stand-in for the platform's form store binder type (the parts only name it).
package org.joget.apps.form.model;

public interface FormStoreBinder {
}
