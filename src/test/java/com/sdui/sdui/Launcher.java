/*
 * Builds MainActivity from the package's launch intent through Robolectric's full lifecycle, for
 * AppTest's field and for a test method that prints the loaded URL and each plugin's class.
 */
package com.sdui.sdui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getcapacitor.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android's launcher does; not part of the test run (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    static final String[] PLUGINS = {"BrandingPlugin", "EnvironmentPlugin", "LinkUtilsPlugin", "ShortcutsPlugin", "PushNotificationsPlugin"};

    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sdui.sdui");
        // setup runs the activity through create, start and resume, so the bridge exists when
        // launch returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void start() {
        Bridge bridge = launch().getBridge();
        System.out.println("Loaded " + shadowOf(bridge.getWebView()).getLastLoadedUrl());
        for (String name : PLUGINS) {
            System.out.println("Plugin " + name + ": " + bridge.getPlugin(name).getInstance().getClass().getName());
        }
    }
}
