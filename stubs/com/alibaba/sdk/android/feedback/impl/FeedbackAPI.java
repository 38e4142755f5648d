/*
 * Stand-in for Alibaba's feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which no
 * registry serves. It answers as a device without the feedback service: there are never unread
 * replies, and the feedback screen, which lives on that service, does not open.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

    public static void init(Application application, String appKey, String appSecret) {
    }

    public static void setBackIcon(int resId) {
    }

    public static void setTitleBarHeight(int height) {
    }

    public static void setUserNick(String nick) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (callback != null) {
            callback.onSuccess(0);
        }
    }

    public static void openFeedbackActivity() {
        Log.w("FeedbackAPI", "feedback service not available on this device");
    }
}
