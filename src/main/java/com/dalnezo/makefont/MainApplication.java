package com.dalnezo.makefont;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.dalnezo.makefont.agreement.AppInitHelper;
import com.dalnezo.makefont.common.debug.AppDebugPageProvider;
import com.dalnezo.makefont.common.debug.DebugPageProvider;
import com.garletix.qsbase.QsApplication;

import java.util.ArrayList;

/**
 * The application: starts the app's set-up (AppInitHelper) and holds screen metrics used by the
 * views.
 */
public class MainApplication extends QsApplication {
    /**
     * Turns on the debug log and the hidden debug entries.
     */
    public static boolean debugEnabled;
    private int statusBarHeight;

    public static MainApplication getInstance() {
        return (MainApplication) QsApplication.getInstance();
    }

    public static MainApplication getInstance2() {
        return getInstance();
    }

    public static Context getAppContext() {
        MainApplication app = getInstance();
        return app == null ? null : app.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitHelper.preInitUmeng(this);
        AppInitHelper.initApp(this);
        // Once the privacy terms were agreed (on an earlier start), every start sets the app up.
        if (PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown()) {
            AppInitHelper.initCoreServices(this);
        }
    }

    public int getScreenWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The user's choice on mobile data (0 not asked, 1 declined, 2 allowed), as the writing pad's callers read it. */
    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    public String getVersionName() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Free memory the system reports, in MB.
     */
    public double getAvailableMemoryMb() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        if (am != null) am.getMemoryInfo(info);
        return info.availMem / 1024.0 / 1024.0;
    }

    /**
     * The debug pages, only while the app is debuggable.
     */
    public DebugPageProvider createDebugHelper() {
        return LogUtil.isDebuggable() ? new AppDebugPageProvider() : null;
    }

    /**
     * Closes every open screen and ends the process.
     */
    public void killProcess() {
        for (Activity activity : new ArrayList<>(getStack())) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
