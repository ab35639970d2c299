// Stand-in for Capacitor's Android runtime, which can't be had here (see README.md).
package com.getcapacitor;

import org.json.JSONArray;

/**
 * One call from the web layer; it keeps what it was resolved or rejected with for its caller.
 */
public class PluginCall {
    private final JSObject data;
    private JSObject resolved;
    private String rejected;

    public PluginCall(JSObject data) {
        this.data = data;
    }

    public String getString(String name) {
        return data.optString(name, null);
    }

    public JSArray getArray(String name) {
        JSONArray array = data.optJSONArray(name);
        if (array == null) {
            return null;
        }
        JSArray copy = new JSArray();
        for (int i = 0; i < array.length(); i++) {
            copy.put(array.opt(i));
        }
        return copy;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject result) {
        resolved = result;
    }

    public void reject(String message) {
        rejected = message;
    }

    public void reject(String message, Exception e) {
        reject(message);
    }

    public JSObject getResolved() {
        return resolved;
    }

    public String getRejected() {
        return rejected;
    }
}
