/*
 * Publishes a mobile field-agent REST API through the platform's API plugin framework, where each
 * method annotated with @Operation becomes an endpoint. Most endpoints only forward their header
 * and body values to shared static helpers (notif, task, profile, otpAuth). getToken, listForm,
 * loginMethod, addMethod and getSubmitForm do their work here through the DAOs. Token checks
 * return a JSONObject whose "email" field decides the outcome: "" means 401, "403" means 403, and
 * any other value means the token is accepted. In that object, "token" carries the failure text on
 * the error paths. getDefinitions maps the definition names used in @Param to the model classes
 * that describe request bodies.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.PagingDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.FormModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.IsReadModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.LoginPhoneModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.OtpAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.PinAuthModel;
import id.co.valroza.ait.fsm.plugin.api.builder.model.PinUpdateModel;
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
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joget.api.annotations.Operation;
import org.joget.api.annotations.Param;
import org.joget.api.annotations.Response;
import org.joget.api.annotations.Responses;
import org.joget.api.model.ApiDefinition;
import org.joget.api.model.ApiPluginAbstract;
import org.joget.api.model.ApiResponse;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin entry class. The platform reads the annotations on its public methods to build routes,
 * parameters and documented response codes, and it builds request schemas from getDefinitions.
 */
public class ApiElement extends ApiPluginAbstract {    
    
