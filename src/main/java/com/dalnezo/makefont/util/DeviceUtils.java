/*
 * Small static device helpers: they check whether a package is installed, read the screen density
 * and the app's version name, and debounce clicks through one shared timestamp.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dalnezo.makefont.MainApplication;

public class DeviceUtils {
    /**
     * Starts at 0, so the first isFastClick call always passes. The value is shared by every
     * caller, so an accepted click anywhere blocks the others for 500 ms.
     */
    private static long lastClickTime;
    public static boolean isPackageInstalled(String packagename) {
        try {
            PackageInfo info = MainApplication.getInstance2().getPackageManager().getPackageInfo(packagename, 0);
            return null != info;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getVersionName(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    // true if called again within 500 ms of the last accepted click
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, a click accepted at 1000 makes a call at 1300 fail without updating the
        // timestamp, so the window stays anchored at 1000; a call at 1500 passes. A gap of zero or
        // less also passes.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
