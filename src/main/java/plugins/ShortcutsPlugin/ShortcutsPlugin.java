/*
 * Links Android launcher shortcuts to a Capacitor web frontend. The web side calls setShortcuts to
 * publish dynamic shortcuts, and each shortcut opens MainActivity with a custom action and a
 * "type" extra. handleShortcutDirectly forwards a given type to JS listeners as an onPressShortcut
 * event. Event delivery runs through FrontendManager's executeWhenReady, and notifyFrontendReady
 * is the frontend's call into that same singleton.
 */
package plugins.ShortcutsPlugin;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.sdui.sdui.MainActivity;
import com.sdui.sdui.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import utils.FrontendManager;

@CapacitorPlugin(name = "ShortcutsPlugin")
public class ShortcutsPlugin extends Plugin {

    public void handleShortcutDirectly(String type) {
        // The event is handed to executeWhenReady rather than sent at once, so when it fires
        // depends on the ready signal from notifyFrontendReady.
        FrontendManager.getInstance().executeWhenReady(() -> {
            JSObject data = new JSObject();
            data.put("type", type);
            notifyListeners("onPressShortcut", data);
        });
    }

    @PluginMethod
    public void notifyFrontendReady(PluginCall call) {
        FrontendManager.getInstance().notifyFrontendReady();
        call.resolve();
    }

    @PluginMethod
    public void isShortcutsSupported(PluginCall call) {
        // N_MR1 (API 25) is the level where ShortcutManager and dynamic shortcuts became
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            call.resolve(new JSObject().put("supported", true));
        } else {
            call.resolve(new JSObject().put("supported", false));
        }
    }

    @PluginMethod
    public void setShortcuts(PluginCall call) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            call.reject("Dynamic shortcuts are not supported on this device");
            return;
        }

        JSArray itemsArray = call.getArray("items");
        // Only a missing array is rejected; an empty array still reaches setDynamicShortcuts with
        // an empty list.
        if (itemsArray == null) {
            call.reject("Must provide items");
            return;
        }
        List<ShortcutInfo> shortcuts = new ArrayList<>();

        try {
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject item = itemsArray.getJSONObject(i);
                String type = item.getString("type");
                String title = item.getString("title");

                Intent intent = new Intent(getContext(), MainActivity.class);
                intent.setAction("ch.pupil.connect.SHORTCUT_ACTION");
                intent.putExtra("type", type);

                // The type string doubles as the shortcut ID, so publishing the same type again
                // keeps the same shortcut identity.
                ShortcutInfo shortcut = new ShortcutInfo.Builder(getContext(), type)
                    .setShortLabel(title)
                    .setIntent(intent)
                    .setIcon(Icon.createWithResource(getContext(), R.drawable.ic_launcher_foreground))
                    .build();

                shortcuts.add(shortcut);
            }

            ShortcutManager shortcutManager = getContext().getSystemService(ShortcutManager.class);
            // This replaces the whole current set of dynamic shortcuts rather than adding to it.
            shortcutManager.setDynamicShortcuts(shortcuts);
            call.resolve();
        } catch (JSONException e) {
            // Any item lacking type or title fails here before anything is published, because
            // shortcuts are only set after the loop completes.
            call.reject("Failed to set dynamic shortcuts", e);
        }
    }
}
