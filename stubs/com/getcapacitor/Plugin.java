// Stand-in for Capacitor's Android runtime, which can't be had here (see README.md).
package com.getcapacitor;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

public class Plugin {
    private Bridge bridge;
    private String name;

    void init(Bridge bridge, String name) {
        this.bridge = bridge;
        this.name = name;
    }

    public void load() {
    }

    public Bridge getBridge() {
        return bridge;
    }

    public BridgeActivity getActivity() {
        return bridge.getActivity();
    }

    public Context getContext() {
        return bridge.getActivity();
    }

    /**
     * Hands the event to the web layer as JavaScript evaluated in the WebView.
     */
    protected void notifyListeners(String eventName, JSObject data) {
        String js = "window.Capacitor.notifyListeners(" + JSONObject.quote(name) + ", "
            + JSONObject.quote(eventName) + ", " + data + ")";
        getActivity().runOnUiThread(() -> bridge.getWebView().evaluateJavascript(js, null));
    }

    /**
     * True keeps a navigation out of the WebView, false lets it load, null leaves it to others.
     */
    public Boolean shouldOverrideLoad(Uri url) {
        return null;
    }
}
