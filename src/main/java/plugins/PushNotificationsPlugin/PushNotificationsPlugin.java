/*
 * Forwards push messages and registration tokens to the web layer as plugin events. Both entry
 * points are static, so callers that hold no plugin reference can use them, and they reach the
 * instance that load recorded.
 */
package plugins.PushNotificationsPlugin;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

@CapacitorPlugin(name = "PushNotificationsPlugin")
public class PushNotificationsPlugin extends Plugin {
    // The plugin that the bridge loaded last; until then messages and tokens are dropped.
    private static PushNotificationsPlugin loaded;

    @Override
    public void load() {
        loaded = this;
    }

    public static void sendRemoteMessage(RemoteMessage message) {
        if (loaded == null) {
            return;
        }
        JSObject notification = new JSObject();
        notification.put("id", message.getMessageId());
        // Data-only messages have no notification part, so title and body are then left out and
        // only id and data are sent.
        if (message.getNotification() != null) {
            notification.put("title", message.getNotification().getTitle());
            notification.put("body", message.getNotification().getBody());
        }
        // The data map becomes a nested object, so the test's lesson=math gives
        // "data":{"lesson":"math"}.
        notification.put("data", new JSONObject(message.getData()));
        loaded.notifyListeners("pushNotificationReceived", notification);
    }

    public static void onNewToken(String token) {
        if (loaded != null) {
            loaded.notifyListeners("registration", new JSObject().put("value", token));
        }
    }
}
