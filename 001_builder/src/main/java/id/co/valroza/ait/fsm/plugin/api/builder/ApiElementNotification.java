/*
 * Publishes notification endpoints under the "notification-v1" tag. Both operations pass the token
 * header and request values straight to one static Notification instance and return its
 * ApiResponse unchanged. getPropertyOptions returns null, so this plugin has no settings of its
 * own. The static helper fields and the schema map in getDefinitions repeat those of the other
 * endpoint classes, but each class holds its own separate static copies.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.builder.model.IsReadModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginPhoneModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.OtpAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.PinAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.StartTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.SubmitTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.TokenAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.ValAuthModel;

import java.util.HashMap;
import java.util.Map;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiElementNotification extends ApiPluginAbstract {

    /**
     * Returned as the name, description and label, so one value drives all three.
     */
    public static String pluginName = "AIT - API Element Notification";

    /**
     * Created once when the class loads and shared by every request through this class; only notif
     * is called here.
     */
    public static Notification notif = new Notification();
    public static Profile profile = new Profile();
    public static Task task = new Task();
    public static ApiElementDao apiDao = new ApiElementDao();
    public static ApiElementLoginDao loginDao = new ApiElementLoginDao();
    public static ApiElementProfileDao profileDao = new ApiElementProfileDao();
    public static OtpAuth otpAuth = new OtpAuth();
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
        // Null means no configurable properties, unlike the authentication plugin, which reads
        // baseUrl.
        return null;
    }

    @Override
    public String getIcon() {
        return "<i class=\"fas fa-bell\"></i>";
    }

    @Override
    public String getTag() {
        // Groups both notification operations under one tag, captioned by getTagDesc.
        return "notification-v1";
    }

    @Override
    public String getTagDesc() {
        return "API for Notification";
    }

    @Operation(path = "/getNotification", type = Operation.MethodType.GET, summary = "Get Notification", description = "Get Notification")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Token Expire", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse getNotification(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "page", description = "Page") String page,
            @Param(value = "size", description = "Size") String pageSize,
            @Param(value = "is_read", description = "Search By is read (true/false)", required = false) String is_read
    ) {
        // page and size reach Notification as raw strings with no parsing or range check here.
        // is_read is optional, so it may be null when the query omits it.
        return notif.getNotification(token, page, pageSize, is_read);
    }

    @Operation(path = "/readNotification", type = Operation.MethodType.PUT, summary = "Read Notification", description = "Read Notification")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Token Expire", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse readNotification(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Login Agent", definition = "is_read") JSONObject body
    ) throws JSONException {
        // The body follows the "is_read" schema, which getDefinitions maps to IsReadModel.
        return notif.readNotification(token, body);
    }

    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        // Keeps all nine schemas even though this class uses only "is_read", so each key any
        // @Param here names is present.
        Map<String, ApiDefinition> defs = new HashMap();
        defs.put("Sample", new ApiDefinition(new LoginModel()));
        defs.put("is_read", new ApiDefinition(new IsReadModel()));
        defs.put("start_task", new ApiDefinition(new StartTaskModel()));
        defs.put("submit_task", new ApiDefinition(new SubmitTaskModel()));
        defs.put("val_auth", new ApiDefinition(new ValAuthModel()));
        defs.put("pin_auth", new ApiDefinition(new PinAuthModel()));
        defs.put("otp_auth", new ApiDefinition(new OtpAuthModel()));
        defs.put("token_auth", new ApiDefinition(new TokenAuthModel()));
        defs.put("login_auth", new ApiDefinition(new LoginPhoneModel()));
        return defs;
    }

}
