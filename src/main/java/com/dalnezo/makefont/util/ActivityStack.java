/*
 * Queries and finishes activities in the application's activity list, which QsApplication supplies
 * and which is read with its last element as the top. Every public method works on an array copy
 * made by getStackArray, so finishing activities during a loop does not walk the live list. Class
 * checks match the exact runtime class, not subclasses.
 */
package com.dalnezo.makefont.util;

import android.app.Activity;

import com.garletix.qsbase.QsApplication;

import java.util.List;

public class ActivityStack {
    public static Activity getTopActivity() {
        if (!hasActivities()) {
            return null;
        }
        Activity[] stack = getStackArray();
        if (stack.length > 0) {
            return stack[stack.length - 1];
        }
        return null;
    }

    public static void finishAllExcept(Class<? extends Activity> cls) {
        for (Activity activity : getStackArray()) {
            // This is an exact class match, so subclasses of cls are finished too.
            if (cls != activity.getClass()) {
                activity.finish();
            }
        }
    }

    private static List<Activity> getStack2() {
        return QsApplication.getInstance().getStack();
    }

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Matches by identity; an activity that is in the list but already finishing counts as not
        // alive.
        for (Activity stacked : getStackArray()) {
            if (stacked == activity) {
                return !stacked.isFinishing();
            }
        }
        return false;
    }

    public static boolean isRunning(Class<? extends Activity> cls) {
        for (Activity activity : getStackArray()) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasActivities() {
        return !getStack2().isEmpty();
    }

    public static void finishActivity(Class<? extends Activity> cls) {
        finishMatching(cls);
    }

    public static void finishAbove(Class<? extends Activity> cls) {
        Activity[] stack = getStackArray();
        // Walks from the top down and stops at the first instance of cls, which stays open; if no
        // instance is in the list, every activity is finished.
        for (int i = stack.length - 1; i > -1; i--) {
            Activity activity = stack[i];
            if (cls == activity.getClass()) {
                return;
            }
            activity.finish();
        }
    }

    public static void finishAll() {
        for (Activity activity : getStackArray()) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public static void finishMatching(Class<? extends Activity> cls) {
        for (Activity activity : getStackArray()) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static Activity getPreviousActivity() {
        Activity[] stack = getStackArray();
        // With fewer than two activities there is no previous one; otherwise this is the entry
        // just below the top.
        if (stack.length < 2) {
            return null;
        }
        return stack[stack.length - 2];
    }

    private static Activity[] getStackArray() {
        List<Activity> stackList = getStack2();
        return stackList.toArray(new Activity[stackList.size()]);
    }
}
