/*
 * Stand-in for Umeng push (com.umeng.message.PushAgent), which no registry serves. It answers as
 * a device without the push service: registration fails, enable/disable and aliases report failure.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {

    private static final String NO_SERVICE = "push service not available on this device";
    private static PushAgent instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onFailure("-1", NO_SERVICE));
        }
    }

    public void enable(final IUmengCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onFailure("-1", NO_SERVICE));
        }
    }

    public void disable(final IUmengCallback callback) {
        if (callback != null) {
            handler.post(() -> callback.onFailure("-1", NO_SERVICE));
        }
    }

    public void addAlias(String alias, String type, final UTrack.ICallBack callBack) {
        if (callBack != null) {
            handler.post(() -> callBack.onMessage(false, NO_SERVICE));
        }
    }

    public void deleteAlias(String alias, String type, final UTrack.ICallBack callBack) {
        if (callBack != null) {
            handler.post(() -> callBack.onMessage(false, NO_SERVICE));
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }
}
