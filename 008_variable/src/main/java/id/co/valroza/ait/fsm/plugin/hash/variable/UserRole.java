/*
 * Returns the current user's role name as a hash variable. processHashVariable gets the logged-in
 * username from the workflowUserManager bean, fetches its record through Config.GetUser, logs both
 * values and returns element 0 unchanged.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class UserRole extends DefaultHashVariablePlugin {
    private final String pluginName="AIT - Hash Get User Role";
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
        return "AIT - Hash Get User Role";
    }

    @Override
    public String getPrefix() {
        return "role";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash Get User Role";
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
        // processHashVariable never reads the key, so any suffix after the role prefix gives the
        // same value.
        syntax.add("role.usr"); 
       return syntax;
    }

    @Override
    public String processHashVariable(String key) {
        
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        LogUtil.info(this.getClass().getName(), "Current User : "+currentUser);
        Config conf = new Config();
        
        String[] user = conf.GetUser(currentUser);
        // Element 0 is read here before it is returned, so an empty array from GetUser throws at
        // this line.
        LogUtil.info(this.getClass().getName(), "Current User Role : "+user[0]);

        // No default is applied, so a null element 0 is returned as null.
        return user[0];
    }
}
