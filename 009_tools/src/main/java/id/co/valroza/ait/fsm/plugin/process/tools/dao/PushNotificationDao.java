package id.co.valroza.ait.fsm.plugin.process.tools.dao;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingException;
import com.google.firebase.messaging.Message;
import com.google.firebase.messaging.Notification;

import id.co.valroza.ait.fsm.plugin.process.tools.model.TaskModel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.joget.commons.util.LogUtil;
import org.joget.commons.util.SetupManager;

/**
 * Sends push messages through Firebase Cloud Messaging to the topic named after the recipient's
 * employee id, to which the agent's app subscribes.
 */
public class PushNotificationDao {
    public static String pluginName = "Push Notification DAO";

    /**
     * Pushes the first entry's title and description, with the notification id, work order and
     * type as data. The default app is initialised on first use from firebase.json in the shared
     * folder. A notification with no recipient (no employee id) is not pushed.
     */
    public void sendPushNotif(List<TaskModel> listTask, String notificationId) throws FirebaseMessagingException, IOException {
        TaskModel task = listTask.get(0);
        if (task.getEmployee_id() == null || task.getEmployee_id().isEmpty()) {
            LogUtil.info(pluginName, "sendPushNotif | no recipient for " + notificationId + ", not pushed");
            return;
        }
        if (FirebaseApp.getApps().isEmpty()) {
            InputStream credentials = new FileInputStream(SetupManager.getBaseSharedDirectory() + "firebase.json");
            try {
                FirebaseApp.initializeApp(FirebaseOptions.builder().setCredentials(GoogleCredentials.fromStream(credentials)).build());
            } finally {
                credentials.close();
            }
        }
        Message message = Message.builder()
                .setNotification(Notification.builder().setTitle(task.getTitle()).setBody(task.getDescription()).build())
                .putData("notification_id", notificationId)
                .putData("work_order", task.getWork_order() == null ? "" : task.getWork_order())
                .putData("type", task.getType() == null ? "" : task.getType())
                .setTopic(task.getEmployee_id())
                .build();
        String response = FirebaseMessaging.getInstance().send(message);
        LogUtil.info(pluginName, "sendPushNotif | " + task.getEmployee_id() + " : " + response);
    }
}
