/*
 * Shows plain or large centred toasts from any thread, keeping at most one on screen by cancelling
 * the previous toast before each new one. Every public entry point ends in postToast, which runs
 * showToast on the main thread. showToast builds the toast from the application context, and
 * hookHandler swaps the toast's internal handler for a wrapper that catches exceptions during
 * message dispatch. The reflected fields are looked up once in the static block, and the last
 * toast is held only through a soft reference.
 */
package com.dalnezo.makefont.commview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;

public class ToastUtils {
    private static SoftReference<Toast> lastToast;
    private static Field toastTnField;
    private static Field handlerField;

    static {
        // Looks up Toast's private mTN field and the mHandler field of its type by reflection. If
        // either lookup fails, the exception is swallowed and the fields stay null, so
        // hookHandler's own catch absorbs the later failure and toasts are shown without the
        // wrapper.
        try {
            Field field = Toast.class.getDeclaredField("mTN");
            field.setAccessible(true);
            toastTnField = field;
            Class tnClazz = field.getType();
            Field tnHandlerField = tnClazz.getDeclaredField("mHandler");
            tnHandlerField.setAccessible(true);
            handlerField = tnHandlerField;

        } catch (Exception ignored) {
        }
    }

    public static int defaultShortDuration;
    /**
     * showResId, showText and the big-text methods read this when they are called, so changing it
     * affects only later toasts.
     */
    public static int defaultDuration = Toast.LENGTH_LONG;
    // the durations under the names the screens use
    public static final int DEFAULT_DURATION = Toast.LENGTH_LONG;
    public static final int DURATION_SHORT = Toast.LENGTH_SHORT;
    public static final int DURATION_LONG = Toast.LENGTH_LONG;
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * The collector may already have cleared the soft reference, and then there is nothing left to
     * cancel.
     */
    private static void cancelLastToast() {
        if (lastToast != null) {
            Toast last = lastToast.get();
            if (last != null) last.cancel();
        }
    }

    public static Toast makeBigToast(Context context, CharSequence text, int duration, int resIcon) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view_big, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_message);
        tvMsg.setText(text);
        if (resIcon != 0) {
            ((ImageView) view.findViewById(R.id.iv_state)).setImageResource(resIcon);
        }

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    /**
     * The wrapper is built with Handler's no-argument constructor, which binds to the calling
     * thread's looper; postToast makes sure that thread is the main thread.
     */
    private static void hookHandler(Toast last) {
        try {
            Object tn = toastTnField.get(last);
            Handler preHandle = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeToastHandler(preHandle));

        } catch (Exception ignored) {
        }
    }

    @SuppressLint("ShowToast")
    private static void showToast(CharSequence text, int duration, boolean isBigToast, int resIcon) {
        // A toast is shown only while ActivityStack reports live activities; otherwise the call
        // just cancels any earlier toast. Any exception, including one from inflating or showing,
        // is swallowed, so callers never see it.
        try {
            if (ActivityStack.hasActivities()) {
                cancelLastToast();

                Toast last;
                if (isBigToast) {
                    last = makeBigToast(MainApplication.getInstance2(), text, duration, resIcon);
                } else {
                    last = Toast.makeText(MainApplication.getInstance2(), text, duration);
                }
                hookHandler(last);
                last.show();
                // The reference is stored after show() so that the next call can cancel this
                // toast.
                lastToast = new SoftReference<>(last);
            } else {
                cancelLastToast();
            }
        } catch (Exception ignored) {
        }
    }

    public static void showResId(int resId) {
        showNormal(MainApplication.getInstance2().getString(resId), defaultDuration);
    }

    public static void showResIdWithDuration(Context context, int resId, int duration) {
        showNormal(MainApplication.getInstance2().getString(resId), duration);
    }

    public static void showWithDuration(Context context, CharSequence text, int duration) {
        showNormal(text, duration);
    }

    public static void show(CharSequence text) {
        showText(text);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showWithDuration(context, text, duration);
    }

    public static void show(Context context, int resId, int duration) {
        showResIdWithDuration(context, resId, duration);
    }

    public static void showText(CharSequence text) {
        showNormal(text, defaultDuration);
    }

    public static void showTextWithDuration(CharSequence text, int duration) {
        showNormal(text, duration);
    }

    public static void showBigText(CharSequence text) {
        postToast(text, defaultDuration, true, 0);
    }

    public static void showBigTextWithIcon(CharSequence text, int iconResId) {
        postToast(text, defaultDuration, true, iconResId);
    }

    private static void showNormal(CharSequence text, int duration) {
        postToast(text, duration, false, 0);
    }

    // toasts are shown on the main thread
    private static void postToast(final CharSequence text, final int duration, final boolean isBigToast, final int resIcon) {
        // Callers on the main thread show the toast immediately; other threads post a SafeRunnable
        // through ThreadUtils with the arguments captured as finals.
        if (ThreadUtils.isMainThread()) {
            showToast(text, duration, isBigToast, resIcon);
        } else {
            ThreadUtils.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    showToast(text, duration, isBigToast, resIcon);
                }
            });
        }
    }

    /**
     * Wraps the toast's original handler: dispatchMessage catches and prints any Exception thrown
     * while a message is handled, and handleMessage passes each message on to the original, so the
     * toast behaves as before apart from the caught exceptions.
     */
    private static class SafeToastHandler extends Handler {
        private final Handler originalHandler;

        SafeToastHandler(Handler preHandler) {
            this.originalHandler = preHandler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            //need to delegate the Handler to the real Handler
            originalHandler.handleMessage(msg);
        }
    }
}
