// Stand-in for the platform's marker of permissions usable on a form.
package org.joget.apps.form.model;

public interface FormPermission {
}
