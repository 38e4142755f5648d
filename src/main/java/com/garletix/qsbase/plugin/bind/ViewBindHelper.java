/*
 * Static wrappers that each read one value by key from a Bundle. By the Bundle contract, a missing
 * key gives false or zero from the primitive getters and null from get and getString, and a null
 * bundle throws NullPointerException.
 */
package com.garletix.qsbase.plugin.bind;

import android.os.Bundle;

public class ViewBindHelper {

    /**
     * Returns the boxed value of any type, so the caller must cast it.
     */
    public static Object get(Bundle bundle, String name) {
        return bundle.get(name);
    }

    public static boolean getBoolean(Bundle bundle, String name) {
        return bundle.getBoolean(name);
    }

    public static byte getByte(Bundle bundle, String name) {
        return bundle.getByte(name);
    }

    /**
     * A missing key yields the zero char.
     */
    public static char getChar(Bundle bundle, String name) {
        return bundle.getChar(name);
    }

    public static double getDouble(Bundle bundle, String name) {
        return bundle.getDouble(name);
    }

    public static float getFloat(Bundle bundle, String name) {
        return bundle.getFloat(name);
    }

    public static int getInt(Bundle bundle, String name) {
        return bundle.getInt(name);
    }

    public static long getLong(Bundle bundle, String name) {
        return bundle.getLong(name);
    }

    public static short getShort(Bundle bundle, String name) {
        return bundle.getShort(name);
    }

    public static String getString(Bundle bundle, String name) {
        return bundle.getString(name);
    }

}
