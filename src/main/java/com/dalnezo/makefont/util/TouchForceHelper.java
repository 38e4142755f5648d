/*
 * Decides whether the device gives usable touch pressure, and reshapes raw pressure values to suit
 * it. detectPressSupport checks, in order, a locally stored flag, a built-in list of product names
 * and the TouchForceManager hardware query. It sets pressureSupported, which adjustPressure reads,
 * so detection should run first. checkPressSupport asks a server on a work thread and stores the
 * answer in the local flag for later detections. getInstance holds the single instance.
 */
package com.dalnezo.makefont.util;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.PressCheckenable;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util2.BasicNameValue;
import com.dalnezo.makefont.util2.NameValue;
import com.huawei.android.hardware.hwtouchweight.TouchForceManager;
import com.huawei.android.util.NoExtAPIException;

import java.util.ArrayList;
import java.util.List;

/**
 * 压感助手
 */
public class TouchForceHelper {
    //强制压感型号
    private static final String[] forcedModels = {
            "P839A01PTP",
            "P852A01",
            "CRR-UL20",
            "P996A03",
            "capricorn",
            "GN9011",
            "meizu_PRO6",
            "meizu_PRO6Plus",
            "Great",
            "Grace",
            "Grace R",
            "Gr3at",
            "Gr3at",
            "SM-N950",
            "lt033gzc",
            "SCM-AL09",
            "EVR-AL00",
            "LenovoYT-K606F_PRC",
    };
    private static TouchForceHelper instance;
    /**
     * When set, adjustPressure divides pressure by 3 on its path without the square root.
     */
    public boolean scaleDownPressure;
    private TouchForceManager touchForceManager;
    //强制压感型号中同时标记为支持硬件压感的型号
    private String pressureModels = "CRR-UL20,SCM-AL09";
    /**
     * Set true only by detectPressSupport, for the models in pressureModels or when the hardware
     * query succeeds. Nothing resets it.
     */
    private boolean pressureSupported;

    private TouchForceHelper() {
        try {
            // If the vendor API is missing or construction fails, the manager stays null and
            // detectPressSupport skips the hardware query.
            touchForceManager = new TouchForceManager(MainApplication.getInstance2());
        } catch (NoExtAPIException e) {
            e.printStackTrace();
            touchForceManager = null;
            LogUtil.logWarning("", "不支持华为压感...................");
        } catch (Exception e) {
            e.printStackTrace();
            touchForceManager = null;
            LogUtil.logWarning("", "不支持华为压感...................");
        }
    }

    public static TouchForceHelper getInstance() {
        if (instance == null) {
            instance = new TouchForceHelper();
        }
        return instance;

    }

    /**
     * Shared by every caller of checkThrottle. It starts at 0, so the first call is throttled only
     * if the limit exceeds the current time in milliseconds.
     */
    private static long lastCheckTime;

    /**
     * 被限制的时间内再次调用返回true
     * @param throttledTime 毫秒
     * @return 前后两次调用的间隔小于被限制时间则返回true
     */
    public static boolean checkThrottle(long throttledTime) {
        long curTime = System.currentTimeMillis();
        // A throttled call does not move lastCheckTime, so the window counts from the last allowed
        // call. With a 500 ms limit, calls at 1000, 1300 and 1600 return false, true and false.
        if (curTime - lastCheckTime < throttledTime)
            return true;
        lastCheckTime = curTime;
        return false;
    }

