/*
 * Serves two token-checked endpoints: one returns the caller's agent profile and one starts a PIN
 * change. Both first resolve the token through the login DAO into an email and a refreshed token.
 * An empty email returns 401 and the email value "403" returns 403, each with the refreshed token
 * as body. getProfile reads agents by email and picks each image URL either from a default
 * resource under the given base url or from the S3 engine held by StorageServiceSingleton.
 * updatePin compares the submitted PIN with the stored one and, on a match, records an OTP and
 * returns its token.
 */
package id.co.valroza.ait.fsm.plugin.api.builder;

import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementLoginDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementOtpAuthDao;
import id.co.valroza.ait.fsm.plugin.api.builder.dao.ApiElementProfileDao;
import id.co.valroza.ait.fsm.plugin.api.bulder.from.ait.model.AgentModel;

import java.util.ArrayList;
import java.util.List;

import org.ait.library.lumbung.shared.enums.PlatformEnum;
import org.joget.api.model.ApiResponse;
import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SecurityUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile {
    /**
     * The url argument is only used as the prefix of the default image path when an agent has no
     * picture.
     */
    public ApiResponse getProfile(String token, String url){
        ApiElementLoginDao cekLogin = new ApiElementLoginDao();
        ApiElementProfileDao profileDao = new ApiElementProfileDao();
        List<AgentModel> listAgent = new ArrayList<>();
        
        JSONObject cekToken = new JSONObject();
        JSONObject res_out = new JSONObject();
                
        String email = "";
        String newToken = "";
        
        try{
            // If the token lookup result lacks "email" or "token", the JSONException is only
            // logged and email stays empty, so the request ends as 401 below.
            cekToken = cekLogin.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        }catch(JSONException ex){
            LogUtil.info(getClass().getName(), "Error cekToken: "+ex);
        }
        
        String cek = SecurityUtil.encrypt("<password>");

		
		
        
        LogUtil.info(getClass().getName(), "getProfile | cekToken email: "+email);
        LogUtil.info(getClass().getName(), "getProfile | cekEmail: "+cek);

		LogUtil.info(getClass().getName(), "getProfile | cekEmail2: "+SecurityUtil.decrypt(cek));

        // "403" is a value returned in the email field, checked before any profile lookup.
        if("".equals(email)){
            return new ApiResponse(401, newToken);
        }else if("403".equals(email)){
            return new ApiResponse(403, newToken);
        }else{
            listAgent = profileDao.getAgent(email);
            // An empty agent list and a non-empty one both return 200; with no agents the body is
            // an empty object.
            if(listAgent.size() > 0){
                for(AgentModel agent: listAgent){
                    JSONObject obj = new JSONObject();
                    try{
                        obj.put("nama", agent.getName());
                        obj.put("employee_id", agent.getEmployee_id());
                        obj.put("role", agent.getRole());

                        // An empty picture name makes the image url +
                        // "/web/app/fsm/resources/default_image.jpg".
                        if("".equals(agent.getPicture())){
                            obj.put("profile_image", url+"/web/app/fsm/resources/default_image.jpg");
                        }else{
                            // The first call of getInstance builds the S3 engine, which reads its
                            // properties file, so an unreadable file surfaces here as a
                            // RuntimeException. The object folder is "wflow/ait_mst_agent/"
                            // followed by the agent id.
                            obj.put("profile_image", 
                                    StorageServiceSingleton.getInstance(PlatformEnum.S3).getStorageEngine().getPublicUrl(agent.getPicture(), 
                                            "wflow/ait_mst_agent/"+agent.getId())
                            );
                        }

                        // Every agent writes the same "user_profile" key, so with several agents
                        // only the last one's object remains in the response.
                        res_out.put("user_profile", obj);
                    }catch(JSONException ex){
                        // A JSON failure for one agent is logged and the loop goes on to the next.
                        LogUtil.error(ApiElement.pluginName, ex, "Error getProfile:"+ex);
                    }
                }
                return new ApiResponse(200, res_out);
            }else{
                return new ApiResponse(200, res_out);
            }
        }
    }
    
    public ApiResponse updatePin(String token, JSONObject body) throws JSONException{
        ApiElementLoginDao cekLogin = new ApiElementLoginDao();
        ApiElementOtpAuthDao otpDao = new ApiElementOtpAuthDao();
        ApiElementProfileDao profileDao = new ApiElementProfileDao();
        
        JSONObject cekToken = new JSONObject();
        JSONObject res = new JSONObject();
        
        String email = "";
        String newToken = "";
        String pin = "";
        
         try{
            cekToken = cekLogin.cekToken(token);
            email = cekToken.getString("email");
            newToken = cekToken.getString("token");
        }catch(JSONException ex){
            LogUtil.info(getClass().getName(), "Error cekToken: "+ex);
        }
        
        if("".equals(email)){
            return new ApiResponse(401, newToken);
        }else if("403".equals(email)){
            return new ApiResponse(403, newToken);
        }else{
            // Without a "pin" field the empty string is passed to validation.
            if(body.has("pin"))
                pin = body.getString("pin");
            
            boolean isValidate = otpDao.validateInputPin(pin);

            if(!isValidate) return new ApiResponse(400, "pin not valid");

            JSONObject agent = profileDao.getDataAgent(email, "id");
            // The log copy is parsed from a string, so removing "pin_old" from it leaves agent
            // intact for the comparison below.
            JSONObject agentLog = new JSONObject(agent.toString());
            agentLog.remove("pin_old");
            LogUtil.warn(getClass().getName(), "JSONagent "+agentLog.toString());
            String phone = agent.getString("phone");
            String org_id = agent.getString("org_id");
            // A missing phone, org_id or pin_old throws JSONException out of this method, as its
            // signature allows.
            String pin_old = agent.getString("pin_old");
            

            // The stored PIN is decrypted and compared to the submitted plain PIN; only an exact
            // match starts the OTP.
            if(SecurityUtil.decrypt(pin_old).equals(pin)){
                // The OTP row is inserted first so that the token created for the phone and org
                // can then be stored on that row under the purpose "updatePIN".
                otpDao.insertDataOtp(org_id, phone, "updatePIN");
                String token_otp = otpDao.createToken(phone, org_id);
                otpDao.updateTokenOtp(org_id, phone, "updatePIN", token_otp);

                res.put("token", token_otp);
                LogUtil.info(getClass().getName(), "updatePin | pin_old masuk IF sama");
            }else{
                // A PIN that passes validation but differs from the stored one returns 400.
                return new ApiResponse(400, "bad request");
            }
            return new ApiResponse(200, res);
        }
    }
}
