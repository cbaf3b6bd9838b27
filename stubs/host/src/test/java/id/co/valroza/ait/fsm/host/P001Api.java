package id.co.valroza.ait.fsm.host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.joget.commons.util.SecurityUtil;
import org.joget.commons.util.SetupManager;
import org.json.JSONObject;

/** 001's test fixture: an organization of its own, its agents, and the calls through the host. */
final class P001Api {
    static final String PKG = "id.co.valroza.ait.fsm.plugin.api.builder.";
    static final String ALL = PKG + "ApiElement";
    static final String AUTH = PKG + "ApiElementAuthentication";
    static final String NOTIF = PKG + "ApiElementNotification";
    static final String TASK = PKG + "ApiElementTask";
    static final String USER = PKG + "ApiElementUser";
    static final String FILE = PKG + "ApiAwsS3FileService";

    final String run = UUID.randomUUID().toString().substring(0, 8);
    final String org = "p001org" + run;
    final String office = "p001office" + run;
    final List<String> agents = new ArrayList<>();

    P001Api() {
        TestDb.update("INSERT INTO dir_organization (id, name) VALUES (?, ?)", org, "P001 " + run);
    }

    /** Runs the call; [0] the code, [1] the body. */
    static String[] api(String... args) {
        String[] out = Host.run(args).split("\n", 2);
        return new String[] {out[0], out[1].strip()};
    }

    /** An ACTIVE agent of the organization and office, password "secret"; pin and picture may be null. */
    Agent agent(String name, String pin, String picture) {
        Agent a = new Agent();
        a.id = UUID.randomUUID().toString();
        a.email = name + run + "@mail.example";
        a.phone = "08" + (1_000_000_000L + ThreadLocalRandom.current().nextLong(8_999_999_999L));
        a.employeeId = "E-" + name + run;
        TestDb.update("INSERT INTO app_fd_ait_mst_agent (id, datecreated, c_name, c_employee_id, c_role, c_phone, c_email, c_organization_id,"
                + " c_office, c_status, c_password, c_pin, c_picture) VALUES (?, now(), ?, ?, 'Technician', ?, ?, ?, ?, 'ACTIVE', ?, ?, ?)",
                a.id, name, a.employeeId, a.phone, a.email, org, office, SecurityUtil.encrypt("secret"),
                pin == null ? null : SecurityUtil.encrypt(pin), picture);
        agents.add(a.id);
        return a;
    }

    /** Logs the agent in by email: the login reply. */
    static JSONObject login(Agent a) {
        String[] out = api("api", AUTH, "POST /login", "--body", new JSONObject().put("email", a.email).put("password", "secret").toString());
        return new JSONObject(out[1]);
    }

    /** Writes awsS3.properties into the shared folder: public links under https://files.example, objects kept in its folder s3. */
    static Path storage() throws IOException {
        Path shared = Paths.get(SetupManager.getBaseSharedDirectory());
        Path bucket = shared.resolve("s3");
        Files.createDirectories(bucket);
        Files.writeString(shared.resolve("awsS3.properties"), "aws.s3.bucket=fsm\naws.s3.region=ap-southeast-1\n"
                + "aws.s3.publicUrl=https://files.example\naws.s3.localDir=" + bucket.toAbsolutePath().toString().replace('\\', '/') + "\n");
        return bucket;
    }

    void cleanUp() {
        for (String id : agents) {
            TestDb.update("DELETE FROM app_fd_ait_token WHERE c_agent_id = ?", id);
            TestDb.update("DELETE FROM app_fd_ait_mst_agent WHERE id = ?", id);
        }
        TestDb.update("DELETE FROM app_fd_ait_otp WHERE c_organization_id = ?", org);
        TestDb.update("DELETE FROM dir_organization WHERE id = ?", org);
    }

    /** A body with the organization and the agent's phone, plus the name/value pairs. */
    String body(Agent a, String... pairs) {
        JSONObject body = new JSONObject().put("organization_id", org).put("phone", a.phone);
        for (int i = 0; i < pairs.length; i += 2) {
            body.put(pairs[i], pairs[i + 1]);
        }
        return body.toString();
    }

    static final class Agent {
        String id, email, phone, employeeId;
    }
}
