/*
 * Robolectric tests that drive a freshly launched app through its bridge as the web layer would.
 * Each test reads the outcome from the PluginCall, the shadow WebView (last URL loaded, last
 * script evaluated), shared preferences, started activities or the ShortcutManager. Together they
 * cover startup, branding, environment switching, link routing, shortcuts and push forwarding.
 */
package com.sdui.sdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import plugins.PushNotificationsPlugin.MessagingService;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * JUnit makes a new AppTest for each test method, so every test starts from its own launched
     * activity.
     */
    private final MainActivity app = Launcher.launch();
    private final WebView webView = app.getBridge().getWebView();

    /**
     * The call can be read as soon as callPluginMethod returns because the bridge here invokes the
     * method synchronously.
     */
    private PluginCall call(String plugin, String method, String json) throws Exception {
        PluginCall call = new PluginCall(new JSObject(json));
        app.getBridge().callPluginMethod(plugin, method, call);
        return call;
    }

    /**
     * The URL most recently passed to loadUrl, as recorded by Robolectric's shadow.
     */
    private String loaded() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Plugin events arrive as JavaScript evaluated in a WebView, so the last script shows the last
     * event. The view is a parameter because the shortcut test uses a second activity.
     */
    private String event(WebView view) {
        return shadowOf(view).getLastEvaluatedJavascript();
    }

    /**
     * Calls the bridge's WebViewClient directly; true means the URL was kept out of the WebView.
     */
    private boolean navigate(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Uses the same action and type extra that MainActivity.handleShortcut matches.
     */
    private Intent shortcut(String type) {
        return new Intent(app, MainActivity.class).setAction("ch.pupil.connect.SHORTCUT_ACTION").putExtra("type", type);
    }

    @Test
    public void startLoadsConfiguredUrlWithFivePlugins() {
        assertEquals("https://connect.school-app.example", loaded());
        for (String name : Launcher.PLUGINS) {
            assertEquals(name, app.getBridge().getPlugin(name).getInstance().getClass().getSimpleName());
        }
    }

    @Test
    public void brandingIsPupil() throws Exception {
        assertEquals("{\"flavor\":\"pupil\"}", call("BrandingPlugin", "getBranding", "{}").getResolved().toString());
    }

    @Test
    public void switchEnvLoadsAndSavesNamedPreviewOrDefaultUrl() throws Exception {
        // A known name maps to its stage host, a full URL is used as given, and an unknown name
        // falls back to the default URL. In each case the result is both loaded and stored under
        // env.
        String[][] cases = {{"qa1", "https://qa1.stage-host.example"},
            {"https://pr-7.preview-host.example/x", "https://pr-7.preview-host.example/x"},
            {"nope", "https://connect.school-app.example"}};
        for (String[] c : cases) {
            PluginCall call = call("EnvironmentPlugin", "switchEnv", new JSObject().put("env", c[0]).toString());
            assertEquals(c[1], loaded());
            assertEquals(c[1], app.getSharedPreferences("environment", Context.MODE_PRIVATE).getString("env", null));
            assertEquals("{}", call.getResolved().toString());
        }
    }

    @Test
    public void switchEnvToInvalidUriLoadsAndSavesNothing() throws Exception {
        // The space makes "qa 1" an invalid URI, so the start URL must stay and no env may be
        // stored.
        call("EnvironmentPlugin", "switchEnv", "{\"env\": \"qa 1\"}");
        assertEquals("https://connect.school-app.example", loaded());
        assertFalse(app.getSharedPreferences("environment", Context.MODE_PRIVATE).contains("env"));
        assertEquals("Invalid URL", call("EnvironmentPlugin", "switchEnv", "{}").getRejected());
    }

    @Test
    public void linksOutsideCurrentEnvironmentOpenInBrowser() throws Exception {
        // Inside the current environment, navigation stays in the WebView: first on the default
        // host, then on qa1 after the switch, with no activity started.
        assertFalse(navigate("https://connect.school-app.example/home"));
        call("EnvironmentPlugin", "switchEnv", "{\"env\": \"qa1\"}");
        assertFalse(navigate("https://qa1.stage-host.example/timetable"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A foreign host, plain http on the qa1 host and the login host must each leave the
        // WebView and open as ACTION_VIEW with the same URL.
        for (String url : new String[] {"https://elsewhere.example/", "http://qa1.stage-host.example/", "https://idp.login-host.example/"}) {
            assertTrue(url, navigate(url));
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(url, browser.getDataString());
        }
        // With checkActivities on, Robolectric throws when no activity handles an intent. This
        // checks that a URL no app can open is still kept out of the WebView without the exception
        // escaping.
        shadowOf(app.getApplication()).checkActivities(true);
        assertTrue(navigate("unknown-scheme:x"));
    }

    @Test
    public void shortcutsArePublishedAndCleared() throws Exception {
        assertEquals("{\"supported\":true}", call("ShortcutsPlugin", "isShortcutsSupported", "{}").getResolved().toString());
        call("ShortcutsPlugin", "setShortcuts", "{\"items\": [{\"type\": \"timetable\", \"title\": \"Timetable\"}, {\"type\": \"chat\", \"title\": \"Chat\"}]}");
        List<ShortcutInfo> shortcuts = app.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        // Shortcut order is not assumed, so each label is looked up by the shortcut's id.
        for (ShortcutInfo shortcut : shortcuts) {
            String type = shortcut.getId();
            assertEquals(Map.of("chat", "Chat", "timetable", "Timetable").get(type), shortcut.getShortLabel());
            assertEquals(MainActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
            assertEquals("ch.pupil.connect.SHORTCUT_ACTION", shortcut.getIntent().getAction());
            assertEquals(type, shortcut.getIntent().getStringExtra("type"));
        }
        call("ShortcutsPlugin", "setShortcuts", "{\"items\": []}");
        assertTrue(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    }

    @Test
    public void shortcutItemWithoutTitleRejectsAndKeepsEarlierShortcuts() throws Exception {
        call("ShortcutsPlugin", "setShortcuts", "{\"items\": [{\"type\": \"chat\", \"title\": \"Chat\"}]}");
        // An item without a title fails the whole call, and the chat shortcut set just before must
        // survive it. A missing items key has its own message.
        PluginCall call = call("ShortcutsPlugin", "setShortcuts", "{\"items\": [{\"type\": \"timetable\"}]}");
        assertEquals("Failed to set dynamic shortcuts", call.getRejected());
        assertEquals("Must provide items", call("ShortcutsPlugin", "setShortcuts", "{}").getRejected());
        assertEquals("chat", app.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0).getId());
    }

    @Test
    public void shortcutPressReachesWebLayerOnceFrontendIsReady() throws Exception {
        // A second activity is started by a shortcut press, as when the app is not running. The
        // press must not reach the web layer until notifyFrontendReady.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shortcut("chat")).setup();
        MainActivity pressed = controller.get();
        WebView view = pressed.getBridge().getWebView();
        assertNull(event(view));
        pressed.getBridge().callPluginMethod("ShortcutsPlugin", "notifyFrontendReady", new PluginCall(new JSObject()));
        assertTrue(event(view).contains("\"onPressShortcut\", {\"type\":\"chat\"}"));
        // A later press arrives through onNewIntent and, since the frontend is ready, is delivered
        // at once.
        controller.newIntent(shortcut("timetable"));
        assertTrue(event(view).contains("\"onPressShortcut\", {\"type\":\"timetable\"}"));
    }

    @Test
    public void pushMessageAndTokenReachWebLayer() {
        // gcm.n.title and gcm.n.body supply the notification part, and the plain lesson key
        // becomes message data.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m1");
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Hello");
        bundle.putString("gcm.n.body", "New mark");
        bundle.putString("lesson", "math");
        service.onMessageReceived(new RemoteMessage(bundle));
        // The event lands in this app's WebView because the plugin's static field points at the
        // instance its launch loaded. The exact string needs the JSON keys in insertion order.
        assertTrue(event(webView), event(webView).endsWith("\"pushNotificationReceived\", {\"id\":\"m1\",\"title\":\"Hello\",\"body\":\"New mark\",\"data\":{\"lesson\":\"math\"}})"));
        service.onNewToken("token-1");
        assertTrue(event(webView).endsWith("\"registration\", {\"value\":\"token-1\"})"));
    }
}
