package id.co.valroza.ait.fsm.host;

import static id.co.valroza.ait.fsm.host.P001Api.FILE;
import static id.co.valroza.ait.fsm.host.P001Api.USER;
import static id.co.valroza.ait.fsm.host.P001Api.api;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** 001's user upsert from Core and its S3 file service, through the host. */
class P001UserFileTest {
    static final P001Api FIX = new P001Api();
    static final String SETUP = "p001su" + FIX.run;
    static final String USERNAME = "p001user" + FIX.run;

    @AfterAll
    static void cleanUp() {
        TestDb.update("DELETE FROM app_fd_ait_setup_user WHERE id = ?", SETUP);
        TestDb.update("DELETE FROM dir_employment WHERE userid = ?", USERNAME);
        TestDb.update("DELETE FROM dir_user WHERE id = ?", USERNAME);
        FIX.cleanUp();
    }

    static JSONObject user(String firstname, int active) {
        return new JSONObject().put("id", SETUP).put("firstname", firstname).put("lastname", "Lee").put("active", active)
                .put("email", USERNAME + "@mail.example").put("username", USERNAME).put("status", "Active").put("role", "Admin Organization")
                .put("organization_id", FIX.org).put("user", "someone-else");
    }

    @Test
    void upsertInsertsThenUpdatesTheUser() {
        String[] out = api("api", USER, "POST /upsert", "--body", user("Ann", 1).toString());
        assertEquals("200", out[0]);
        JSONObject reply = new JSONObject(out[1]);
        assertEquals("FSM-USER-200", reply.getJSONObject("response_schema").getString("response_code"));
        JSONObject detail = reply.getJSONObject("response_output").getJSONObject("detail");
        assertEquals(USERNAME, detail.getString("username"));
        assertEquals(FIX.org, detail.getJSONObject("employmentModel").getJSONObject("organization").getString("id"));
        assertEquals(USERNAME, TestDb.value("SELECT c_user FROM app_fd_ait_setup_user WHERE id = ?", SETUP));

        detail = new JSONObject(api("api", USER, "POST /upsert", "--body", user("Anna", 0).toString())[1]).getJSONObject("response_output").getJSONObject("detail");
        assertEquals("Anna", detail.getString("firstName"));
        assertEquals(false, detail.getBoolean("active"));

        String moved = FIX.org + "b";
        TestDb.update("INSERT INTO dir_organization (id, name) VALUES (?, ?)", moved, "P001 moved " + FIX.run);
        try {
            detail = new JSONObject(api("api", USER, "POST /upsert", "--body", user("Anna", 1).put("organization_id", moved).toString())[1])
                    .getJSONObject("response_output").getJSONObject("detail");
            assertEquals(moved, detail.getJSONObject("employmentModel").getString("organizationId"));
            assertEquals("1", TestDb.value("SELECT count(*) FROM dir_employment WHERE userid = ?", USERNAME));
        } finally {
            TestDb.update("DELETE FROM dir_organization WHERE id = ?", moved);
        }
    }

    @Test
    void aFailedUpsertAnswersTheError() {
        JSONObject body = user("Ann", 1).put("id", SETUP + "x").put("username", "u".repeat(300));
        String[] out = api("api", USER, "POST /upsert", "--body", body.toString());
        assertEquals("500", out[0]);
        JSONObject reply = new JSONObject(out[1]);
        assertEquals("FSM-USER-500", reply.getJSONObject("response_schema").getString("response_code"));
        assertEquals("Error User Service", reply.getJSONObject("response_output").getJSONArray("errors").getJSONObject(0).getString("message"));
        assertNull(TestDb.value("SELECT id FROM app_fd_ait_setup_user WHERE id = ?", SETUP + "x"));
    }

    @Test
    void fileServiceStreamsTheStoredFileOr404() throws Exception {
        Path dir = P001Api.storage().resolve("wflow/ait_mst_agent/p001" + FIX.run);
        Files.createDirectories(dir);
        Files.writeString(dir.resolve("my photo.txt"), "picture bytes");
        try {
            assertArrayEquals(new String[] {"200", "picture bytes"},
                    api("service", FILE, "GET", "appId=fsm", "_fd=ait_mst_agent", "_pk=p001" + FIX.run, "_fn=my%20photo.txt", "attachment=true"));
            assertEquals("404", api("service", FILE, "GET", "appId=fsm", "_fd=ait_mst_agent", "_pk=p001" + FIX.run, "_fn=missing.txt")[0]);
            assertEquals("404", api("service", FILE, "GET", "appId=fsm", "_fd=ait_mst_agent", "_fn=my%20photo.txt")[0]);
            assertEquals("404", api("service", FILE, "GET", "appId=fsm", "_fd=ait_mst_agent", "_pk=p001" + FIX.run, "_fn=my%20photo.txt",
                    "--user", "roleAnonymous")[0]);
        } finally {
            Files.delete(dir.resolve("my photo.txt"));
            Files.delete(dir);
        }
    }
}
