// Stand-in for the platform's user manager: the current user is held per thread.
package org.joget.workflow.model.service;

public class WorkflowUserManager {
    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();

    public String getCurrentUsername() {
        String username = CURRENT.get();
        return username == null ? "roleAnonymous" : username;
    }

    public void setCurrentThreadUser(String username) {
        CURRENT.set(username);
    }
}
