/*
 * Reports whether a package with the given name is installed at a version code strictly above a
 * threshold, by scanning every installed package.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class PackageUtil {
    public static boolean isPackageInstalled(Context context, String packageName, int targetCode) {
        PackageManager manager = context.getPackageManager();
        List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            // An equal version code does not count: targetCode 5 with installed versionCode 5
            // gives false. A null packageName always gives false.
            if (packageName != null && packageName.equals(info.packageName) && info.versionCode > targetCode) {
                return true;
            }
        }
        return false;
    }
}
