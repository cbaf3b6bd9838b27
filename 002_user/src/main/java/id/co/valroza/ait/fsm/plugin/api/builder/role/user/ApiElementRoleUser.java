/*
 * Exposes a GET REST operation that returns every role from the DAO as JSON. Each RoleUserModel
 * becomes a map holding its id and name, plus a nested "list_menu" map built from its other string
 * columns. Each of those columns goes through the same DAO's splitStringToList. The DAO, which is
 * shared by the whole plugin instance, both loads the rows and splits the values.
 */
package id.co.valroza.ait.fsm.plugin.api.builder.role.user;

import id.co.valroza.ait.fsm.plugin.api.builder.role.user.dao.RoleUserDao;
import id.co.valroza.ait.fsm.plugin.api.builder.role.user.model.RoleUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiElementRoleUser extends ApiPluginAbstract {

    /**
     * This one public static value is returned as the name, description, label and tag
     * description, so changing it renames all four at once.
     */
    public static String pluginName = "AIT - API Element Role User";
    /**
     * A single DAO per plugin instance serves both the row query and the per-field splitting in
     * getRoleUser.
     */
    RoleUserDao roleDao = new RoleUserDao();


    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "8.0-SNAPSHOT";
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

    @Override
    public String getIcon() {
        return "<i class=\"fa fa-check-square-o\"></i>";
    }

    @Override
    public String getTag() {
        return "FSM";
    }

    @Override
    public String getTagDesc() {
        return pluginName;
    }

    /**
     * The operation takes no parameters, so every call returns every row the DAO gives back, with
     * no filter or paging.
     */
    @Operation(path = "/getRoleUser", type = Operation.MethodType.GET, summary = "Get Role User", description = "Get Role User" )
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse getRoleUser() throws JSONException {

        // The root object holds a single key, "list", so the body looks like
        // {"list":[{"role_id":…,"role_name":…,"list_menu":{…}}]}.
        JSONObject res = new JSONObject();
        // With no roles, the list is empty, not an error.
        List<RoleUserModel> list = roleDao.getRoleUser();

        List<Map<String, Object>> resultList = new ArrayList<>();

        // Convert RoleUserModel objects to Maps
        for (RoleUserModel role : list) {
            // Only id and role_name stay at the top level of each entry. The other columns are
            // nested below it.
            Map<String, Object> roleMap = new HashMap<>();
            roleMap.put("role_id", role.getId());
            roleMap.put("role_name", role.getRole_name());

            // Eleven columns go through splitStringToList under fixed lowercase keys. Adding a
            // column to the response means adding both a model field and a put here.
            Map<String, Object> roleDetail = new HashMap<>();
            roleDetail.put("agent_list", roleDao.splitStringToList(role.getAgent_list()));
            roleDetail.put("api_key", roleDao.splitStringToList(role.getApi_key()));
            roleDetail.put("category", roleDao.splitStringToList(role.getCategory()));
            roleDetail.put("company", roleDao.splitStringToList(role.getCompany()));
            roleDetail.put("dynamic_form", roleDao.splitStringToList(role.getDynamic_form()));
            roleDetail.put("office", roleDao.splitStringToList(role.getOffice()));
            roleDetail.put("service", roleDao.splitStringToList(role.getService()));
            roleDetail.put("setup_organization", roleDao.splitStringToList(role.getSetup_organization()));
            roleDetail.put("setup_user", roleDao.splitStringToList(role.getSetup_user()));
            roleDetail.put("task_list", roleDao.splitStringToList(role.getTask_list()));
            roleDetail.put("token", roleDao.splitStringToList(role.getToken()));

            // Assign the Map to the main Map
            roleMap.put("list_menu", roleDetail);

            // Add the Map to the result list
            resultList.add(roleMap);
        }
        // org.json wraps the List in a JSONArray and each Map in a JSONObject when the response is
        // serialized.
        res.put("list", resultList);

        // This method always answers 200 whatever other responses are declared.
        return new ApiResponse(200, res);
    }
}
