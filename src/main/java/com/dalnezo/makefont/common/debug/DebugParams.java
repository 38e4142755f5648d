/*
 * Keeps the debug proxy setting as one shared object: the constructor reads it once from private
 * preferences, callers change the public fields, and save writes them back.
 */
package com.dalnezo.makefont.common.debug;

import android.content.SharedPreferences;

import com.dalnezo.makefont.MainApplication;

/**
 * The debug panel's settings (the network proxy), kept in the "debug_params" preferences.
 */
public class DebugParams {
    private static DebugParams instance;

    public boolean enabled;
    public String host;
    public int port;

    /**
     * Missing keys give a disabled proxy with an empty host and port 0.
     */
    private DebugParams() {
        SharedPreferences sp = prefs();
        enabled = sp.getBoolean("proxy_enabled", false);
        host = sp.getString("proxy_host", "");
        port = sp.getInt("proxy_port", 0);
    }

    private static SharedPreferences prefs() {
        return MainApplication.getInstance2().getSharedPreferences("debug_params", 0);
    }

    /**
     * Synchronized, so two threads asking at the same moment still get one instance.
     */
    public static synchronized DebugParams getInstance() {
        if (instance == null) {
            instance = new DebugParams();
        }
        return instance;
    }

    public void save() {
        // Field changes stay in memory only until this runs; apply writes in the background.
        prefs().edit().putBoolean("proxy_enabled", enabled).putString("proxy_host", host).putInt("proxy_port", port).apply();
    }
}
