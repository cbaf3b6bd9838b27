/*
 * Publishes agent authentication endpoints as a plugin of the API plugin framework it extends,
 * grouped under the "auth-v1" tag. The organization, PIN, OTP, phone-login and logout operations
 * pass their JSON body or token header unchanged to one shared OtpAuth instance and return its
 * ApiResponse, and getProfile does the same with Profile. getToken and loginMethod do their own
 * work here through the static DAOs. Login runs in a fixed order: check the agent is active,
 * obtain a token from the email and password, drop the user's older tokens, read the agent
 * profile, generate a refresh token, store everything, then record the session. getDefinitions
 * names the body schemas that each @Param definition attribute refers to.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.IsReadModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginPhoneModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.OtpAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.PinAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.StartTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.SubmitTaskModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.TokenAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.ValAuthModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiElementAuthentication extends ApiPluginAbstract {

    /**
     * Static and not final, and returned as the name, description and label alike, so changing it
     * at runtime relabels the plugin everywhere.
     */
    public static String pluginName = "AIT - API Element Authentication";

    /**
     * Helpers created once when the class loads and shared by every instance and every concurrent
     * request, so any state they keep is shared too; the other endpoint classes declare their own
     * separate copies.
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
        // The baseUrl value read by loginPhone and getProfile comes from the properties this JSON
        // resource defines.
        return AppUtil.readPluginResource(this.getClass().getName(), "/properties/ApiBuilder.json");
    }

    @Override
    public String getIcon() {
        return "<i class=\"fas fa-user-lock\"></i>";
    }

    @Override
    public String getTag() {
        // Every operation in this class is listed under this tag, with getTagDesc as its caption.
        return "auth-v1";
    }

    @Override
    public String getTagDesc() {
        return "API for Authentication";
    }

    // ====================== Start OTP Authentication =============================
    @Operation(path = "/getOrganization", type = Operation.MethodType.POST, summary = "Validate Organization", description = "Validate Organization")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse validateOrganization(
            @Param(value = "body", description = "Body", definition = "val_auth") JSONObject body
    ) throws JSONException {
        // The body follows the "val_auth" schema, which getDefinitions maps to ValAuthModel.
        return otpAuth.validateOrg(body);
    }

    @Operation(path = "/getPin", type = Operation.MethodType.POST, summary = "User Status by Phone", description = "User Status by Phone")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse getPin(
            @Param(value = "body", description = "Body", definition = "pin_auth") JSONObject body
    ) throws JSONException {
        // Uses the "pin_auth" schema (PinAuthModel), the same one sendOtp accepts, so both
        // endpoints take one body shape.
        return otpAuth.hasPin(body);
    }

    @Operation(path = "/sendOtp", type = Operation.MethodType.POST, summary = "Send OTP", description = "Send OTP")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse sendOtp(
            @Param(value = "body", description = "Body", definition = "pin_auth") JSONObject body
    ) throws JSONException {
        // Same body as getPin; it is passed to the OTP sender unchanged.
        return otpAuth.sendOtp(body);
    }

    @Operation(path = "/validateOtp", type = Operation.MethodType.POST, summary = "Validate OTP", description = "Validate OTP")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 401, description = "Access denied", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse validateOtp(
            @Param(value = "body", description = "Body", definition = "otp_auth") JSONObject body
    ) throws JSONException {
        // The body follows the "otp_auth" schema (OtpAuthModel); the 401 response is listed for a
        // rejected OTP.
        return otpAuth.validateOtp(body);
    }

    @Operation(path = "/setNewPin", type = Operation.MethodType.POST, summary = "Set New Pin",description = "Set New Pin")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 401, description = "Access denied", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse setNewPin (
            @Param(value = "body", description = "Body", definition = "token_auth") JSONObject body
    ) throws JSONException{
        // The body follows the "token_auth" schema (TokenAuthModel).
        return otpAuth.setNewPin(body);
    }

    @Operation(path = "/loginPhone", type = Operation.MethodType.POST, summary = "Login by phone",description = "Login by phone")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 401, description = "Access denied", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse loginPhone(
            @Param(value = "body", description = "Body", definition = "login_auth") JSONObject body
    ) throws JSONException {
        // The property is read on each call, so a changed baseUrl setting applies from the next
        // request without a restart.
        String url = getPropertyString("baseUrl");
        return otpAuth.loginByPhone(body, url);
    }


    @Operation(path = "/logout", type = Operation.MethodType.POST, summary = "Log out",description = "Log out")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 401, description = "Access denied", array = true),
            @Response(responseCode = 403, description = "Forbiden", array = true),
            @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse logout(
            @Param(value = "token", description = "Token", header = true) String token
    ) throws JSONException{
        // The token comes from the request header rather than the body, unlike the other OTP
        // operations.
        return otpAuth.logout(token);
    }

    //end otp
    @Operation(path = "/getProfile", type = Operation.MethodType.GET, summary = "Get Profile Agent", description = "Get Profile Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse getProfile(
            @Param(value = "token", description = "Token", header = true) String token
    ) {
        String url = getPropertyString("baseUrl");
        // Gets the same per-call baseUrl as loginPhone.
        return profile.getProfile(token, url);
    }

    @Operation(path = "/getToken", type = Operation.MethodType.POST, summary = "Refresh Token", description = "Get Token with refresh token")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 400, description = "Bad Request", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
            @Response(responseCode = 403, description = "Forbidden", array = true),
    })
    public ApiResponse getToken(
            @Param(value = "refresh_token", description = "Refresh Token", header = true) String refresh_token
    ) throws JSONException {

        // The empty defaults carry through when cekRefreshToken throws or a key is missing.
        // getString throws on a missing key, so when "email" is absent both values stay "".
        JSONObject cekToken = new JSONObject();
        String email = "";
        String newToken = "";
        try {
            cekToken = loginDao.cekRefreshToken(refresh_token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        } catch (JSONException ex) {
            LogUtil.info(this.getClass().getName(), "Error cekToken: " + ex);
        }
        JSONObject res_out = new JSONObject();
        LogUtil.info(this.getClass().getName(), "getToken | cekToken email: " + email);

        // An empty email means the refresh token was not resolved, so the reply is 401 with
        // newToken (normally "") as its body.
        if (("").equals(email)) {
            return new ApiResponse(401, newToken);
        }

        // The literal email value "403" is treated as a forbidden marker rather than an address.
        if (("403").equals(email)) {
            return new ApiResponse(403, newToken);
        }
        // Only this path wraps the token in a JSON object; the error paths return the bare string.
        res_out.put("token", newToken);
        return new ApiResponse(200, res_out);
    }

    @Operation(path = "/login", summary = "Login", description = "Login Agent")
    @Responses({
            @Response(responseCode = 200, description = "Success", array = true),
            @Response(responseCode = 401, description = "Access Denied", array = true),
    })
    public ApiResponse loginMethod(@Param(value = "body", description = "Login Agent", definition = "Sample") JSONObject body) throws IOException {
        // email starts as null rather than "", so a body without "email" passes null to cekAgent.
        // A missing password leaves pass as "".
        String email = null;
        String pass = "";
        String token = "";
        String employee_id = "";
        String agent_id = "";
        String refresh_token = "";
        Boolean login = false;
        // Body parse errors are only logged; the checks below then reject the request.
        try {
            email = body.getString("email");
            pass = body.getString("password");
        } catch (Exception e) {
            LogUtil.error(this.getClass().getName(), e, "Error get body:" + e);
        }

        // The inline note says cekAgent checks for an ACTIVE agent. This check runs before the
        // password is tried, so an inactive agent gets "Access denied" even with correct
        // credentials.
        login = profileDao.cekAgent(email);// cek agent with status ACTIVE
        if (login == false) {
            LogUtil.info(this.getClass().getName(), "loginMethod | cekAgent Not Found or Inactive" + login);
            return new ApiResponse(401, "Access denied");
        }
        token = loginDao.loginToken(email, pass);// login with email and password
        // An empty token from loginToken is the rejection signal for a wrong email or password.
        if (("").equals(token)) {
            return new ApiResponse(401, "Incorrect email or password");
        }
        // Runs only after both checks pass, so a failed attempt leaves the user's existing tokens
        // untouched.
        loginDao.deleteUserToken(email);
        List<AgentModel> listAgent = new ArrayList<>();
        JSONObject res_out = new JSONObject();

        listAgent = profileDao.getAgent(email);
        // A single object is filled for every agent in the list, so with several matches the last
        // one's fields, employee_id and agent_id win. With none, user_profile is {} and both ids
        // stay "".
        JSONObject objAgent = new JSONObject();

        // listAgent : get results from dao profileDao.getAgent(email)
        for (AgentModel agent : listAgent) {
            try {
                objAgent.put("nama", agent.getName());
                objAgent.put("employee_id", agent.getEmployee_id());
                objAgent.put("profile_image", agent.getPicture());
                objAgent.put("role", agent.getRole());
                employee_id = agent.getEmployee_id();
                agent_id = agent.getId();
            } catch (JSONException e) {
                LogUtil.info(this.getClass().getName(), "Error loginMethod | get Agent:" + e.getMessage());
            }
        }
        // A fresh random UUID string per login, for example 36 characters with hyphens, returned
        // to the client as refresh_token.
        refresh_token = UUID.randomUUID().toString();
        // Stores the new access token together with this refresh token and the ids taken from the
        // last agent in the loop.
        loginDao.insertToken(token, employee_id, email, pass, refresh_token, agent_id);
        try {
            res_out.put("user_profile", objAgent);
            res_out.put("token", token);
            res_out.put("refresh_token", refresh_token);
            // Inside the same try as the response fields, so a JSONException in building the
            // response also skips recording the session.
            loginDao.setSession("Logged in", email);
        } catch (JSONException ex) {
            LogUtil.info(this.getClass().getName(), "Error JSONException:" + ex.getMessage());
        }

        // Always 200 once both checks pass, even if profile fields could not be added.
        return new ApiResponse(200, res_out);
    }

    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        // The keys must match the definition values used in @Param; the nine entries are the same
        // in all three endpoint classes.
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
