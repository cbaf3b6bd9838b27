// Stand-in for the platform's marker of permissions usable on a datalist.
package org.joget.apps.datalist.model;

public interface DatalistPermission {
}
