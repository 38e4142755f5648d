/*
 * Forwards each call to QsThreadPollHelper to check for the main thread, post, post with a delay,
 * remove posted work and run work on HTTP or work threads. execute runs work on the work thread
 * just as runOnWorkThread does. PayHelper uses post and postDelayed to deliver payment callbacks
 * and runOnWorkThread to create orders.
 */
package com.dalnezo.makefont.thread;

import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

public class ThreadUtils {

    public static boolean isMainThread() {
        return QsThreadPollHelper.isMainThread();
    }

    public static void post(Runnable runnable) {
        QsThreadPollHelper.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        QsThreadPollHelper.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        QsThreadPollHelper.removeCallbacks(runnable);
    }

    public static void runOnHttpThread(Runnable runnable) {
        QsThreadPollHelper.runOnHttpThread(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        QsThreadPollHelper.runOnWorkThread(runnable);
    }

    public static void execute(Runnable runnable) {
        QsThreadPollHelper.runOnWorkThread(runnable);
    }
}
