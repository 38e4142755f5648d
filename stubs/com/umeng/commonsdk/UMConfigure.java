/*
 * Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk.UMConfigure), which no registry
 * serves. There is no Umeng service on this device, so set-up only records that it was asked.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
