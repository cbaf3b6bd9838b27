/*
 * Handles phone-based authentication for an organization's agents. It checks the organization,
 * reports whether a phone has a PIN, sends and validates a one-time code, sets a PIN, logs in with
 * phone and PIN, and logs out. The OTP steps are ordered. sendOtp stores a code record per
 * organization and phone, and validateOtp checks the code and saves a token with that record.
 * setNewPin then accepts only a token that ApiElementOtpAuthDao.cekToken maps to a phone. When the
 * app variable debug_otp is "true", the external send and verify steps are skipped and the record
 * id is DEBUG. Login and logout work on user tokens kept by ApiElementLoginDao.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementOtpAuthDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.joget.api.model.ApiResponse;
import org.joget.apps.app.dao.EnvironmentVariableDao;
import org.joget.apps.app.model.AppDefinition;
import org.joget.apps.app.model.EnvironmentVariable;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SecurityUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class OtpAuth {
     
    public ApiResponse validateOrg(JSONObject body) throws JSONException { 
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        
        JSONObject res = new JSONObject();
        String org_id = "";
        
        // A missing organization_id is passed on as an empty string, leaving the DAO to reject it
        // or not.
        if(body.has("organization_id")){ org_id = body.getString("organization_id"); }
        
        Boolean isValidate = otpDao.validateOrg(org_id);
        
        // The 404 body is the plain string false, while success returns a JSON object.
        if(!isValidate) { return new ApiResponse(404,"false");}
        
        res.put("success", true);
        return new ApiResponse(200, res);   
    }
    
    public ApiResponse hasPin(JSONObject body) throws JSONException {
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        
        JSONObject res = new JSONObject();
        String org_id = "";
        String phone = "";
        
        if(body.has("organization_id")){ org_id = body.getString("organization_id"); }
        if(body.has("phone")){ phone = body.getString("phone"); }
        
        JSONObject isHasPin = otpDao.hasPin(org_id,phone);
        
        // The DAO result carries a user flag and a has_pin flag. has_pin is reported only when
        // user is true, and either key missing throws JSONException to the caller.
        Boolean user = isHasPin.getBoolean("user");
        
        LogUtil.info(getClass().getName(), "hasPin | isHaspin : "+isHasPin+" | user : "+user);
         
        if(!user) { return new ApiResponse(404, "user not found"); }
        res.put("has_pin",isHasPin.getBoolean("has_pin"));
        return new ApiResponse(200, res);   
    }
    
    public ApiResponse sendOtp(JSONObject body) throws JSONException{
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        
        JSONObject res = new JSONObject();
        String org_id = "";
        String phone = "";
        String id_token = "";
        
        AppDefinition appDef = AppUtil.getCurrentAppDefinition();
        EnvironmentVariableDao envVar = (EnvironmentVariableDao) AppUtil.getApplicationContext().getBean("environmentVariableDao");
        
        if(body.has("organization_id")){ org_id = body.getString("organization_id"); }
        if(body.has("phone")){ phone = body.getString("phone"); }
        
        // debug_otp is looked up in the current app's environment variables on every call rather
        // than cached.
        String DEBUG_OTP = envVar.loadById("debug_otp", appDef).getValue();
        
        LogUtil.info(getClass().getName(), "DEBUG_OTP | "+DEBUG_OTP);
        
        // The phone must belong to a user of the organization before any code is sent; otherwise
        // the request gets 403.
        boolean isUser = otpDao.cekUser(org_id, phone);
        
        if(!isUser) { return new ApiResponse(403,"not authorized"); }
        
        boolean hasOtp = otpDao.hasOtp(org_id, phone);
        
        // An existing code record for this organization and phone is deleted before a new one is
        // stored.
        if(hasOtp) { otpDao.deleteOtp(org_id, phone);}
        
        // The comparison ignores case, so TRUE or True also enable debug mode. Any other value, or
        // no value, sends a real code.
        if(DEBUG_OTP != null && DEBUG_OTP.toLowerCase().equals("true")) {
            
            id_token = "DEBUG"; 
            
        } else {
            
            // send_otp yields an id that is stored with the record. An empty result ends the
            // request with 400 before anything is stored, and the earlier record is already
            // deleted by then.
            id_token = otpDao.send_otp(phone);
            
            if("".equals(id_token)) { 
                LogUtil.info(getClass().getName(), "id_token | bad request" + id_token );
                return new ApiResponse(400,"bad request"); 
            }
            
        }
        
        // In debug mode the stored id is the literal DEBUG rather than an id from send_otp.
        otpDao.insertDataOtp(org_id, phone, id_token);
        
        res.put("success", true);
        return new ApiResponse(200, res);   
    }
       
    public ApiResponse validateOtp(JSONObject body) throws JSONException {
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        
        JSONObject res = new JSONObject();
        String org_id = "";
        String phone = "";
        String otp = "";
        String otp_id = "";
        
        AppDefinition appDef = AppUtil.getCurrentAppDefinition();
        EnvironmentVariableDao envVar = (EnvironmentVariableDao) AppUtil.getApplicationContext().getBean("environmentVariableDao");
        
        if(body.has("organization_id")){ org_id = body.getString("organization_id"); }
        if(body.has("phone")){ phone = body.getString("phone"); }
        if(body.has("otp")){ otp = body.getString("otp"); }
       
        String DEBUG_OTP = envVar.loadById("debug_otp", appDef).getValue();
        
        LogUtil.info(getClass().getName(), "DEBUG_OTP | "+DEBUG_OTP);
        
        if(DEBUG_OTP != null && DEBUG_OTP.toLowerCase().equals("true")) {
        
            // The debug code is the app variable debug_otp_code; without one no code is accepted.
            EnvironmentVariable DEBUG_CODE = envVar.loadById("debug_otp_code", appDef);
            if(DEBUG_CODE == null || "".equals(otp) || !otp.equals(DEBUG_CODE.getValue())) { return new ApiResponse(400, "otp not valid"); }
                
            otp_id = "DEBUG";
        
        } else {
            
            // The DAO looks up the stored record for this organization and phone. When isValidate
            // is false, the request gets 400 without checking the code, and otherwise otp_id
            // identifies the code to verify.
            JSONObject valStatus = otpDao.validateOtp(org_id, phone);
        
            boolean isValidate = valStatus.getBoolean("isValidate");
            
            if(!isValidate) { return new ApiResponse(400, "bad request"); }
            
            otp_id = valStatus.getString("otp_id");
            
            // The entered code is checked against otp_id. A mismatch gives 400 with otp not valid,
            // which differs from the bad request returned when no record was found.
            boolean verifyFazpass = otpDao.verify_otp(otp, otp_id);
            
            if(!verifyFazpass) { return new ApiResponse(400, "otp not valid"); }            
            
        }
                
        // The new token is saved with the OTP record under the same organization, phone and
        // otp_id, and is also returned to the caller.
        String token = otpDao.createToken(phone, org_id);
        
        otpDao.updateTokenOtp(org_id, phone, otp_id, token);
        
        res.put("token", token);
        return new ApiResponse(200, res);
    }
    
    public ApiResponse setNewPin(JSONObject body) throws JSONException {
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        ApiElementProfileDao profileDao = new ApiElementProfileDao();
        
        JSONObject res = new JSONObject();
        
        String token = "";
        String pin = "";
        if(body.has("token")){ token = body.getString("token"); }
        if(body.has("pin")){ pin = body.getString("pin"); }
        
        // Both fields are required; if either is missing or empty, the request gets 400 before the
        // token is checked.
        if("".equals(token) || "".equals(pin)) { return new ApiResponse(400,"bad request"); }
        
        JSONObject tokenOwner = otpDao.cekToken(token);
        
        String phone = "";
        String org_id = "";
         
        if(tokenOwner.has("phone")) {phone = tokenOwner.getString("phone");}
        if(tokenOwner.has("org_id")) { org_id = tokenOwner.getString("org_id"); }
        
        // A token that cekToken cannot map to a phone gets 403. org_id may still be empty at this
        // point and is passed on as is.
        if("".equals(phone)) {return new ApiResponse(403, "token not authorized");}
        
        boolean isValidate = otpDao.validateInputPin(pin);
        
        if(!isValidate) { return new ApiResponse(400, "pin not valid"); }
        
        // Only the encrypted form from SecurityUtil.encrypt is stored, and only after
        // validateInputPin accepts the plain PIN.
        String pin_enc = SecurityUtil.encrypt(pin);
        
        otpDao.updatePinAgent(phone, pin_enc,org_id);
        
        res.put("success", true);
        return new ApiResponse(200, res);
    }

    public ApiResponse loginByPhone(JSONObject body, String url) throws JSONException {
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        ApiElementProfileDao profileDao = new ApiElementProfileDao();

        String org_id = "";
        String phone  = "";
        String pin = "";
        String employee_id = "";
        String agent_id = "";
                
        if(body.has("organization_id")) {org_id = body.getString("organization_id");}
        if(body.has("phone")) {phone = body.getString("phone");}
        if(body.has("pin")) {pin = body.getString("pin");}
        
        if ("".equals(org_id) || ("".equals(phone) || "".equals(pin))){
            return new ApiResponse(400, "bad request");
        }
        
        // cekUserlogin returns the matching user's email, and an empty result for this phone, PIN
        // and organization gives 403.
        String email = otpDao.cekUserlogin(phone, pin, org_id);
        
        LogUtil.info(getClass().getName(), "loginByPhone | email : "+email);
        
        if("".equals(email)) {return new ApiResponse(403, "user not authorized");}
        
        // Existing tokens for this email are removed through deleteUserToken before the new token
        // is inserted.
        loginDao.deleteUserToken(email);
        
        String token = otpDao.createToken(phone, org_id);
        
        List<AgentModel> listAgent = new ArrayList<>();
        JSONObject res_out = new JSONObject();
        
        listAgent = profileDao.getAgent(email);
        
        JSONObject objAgent = new JSONObject();
        
        // Every agent writes into the same objAgent, employee_id and agent_id, so with several
        // agents the last one wins. With none, user_profile is an empty object and both ids are
        // stored as empty strings.
        for (AgentModel agent : listAgent) {

            try {
                objAgent.put("nama", agent.getName());
                objAgent.put("employee_id", agent.getEmployee_id());
                // An empty picture falls back to a default image under the given base url.
                // Otherwise the S3 storage engine builds a public URL from the picture and a path
                // ending in the agent id.
                if ("".equals(agent.getPicture())) {
                    objAgent.put("profile_image", url + "/web/app/fsm/resources/default_image.jpg");
                } else {
                    objAgent.put("profile_image", StorageServiceSingleton.getInstance(PlatformEnum.S3).getStorageEngine().getPublicUrl(agent.getPicture(), "wflow/ait_mst_agent/" + agent.getId()));
                }
                objAgent.put("role", agent.getRole());
                employee_id = agent.getEmployee_id();
                agent_id = agent.getId();

            } catch (JSONException e) {
                LogUtil.info(getClass().getName(), "loginByPhone | error JSONException :" + e.getMessage());
            }
        }
        
        // The refresh token is a random UUID stored alongside the access token, the email, the PIN
        // and both ids.
        String refresh_token = UUID.randomUUID().toString();
        
        loginDao.insertToken(token, employee_id, email, pin, refresh_token, agent_id);
        
        try {
            res_out.put("user_profile", objAgent);
            res_out.put("token", token);
            res_out.put("refresh_token", refresh_token);
            
            // The session is recorded only if every put above succeeded, because setSession sits
            // after them in the same try.
            loginDao.setSession("Logged in", email);
            
        } catch (JSONException ex) {
                LogUtil.info(getClass().getName(), "loginByPhone | error JSONException :" + ex.getMessage());
            }
        
        return new ApiResponse(200, res_out);
    }
    
    public ApiResponse logout(String token) throws JSONException{
        LogUtil.info(getClass().getName(), "logout");
        
        ApiElementLoginDao loginDao = new ApiElementLoginDao();
        
        JSONObject res_out = new JSONObject();
        JSONObject cekToken = new JSONObject();
        String email = "", newToken = "";
        
        try {
            cekToken = loginDao.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        } catch (JSONException ex) {
            LogUtil.info(getClass().getName(), "Error cekToken: " + ex);
        }
        
        if ("".equals(email)) {
            return new ApiResponse(401, newToken);
        }
        if ("403".equals(email)) {
            return new ApiResponse(403, newToken);
        }

        // Tokens are removed by the email the token resolves to, not by the presented token value.
        loginDao.deleteUserToken(email);
        
        loginDao.setSession("Logged out", email);
        
        res_out.put("success", true);

        return new ApiResponse(200, res_out);
    }
}
