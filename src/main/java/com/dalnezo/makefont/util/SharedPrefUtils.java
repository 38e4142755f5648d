package com.dalnezo.makefont.util;

import android.content.Context;

/**
 * The "config" preferences of {@link ConfigPrefs} under the put names its callers use.
 */
public class SharedPrefUtils extends ConfigPrefs {

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }
}
