// Stand-in for Capacitor's Android runtime, which can't be had here (see README.md).
package com.getcapacitor;

public class PluginHandle {
    private final Plugin instance;

    PluginHandle(Plugin instance) {
        this.instance = instance;
    }

    public Plugin getInstance() {
        return instance;
    }
}
