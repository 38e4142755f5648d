/*
 * Static getters and setters over one SharedPreferences file named "config", opened lazily and
 * cached in a static field that every method shares. Each method opens the file from the Context
 * it was given only if no call has opened it yet. Later calls reuse the cached instance and ignore
 * their Context.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigPrefs {
    /**
     * Null until the first call of any method. After that it holds the private "config" file for
     * the rest of the process.
     */
    private static SharedPreferences prefs;

    /**
     * Returns defValue when the key is absent. A key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once, so a following get sees the new value. The
     * disk write happens in the background and reports no failure.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        prefs.edit().putString(key, value).apply();
    }
}
