/*
 * Loads a user's active role rows from the setup tables, flattens them into one array of
 * semicolon-separated permission strings, and answers whether given names appear in a chosen list.
 * Callers first call getPermission with a username, pass the rows it returns to getDataList, and
 * then pass that array with a list name to getPermission, getPermissions or get3Permissions. The
 * list name picks an array index, and a private helper splits that string and matches names in it.
 * cekRole reads the user's c_role column on its own. No state is kept between calls, and each
 * query method opens and closes its own connection from the setupDataSource bean.
 */
package id.co.valroza.ait.fsm.plugin.userview.permission.dao;

import id.co.valroza.ait.fsm.plugin.userview.permission.dao.model.UserViewPermissionModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;

public class UserViewPermissionDao {

    /**
     * Returns one model per setup-user row for the username whose linked role has c_status
     * 'Active', so a user with no such row gives an empty list. On SQLException the error is
     * logged and the rows read so far are returned, so the caller sees a failure the same way as
     * missing permissions.
     */
    public List<UserViewPermissionModel> getPermission(String username) {
        // The data source is looked up from the application context on every call, so no
        // connection or bean reference is held by the instance.
        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        PreparedStatement ps = null;
        Connection con = null;
        StringBuilder query = new StringBuilder();
        ResultSet rs = null;
        List<UserViewPermissionModel> res = new ArrayList<UserViewPermissionModel>();

        // Only role columns are selected, so each row carries the permission lists of one role
        // linked through c_permission. A user with several setup rows yields several rows, which
        // getDataList then reduces to one value per list.
        query.append("SELECT role.* ")
                .append(" FROM app_fd_ait_setup_user us ")
                .append(" left join app_fd_ait_mst_user_role role on ")
                .append(" us.c_permission = role.id  ")
                .append(" where us.c_user = ? and role.c_status='Active' ");

        try {

            con = ds.getConnection();
            ps = con.prepareStatement(query.toString());
            // The username is bound as a parameter, so quotes or other special characters in it
            // are passed as data and not as SQL text.
            ps.setString(1, username);
            rs = ps.executeQuery();

            while (rs.next()) {
                UserViewPermissionModel detailModel = new UserViewPermissionModel();
                // Each column holds a semicolon-separated list of names, or NULL. This
                // column-to-setter pairing decides which array slot getDataList later fills.
                detailModel.setDynamic(rs.getString("c_formlist"));
                detailModel.setAgent(rs.getString("c_agentlist"));
                detailModel.setCompany(rs.getString("c_companyManagement"));
                detailModel.setOffice(rs.getString("c_officeManagement"));
                detailModel.setCategory(rs.getString("c_categoryManagement"));
                detailModel.setService(rs.getString("c_serviceManagement"));
                detailModel.setTask(rs.getString("c_taskManagement"));
                detailModel.setGeneral_setup(rs.getString("c_generalSetup"));
                detailModel.setSetup_user(rs.getString("c_setupUser"));
                detailModel.setSetup_role(rs.getString("c_setupRole"));
                detailModel.setIncoming(rs.getString("c_incoming"));
                detailModel.setOutgoing(rs.getString("c_outgoing"));

                res.add(detailModel);
            }

        } catch (SQLException e) {
            LogUtil.error(getClass().getName(), e, "Error getPermission: " + e.getMessage());
        } finally {
            // Resources close in reverse order of opening. Each close has its own try, so one
            // failing close still lets the others run.
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getPermission: " + ex.getMessage());
                }
            }
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getPermission: " + ex.getMessage());
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException ex) {
                    LogUtil.error(getClass().getName(), ex, "Error getPermission: " + ex.getMessage());
                }
            }
        }
        return res;
    }
    
    /**
     * Builds a 13-element array in a fixed index order: form 0, agent 1, company 2, office 3,
     * category 4, service 5, task 6, org 7, user 8, role 9, general setup 10, incoming 11,
     * outgoing 12. The three lookup methods index into this order. Every slot starts as "" and is
     * never null, and an empty input list gives thirteen empty strings.
     */
    public String[] getDataList(List<UserViewPermissionModel> dataList) {
        
        String formList = "";
        String agentList = "";
        String companyList = "";
        String officeList = "";
        String categoryList = "";
        String serviceList = "";
        String taskList = "";
        String orgList = "";
        String userList = "";
        String roleList = "";
        String genSetupList = "";
        String incomingList = "";
        String outgoingList = "";
        
        // Values are not merged across rows; the last row with a non-empty value wins. A NULL
        // column counts as no permission. For rows
        // with form "a;b" then "", the result is "a;b". For rows "a" then "c", it is "c".
        for (UserViewPermissionModel us : dataList) {
            if(us.getDynamic()!=null && !us.getDynamic().isEmpty()){
                formList = us.getDynamic();
            }
            if(us.getAgent()!=null && !us.getAgent().isEmpty()){
                agentList = us.getAgent();
            }
            if(us.getCompany()!=null && !us.getCompany().isEmpty()){
                companyList = us.getCompany();                
            }
            if(us.getOffice()!=null && !us.getOffice().isEmpty()){
                officeList = us.getOffice();                
            }
            if(us.getCategory()!=null && !us.getCategory().isEmpty()){
                categoryList = us.getCategory();
            }
            if(us.getService()!=null && !us.getService().isEmpty()){
                serviceList = us.getService();
            }
            if(us.getTask()!=null && !us.getTask().isEmpty()){
                taskList = us.getTask();
            }
            if(us.getGeneral_setup()!=null && !us.getGeneral_setup().isEmpty()){
                genSetupList = us.getGeneral_setup();
            }            
            if(us.getSetup_user()!=null && !us.getSetup_user().isEmpty()){
                userList = us.getSetup_user();
            }
            if(us.getSetup_role()!=null && !us.getSetup_role().isEmpty()){
                roleList = us.getSetup_role();
            }
            if(us.getIncoming()!=null && !us.getIncoming().isEmpty()){
                incomingList = us.getIncoming();
            }
            if(us.getOutgoing()!=null && !us.getOutgoing().isEmpty()){
                outgoingList = us.getOutgoing();
            }
        }
                
        // Changing the order of this array means changing the hard-coded indexes in getPermission,
        // getPermissions and get3Permissions to match.
        return new String[] {formList, agentList, companyList, officeList, categoryList, serviceList, taskList, orgList, userList, roleList, genSetupList, incomingList, outgoingList};
    }
    
    /**
     * Returns true when permission exactly equals one of the entries of dataList split on ';'. The
     * match is case-sensitive and nothing is trimmed. For "a;b;c" and "b" the entries are a, b and
     * c, so the result is true. For "a; b" and "b" the second entry is " b", so the result is
     * false. dataList must not be null.
     */
    private boolean cekPermission(String dataList, String permission) {
        boolean cekPermission = false;
        String[] formArray;

        // String.split on "" returns one empty element, which would match an empty permission.
        // Using an empty array instead makes an empty list grant nothing.
        if(dataList.isEmpty()){
            formArray = new String[] {};
        } else {
            formArray = dataList.split(";");
        }
        
        // The loop does not stop at the first match. The result is the same, but every entry is
        // compared.
        for (String form: formArray) {
            if (form.equals(permission)) {
                cekPermission = true;
            }
        }
        
        // This is logged at warn level on every check, whatever the outcome.
        LogUtil.warn(getClass().getName(), "cekPermission:"+cekPermission);     
        return cekPermission;        
    }
    
    /**
     * Maps listName to its slot in the getDataList array and checks one permission there. Any
     * other name, including a different case such as "FormList", returns false. dataList needs at
     * least 13 elements for outgoingList, or the index throws ArrayIndexOutOfBoundsException.
     */
    public boolean getPermission(String listName, String[] dataList, String permission) {
      
        if (listName.equals("formList")) {
            return cekPermission(dataList[0],permission);
        } else if (listName.equals("agentList")) {
            return cekPermission(dataList[1],permission);
        } else if (listName.equals("companyList")) {
            return cekPermission(dataList[2],permission);
        } else if (listName.equals("officeList")) {
            return cekPermission(dataList[3],permission);            
        } else if (listName.equals("categoryList")) {
            return cekPermission(dataList[4],permission);
        } else if (listName.equals("serviceList")) {
            return cekPermission(dataList[5],permission);
        } else if (listName.equals("taskList")) {
            return cekPermission(dataList[6],permission);
        } else if (listName.equals("userList")) {
            return cekPermission(dataList[8],permission);
        } else if (listName.equals("roleList")) {
            return cekPermission(dataList[9],permission);
        } else if (listName.equals("incomingList")) {
            return cekPermission(dataList[11],permission);                      
        } else if (listName.equals("outgoingList")) {
            return cekPermission(dataList[12],permission);
        } else {
            return false;
        }
        
    }
    
    /**
     * Returns true only when both names are found among the entries. Each flag is set on its own,
     * so their order in the list does not matter. For "x;y" with x and y the result is true; with
     * x and z it is false. If both arguments are the same name, one entry satisfies both.
     */
    private boolean cekPermissions(String dataList, String permission, String permission2) {
        boolean cekPermission = false;
        boolean cekPermission2 = false;
        String[] formArray;

        if(dataList.isEmpty()){
            formArray = new String[] {};
        } else {
            formArray = dataList.split(";");
        }

        for (String form: formArray) {
            if (form.equals(permission)) {
                    cekPermission = true;
            }
            if (form.equals(permission2)) {
                    cekPermission2 = true;
            }
        }

        // The two flags are concatenated without a separator, so the log reads for example
        // "cekPermissions:truefalse".
        LogUtil.warn(getClass().getName(), "cekPermissions:"+cekPermission+cekPermission2);     
        if (cekPermission == true && cekPermission2 == true ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Uses the same listName-to-index mapping as getPermission, but requires both names to be
     * present. Unknown list names return false.
     */
    public boolean  getPermissions(String listName, String[] dataList, String permission1, String permission2) {
        if (listName.equals("formList")) {
            return cekPermissions(dataList[0], permission1, permission2);
        } else if (listName.equals("agentList")) {
            return cekPermissions(dataList[1], permission1, permission2);
        } else if (listName.equals("companyList")) {
            return cekPermissions(dataList[2], permission1, permission2);
        } else if (listName.equals("officeList")) {
            return cekPermissions(dataList[3], permission1, permission2);
        } else if (listName.equals("categoryList")) {
            return cekPermissions(dataList[4], permission1, permission2);
        } else if (listName.equals("serviceList")) {
            return cekPermissions(dataList[5], permission1, permission2);
        } else if (listName.equals("taskList")) {
            return cekPermissions(dataList[6], permission1, permission2);
        } else if (listName.equals("userList")) {
            return cekPermissions(dataList[8], permission1, permission2);
        } else if (listName.equals("roleList")) {
            return cekPermissions(dataList[9], permission1, permission2);
        } else if (listName.equals("incomingList")) {
            return cekPermissions(dataList[11], permission1, permission2);
        } else if (listName.equals("outgoingList")) {
            return cekPermissions(dataList[12], permission1, permission2);
        } else {
            return false;
        }
    }
    
    
    /**
     * Returns true only when all three names are present in the split list. For "a;b" with a, b
     * and c the result is false. Unlike the one- and two-name helpers, it logs nothing.
     */
    private boolean cek3Permissions(String dataList, String permission, String permission2, String permission3) {
        boolean cekPermission = false;
        boolean cekPermission2 = false;
        boolean cekPermission3 = false;
        
        String[] formArray;

        // The same empty-string guard as in cekPermission keeps "" from matching an empty
        // permission argument.
        if(dataList.isEmpty()){
            formArray = new String[] {};
        } else {
            formArray = dataList.split(";");
        }
        for (String form : formArray) {
            if (form.equals(permission)) {
                cekPermission = true;
            }
            if (form.equals(permission2)) {
                cekPermission2 = true;
            }
            if (form.equals(permission3)) {
                cekPermission3 = true;
            }
        }

        if (cekPermission == true && cekPermission2 == true && cekPermission3 == true) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Uses the same listName-to-index mapping as the other lookups, requiring all three names.
     * Unknown list names return false, and a short array throws on the higher indexes.
     */
    public boolean get3Permissions(String listName, String[] dataList, String permission1, String permission2, String permission3) {
      
        if (listName.equals("formList")) {
            return cek3Permissions(dataList[0], permission1, permission2, permission3);
        } else if (listName.equals("agentList")) {
            return cek3Permissions(dataList[1], permission1, permission2, permission3);
        } else if (listName.equals("companyList")) {
            return cek3Permissions(dataList[2], permission1, permission2, permission3);
        } else if (listName.equals("officeList")) {
            return cek3Permissions(dataList[3], permission1, permission2, permission3);
        } else if (listName.equals("categoryList")) {
            return cek3Permissions(dataList[4], permission1, permission2, permission3);
        } else if (listName.equals("serviceList")) {
            return cek3Permissions(dataList[5], permission1, permission2, permission3);
        } else if (listName.equals("taskList")) {
            return cek3Permissions(dataList[6], permission1, permission2, permission3);
        } else if (listName.equals("userList")) {
            return cek3Permissions(dataList[8], permission1, permission2, permission3);
        } else if (listName.equals("roleList")) {
            return cek3Permissions(dataList[9], permission1, permission2, permission3);
        } else if (listName.equals("incomingList")) {
            return cek3Permissions(dataList[11], permission1, permission2, permission3);
        } else if (listName.equals("outgoingList")) {
            return cek3Permissions(dataList[12], permission1, permission2, permission3);
        } else {
            return false;
        }
    }

    /**
     * Returns c_role from the last matching row with one. It returns "" when no row has one or a
     * SQLException is logged.
     */
    public String cekRole(String username) {
        String role = "";

        DataSource ds = (DataSource) AppUtil.getApplicationContext().getBean("setupDataSource");
        String query = "SELECT c_role FROM app_fd_ait_setup_user where c_user = ? ";
              
        // Try-with-resources closes the statement and then the connection, even when executeQuery
        // or setString throws.
        try (Connection con = ds.getConnection(); PreparedStatement ps = con.prepareStatement(query)) {
            ps.setString(1, username);
            // The result set is closed by its own nested try before the statement and connection
            // are closed.
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    // A NULL c_role keeps the previous value. Rows "admin" then NULL give "admin",
                    // and rows "admin" then "staff" give "staff".
                    role = rs.getString("c_role") == null ? role : rs.getString("c_role");
                }
            }
        } catch (SQLException ex) {
            // If the error comes after some rows were read, the role read up to that point is
            // returned instead of "".
            LogUtil.error(getClass().getName(), ex, "Error : " + ex.getMessage());
        }
        return role;
    }
}
