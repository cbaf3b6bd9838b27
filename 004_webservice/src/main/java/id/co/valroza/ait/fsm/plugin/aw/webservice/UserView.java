/*
 * Returns, as a JSON object with a single menu_id array, the menu element IDs the current user may
 * see. The user's role is looked up first. Users holding the ROLE_ADMIN workflow role, or whose
 * looked-up role equals "Superadmin", receive a fixed list of IDs. Everyone else gets a list built
 * from their permission rows, where each non-empty permission field of each row appends its IDs.
 * Some fields add more than one ID, and some IDs are added by several fields.
 */
package id.co.valroza.ait.fsm.plugin.aw.webservice;

import id.co.valroza.ait.fsm.plugin.aw.webservice.dao.UserViewDao;
import id.co.valroza.ait.fsm.plugin.aw.webservice.model.UserViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.joget.commons.util.LogUtil;
import org.joget.plugin.base.DefaultApplicationPlugin;
import org.joget.plugin.base.PluginWebSupport;
import org.joget.workflow.util.WorkflowUtil;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserView extends DefaultApplicationPlugin implements PluginWebSupport {
    private final String pluginName = "AIT - UserView Permission";
    private final String pluginClassName = this.getClass().getName();

    /**
     * Does nothing when run as a process tool; the plugin does its work only through webService.
     */
    @Override
    public Object execute(Map map) {
        return null;
    }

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
        return this.getClass().getName();
    }

    @Override
    public String getPropertyOptions() {
        return null;
    }

    /**
     * No content type is set here; in both branches the JSON text is written straight to the
     * response writer.
     */
    @Override
    public void webService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        UserViewDao usDao = new UserViewDao();
        String username = WorkflowUtil.getCurrentUsername();
        // The role is fetched on every request, but the condition below only compares it when the
        // user lacks ROLE_ADMIN, because && stops at its first false operand.
        String cekRole = usDao.cekRole(username);

        JSONObject body = new JSONObject();
        JSONArray menuId = new JSONArray();
        List<UserViewModel> res = new ArrayList<>();

        // An admin or Superadmin user skips the permission rows entirely and takes the else
        // branch; all other users go through the per-row checks.
        if(!WorkflowUtil.isCurrentUserInRole("ROLE_ADMIN") && !cekRole.equals("Superadmin")){
            // Every returned row appends to the same array, so when two rows grant the same
            // permission, its IDs appear twice.
            res = usDao.getData(username);
            for(UserViewModel us : res){
                //List View
                if(!us.getDynamic().isEmpty()) {
                    // These are the same two IDs that the admin branch lists with the comments
                    // List View and category open tickets.
                    menuId.put("c7515fce-6599-4aa1-ae45-7bd8416ed3c7");
                    menuId.put("category-82F5AC1BA62F429DBF2B02DD782459D7");
                }
                if(!us.getAgent().isEmpty()){
                    menuId.put("58e15d1a-f831-4905-a939-95c977cada1e");
                    menuId.put("category-3d1d079a-7364-4183-ba9b-c4adb7752b4d");
                }
                // This ID is added once if any of the four fields is set; for example, a row with
                // only office set adds it here and then the office ID below.
                if(!us.getCompany().isEmpty() ||
                        !us.getOffice().isEmpty() ||
                        !us.getCategory().isEmpty() ||
                        !us.getService().isEmpty()){
                    menuId.put("category-4BFA7A13852D4A5BFF38057EE1064784");
                    }
                // Same pattern with only category and service: either one, or both, adds this ID
                // once.
                if(!us.getCategory().isEmpty() ||
                        !us.getService().isEmpty()){
                    menuId.put("category-E570985CB58649CFC899DD6F7D1D7169");
                }
                if(!us.getCompany().isEmpty())
                    menuId.put("6DAC4BA49B8947487238F9C35BE87B72");
                if(!us.getOffice().isEmpty())
                    menuId.put("9D42944AF8B04AD804CC8B8AD814640D");
                if(!us.getCategory().isEmpty()){
                    menuId.put("B2EB9C4DB45E42A25B58A836522AAE11");
                    menuId.put("BB1802BD9D3F4A08ABE5BEA4CCEC1665");
                }
                if(!us.getService().isEmpty()){
                    menuId.put("2B07632588AE40FEC034E71C62A79337");
                    menuId.put("8B92D1B444434BEB6C1A49E970902ECE");
                }
                if(!us.getTask().isEmpty()){
                    menuId.put("C2B22938F04F4B61BE9ACF5B438DB4E9");
                    menuId.put("category-B638F427B3A94FA96D8BC2E43F195656");
                }
                // The setup user and setup role checks both add the same last ID. A row with both
                // set therefore puts that ID in the array twice, since JSONArray.put appends
                // without checking for duplicates.
                if(!us.getSetup_user().isEmpty()){
                    menuId.put("FD4DFCFFC5344B852D5D66857DF1BD1F");
                    menuId.put("b8f76696-c717-41f8-8398-6958d1e48eb8");
                    menuId.put("category-4F57F21B8F0540AA00BADE6EFB432FB4");
                }
                if(!us.getSetup_role().isEmpty()){
                    menuId.put("3D7DC6177ACE492B0A7502F2693DABB9");
                    menuId.put("e290d110-6ead-49d7-9bf7-550898ee38d2");
                    menuId.put("category-4F57F21B8F0540AA00BADE6EFB432FB4");
                }
                if(!us.getGeneral_setup().isEmpty()){
                    menuId.put("C2AF0A48AEC94472B3F1558750373C04");//general setup
                }
                // Incoming and outgoing likewise share their second ID, so a row with both set
                // repeats it.
                if(!us.getIncoming().isEmpty()){
                    menuId.put("EFFDA635D4624351F782BF9F3211D94F");
                    menuId.put("category-36D527D16C304E46FDF70D60FB716890");
                }
                if(!us.getOutgoing().isEmpty()){
                    menuId.put("9D4C119DE4A0465BBAE94ADEFB366E71");
                    menuId.put("category-36D527D16C304E46FDF70D60FB716890");
                }
            }
            // The array is written even when no row grants anything; a user with no rows gets
            // {"menu_id":[]}.
            body.put("menu_id", menuId);
            body.write(response.getWriter());
        }else{
            // This list is fixed and does not depend on any permission rows. It holds fourteen
            // IDs, and some IDs from the per-row branch, such as the general setup one, are not
            // among them.
            menuId.put("c7515fce-6599-4aa1-ae45-7bd8416ed3c7");//List View
            menuId.put("58e15d1a-f831-4905-a939-95c977cada1e");//Dashboard
            menuId.put("6DAC4BA49B8947487238F9C35BE87B72");//company
            menuId.put("9D42944AF8B04AD804CC8B8AD814640D");//office
            menuId.put("B2EB9C4DB45E42A25B58A836522AAE11");//tab category
            menuId.put("2B07632588AE40FEC034E71C62A79337");//tab service
            menuId.put("C2B22938F04F4B61BE9ACF5B438DB4E9");//tab task
            menuId.put("89E1DFED77914EB99FC5B19DFAD3A808");//master data
            menuId.put("b8f76696-c717-41f8-8398-6958d1e48eb8");//user manager
            menuId.put("e290d110-6ead-49d7-9bf7-550898ee38d2");//role manager
            menuId.put("category-82F5AC1BA62F429DBF2B02DD782459D7");//category open tickets
            menuId.put("category-3d1d079a-7364-4183-ba9b-c4adb7752b4d");//category dashboard
            menuId.put("category-4BFA7A13852D4A5BFF38057EE1064784");//category data categorization
            menuId.put("category-B638F427B3A94FA96D8BC2E43F195656");//category task library
            body.put("menu_id", menuId);
            // Only this branch logs, so the log shows when the fixed admin list was served.
            LogUtil.info(getClass().getName(), "Webservice Admin Joget & Superadmin");
            body.write(response.getWriter());
        }
    }
}
