/*
 * Supplies, as a hash variable value, the text of a SQL query that lists setup users, chosen by
 * the current user's role. processHashVariable gets the logged-in username through the
 * workflowUserManager bean, fetches that user's record with Config.GetUser, and puts fields from
 * the record into three query strings. The first element of the record decides which query is
 * returned. The caller receives the SQL itself, not its rows. The key argument is never read, so
 * any key under the prefix gives the same result.
 */
package id.co.valroza.ait.fsm.plugin.hash.variable;

import id.co.valroza.ait.fsm.plugin.hash.variable.dao.Config;

import java.util.ArrayList;
import java.util.Collection;

import org.joget.apps.app.model.DefaultHashVariablePlugin;
import org.joget.apps.app.service.AppUtil;
import org.joget.workflow.model.service.WorkflowUserManager;

public class ListUser extends DefaultHashVariablePlugin {
    /**
     * Returned by getName; the same text is also used as the description and the label.
     */
    private final String pluginName="AIT - Hash List Setup User";
    /**
     * Taken from the runtime class, so getClassName reports a subclass's name when a subclass is
     * instantiated.
     */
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
       return "AIT - Hash List Setup User";
    }

    @Override
    public String getPrefix() {
        return "ListSetupUser";
    }

    @Override
    public String getLabel() {
        return "AIT - Hash List Setup User";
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
        // Listed for the syntax helper; processHashVariable returns the same query whatever suffix
        // follows the prefix.
        syntax.add("ListSetupUser.lst"); 
       return syntax;
    }

    @Override
    public String processHashVariable(String key) {
        
        // Looked up from the application context on each call; every query filter below depends on
        // the username this bean reports.
        WorkflowUserManager wum = (WorkflowUserManager) AppUtil.getApplicationContext().getBean("workflowUserManager");
        String currentUser = wum.getCurrentUsername();
        // A new Config is created on each call, so nothing is cached between evaluations.
        Config conf = new Config();
        
        // All three queries are built before the role branch, so user[1] and user[4] are always
        // read. The array must have at least five elements even when the unfiltered queryAll is
        // chosen.
        String[] user = conf.GetUser(currentUser);
        
        String queryByOrgId = "";
        // Ends up holding exactly one of the three query strings, picked by the role branch.
        String result = "";  
        String queryAll = "";
        String queryByOffice = "";
        
        // The organization value is quoted straight into the SQL text after escapeLiteral doubles
        // its single quotes. When the left join finds no organization, org_name falls back to ALL.
        // An empty or missing last name becomes a dash in lastname2.
        queryByOrgId = "SELECT " +
                "us.id as id, " +
                "us.c_user, " +
                "us.c_organization, " +
                 "CASE " +
                        " WHEN org.name IS NULL then 'ALL' " +
                        " ELSE org.name" +
                        " END as org_name, " +
                "us.c_role, " +
                "us.c_status, " +
                "dir.*," +
                "mst_role.c_role_name as permission,  " +
                 "CASE " +
                        " WHEN dir.lastname = ''  or dir.lastname is null THEN '-'" +
                        " ELSE  dir.lastname " +
                        " END as lastname2" +
                " from app_fd_ait_setup_user us" +
                " left join dir_user dir on dir.username = us.c_user" +
                " left join dir_organization org on org.id = us.c_organization" +
                " left join app_fd_ait_mst_user_role mst_role on mst_role.id = us.c_permission" +
                " where us.c_organization = '"+escapeLiteral(user[1])+"'" +
                " order by us.c_role desc, us.c_organization, dir.firstname asc ";
        
        // Same columns and joins as queryByOrgId but with no WHERE clause, so it lists every setup user.
        queryAll = "SELECT " +
                "us.id as id, " +
                "us.c_user, " +
                "us.c_organization, " +
                 "CASE " +
                        " WHEN org.name IS NULL then 'ALL' " +
                        " ELSE org.name" +
                        " END as org_name, " +
                "us.c_role, " +
                "us.c_status, " +
                "dir.*," +
                "mst_role.c_role_name as permission,  " +
                 "CASE " +
                        " WHEN dir.lastname = ''  or dir.lastname is null THEN '-'" +
                        " ELSE  dir.lastname " +
                        " END as lastname2" +
                " from app_fd_ait_setup_user us" +
                " left join dir_user dir on dir.username = us.c_user" +
                " left join dir_organization org on org.id = us.c_organization" +
                " left join app_fd_ait_mst_user_role mst_role on mst_role.id = us.c_permission" +
                " order by us.c_role desc, us.c_organization, dir.firstname asc ";
        
        // Same columns as queryByOrgId but filtered by office value user[4] and sorted only by first
        // name, unlike the role and organization ordering of the others.
        queryByOffice = "SELECT " +
                "us.id as id, " +
                "us.c_user, " +
                "us.c_organization, " +
                 "CASE " +
                        " WHEN org.name IS NULL then 'ALL' " +
                        " ELSE org.name" +
                        " END as org_name, " +
                "us.c_role, " +
                "us.c_status, " +
                "dir.*," +
                "mst_role.c_role_name as permission,  " +
                 "CASE " +
                        " WHEN dir.lastname = ''  or dir.lastname is null THEN '-'" +
                        " ELSE  dir.lastname " +
                        " END as lastname2" +
                " from app_fd_ait_setup_user us" +
                " left join dir_user dir on dir.username = us.c_user" +
                " left join dir_organization org on org.id = us.c_organization" +
                " left join app_fd_ait_mst_user_role mst_role on mst_role.id = us.c_permission" +
                " where us.c_office  = '"+escapeLiteral(user[4])+"'" +
                " order by dir.firstname asc ";
        
        // Organization admins see their organization, department admins and users see their office, others see all
        if("Admin Organization".equals(user[0])){
            result = queryByOrgId;
        }else if("Admin Department".equals(user[0]) || "User".equals(user[0])){
            result = queryByOffice;
        }else{
            // Any other role value, including null, falls through to the unfiltered list, because
            // equals is called on the literal rather than on user[0].
            result = queryAll;
        }

        // The SQL text is returned as the variable's value; nothing in this method executes it.
        return result;
    }

    /**
     * Escapes a value for use inside a single-quoted SQL literal by doubling each quote, so O'Neil
     * becomes O''Neil. Null is passed through as null, and string concatenation then writes it as
     * the four letters null between the quotes.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
