/*
 * Exposes two yes/no checks on the current user's role as hash variables, answering 1 or 0.
 * processHashVariable matches the key against the Key enum names and calls isAdminOrg or
 * isAdminDepartment. Each of these looks up the logged-in username, fetches its record through
 * Config.GetUser, and compares element 0 to a fixed role name. Every check repeats the lookup, so
 * no state is shared between calls.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class User extends DefaultHashVariablePlugin {

    private final String pluginName="AIT - Hash User";
    private final String pluginClassName = this.getClass().getName();

    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "8.0.0";
    }

    @Override
    public String getDescription() {
        return "AIT - Hash User";
    }

    @Override
    public String getPrefix() {
        return "User";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash User";
    }

    @Override
    public String getClassName() {
        return pluginClassName;
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    @Override
    public Collection<String> availableSyntax() {
        Collection<String> syntax = new ArrayList<String>();
        // Syntax entries are built from the enum constant names, for example User.isAdminOrg,
        // which keeps them in step with the string comparisons in processHashVariable.
        syntax.add(getPrefix() + "." + Key.isAdminOrg);
        syntax.add(getPrefix() + "." + Key.isAdminDepartment);
        return syntax;
    }

    /**
     * Constant names double as the key strings, so renaming one changes the accepted syntax.
     */
    public enum Key {

        isAdminOrg,
        isAdminDepartment
    }

    @Override
    public String processHashVariable(String key) {
        LogUtil.info(pluginName, "key= " + key);

        if (key != null && !key.isEmpty()) {
            if (key.equals(Key.isAdminOrg.toString())) {
                return isAdminOrg();
            } else if (key.equals(Key.isAdminDepartment.toString())) {
                return isAdminDepartment();
            }

            // A non-empty key that matches neither constant yields the literal text Null, which
            // differs from the Undefined Key reply given for a null or empty key.
            return "Null";
        } else {
            return "Undefined Key";
        }

    }

    public String isAdminOrg() {
        LogUtil.info(pluginName, " isAdminOrg Check");
        String result = "0";
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        Config conf = new Config();
        
        String[] user = conf.GetUser(currentUser);
        
        // Comparing from the literal means a null role yields 0 instead of throwing.
        if ("Admin Organization".equals(user[0])) {
            result = "1";
        }
        return result;
    }

    public String isAdminDepartment() {
        LogUtil.info(pluginName, " isAdminDepartment Check");
        String result = "0";
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        Config conf = new Config();
        
        String[] user = conf.GetUser(currentUser);
        
        if ("Admin Department".equals(user[0])) {
            result = "1";
        }
        return result;
    }

}
