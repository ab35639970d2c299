/*
 * Registers five plugins with the Capacitor bridge, then routes shortcut intents to the
 * ShortcutsPlugin instance: both the intent that started the activity and any intent delivered
 * later to the running activity through onNewIntent.
 */
package com.sdui.sdui;

import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

import plugins.BrandingPlugin.BrandingPlugin;
import plugins.EnvironmentPlugin.EnvironmentPlugin;
import plugins.LinkUtilsPlugin.LinkUtilsPlugin;
import plugins.PushNotificationsPlugin.PushNotificationsPlugin;
import plugins.ShortcutsPlugin.ShortcutsPlugin;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(BrandingPlugin.class);
        registerPlugin(EnvironmentPlugin.class);
        registerPlugin(LinkUtilsPlugin.class);
        registerPlugin(ShortcutsPlugin.class);
        registerPlugin(PushNotificationsPlugin.class);
        // Capacitor builds the bridge and loads the registered plugins in super.onCreate, so the
        // registerPlugin calls have to come before it.
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, since handleShortcut reads the bridge that call creates.
        handleShortcut(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleShortcut(intent);
    }

    /**
     * Hands a press on a shortcut that ShortcutsPlugin published to that plugin.
     */
    private void handleShortcut(Intent intent) {
        if ("ch.pupil.connect.SHORTCUT_ACTION".equals(intent.getAction())) {
            ShortcutsPlugin shortcuts = (ShortcutsPlugin) getBridge().getPlugin("ShortcutsPlugin").getInstance();
            shortcuts.handleShortcutDirectly(intent.getStringExtra("type"));
        }
    }
}
