// Routes firebase-admin's push messages to the push stand-in (Services) instead of the real
// service: the default FirebaseApp gets a transport that sends the requests to FSM_PUSH_URL and a
// fixed access token, so the parts' own firebase calls stay as they are.
package id.co.valroza.ait.fsm.host;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.auth.oauth2.AccessToken;
import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class FirebaseRoute {
    private static final String FCM = "https://fcm.googleapis.com";

    /** Called from the host's start: routes the pushes when FSM_PUSH_URL is set. */
    public static void fromSettings() {
        String url = System.getenv("FSM_PUSH_URL");
        if (url != null && !url.isBlank()) {
            route(url);
        }
    }

    /** (Re)initialises the default FirebaseApp to send to url (e.g. http://localhost:PORT) instead of the push service. */
    public static synchronized void route(String url) {
        String base = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        for (FirebaseApp app : FirebaseApp.getApps()) {
            app.delete();
        }
        NetHttpTransport transport = new NetHttpTransport.Builder()
                .setConnectionFactory(target -> (HttpURLConnection) new URL(target.toString().replace(FCM, base)).openConnection())
                .build();
        FirebaseApp.initializeApp(FirebaseOptions.builder()
                .setCredentials(GoogleCredentials.create(new AccessToken("fsm-push-stand-in", new Date(Long.MAX_VALUE))))
                .setProjectId("fsm")
                .setHttpTransport(transport)
                .build());
    }
}
