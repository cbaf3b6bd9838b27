/*
 * Decides whether the current user may use an element that needs all four of Create, Read, Update
 * and Delete. Platform admins and users whose DAO role is "Superadmin" pass at once. Anyone else
 * must have permission rows, from which the DAO builds an array of per-list strings. Unlike the
 * sibling classes, the check happens here: "list_name" selects one of nine named entries, that
 * entry is split on ";", and each recognised action sets a flag. Access is granted only when all
 * four flags end up set.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.UserViewPermissionDao;
import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.util.List;

import org.joget.apps.app.service.AppUtil;
import org.joget.apps.datalist.model.DatalistPermission;
import org.joget.apps.form.model.FormPermission;
import org.joget.apps.userview.model.UserviewPermission;
import org.joget.commons.util.LogUtil;
import org.joget.workflow.util.WorkflowUtil;

public class UserViewPermissionCreateReadUpdateDelete extends UserviewPermission implements DatalistPermission, FormPermission {
    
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
        return pluginName;
    }

    @Override
    public String getLabel() {
        return pluginName;
    }

    @Override
    public String getClassName() {
        return pluginClassName;
    }

    @Override
    public String getPropertyOptions() {
        return AppUtil.readPluginResource(pluginClassName, "/properties/UserViewPermission.json");
    }
    
    @Override
    public boolean isAuthorize() {
        String listName = getPropertyString("list_name");
        UserViewPermissionDao usDao = new UserViewPermissionDao();
        String currentUser = WorkflowUtil.getCurrentUsername();
        String cekRole=usDao.cekRole(currentUser);
        
        if(!WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") && !cekRole.equals("Superadmin")){
            // Starts as denied. Only the all-four test at the end can change it, so a list name
            // that matches no entry returns false.
            boolean isAuthorized = false;
            List<UserViewPermissionModel> usModel=usDao.getPermission(currentUser);
            if(usModel.isEmpty()){
                // The warning uses the runtime class name as its source, and its message text is
                // fixed.
                LogUtil.warn(this.getClass().getName(), "no ROle");
                return false;
            }else{
                String dataList[]=usDao.getDataList(usModel);
                // getDataList's array is read at fixed positions: 0 form, 1 agent, 2 company, 3
                // office, 4 category, 5 service, 6 task, 9 role and 12 outgoing. It must therefore
                // hold at least 13 entries, and every entry read must be non-null because isEmpty
                // is called on the selected one.
                String formList=dataList[0];
                String agentList=dataList[1];
                String companyList=dataList[2];
                String officeList=dataList[3];
                String categoryList=dataList[4];
                String serviceList=dataList[5];
                String taskList=dataList[6];
                String roleList=dataList[9];
                String outgoingList=dataList[12];
                
                
                // One flag per action. Each stays false unless the selected entry names that
                // action, and a repeated action just sets the same flag again.
                boolean update = false;
                boolean delete = false;
                boolean read = false;
                boolean create = false;
                
                // At most one of the nine blocks below can run, because listName is compared with
                // distinct literals. If listName matches none of them, every flag stays false.
                // Example: listName "taskList" with dataList[6] = "Create;Read;Update;Delete" sets
                // all four flags and grants access.
                if(listName.equals("formList")){
                    // The guard turns an empty entry into an empty array, since split(";") on ""
                    // would return one empty token. Tokens are matched exactly, so "Read; Update"
                    // yields " Update" with a leading space, and the update flag stays false.
                    String formArray[] = formList.isEmpty() ? new String[0] : formList.split(";");
                    
                    // Token order does not matter and unrecognised tokens are ignored. Each token
                    // can set at most one flag.
                    for (String form : formArray) {
                        if (form.equals("Update")) {
                            update = true;
                        }
                        if (form.equals("Delete")) {
                            delete = true;
                        }
                        if (form.equals("Read")) {
                            read = true;
                        }
                        if (form.equals("Create")) {
                            create = true;
                        }
                    }
                    
                }
                
                // Same parsing as the form entry, applied to index 1. Each following block repeats
                // it for its own index and list name.
                if(listName.equals("agentList")){
                    String agentArray[]= agentList.isEmpty()?new String[0]:agentList.split(";");

                    for (String agent : agentArray) {
                        if(agent.equals("Update")) {
                            update=true;
                        }
                        if(agent.equals("Delete")) {
                            delete=true;
                        }
                        if(agent.equals("Read")) {
                            read=true;
                        }
                        if(agent.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                if(listName.equals("companyList")){
                    String companyArray[]= companyList.isEmpty()?new String[0]:companyList.split(";");

                    for (String company : companyArray) {
                        if(company.equals("Update")) {
                            update=true;
                        }
                        if(company.equals("Delete")) {
                            delete=true;
                        }
                        if(company.equals("Read")) {
                            read=true;
                        }
                        if(company.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                if(listName.equals("officeList")){
                    String officeArray[]= officeList.isEmpty()?new String[0]:officeList.split(";");

                    for (String office : officeArray) {
                        if(office.equals("Update")) {
                            update=true;
                        }
                        if(office.equals("Delete")) {
                            delete=true;
                        }
                        if(office.equals("Read")) {
                            read=true;
                        }
                        if(office.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                if(listName.equals("categoryList")){
                    String categoryArray[]= categoryList.isEmpty()?new String[0]:categoryList.split(";");

                    for (String category : categoryArray) {
                        if(category.equals("Update")) {
                            update=true;
                        }
                        if(category.equals("Delete")) {
                            delete=true;
                        }
                        if(category.equals("Read")) {
                            read=true;
                        }
                        if(category.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                if(listName.equals("serviceList")){
                    String serviceArray[]= serviceList.isEmpty()?new String[0]:serviceList.split(";");

                    for (String service : serviceArray) {
                        if (service.equals("Update")) {
                            update=true;
                        }
                        if (service.equals("Delete")) {
                            delete=true;
                        }
                        if (service.equals("Read")) {
                            read=true;
                        }
                        if (service.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                // roleList is read from index 9. It is checked before taskList, but the order of
                // the blocks has no effect because only one can match.
                if(listName.equals("roleList")){
                    String roleArray[]= roleList.isEmpty()?new String[0]:roleList.split(";");

                    for (String role : roleArray) {
                        if(role.equals("Update")) {
                            update=true;
                        }
                        if(role.equals("Delete")) {
                            delete=true;
                        }
                        if(role.equals("Read")) {
                            read=true;
                        }
                        if(role.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                // taskList comes from index 6.
                if(listName.equals("taskList")){
                    String taskArray[]= taskList.isEmpty()?new String[0]:taskList.split(";");

                    for (String task : taskArray) {
                        if(task.equals("Update")) {
                            update=true;
                        }
                        if(task.equals("Delete")) {
                            delete=true;
                        }
                        if(task.equals("Read")) {
                            read=true;
                        }
                        if(task.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                // The outgoing entry at index 12 is the highest index read, which is why the array
                // needs at least 13 entries.
                if(listName.equals("outgoingList")){
                    String woOutArray[]= outgoingList.isEmpty()?new String[0]:outgoingList.split(";");

                    for (String woOut : woOutArray) {
                        if(woOut.equals("Update")) {
                            update=true;
                        }
                        if(woOut.equals("Delete")) {
                            delete=true;
                        }
                        if(woOut.equals("Read")) {
                            read=true;
                        }
                        if(woOut.equals("Create")) {
                            create=true;
                        }
                    }
                    
                }
                
                // All four flags are required. For example, "Create;Read;Update" leaves delete
                // false, so the user is denied even though three rights are present.
                if(read && update && delete && create){
                    isAuthorized=true;
                }
                return isAuthorized;
            }
            
        }
        else{
            // Admins and "Superadmin" users skip the permission rows and list entries entirely.
            return true;
        }
        
    }
    
    /**
     * Shared by getName, getDescription and getLabel.
     */
    private final String pluginName = "AIT - User View Permission Create & Read & Update & Delete";
    private final String pluginClassName = getClass().getName();
}
