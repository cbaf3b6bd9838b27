package id.co.valroza.ait.fsm.host;

import static id.co.valroza.ait.fsm.host.P001Api.ALL;
import static id.co.valroza.ait.fsm.host.P001Api.AUTH;
import static id.co.valroza.ait.fsm.host.P001Api.api;
import static id.co.valroza.ait.fsm.host.P001Api.login;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import id.co.valroza.ait.fsm.host.P001Api.Agent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 001's login, OTP, PIN and token operations through the host, on agents of an organization of its own. */
class P001AuthTest {
    static final P001Api FIX = new P001Api();
    static final String BASE = "-PbaseUrl=http://fsm.example/jw";
    static final String DEFAULT_IMAGE = "http://fsm.example/jw/web/app/fsm/resources/default_image.jpg";
    static Services gateway;

    @BeforeAll
    static void gateway() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        gateway = Services.start(port);
        for (String[] v : new String[][] {{"OTP_BASE_URL", "http://localhost:" + port + "/otp"}, {"debug_otp", "false"}}) {
            TestDb.update("INSERT INTO app_env_variable (appid, appversion, id, value) VALUES ('fsm', 1, ?, ?)"
                    + " ON CONFLICT (appid, appversion, id) DO UPDATE SET value = EXCLUDED.value", v[0], v[1]);
        }
        P001Api.storage();
    }

    @AfterAll
    static void cleanUp() {
        gateway.stop();
        TestDb.update("DELETE FROM app_env_variable WHERE appid = 'fsm' AND id IN ('OTP_BASE_URL', 'debug_otp')");
        FIX.cleanUp();
    }

    /** Sends an OTP to the agent's phone; the code the gateway printed. */
    static String sendOtp(Agent a) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        String[] res;
        try {
            res = api("api", AUTH, "POST /sendOtp", "--body", FIX.body(a));
        } finally {
            System.setOut(out);
        }
        assertArrayEquals(new String[] {"200", "{\"success\":true}"}, res);
        Matcher code = Pattern.compile("\\b\\d{6}\\b").matcher(printed.toString());
        assertTrue(code.find(), printed.toString());
        return code.group();
    }

    @Test
    void emailLoginGivesTokensAndTheProfile() {
        Agent a = FIX.agent("mail", null, "me.jpg");
        String[] ok = api("api", ALL, "POST /login", "--body", new JSONObject().put("email", a.email).put("password", "secret").toString());
        assertEquals("200", ok[0]);
        JSONObject body = new JSONObject(ok[1]);
        assertEquals("mail", body.getJSONObject("user_profile").getString("nama"));
        assertEquals("me.jpg", body.getJSONObject("user_profile").getString("profile_image"));
        assertEquals(a.employeeId, body.getJSONObject("user_profile").getString("employee_id"));
        assertEquals(a.id, TestDb.value("SELECT c_agent_id FROM app_fd_ait_token WHERE c_token = ? AND c_refresh_token = ?",
                body.getString("token"), body.getString("refresh_token")));
        assertEquals("Logged in", TestDb.value("SELECT c_session FROM app_fd_ait_mst_agent WHERE id = ?", a.id));

        String wrong = new JSONObject().put("email", a.email).put("password", "nope").toString();
        assertArrayEquals(new String[] {"401", "Incorrect email or password"}, api("api", AUTH, "POST /login", "--body", wrong));
        TestDb.update("UPDATE app_fd_ait_mst_agent SET c_status = 'INACTIVE' WHERE id = ?", a.id);
        assertArrayEquals(new String[] {"401", "Access denied"}, api("api", ALL, "POST /login", "--body", wrong.replace("nope", "secret")));
    }

    @Test
    void phoneLoginChecksThePin() {
        Agent a = FIX.agent("phone", "123456", null);
        String[] ok = api("api", AUTH, "POST /loginPhone", BASE, "--body", FIX.body(a, "pin", "123456"));
        assertEquals("200", ok[0]);
        JSONObject body = new JSONObject(ok[1]);
        assertEquals(DEFAULT_IMAGE, body.getJSONObject("user_profile").getString("profile_image"));
        assertEquals(a.id, TestDb.value("SELECT c_agent_id FROM app_fd_ait_token WHERE c_token = ?", body.getString("token")));

        assertArrayEquals(new String[] {"403", "user not authorized"}, api("api", AUTH, "POST /loginPhone", "--body", FIX.body(a, "pin", "654321")));
        assertArrayEquals(new String[] {"400", "bad request"}, api("api", AUTH, "POST /loginPhone", "--body", FIX.body(a)));
    }

    @Test
    void otpSetsANewPin() {
        Agent a = FIX.agent("otp", null, null);
        assertArrayEquals(new String[] {"200", "{\"success\":true}"}, api("api", AUTH, "POST /getOrganization", "--body", FIX.body(a)));
        assertArrayEquals(new String[] {"404", "false"}, api("api", AUTH, "POST /getOrganization", "--body", "{\"organization_id\":\"none\"}"));
        assertArrayEquals(new String[] {"200", "{\"has_pin\":false}"}, api("api", AUTH, "POST /getPin", "--body", FIX.body(a)));
        String stranger = new JSONObject(FIX.body(a)).put("phone", "0000").toString();
        assertArrayEquals(new String[] {"404", "user not found"}, api("api", AUTH, "POST /getPin", "--body", stranger));
        assertArrayEquals(new String[] {"403", "not authorized"}, api("api", AUTH, "POST /sendOtp", "--body", stranger));

        String code = sendOtp(a);
        String wrongCode = code.equals("000000") ? "111111" : "000000";
        assertArrayEquals(new String[] {"400", "otp not valid"}, api("api", AUTH, "POST /validateOtp", "--body", FIX.body(a, "otp", wrongCode)));
        String[] valid = api("api", AUTH, "POST /validateOtp", "--body", FIX.body(a, "otp", code));
        assertEquals("200", valid[0]);
        String token = new JSONObject(valid[1]).getString("token");

        String pin = new JSONObject().put("token", token).put("pin", "12ab56").toString();
        assertArrayEquals(new String[] {"400", "pin not valid"}, api("api", AUTH, "POST /setNewPin", "--body", pin));
        assertArrayEquals(new String[] {"403", "token not authorized"},
                api("api", AUTH, "POST /setNewPin", "--body", pin.replace(token, "unknown").replace("12ab56", "246810")));
        assertArrayEquals(new String[] {"200", "{\"success\":true}"}, api("api", AUTH, "POST /setNewPin", "--body", pin.replace("12ab56", "246810")));
        assertArrayEquals(new String[] {"200", "{\"has_pin\":true}"}, api("api", AUTH, "POST /getPin", "--body", FIX.body(a)));
        assertEquals("200", api("api", AUTH, "POST /loginPhone", "--body", FIX.body(a, "pin", "246810"))[0]);
    }

    @Test
    void tokensRefreshExpireAndStopForInactiveAgents() {
        Agent a = FIX.agent("token", null, null);
        JSONObject session = login(a);
        String[] refreshed = api("api", AUTH, "POST /getToken", "refresh_token=" + session.getString("refresh_token"));
        assertEquals("200", refreshed[0]);
        String token = new JSONObject(refreshed[1]).getString("token");
        assertNotEquals(session.getString("token"), token);
        assertArrayEquals(new String[] {"401", "Token Expire"}, api("api", AUTH, "GET /getProfile", "token=" + session.getString("token")));
        assertEquals("200", api("api", AUTH, "GET /getProfile", "token=" + token)[0]);
        assertEquals("401", api("api", AUTH, "POST /getToken", "refresh_token=unknown")[0]);

        TestDb.update("UPDATE app_fd_ait_mst_agent SET c_status = 'INACTIVE' WHERE id = ?", a.id);
        assertArrayEquals(new String[] {"403", "Forbidden"}, api("api", AUTH, "GET /getProfile", "token=" + token));
        assertEquals("403", api("api", ALL, "POST /getToken", "refresh_token=" + session.getString("refresh_token"))[0]);
        TestDb.update("UPDATE app_fd_ait_mst_agent SET c_status = 'Active' WHERE id = ?", a.id);
        assertEquals("200", api("api", AUTH, "GET /getProfile", "token=" + token)[0]);
        TestDb.update("UPDATE app_fd_ait_token SET datemodified = now() - interval '25 hours' WHERE c_token = ?", token);
        assertArrayEquals(new String[] {"401", "Token Expire"}, api("api", AUTH, "GET /getProfile", "token=" + token));
    }

    @Test
    void refreshTokensAreNotTheHashOfTheToken() throws Exception {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        Agent a = FIX.agent("fresh", "112233", null);
        String email = new JSONObject().put("email", a.email).put("password", "secret").toString();
        for (String[] call : new String[][] {{ALL, "POST /login", email}, {AUTH, "POST /login", email},
                {AUTH, "POST /loginPhone", FIX.body(a, "pin", "112233")}}) {
            JSONObject session = new JSONObject(api("api", call[0], call[1], "--body", call[2])[1]);
            String hash = HexFormat.of().formatHex(sha256.digest(session.getString("token").getBytes(StandardCharsets.UTF_8)));
            assertNotEquals(hash, session.getString("refresh_token"), call[1]);
        }
    }

    @Test
    void theDebugOtpTakesNoBuiltInCode() {
        Agent a = FIX.agent("debug", null, null);
        TestDb.update("UPDATE app_env_variable SET value = 'true' WHERE appid = 'fsm' AND id = 'debug_otp'");
        try {
            assertArrayEquals(new String[] {"200", "{\"success\":true}"}, api("api", AUTH, "POST /sendOtp", "--body", FIX.body(a)));
            assertArrayEquals(new String[] {"400", "otp not valid"}, api("api", AUTH, "POST /validateOtp", "--body", FIX.body(a, "otp", "123456")));
        } finally {
            TestDb.update("UPDATE app_env_variable SET value = 'false' WHERE appid = 'fsm' AND id = 'debug_otp'");
        }
    }

    @Test
    void logoutEndsTheSession() {
        Agent a = FIX.agent("logout", null, null);
        String token = login(a).getString("token");
        assertArrayEquals(new String[] {"200", "{\"success\":true}"}, api("api", AUTH, "POST /logout", "token=" + token));
        assertNull(TestDb.value("SELECT id FROM app_fd_ait_token WHERE c_agent_id = ?", a.id));
        assertEquals("Logged out", TestDb.value("SELECT c_session FROM app_fd_ait_mst_agent WHERE id = ?", a.id));
        assertEquals("401", api("api", AUTH, "POST /logout", "token=" + token)[0]);
    }

    @Test
    void profileShowsThePictureLinkOrTheDefaultImage() {
        Agent pictured = FIX.agent("pictured", null, "face.jpg");
        String token = login(pictured).getString("token");
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        String[] out;
        try {
            out = api("api", AUTH, "GET /getProfile", BASE, "token=" + token);
        } finally {
            System.setErr(err);
        }
        assertEquals("200", out[0]);
        assertFalse(logged.toString().contains(token));
        JSONObject profile = new JSONObject(out[1]).getJSONObject("user_profile");
        assertEquals("https://files.example/wflow/ait_mst_agent/" + pictured.id + "/face.jpg", profile.getString("profile_image"));
        assertEquals("Technician", profile.getString("role"));

        Agent plain = FIX.agent("plain", null, null);
        out = api("api", AUTH, "GET /getProfile", BASE, "token=" + login(plain).getString("token"));
        assertEquals(DEFAULT_IMAGE, new JSONObject(out[1]).getJSONObject("user_profile").getString("profile_image"));
    }

    @Test
    void updatePinChecksTheCurrentPinAndIssuesAnOtpToken() {
        Agent a = FIX.agent("repin", "135790", null);
        String token = login(a).getString("token");
        assertArrayEquals(new String[] {"400", "pin not valid"}, api("api", ALL, "POST /updatePin", "token=" + token, "--body", "{\"pin\":\"135\"}"));
        assertArrayEquals(new String[] {"400", "bad request"}, api("api", ALL, "POST /updatePin", "token=" + token, "--body", "{\"pin\":\"999999\"}"));
        String[] out = api("api", ALL, "POST /updatePin", "token=" + token, "--body", "{\"pin\":\"135790\"}");
        assertEquals("200", out[0]);
        String otpToken = new JSONObject(out[1]).getString("token");
        assertEquals("200", api("api", ALL, "POST /setNewPin", "--body", new JSONObject().put("token", otpToken).put("pin", "864200").toString())[0]);
        assertEquals("200", api("api", ALL, "POST /loginPhone", "--body", FIX.body(a, "pin", "864200"))[0]);
        assertEquals("403", api("api", ALL, "POST /loginPhone", "--body", FIX.body(a, "pin", "135790"))[0]);
    }
}