    /**
     * One string serves as name, description, label, tag description and the log tag in
     * loginMethod, so changing it changes all of them together.
     */
    public static String pluginName ="AIT - API Element Builder";
    /**
     * All helpers and DAOs are static and built once when the class loads, so every plugin
     * instance and every concurrent request uses the same objects; any state inside them is shared
     * across requests.
     */
    public static Notification notif = new Notification();
    public static Profile profile = new Profile();
    public static Task task = new Task();
    /**
     * Backs form listing, submission validation, storage and lookup by record ID.
     */
    public static ApiElementDao apiDao = new ApiElementDao();
    /**
     * Backs credential checks, access and refresh token validation, token storage and the session
     * flag.
     */
    public static ApiElementLoginDao loginDao = new ApiElementLoginDao();
    /**
     * Backs the agent checks during login: whether the agent is active and the agent's profile
     * rows.
     */
    public static ApiElementProfileDao profileDao = new ApiElementProfileDao();
    public static OtpAuth otpAuth = new OtpAuth();
    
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
        // Loads the JSON that defines this plugin's configurable properties from the plugin's own
        // classpath resource.
        return AppUtil.readPluginResource(this.getClass().getName(), "/properties/ApiBuilder.json");
    }

    @Override
    public String getIcon() {
       // HTML icon markup that the platform shows for this plugin.
       return "<i class=\"fas fa-vial\"></i>";
    }

    @Override
    public String getTag() {
       // Groups all operations of this plugin under one tag in the generated API listing.
       return "ait";
    }

    @Override
    public String getTagDesc() {
        return pluginName;
    }
    
    /**
     * GET /getNotification. The token arrives as a header, and paging and the optional is_read
     * filter arrive as raw strings. Parsing and validation are left to Notification.
     */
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
        
        return notif.getNotification(token,page,pageSize,is_read);
    }
    
    /**
     * PUT /readNotification. The body schema comes from the "is_read" definition, which
     * getDefinitions maps to IsReadModel.
     */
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
        
        return notif.readNotification(token,body);
    }
    
    /**
     * PUT /startTask. The body is documented by the "start_task" definition (StartTaskModel), and
     * the token check and state change happen in Task.
     */
    @Operation(path = "/startTask", type = Operation.MethodType.PUT, summary = "Start Task Agent", description = "Start Task Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse startTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "start_task") JSONObject body
            ) throws JSONException {
        
        return task.startTask(token,body);
        
    }
    
    /**
     * PUT /completeTask uses the same "start_task" body schema as startTask, so any change to
     * StartTaskModel affects both endpoints.
     */
    @Operation(path = "/completeTask", type = Operation.MethodType.PUT, summary = "Complete Task Agent", description = "Complete Task Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse completeTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "start_task") JSONObject body
            ) throws JSONException {
        
        return task.completeTask(token,body);
        
    }
    
    /**
     * PUT /submitTask, with its body described by SubmitTaskModel through the "submit_task" name.
     * addMethod uses the same definition.
     */
    @Operation(path = "/submitTask", type = Operation.MethodType.PUT, summary = "Submit Task Agent", description = "Submit Task Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse submitTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Body", definition = "submit_task") JSONObject body
            ) throws JSONException {
        
        return task.submitTask(token,body);
        
    }
    
    /**
     * POST /getOrganization runs validateOrganization. Like the other OTP and PIN endpoints below,
     * it takes no token header because it runs before login.
     */
    @Operation(path = "/getOrganization", type = Operation.MethodType.POST, summary = "Validate Organization", description = "Validate Organization")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse validateOrganization(
            @Param(value = "body", description = "Body", definition = "val_auth") JSONObject body
            ) throws JSONException {        
        return otpAuth.validateOrg(body);
    }
    
    /**
     * POST /getPin forwards to otpAuth.hasPin using the "pin_auth" body schema (PinAuthModel),
     * which sendOtp also uses.
     */
    @Operation(path = "/getPin", type = Operation.MethodType.POST, summary = "User Status by Phone", description = "User Status by Phone")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse getPin(
            @Param(value = "body", description = "Body", definition = "pin_auth") JSONObject body
            ) throws JSONException {        
        return otpAuth.hasPin(body);
    }
    
    /**
     * POST /sendOtp gets the same pin_auth body as getPin and leaves sending to OtpAuth.
     */
    @Operation(path = "/sendOtp", type = Operation.MethodType.POST, summary = "Send OTP", description = "Send OTP")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse sendOtp(
            @Param(value = "body", description = "Body", definition = "pin_auth") JSONObject body
            ) throws JSONException {        
        return otpAuth.sendOtp(body);
    }
    
    /**
     * POST /validateOtp takes an "otp_auth" body (OtpAuthModel) and can answer 401 when the check
     * fails inside OtpAuth.
     */
    @Operation(path = "/validateOtp", type = Operation.MethodType.POST, summary = "Validate OTP", description = "Validate OTP")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 401, description = "Access denied", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse validateOtp(
            @Param(value = "body", description = "Body", definition = "otp_auth") JSONObject body
            ) throws JSONException {        
        return otpAuth.validateOtp(body);
    }
    
    /**
     * POST /setNewPin uses the "token_auth" body (TokenAuthModel), so the credential travels in
     * the body rather than in a header.
     */
    @Operation(path = "/setNewPin", type = Operation.MethodType.POST, summary = "Set New Pin", description = "Set New Pin")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 401, description = "Access denied", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse setNewPin(
            @Param(value = "body", description = "Body", definition = "token_auth") JSONObject body
            ) throws JSONException {        
        return otpAuth.setNewPin(body);
    }
    
    /**
     * POST /loginPhone is the phone-based login path. It differs from /login because the
     * configured base URL is passed along with the body.
     */
    @Operation(path = "/loginPhone", type = Operation.MethodType.POST, summary = "Login by phone", description = "Login by phone")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 401, description = "Access denied", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse loginPhone(
            @Param(value = "body", description = "Body", definition = "login_auth") JSONObject body
            ) throws JSONException {    
        // baseUrl is read from this plugin instance's configured properties on every call, so a
        // change in configuration applies without a restart. It is also logged at warn level on
        // each request.
        String url = getPropertyString("baseUrl");
        LogUtil.warn(getClass().getName(), "cek properties url: "+url);
        return otpAuth.loginByPhone(body,url);
    }
    
    /**
     * POST /logout forwards the header token to OtpAuth, which produces the response.
     */
    @Operation(path = "/logout", type = Operation.MethodType.POST, summary = "Log out", description = "Log out")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 401, description = "Access denied", array = true),
        @Response(responseCode = 403, description = "Forbiden", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse logout(
            @Param(value = "token", description = "Token", header = true) String token
            ) throws JSONException {        
        return otpAuth.logout(token);
    }
    
    /**
     * GET /getTask. statuses and priorities are documented as dash-separated lists, and every
     * filter, including overdue, is passed as a raw string for Task to parse.
     */
    @Operation(path = "/getTask", type = Operation.MethodType.GET, summary = "Get Task Agent", description = "Get Task Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true),
        @Response(responseCode = 404, description = "Task not found", array = true)
    })
    public ApiResponse getTask(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "page", description = "Page") String page,
            @Param(value = "size", description = "Size") String pageSize,
            @Param(value = "search", description = "Search By Service Name", required = false) String search,
            @Param(value = "statuses", description = "Search By Status Task, separated with \"-\" for mutliple search", required = false) String statuses,
            @Param(value = "priorities", description = "Search By Priority Task, separated with \"-\" for mutliple search", required = false) String priorities,
            @Param(value = "start_date", description = "Search By Start Date", required = false) String start_date,
            @Param(value = "end_date", description = "Search By End Date", required = false) String end_date,
            @Param(value = "overdue", description = "Filter only overdue task if set", required = false) String overdue
            ) {
        
        return task.getTask(token, page, pageSize, search, statuses, priorities, start_date, end_date, overdue);
    }
    
    /**
     * The {work_order_number} path segment binds to the parameter of the same name.
     */
    @Operation(path = "/getTaskDetail/{work_order_number}", type = Operation.MethodType.GET, summary = "Get Detail Task Agent", description = "Get Detail Task Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse getTaskDetail(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "work_order_number", description = "Work Order Number") String work_order_number
            ) throws JSONException {
        
        return task.getTaskDetail(token, work_order_number);
    }
    
    /**
     * GET /getProfile reads the baseUrl property the same way loginPhone does and hands it to
     * Profile together with the token.
     */
    @Operation(path = "/getProfile", type = Operation.MethodType.GET, summary = "Get Profile Agent", description = "Get Profile Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse getProfile(
            @Param(value = "token", description = "Token", header = true) String token
            ) {
        String url = getPropertyString("baseUrl");
        LogUtil.warn(getClass().getName(), "cek properties url: "+url);
        return profile.getProfile(token,url);
    }
    
    /**
     * POST /updatePin takes the token in the header and a "pin_update" body (PinUpdateModel).
     */
    @Operation(path = "/updatePin", type = Operation.MethodType.POST, summary = "Update PIN", description = "Update PIN Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse updatePin(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "body", definition = "pin_update") JSONObject body
            ) throws JSONException {
        
        return profile.updatePin(token, body);
    }
    
    /**
     * POST /getToken swaps a refresh token, sent as a header, for a new access token looked up by
     * loginDao.cekRefreshToken.
     */
    @Operation(path = "/getToken", type = Operation.MethodType.POST, summary = "Refresh Token", description = "Get Token with refresh token")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse getToken(
            @Param(value = "refresh_token", description = "Refresh Token", header = true) String refresh_token
            ) throws JSONException {        
        // email and newToken default to "". If cekRefreshToken's result has no "email", getString
        // throws, the exception is logged, email stays "" and the request ends in 401.
        JSONObject cekToken = new JSONObject();
        String email = "";
        String newToken = "";
        
        try {
            cekToken = loginDao.cekRefreshToken(refresh_token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: "+ex);
        }
        
        JSONObject res_out = new JSONObject();
        LogUtil.info(getClass().getName(),"getToken | cekToken email: "+email);
        // Same convention as cekToken: "" gives 401, the sentinel "403" gives 403, and on both
        // failure paths newToken is sent as the plain body. Any other email returns 200 with
        // {"token": newToken}.
        if("".equals(email)){
            return new ApiResponse(401, newToken);
        }else if("403".equals(email)){
            return new ApiResponse(403, newToken);
        }else{
            res_out.put("token", newToken);
            return new ApiResponse(200, res_out);
        }
    }
    
    /**
     * GET /getForms lists forms with paging. Note that it answers 403, not 401, for any token that
     * fails the check.
     */
    @Operation(path = "/getForms", type = Operation.MethodType.GET, summary = "Get All Forms", description = "Get All Form")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true),
        @Response(responseCode = 404, description = "Not Found", array = true)
    })
    public ApiResponse listForm(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "page", description = "Page") String page,
            @Param(value = "size", description = "Size") String pageSize
    ){  
        // validasi is true only when the email is neither "" nor "403", so unlike the other
        // endpoints both failure kinds collapse into one 403 "login first" reply.
        String email = loginDao.cekToken(token).getString("email");
        Boolean validasi = !"".equals(email) && !"403".equals(email);
        LogUtil.info(getClass().getName(), "Ini tokennya");
        List<FormModel> list = new ArrayList<>();   
        List<FormModel> listPaging = new ArrayList<>();   
        PagingDao pagingDao = new PagingDao();
        JSONObject res_out = new JSONObject();
        int totalPages =0;
        String total ="";
        
        if(!validasi){
            try {
                res_out.put("status", "forbidden");
                res_out.put("message", "login first");
            } catch (JSONException ex) {
                LogUtil.info(getClass().getName(), "Error cek validasi token");
            }
            return new ApiResponse(403,res_out);
        }else{
            // All forms are loaded first, and PagingDao then cuts out the requested page in
            // memory. The totals below come from the full list, not the page.
            list= apiDao.getForms();
            listPaging= pagingDao.getDataWithPaging(list,page, pageSize); 

            // The emptiness test uses the full list, so a page number past the end still returns
            // 200 with an empty data array. 404 happens only when no forms exist at all.
            if(list.size()>0){      
                JSONArray detail = new JSONArray();
                total = String.valueOf(list.size());
                // Integer division would cut off the remainder, so the size is turned into a
                // double before ceil. For example, 23 forms with size 10 gives ceil(2.3) = 3
                // pages. A non-numeric size throws NumberFormatException out of the method. If a
                // size of 0 ever reached this line, 23/0.0 would be Infinity and the int cast
                // would give Integer.MAX_VALUE.
                totalPages= (int) Math.ceil((double) list.size()/ Integer.parseInt(pageSize) );
                    // Each form on the page becomes an object with id, code, name and status. A
                    // JSONException on one item is logged and only that item is left out.
                    for(FormModel form:listPaging){ 
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("id", form.getId());
                            obj.put("code", form.getCode());
                            obj.put("name", form.getName());
                            obj.put("status", form.getStatus());
                            detail.put(obj);
                        } catch (JSONException ex) {
                            Logger.getLogger(ApiElement.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    try {
                        // Totals and page counts are sent as strings, and page and page_size echo
                        // the request values unchanged.
                        res_out.put("status", "success");
                        res_out.put("message", "Data is found");
                        res_out.put("data", detail);
                        res_out.put("total_data", total);
                        res_out.put("total_page", String.valueOf(totalPages));
                        res_out.put("page_size", pageSize);
                        res_out.put("page", page);
                    } catch (JSONException ex) {
                        Logger.getLogger(ApiElement.class.getName()).log(Level.SEVERE, null, ex);
                    }
                return new ApiResponse(200, res_out);
            }else{
                try {
                    // Reached only when getForms returned an empty list.
                    res_out.put("status", "failed");
                    res_out.put("message", "Data not found");
                } catch (JSONException ex) {
                    Logger.getLogger(ApiElement.class.getName()).log(Level.SEVERE, null, ex);
                }
                return new ApiResponse(404,res_out);
            } 
        }
    }
    
    /**
     * POST-style login by email and password. The annotation sets no method type, so the
     * framework's default applies. The body schema is the "Sample" definition (LoginModel).
     */
    @Operation(path = "/login", summary = "Login", description = "Login Agent")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 401, description = "Access Denied", array = true),
    })   
    public ApiResponse loginMethod(@Param(value = "body", description = "Login Agent", definition = "Sample") JSONObject body) throws IOException {
        // email starts as null. If the body has no "email", getString throws, the error is logged,
        // and cekAgent is called with null. A missing password leaves pass as "".
        String email=null;
        String pass="";
        String token="";
        String employee_id ="";
        String agent_id="";
        String refresh_token="";
        Boolean login = false;
        
        try {
            email = body.getString("email");
            pass = body.getString("password");
        } catch (Exception e) {
            LogUtil.error(pluginName, e, "Error get body:"+e);
        }
        
        // The agent check runs before credentials are verified, so an unknown or inactive agent
        // gets 401 "Access denied" even when the password is correct.
        login = profileDao.cekAgent(email);
        if(login == false){//cek agent active atau tidak
            LogUtil.info(getClass().getName(), "loginMethod | cekAgent Not Found or Inactive"+login);
            return new ApiResponse(401, "Access denied"); 
        }
        
        // loginToken returns "" when the credentials fail. Because token is "" on that path, the
        // concatenation adds nothing to the message.
        token = loginDao.loginToken(email, pass);
        if("".equals(token)){
           return new ApiResponse(401, "Incorrect email or password"+token);
        }
        
        // deleteUserToken must stay before insertToken below, so that whatever it removes for this
        // email cannot include the row this login is about to store.
        loginDao.deleteUserToken(email);
        
        List<AgentModel> listAgent = new ArrayList<>();
        JSONObject res_out = new JSONObject();
        listAgent = profileDao.getAgent(email);
        JSONObject objAgent = new JSONObject();
        // If several agent rows come back, every pass overwrites the same keys and IDs, so the
        // last row wins. If none come back, user_profile is empty and employee_id and agent_id
        // stay "".
        for (AgentModel agent:listAgent){
            try {
                objAgent.put("nama", agent.getName());
                objAgent.put("employee_id", agent.getEmployee_id());
                objAgent.put("profile_image", agent.getPicture());
                objAgent.put("role", agent.getRole());
                employee_id = agent.getEmployee_id();
                agent_id = agent.getId();
            } catch (JSONException e) {
                LogUtil.info(getClass().getName(), "Error loginMethod | get Agent:"+e.getMessage());
            }
        }
        // A fresh random UUID is made on each login and stored with the access token through
        // insertToken. /getToken later trades it for a new access token.
        refresh_token = UUID.randomUUID().toString();
        loginDao.insertToken(token,employee_id,email,pass,refresh_token,agent_id);
        
        
        try {
            res_out.put("user_profile",objAgent);
            res_out.put("token",token);
            res_out.put("refresh_token",refresh_token);
            // setSession runs inside the try, after the three puts, so the session is marked only
            // when building the response did not throw.
            loginDao.setSession("Logged in",email);
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error JSONException:"+ex.getMessage());
        }
              
        return new ApiResponse(200, res_out);
    }
    
    /**
     * POST /submitForm stores one form submission after a token check and a validation of its data
     * against the form definition.
     */
    @Operation(path = "/submitForm", summary = "Add Data", description = "Add Data")
    @Responses({
        @Response(responseCode = 200, description = "Add Data", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Token Expire", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse addMethod(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "body", description = "Add Data", definition = "submit_task") JSONObject body){
        // This token gate, also used by getSubmitForm, returns 401 for an empty email and 403 for
        // the "403" sentinel, with cekToken's "token" text as the body.
        JSONObject cekToken = loginDao.cekToken(token);
        if("".equals(cekToken.getString("email"))){
            return new ApiResponse(401, cekToken.getString("token"));
        }else if("403".equals(cekToken.getString("email"))){
            return new ApiResponse(403, cekToken.getString("token"));
        }
        String user=null;String department=null;String form_id=null;
        String form_code=null;String form_name=null;
        boolean cek = false;
        JSONArray data_body = new JSONArray();
        JSONObject res = new JSONObject();
        
        // Fields are read in order, and the first missing key throws. The fields after it stay
        // null, data_body stays an empty array, and the request goes on to validation with those
        // values.
        try {
            user = body.getString("user");
            department = body.getString("department");
            form_id = body.getString("form_id");                
            form_code = body.getString("form_code");
            form_name = body.getString("form_name");
            //START: get data entity form         
            data_body = (JSONArray)body.get("data");
           
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "addMethod | error : JSONException"+ex);
        }
        try {//validation datanya sesuai atau tidak dengan yang di form builder
            // cekValidation checks the data entries against the definition of form_id. addData
            // runs only when it returns true, and it receives the whole body serialized as a
            // string, not just the data array.
            cek = apiDao.cekValidation(data_body,form_id);
            LogUtil.info(getClass().getName(), "cek"+cek);
            if(cek){
               apiDao.addData(body.toString(),user,department,form_id,form_code,form_name);
               res.put("response_code", "ADMINS-200");
               res.put("response_message", "Success");
            }else{
               res.put("response_code", "ADMINS-400");
               res.put("response_message", "Failed in Validation Data");
            }
        } catch (JSONException ex) {
            Logger.getLogger(ApiElement.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        // Both branches return HTTP 200, so clients must read response_code: ADMINS-200 means the
        // data was stored and ADMINS-400 means validation failed.
        if(cek){ 
            return new ApiResponse(200, res);
        }else{
            return new ApiResponse(200, res);
        }
    }

    @Override
    public Map<String, ApiDefinition> getDefinitions() {
        Map<String, ApiDefinition> defs = new HashMap<>();
        defs.put("Sample", new ApiDefinition(new LoginModel()));
        defs.put("is_read", new ApiDefinition(new IsReadModel()));
        defs.put("start_task", new ApiDefinition(new StartTaskModel()));
        defs.put("submit_task", new ApiDefinition(new SubmitTaskModel()));
        defs.put("val_auth", new ApiDefinition(new ValAuthModel()));
        defs.put("pin_auth", new ApiDefinition(new PinAuthModel()));
        defs.put("otp_auth", new ApiDefinition(new OtpAuthModel()));
        defs.put("token_auth", new ApiDefinition(new TokenAuthModel()));
        defs.put("login_auth", new ApiDefinition(new LoginPhoneModel()));
        defs.put("pin_update", new ApiDefinition(new PinUpdateModel()));
        return defs;
    }
    
    /**
     * GET /submit-form/{recordId} returns one stored submission after the same token gate as
     * addMethod.
     */
    @Operation(path = "/submit-form/{recordId}", type = Operation.MethodType.GET, summary = "Get Data submit by ID", description = "Get data submit by ID")
    @Responses({
        @Response(responseCode = 200, description = "Success", array = true),
        @Response(responseCode = 400, description = "Bad Request", array = true),
        @Response(responseCode = 401, description = "Token Expire", array = true),
        @Response(responseCode = 403, description = "Forbidden", array = true)
    })
    public ApiResponse getSubmitForm(
            @Param(value = "token", description = "Token", header = true) String token,
            @Param(value = "recordId", description = "Record ID Form Utama") String recordId
    ){ 
        JSONObject cekToken = loginDao.cekToken(token);
        if("".equals(cekToken.getString("email"))){
            return new ApiResponse(401, cekToken.getString("token"));
        }else if("403".equals(cekToken.getString("email"))){
            return new ApiResponse(403, cekToken.getString("token"));
        }
        JSONObject submission = new JSONObject();
        JSONObject res = new JSONObject();
        
        // recordId is passed to the DAO unchecked, and the reply is always 200 with whatever
        // JSONObject getSubmitForm returned placed under "data".
        submission = apiDao.getSubmitForm(recordId);
        try {
            res.put("response_code", "ADMINS-200");
            res.put("response_message", "Success");
            res.put("data", submission);
        } catch (JSONException ex) {
            Logger.getLogger(ApiElement.class.getName()).log(Level.SEVERE, null, ex);
        }
        return new ApiResponse(200, res);
    }
}
