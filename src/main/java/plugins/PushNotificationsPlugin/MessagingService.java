/*
 * Receives Firebase Cloud Messaging callbacks and forwards each incoming message and each new
 * registration token to PushNotificationsPlugin's static handlers, after the base class handling
 * runs.
 */
package plugins.PushNotificationsPlugin;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        PushNotificationsPlugin.sendRemoteMessage(message);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        PushNotificationsPlugin.onNewToken(token);
    }
}
