/*
 * Groups unrelated device and UI helpers: dialing, package checks, a reflection-based WebView
 * context release, version and manufacturer lookup, status bar and keyboard control, and click
 * throttling. The throttling methods share the static fields lastClickTime and lastClickKey, so
 * isFastClick, isFastClickWithin and isFastClickWithinKey all measure against the same last
 * accepted click.
 */
package com.dalnezo.makefont.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.QsApplication;

import java.lang.reflect.Field;

/**
 * @describe: 系统工具
 */

public class SystemUtil {
    /**
     * 手机打电话
     *
     * @param mContext
     * @param phoneNum
     */
    public static void dialPhone(Context mContext, String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and places no call. No new-task
        // flag is set, so mContext should be an Activity.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    /**
     * 判断应用是否安装
     *
     * @param pkgName
     * @return
     */
    public static boolean isAppInstalled(String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which lands in
            // the catch and returns false.
            packageInfo = MainApplication.getInstance2().getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return packageInfo != null;
    }

    /**
     * 判断包名是否是正版
     *
     * @return
     */
    public static boolean isCorrectPackage() {
        String targetLkName = "8HEcaaDUJbdsd9YhtUav1bSo4B1yORw+h1Gc0Z1J8kM=";
        String packageName = QsApplication.getInstance().getPackageName();
        // Decrypts the stored Base64 text and returns true only on an exact, case-sensitive match
        // with the running package name.
        String aesPackagName = AesDecryptor.decrypt(targetLkName);
        return aesPackagName.equals(packageName);
    }

    /**
     * 修复WebView的内存泄漏
     *
     * @param context
     */

    public static void fixWebViewLeak(WebView context) {
        String manufacturer = Build.MANUFACTURER;
        LogUtil.logWarning("test", "Build.MANUFACTURER=" + manufacturer);
        // Runs only for the two manufacturer strings matched exactly as written; any other device
        // returns without touching the view.
        if ("LeMobile".equals(manufacturer) || "motorola".equals(manufacturer)) {//乐视、摩托罗拉手机内存泄漏
            try {
                // Reflection reaches View's private mContext field and nulls it on the given
                // WebView; if the field is absent or not accessible, the Throwable is logged and
                // the method returns normally.
                Class<?> clazz = Class.forName("android.view.View");
                Field field = clazz.getDeclaredField("mContext");
                field.setAccessible(true);
                if (field.get(context) != null) {
                    field.set(context, null);
                    Log.e("cyl", "fixLeMemoryLeak WebView true1");
                } else {
                    Log.e("cyl", "fixLeMemoryLeak WebView false1");
                }
            } catch (Throwable throwable) {
                Log.e("cyl", "fixLeMemoryLeak WebView Throwable1:" + throwable.getMessage());
            }
        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName stays empty only when NameNotFoundException is thrown; a package with no
            // versionName returns null.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public enum Manufacturer {
        XiaoMi, HuaWei, Oppo, Vivo, UNKNOWN
    }

    /**
     * 获取厂商信息
     *
     * @return Manufacturer
     */
    public static Manufacturer getManufacturerType() {
        // Checks case-insensitive substrings in the order xiaomi, oppo, huawei, vivo, and the
        // first hit wins; an empty manufacturer or no match gives UNKNOWN.
        Manufacturer type = Manufacturer.UNKNOWN;
        String manufacturer = android.os.Build.MANUFACTURER;
        if (CharSequenceUtil.isEmpty(manufacturer)) {
            return type;
        }
        if (manufacturer.toLowerCase().contains("xiaomi")) {
            type = Manufacturer.XiaoMi;
        } else if (manufacturer.toLowerCase().contains("oppo")) {
            type = Manufacturer.Oppo;
        } else if (manufacturer.toLowerCase().contains("huawei")) {
            type = Manufacturer.HuaWei;
        } else if (manufacturer.toLowerCase().contains("vivo")) {
            type = Manufacturer.Vivo;
        }
        return type;
    }

    public static String getUserAgent() {
        String userAgent = "";
        StringBuilder ua = new StringBuilder();
        // Appends a fixed prefix, then the OS release, an underscore and the app version name;
        // release 10 with version 2.1.0 ends the string with "10_2.1.0".
        ua.append(";FZSJsjzz_Android");
        ua.append(android.os.Build.VERSION.RELEASE);
        ua.append("_");
        ua.append(getVersionName(MainApplication.getInstance2()));
        userAgent = ua.toString();
        LogUtil.logError("getWebViewUserAgnet", "getWebViewUserAgnet=" + userAgent);
        return userAgent;
    }

    /**
     * 魅族手机隐藏导航栏
     *
     * @param activity 页面activity
     */
    public static void setFlymeLightStatusBar(Activity activity) {
        try {
            String manufacturer = Build.MANUFACTURER;
            // The match on "Meizu" is exact and case-sensitive. SYSTEM_UI_FLAG_HIDE_NAVIGATION
            // alone hides the navigation bar only until the user next touches the screen.
            if (manufacturer != null && manufacturer.equals("Meizu")) {
                View decorView = activity.getWindow().getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏输入法
     *
     * @param activity 页面activity
     */
    public static void hideSoftInput(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The window token comes from the focused view, so with nothing focused the
                // keyboard is left as it is.
                View view = activity.getCurrentFocus();
                if (view != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统版本不低于KitKat
     */
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是时候过度点击
     *
     * @return true 过度点击
     */
    public static boolean isFastClick() {
        // Same as isFastClickWithin(1000), which uses key 0.
        return isFastClickWithin(1000);
    }

    /**
     * Time of the last click that was let through, shared by every caller of the throttling
     * methods.
     */
    private static long lastClickTime = 0;

    /**
     * 是时候过度点击
     *
     * @param interval 间隔时间
     * @return true 过度点击
     */
    public static boolean isFastClickWithin(int interval) {
        return isFastClickWithinKey(interval, 0);
    }

    /**
     * Key of that click; a click with a different key always counts as a new click.
     */
    private static int lastClickKey;

    /**
     * 是时候过度点击
     *
     * @param interval 间隔时间
     * @return true 过度点击
     */
    public static boolean isFastClickWithinKey(int interval, int key) {
        // Returns true (too fast) only when the key matches and the elapsed time is between 0 and
        // interval inclusive; otherwise it records this click and returns false. A rejected click
        // does not move lastClickTime, so the window runs from the last accepted click: with
        // interval 1000, clicks at 0, 500 and 1100 ms give false, true, false.
        long currentTime = System.currentTimeMillis();
        long timeCache = currentTime - lastClickTime;
        if (timeCache < 0 || timeCache > interval || lastClickKey != key) {
            lastClickTime = currentTime;
            lastClickKey = key;
            return false;
        }
        return true;
    }

    public static boolean openQqChat(Context mContext, String qq) {
        Intent intent = new Intent();
        // The number is appended unencoded as the last parameter of the percent-encoded inner URL
        // of a custom-scheme URI.
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + qq));
        // startActivity throws when no installed app handles the scheme, and that is reported as
        // false.
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    public static void showKeyboardDelayed(final View view) {
        // Runs on the view's thread after 100 ms. The view is made focusable and focused first
        // because showSoftInput acts on the focused view.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, 0);
                }
            }
        }, 100);
    }

    public static void showKeyboardWithDelay(final View view, long delayMillis) {
        // Same steps as showKeyboardDelayed, but with a delay set by the caller and the
        // SHOW_IMPLICIT flag instead of 0.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMillis);
    }

    /**
     * 设置透明沉侵状态栏
     *
     * @param activity 对应activity
     */
    public static void setTransparentStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The translucent flag has to be cleared and bar backgrounds enabled for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//强制取消透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Lays the content out under the status bar and asks for dark status bar icons; the
            // light-status flag only has an effect from API 23.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // KitKat has no status bar color call, so the translucent flag is the only option
            // there.
            attributes.flags |= flagTranslucentStatus;
            window.setAttributes(attributes);
        } else {
            // Below KitKat nothing changes except that a log line is written.
            String s = "当前Android SDK版本太低(" + Build.VERSION.SDK_INT + ")，只有SDK版本 >= KITKAT才支持透明状态栏，建议在actionbarLayoutId()方法中根据该条件给出不同高度的布局";
            Log.e("transParentStatus", s);
        }
    }
}
