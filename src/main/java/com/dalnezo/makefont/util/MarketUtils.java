package com.dalnezo.makefont.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.base.ISuperActivity;
import com.dalnezo.makefont.commview.dialog.CommonDialog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarketUtils {

    /**
     * Returns true only when the dialog was shown, so callers can tell whether the package check
     * failed.
     */
    public static boolean showPirateWarning(ISuperActivity activity) {
        if (!SystemUtil.isCorrectPackage()) {
            final CommonDialog dialog = new CommonDialog();
            dialog.setTitle("警告")
                    .setMessage("您安装的是盗版软件，请前往应用商店安装正版《手迹造字》")
                    .setPositiveButton(0, "好的")
                    .setOnClickListener(which -> MarketUtils.openAppMarket());
            dialog.setCancelAble(false);
            dialog.show(activity.getActivity());
            return true;
        }
        return false;
    }


    public static boolean openAppMarket() {
        // Only packages in this set are tried as explicit targets. Those that also have a classMap
        // entry are addressed by full component instead of by package.
        Set<String> whiteList = new HashSet<>();
        whiteList.add("com.huawei.appmarket");     // 华为
        whiteList.add("com.bbk.appstore");         // vivo
        whiteList.add("com.oppo.market");          // oppo
        whiteList.add("com.xiaomi.market");        // 小米
        whiteList.add("com.meizu.mstore");         // 魅族
        whiteList.add("com.sec.android.app.samsungapps");  // 三星
        whiteList.add("com.lenovo.leos.appstore");  // 联想
        whiteList.add("zte.com.market");            // 中兴
        whiteList.add("com.yulong.android.coolmart");// 酷派
        whiteList.add("com.coolapk.market");        // 酷安
        whiteList.add("com.gionee.aora.market");    // 金立
        Map<String, String> classMap = new HashMap<>();
        classMap.put("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        classMap.put("com.letv.app.appstore", "com.letv.app.appstore.appmodule.details.DetailsActivity");

        Application context = MainApplication.getInstance2();
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> appList = packageManager.getInstalledPackages(0);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        for (PackageInfo item : appList) {
            // Only apps flagged FLAG_SYSTEM are considered, so a store installed by the user is
            // never targeted explicitly.
            final boolean isSystemApp = ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
            if (isSystemApp) {
                String packageName = item.packageName;
                if (whiteList.contains(packageName)) {
                    String className = null;
                    if (classMap.containsKey(packageName)) {
                        LogUtil.logError("MarketUtil", "bad market....." + packageName);
                        className = classMap.get(packageName);
                        if (className != null) {
                            intent.setClassName(packageName, className);
                        }
                    } else {
                        LogUtil.logError("MarketUtil", "good market....." + packageName);
                        intent.setPackage(packageName);
                    }
                    // The first store whose activity starts wins. Otherwise the target is cleared,
                    // so the next candidate, or the final untargeted launch, starts from an intent
                    // with no component or package.
                    if (launchMarketIntent(context, intent)) {
                        return true;
                    }
                    intent.setComponent(null);
                    intent.setPackage(null);
                }
            }
        }
        LogUtil.logError("MarketUtil", "no market.....");
        // At this point the intent carries no package or component, so the system resolves the
        // market URI to any handler. The result is false if none exists.
        return launchMarketIntent(context, intent);
    }

    /**
     * Returns false for a null context or intent, and when startActivity throws, for example
     * ActivityNotFoundException when nothing handles the URI.
     */
    private static boolean launchMarketIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        // The URI always names this app's own package, so every target opens the same details
        // page.
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        // Required because the context passed from openAppMarket is the Application rather than an
        // Activity, and starting an activity from a non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
