/*
 * Stand-in for SMSSDK (cn.smssdk.SMSSDK), which no registry serves. It answers as a device without
 * the SMS verification service: no code is ever sent, and every registered EventHandler hears the
 * failure (RESULT_ERROR with a Throwable whose message is {"status":...,"detail":...}) on the main
 * thread. A submitted code therefore never verifies.
 */
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final List<EventHandler> handlers = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static synchronized void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static synchronized void unregisterAllEventHandlers() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        getVerificationCode(country, phone, null);
    }

    public static void getVerificationCode(String country, String phone, OnSendMessageHandler onSend) {
        if (onSend != null && onSend.onSendMessage(country, phone)) {
            return;
        }
        fail(EVENT_GET_VERIFICATION_CODE, 603, "SMS service is not available on this device");
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        fail(EVENT_SUBMIT_VERIFICATION_CODE, 468, "The verification code is wrong: no code was sent");
    }

    private static void fail(final int event, int status, String detail) {
        final Throwable error = new Throwable("{\"status\":" + status + ",\"detail\":\"" + detail + "\"}");
        final List<EventHandler> targets;
        synchronized (SMSSDK.class) {
            targets = new ArrayList<>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (EventHandler h : targets) {
                h.afterEvent(event, RESULT_ERROR, error);
            }
        });
    }
}
