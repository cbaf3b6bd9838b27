package id.co.valroza.ait.fsm.plugin.api.builder.dao;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import org.joget.apps.app.dao.EnvironmentVariableDao;
import org.joget.apps.app.model.EnvironmentVariable;
import org.joget.apps.app.service.AppUtil;
import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SecurityUtil;
import org.json.JSONObject;

/**
 * OTPs and PINs of the agents. The OTP requests of an organization and phone are kept in
 * app_fd_ait_otp (the gateway's request id and, once validated, the OTP token); the PIN is kept
 * encrypted in app_fd_ait_mst_agent.c_pin. The OTP gateway is at app variable OTP_BASE_URL.
 */
public class ApiElementOtpAuthDao extends BaseDao {

    public static String pluginName = "API Element OTP Auth DAO";

    public boolean validateOrg(String orgId) {
        return row("SELECT id FROM dir_organization WHERE id = ?", orgId) != null;
    }

    /**
     * Keys user (an agent of that organization and phone exists) and has_pin (it has a PIN).
     */
    public JSONObject hasPin(String orgId, String phone) {
        Map<String, String> agent = row("SELECT c_pin FROM app_fd_ait_mst_agent WHERE c_organization_id = ? AND c_phone = ?", orgId, phone);
        JSONObject result = new JSONObject();
        result.put("user", agent != null);
        result.put("has_pin", agent != null && !nvl(agent.get("c_pin")).isEmpty());
        return result;
    }

    /**
     * True when an ACTIVE agent of that organization and phone exists.
     */
    public boolean cekUser(String orgId, String phone) {
        return row("SELECT id FROM app_fd_ait_mst_agent WHERE c_organization_id = ? AND c_phone = ? AND upper(c_status) = 'ACTIVE'", orgId, phone) != null;
    }

    public boolean hasOtp(String orgId, String phone) {
        return row("SELECT id FROM app_fd_ait_otp WHERE c_organization_id = ? AND c_phone = ?", orgId, phone) != null;
    }

    public void deleteOtp(String orgId, String phone) {
        update("DELETE FROM app_fd_ait_otp WHERE c_organization_id = ? AND c_phone = ?", orgId, phone);
    }

    /**
     * Asks the OTP gateway to send a code to the phone: the gateway's request id, or "" on failure.
     */
    public String send_otp(String phone) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        JSONObject reply = post("/send", body);
        return reply == null ? "" : reply.optString("id", "");
    }

    public void insertDataOtp(String orgId, String phone, String otpId) {
        update("INSERT INTO app_fd_ait_otp (id, datecreated, datemodified, c_organization_id, c_phone, c_otp_id) VALUES (?, now(), now(), ?, ?, ?)",
                UUID.randomUUID().toString(), orgId, phone, otpId);
    }

    /**
     * Keys isValidate (an OTP was requested for that organization and phone) and otp_id (the
     * gateway's request id of the latest request).
     */
    public JSONObject validateOtp(String orgId, String phone) {
        Map<String, String> otp = row("SELECT c_otp_id FROM app_fd_ait_otp WHERE c_organization_id = ? AND c_phone = ? ORDER BY datecreated DESC LIMIT 1", orgId, phone);
        JSONObject result = new JSONObject();
        result.put("isValidate", otp != null);
        if (otp != null) {
            result.put("otp_id", nvl(otp.get("c_otp_id")));
        }
        return result;
    }

    /**
     * True when the gateway confirms the code for that request id.
     */
    public boolean verify_otp(String otp, String otpId) {
        JSONObject body = new JSONObject();
        body.put("id", otpId);
        body.put("otp", otp);
        JSONObject reply = post("/verify", body);
        return reply != null && reply.optBoolean("valid", false);
    }

    public String createToken(String phone, String orgId) {
        return UUID.randomUUID().toString();
    }

    public void updateTokenOtp(String orgId, String phone, String otpId, String token) {
        update("UPDATE app_fd_ait_otp SET c_token = ?, datemodified = now() WHERE c_organization_id = ? AND c_phone = ? AND c_otp_id = ?",
                token, orgId, phone, otpId);
    }

    /**
     * Keys phone and org_id of the OTP token; empty when the token is unknown.
     */
    public JSONObject cekToken(String token) {
        Map<String, String> otp = row("SELECT c_phone, c_organization_id FROM app_fd_ait_otp WHERE c_token = ?", token);
        JSONObject result = new JSONObject();
        if (otp != null) {
            result.put("phone", nvl(otp.get("c_phone")));
            result.put("org_id", nvl(otp.get("c_organization_id")));
        }
        return result;
    }

    /**
     * A PIN is 6 digits.
     */
    public boolean validateInputPin(String pin) {
        return pin != null && pin.matches("[0-9]{6}");
    }

    public void updatePinAgent(String phone, String pinEnc, String orgId) {
        update("UPDATE app_fd_ait_mst_agent SET c_pin = ?, datemodified = now() WHERE c_phone = ? AND c_organization_id = ?", pinEnc, phone, orgId);
    }

    /**
     * The email of the ACTIVE agent of that phone and organization when the PIN matches, else "".
     */
    public String cekUserlogin(String phone, String pin, String orgId) {
        Map<String, String> agent = row("SELECT c_email, c_pin FROM app_fd_ait_mst_agent WHERE c_phone = ? AND c_organization_id = ? AND upper(c_status) = 'ACTIVE'",
                phone, orgId);
        if (agent == null || agent.get("c_pin") == null || !SecurityUtil.decrypt(agent.get("c_pin")).equals(pin)) {
            return "";
        }
        return nvl(agent.get("c_email"));
    }

    /**
     * Posts the JSON body to the OTP gateway; its JSON reply, or null on failure.
     */
    private JSONObject post(String path, JSONObject body) {
        HttpURLConnection con = null;
        try {
            EnvironmentVariableDao envVar = (EnvironmentVariableDao) AppUtil.getApplicationContext().getBean("environmentVariableDao");
            EnvironmentVariable baseUrl = envVar.loadById("OTP_BASE_URL", AppUtil.getCurrentAppDefinition());
            con = (HttpURLConnection) new URL(baseUrl.getValue().replaceAll("/+$", "") + path).openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json");
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (con.getResponseCode() != 200) {
                LogUtil.warn(pluginName, "OTP gateway " + path + " answered " + con.getResponseCode());
                return null;
            }
            try (InputStream in = con.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | RuntimeException e) {
            LogUtil.error(pluginName, e, "Error OTP gateway " + path + ": " + e.getMessage());
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }
}
