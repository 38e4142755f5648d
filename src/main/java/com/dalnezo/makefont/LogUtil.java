/*
 * Writes the app's log through android.util.Log, with the tag "makefont" when the caller gives a
 * null or empty one. Debug and info lines, and the aliases that route to them (log, d, debug, i,
 * info), are dropped unless isDebuggable holds. Warnings and errors are always written.
 */
package com.dalnezo.makefont;

import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The app's log. Messages go to android.util.Log; debug and info lines only while
 * MainApplication.debugEnabled or the app is debuggable.
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "makefont";

    public static boolean isDebuggable() {
        MainApplication app = MainApplication.getInstance();
        // The flag alone decides while the application object is not there yet; otherwise the
        // debuggable bit of the app's info also turns logging on.
        return MainApplication.debugEnabled
                || (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    public static boolean isDebug() {
        return isDebuggable();
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    private static String text(Object msg) {
        // String.valueOf logs a null message as the text "null" rather than failing.
        return String.valueOf(msg);
    }

    public static void logDebug(String tag, Object msg) {
        if (isDebuggable()) Log.d(tag(tag), text(msg));
    }

    public static void logInfo(String tag, Object msg) {
        if (isDebuggable()) Log.i(tag(tag), text(msg));
    }

    public static void logWarning(String tag, Object msg) {
        Log.w(tag(tag), text(msg));
    }

    public static void logError(String tag, Object msg) {
        Log.e(tag(tag), text(msg));
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable t) {
        // The message goes to Log.e unchanged, with the stack trace of t after it.
        Log.e(tag(tag), msg, t);
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag(tag), String.valueOf(t), t);
    }

    public static void log(String tag, Object msg) {
        logDebug(tag, msg);
    }

    public static void d(String tag, Object msg) {
        logDebug(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        logDebug(tag, msg);
    }

    public static void i(String tag, Object msg) {
        logInfo(tag, msg);
    }

    public static void info(String tag, Object msg) {
        logInfo(tag, msg);
    }

    public static void e(String tag, Object msg) {
        logError(tag, msg);
    }

    public static void error(String tag, Object msg) {
        logError(tag, msg);
    }
}
