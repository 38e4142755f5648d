/*
 * Collects device identity and description strings: a device id, the locale, a model name, a build
 * summary and an OS version label. getDeviceId prefers the telephony id on SDK 28 and lower when
 * READ_PHONE_STATE is granted, and otherwise falls back to the Android ID, which is cached in a
 * static field after the first non-empty read.
 */
package com.dalnezo.makefont.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.util.Locale;

public class DeviceInfoUtil {
    /**
     * Cache for getAndroidId; an empty or null read is not kept, so the next call queries the
     * settings again.
     */
    private static String androidId = "";

    private static String getAndroidId(Context ctx) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        Log.e("test", "--------------------------------get ANDROID_ID------");
        androidId = Settings.System.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context ctx) {
        int sdk = Build.VERSION.SDK_INT;
        // The telephony path is tried only up to SDK 28 and only with the permission; every other
        // case, a missing TelephonyManager and an exception from the telephony call all end in the
        // Android ID.
        if (sdk <= 28 && PermissionHelper.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager man = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (man == null) {
                return getAndroidId(ctx);
            }

            try {
                // SDK 26 and later read getImei and older versions read getDeviceId; either value
                // is returned as it is, even if null.
                if (sdk >= 26) {
                    return man.getImei();
                }
                return man.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return getAndroidId(ctx);
    }

    public static String getLocale(Context ctx) {
        Configuration conf = ctx.getResources().getConfiguration();
        Locale locale = conf.locale;
        // Joins language and country with a hyphen, e.g. "zh-CN"; a locale with no country yields
        // something like "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        String model = Build.MODEL;
        deviceModel += model;
        //去除重复的 eg:华为     HUAWEI HUAWEI P6-T00
        String brand = Build.BRAND;
        // The test is a case-sensitive substring check: brand "HUAWEI" with model "HUAWEI P6-T00"
        // returns the model alone, while model "P6" becomes "HUAWEI P6".
        if (deviceModel.contains("" + brand)) {
            return deviceModel;
        }
        deviceModel = brand + " " + model;
        return deviceModel;
    }

    public static String getBuildInfo() {
        String buildInfo = "";
        buildInfo += "Product: " + android.os.Build.PRODUCT;
        buildInfo += ", CPU_ABI: " + android.os.Build.CPU_ABI;
        buildInfo += ", MODEL: " + android.os.Build.MODEL;
        buildInfo += ", SDK: " + android.os.Build.VERSION.SDK;
        buildInfo += ", BRAND: " + android.os.Build.BRAND;
        buildInfo += ", MANUFACTURER: " + android.os.Build.MANUFACTURER;
        buildInfo += ", USER: " + android.os.Build.USER;
        return buildInfo;
    }

    public static String getOsVersion() {
        // e.g. release "10" gives "ADR10".
        return "ADR" + android.os.Build.VERSION.RELEASE;
    }
}
