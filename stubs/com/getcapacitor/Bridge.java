// Stand-in for Capacitor's Android runtime, which can't be had here (see README.md).
package com.getcapacitor;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Bridge {
    private final BridgeActivity activity;
    private final WebView webView;
    private final Map<String, PluginHandle> plugins = new LinkedHashMap<>();

    Bridge(BridgeActivity activity, List<Class<? extends Plugin>> pluginClasses) {
        this.activity = activity;
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                String name = pluginClass.getAnnotation(CapacitorPlugin.class).name();
                plugin.init(this, name);
                plugins.put(name, new PluginHandle(plugin));
                plugin.load();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                for (PluginHandle handle : plugins.values()) {
                    Boolean override = handle.getInstance().shouldOverrideLoad(uri);
                    if (override != null) {
                        return override;
                    }
                }
                // When no plugin answers, this stub always lets the URL load. Capacitor instead
                // opens a URL whose scheme or host differs from the app's in an ACTION_VIEW
                // activity.
                return false;
            }
        });
        webView.loadUrl(readServerUrl());
    }

    private String readServerUrl() {
        try (InputStream in = activity.getAssets().open("capacitor.config.json")) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JSONObject(json).getJSONObject("server").getString("url");
        } catch (Exception e) {
            // Capacitor serves bundled assets when server.url is absent; this stub throws.
            throw new IllegalStateException("capacitor.config.json has no server.url", e);
        }
    }

    public BridgeActivity getActivity() {
        return activity;
    }

    public WebView getWebView() {
        return webView;
    }

    public PluginHandle getPlugin(String pluginName) {
        return plugins.get(pluginName);
    }

    /**
     * Runs the @PluginMethod of that name on the plugin of that name, as a call from the web layer.
     */
    public void callPluginMethod(String pluginName, String methodName, PluginCall call) {
        PluginHandle handle = getPlugin(pluginName);
        if (handle == null) {
            call.reject("Plugin " + pluginName + " is not registered");
            return;
        }
        try {
            Method method = handle.getInstance().getClass().getMethod(methodName, PluginCall.class);
            if (!method.isAnnotationPresent(PluginMethod.class)) {
                throw new NoSuchMethodException(methodName);
            }
            // Runs on the calling thread, unlike Capacitor, which posts plugin calls to a
            // background handler thread.
            method.invoke(handle.getInstance(), call);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            call.reject(pluginName + " has no method " + methodName);
        } catch (InvocationTargetException e) {
            call.reject(String.valueOf(e.getCause()));
        }
    }
}
