/*
 * Exposes one POST /upsert operation in the Joget API builder. It copies fields from a JSON body
 * into a UserIntegrationModel, passes that to a shared UserDao to insert or update the user, and
 * wraps the returned UserModel in a BaseResponseModel. The other overrides supply the plugin's
 * name, version, icon and tag. getDefinitions registers the request schema under the key that the
 * body parameter's definition attribute names. Any failure while reading the body or saving ends
 * in a 500 response with a fixed error message.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.UserDao;
import id.co.valroza.ait.fsm.plugin.api.builder.model.BaseResponseModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.BaseResponseOutputDetailModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.BaseResponseOutputErrorModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.BaseResponseSchemaModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.FormErrorModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.RequestUserIntegrationModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.UserIntegrationModel;
import id.co.valroza.ait.fsm.plugin.process.tools.model.UserModel;

import java.util.HashMap;
import java.util.Map;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;
import org.json.JSONObject;

public class ApiElementUser extends ApiPluginAbstract {

    public static String pluginName = "AIT - API Element User";
    /**
     * One UserDao is held in a static field, so every instance of this plugin and every request
     * uses the same DAO object.
     */
    public static UserDao user = new UserDao();
    
    @Override
    public String getName() {
        return pluginName;
    }

    @Override
    public String getVersion() {
        return "7.0-SNAPSHOT";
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
        return "<i class=\"fas fa-user\"></i>";
    }

    @Override
    public String getTag() {
        return "fsm-user";
    }

    @Override
    public String getTagDesc() {
        return "API for User";
    }

    @Operation(path = "/upsert", type = Operation.MethodType.POST, summary = "Update or Insert User", description = "Update or Insert User")
    @Responses(value = {
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Token Expire", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true) })

    public ApiResponse upsert( 
            @Param(value = "body", description = "Body", definition = "upsert") JSONObject body
        ) throws Exception { 
        
        BaseResponseModel response = new BaseResponseModel();
        try {            
            
            // Each field is read with getString or getInt, which throw JSONException when the key
            // is absent. The catch below handles that, so a body missing any of these ten keys
            // gets a 500 response, not a 400.
            UserIntegrationModel paramUser = new UserIntegrationModel();
            paramUser.setId(body.getString("id"));
            paramUser.setFirstname(body.getString("firstname"));
            paramUser.setLastname(body.getString("lastname"));
            paramUser.setActive(body.getInt("active"));
            paramUser.setEmail(body.getString("email"));
            paramUser.setUsername(body.getString("username"));
            paramUser.setStatus(body.getString("status")); 
            paramUser.setRole(body.getString("role"));
            paramUser.setOrganization_id(body.getString("organization_id"));
            // The request key is user, not user_id, even though it fills the user_id field.
            paramUser.setUser_id(body.getString("user"));
                        
            UserModel updatedUser = user.upsertUser(paramUser);

            // Schema codes combine the FSM-USER prefix with the HTTP status that is returned, here
            // 200 and 500 in the catch branch.
            response.setSchema(new BaseResponseSchemaModel("FSM-USER-200", "Success")); 
            response.setOutput(new BaseResponseOutputDetailModel<>(updatedUser));
         
            return new ApiResponse(200, response);
            
        } catch (Exception e) {
            // The exception is logged through LogUtil and also printed to standard error. The
            // caller only sees the generic message, never the exception text.
            LogUtil.error(pluginName, e, "Error User Service");
            e.printStackTrace();
            response.setSchema(new BaseResponseSchemaModel("FSM-USER-500", "Error"));
            response.setOutput(new BaseResponseOutputErrorModel(new FormErrorModel("Error User Service")));
            return new ApiResponse(500, response);
        }

    }
    
    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        Map<String, ApiDefinition> defs = new HashMap<>();

        // The key upsert must match the definition attribute on upsert's body @Param. That link is
        // what ties the documented request body to RequestUserIntegrationModel's schema.
        defs.put("upsert", new ApiDefinition(new RequestUserIntegrationModel()));
        return defs;
    }
}