    /**
     * 远程检测是否支持压感
     */
    public void checkPressSupport() {
        // Skips the request once the local flag is true, so a device marked as supported is never
        // asked again. A false answer means the device is asked again on the next call.
        if (!PersonalFontConfig.getInstance().isLocalPressEnabled()) {
            //是否支持压感更新
            ThreadUtils.runOnWorkThread(() -> {
                try {
                    List<NameValue> nameValues = new ArrayList<>();
                    nameValues.add(new BasicNameValue("m", "Client"));
                    nameValues.add(new BasicNameValue("a", "g_is_3dtouch"));
                    nameValues.add(new BasicNameValue("mac_type", android.os.Build.PRODUCT + ""));
                    nameValues.add(new BasicNameValue("clientSW", SystemUtil.getVersionName(MainApplication.getInstance2())));
                    nameValues.add(new BasicNameValue("ptype", DeviceInfoUtil.getBuildInfo()));
                    nameValues.add(new BasicNameValue("sys", DeviceInfoUtil.getOsVersion()));
                    HttpRequestResult result = HttpApi.getInstance().sendRequest("https://api.example/mobile.php", nameValues, false);
                    // A missing result, a failed connection, an empty body or JSON that does not
                    // parse all leave the local flag unchanged.
                    if (result != null && result.isConnectionOk()) {
                        LogUtil.logError("zgy", "checkPress responseCode:" + result.responseCode);
                        if (TextUtils.isEmpty(result.result)) {
                            LogUtil.logError("zgy", "checkPress response:" + "空");
                        } else {
                            LogUtil.logError("zgy", "checkPress response:" + result.result);
                            PressCheckenable pressCheckenable = null;
                            try {
                                pressCheckenable = new Gson().fromJson(result.result, PressCheckenable.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Only is_support is used, and it overwrites the local flag in either
                            // direction.
                            if (pressCheckenable != null) {
                                if (pressCheckenable.is_support) {
                                    PersonalFontConfig.getInstance().setLocalPressEnabled(true);
                                    LogUtil.logError("zgy", "checkPress response:" + "支持压感");
                                } else {
                                    PersonalFontConfig.getInstance().setLocalPressEnabled(false);
                                    LogUtil.logError("zgy", "checkPress response:" + "不支持压感");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });
        }
    }

    /**
     * 根据设备调整压感值
     *
     * @param sqrtCurve 是否对压感开根号
     * @param halfPress 原始压感
     * @return 调整后的压感
     */
    public float adjustPressure(boolean sqrtCurve, float halfPress) {
        float out = halfPress;
        // The square root lifts light presses, so 0.25 becomes 0.5. Without it, and with
        // scaleDownPressure set, 0.6 becomes 0.2.
        if (sqrtCurve && (isForceSupported() || isGn9011Device())) {
            out = (float) Math.sqrt(halfPress);
        } else {
            if (getInstance().scaleDownPressure) {
                out /= 3;
            }
        }

        if (isCapricornDevice()) {// 小米5s设置0.1为最小压感
            // Raises any value below 0.1 to 0.1, so 0.05 becomes 0.1; larger values pass
            // unchanged.
            out = out - 0.1f < 0.0f ? 0.1f : out;
        }
        return out;
    }


    public boolean isForceSupported() {
        return pressureSupported;
    }

    /**
     * 是否GN9011设备
     */
    public boolean isGn9011Device() {
        // Exact, case-sensitive comparison with Build.PRODUCT.
        if ("GN9011".equals(android.os.Build.PRODUCT + "")) {
            return true;
        }
        return false;
    }

    public boolean detectPressSupport() {
        // 本地已标记支持压感时直接返回true
        if (PersonalFontConfig.getInstance().isLocalPressEnabled()) {
            return true;
        }

        String os_PRODUCT = android.os.Build.PRODUCT;
        LogUtil.logWarning("", "android.os.Build.PRODUCT=" + os_PRODUCT);
        if (os_PRODUCT != null && os_PRODUCT.length() > 0) {
            for (String m : forcedModels) {
                if (os_PRODUCT.equals(m + "")) {
                    // Every listed model returns true, but only the two in pressureModels also set
                    // pressureSupported.
                    if (pressureModels.contains(m + ""))
                        pressureSupported = true;
                    return true;
                }
            }
        }

        // Reached only for products not in the list, and only when the manager was created.
        if (touchForceManager != null && touchForceManager.isSupportForce()) {
            LogUtil.logWarning("", "华为压感版...............................");
            pressureSupported = true;
            return true;
        }

        return false;
    }

    /**
     * 是否小米5s
     */
    public boolean isCapricornDevice() {
        // A stored true returns at once. Otherwise the product name is compared ignoring case and
        // the result is written back, so other devices write false on every call, including each
        // adjustPressure call.
        if (PersonalFontConfig.getInstance().isXiaoMi5sPress()) {
            return true;
        }
        if ("capricorn".equalsIgnoreCase(android.os.Build.PRODUCT)) {
            PersonalFontConfig.getInstance().setXiaoMi5sPress(true);
            return true;
        }
        PersonalFontConfig.getInstance().setXiaoMi5sPress(false);
        return false;
    }

}
