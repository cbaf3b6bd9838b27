// Stand-in for the outside servers the parts call: the Core admin API, the OTP gateway and the
// push message service. Each request is printed and answered as the real server would.
//
// java -cp host.jar id.co.valroza.ait.fsm.host.Services PORT [USER PASSWORD]
package id.co.valroza.ait.fsm.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

public class Services {
    private static final String CORE = "/api/v1/internal/admins/";

    private final HttpServer server;
    private final String user;
    private final String password;
    private final SecureRandom random = new SecureRandom();
    /** Core records by path after CORE (e.g. "organization/save") and external_id. */
    private final Map<String, JSONObject> records = new ConcurrentHashMap<>();
    /** OTP codes by request id. */
    private final Map<String, String> otps = new ConcurrentHashMap<>();
    private final List<JSONObject> pushes = Collections.synchronizedList(new ArrayList<>());

    private Services(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                answer(exchange, 400, new JSONObject().put("error", String.valueOf(e.getMessage())));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
        System.out.println("Services on http://localhost:" + args[0] + "/");
    }

    /** Serves on localhost:port without checking the Core API's Basic auth. */
    public static Services start(int port) throws IOException {
        return start(port, null, null);
    }

    /** Serves on localhost:port; the Core API answers 401 unless Basic auth is user:password (when user is given). */
    public static Services start(int port, String user, String password) throws IOException {
        return new Services(port, user, password);
    }

    public void stop() {
        server.stop(0);
    }

    /** The Core record kept for the path after api/v1/internal/admins/ and the external id, or null. */
    public JSONObject record(String path, String externalId) {
        return records.get(path + " " + externalId);
    }

    /** The push messages received, oldest first (the "message" member of each request). */
    public List<JSONObject> pushes() {
        synchronized (pushes) {
            return new ArrayList<>(pushes);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject body = text.isBlank() ? new JSONObject() : new JSONObject(text);
        if (path.startsWith(CORE)) {
            String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            if (user != null && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                System.out.println("Core " + path + " refused: wrong Basic auth");
                answer(exchange, 401, new JSONObject().put("message", "unauthorized"));
                return;
            }
            String key = path.substring(CORE.length()) + " " + body.opt("external_id");
            JSONObject old = records.put(key, body);
            System.out.println("Core " + key + " kept: " + body);
            answer(exchange, old == null ? 201 : 200, body);
        } else if (path.equals("/otp/send")) {
            String id = UUID.randomUUID().toString();
            String code = String.format("%06d", random.nextInt(1000000));
            otps.put(id, code);
            System.out.println("OTP " + code + " sent to " + body.getString("phone"));
            answer(exchange, 200, new JSONObject().put("id", id));
        } else if (path.equals("/otp/verify")) {
            answer(exchange, 200, new JSONObject().put("valid", body.getString("otp").equals(otps.get(body.getString("id")))));
        } else if (path.matches("/v1/projects/[^/]+/messages:send")) {
            JSONObject message = body.getJSONObject("message");
            pushes.add(message);
            System.out.println("Push to " + message.opt("topic") + ": " + message);
            answer(exchange, 200, new JSONObject().put("name", path.substring(4, path.indexOf("/messages:send")) + "/messages/" + pushes.size()));
        } else {
            System.out.println(exchange.getRequestMethod() + " " + path + " not found");
            answer(exchange, 404, new JSONObject().put("message", "not found"));
        }
    }

    private static void answer(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
