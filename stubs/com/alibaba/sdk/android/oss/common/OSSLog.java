/* Stand-in for Alibaba Cloud OSS (com.alibaba.sdk.android.oss.common.OSSLog), which no registry serves. */
package com.alibaba.sdk.android.oss.common;

public class OSSLog {
    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
