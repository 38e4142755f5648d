package com.garletix.qsbase.plugin.threadpoll;

import android.util.Log;

/**
 * A Runnable whose failure is caught and logged, so the thread or pool running it goes on.
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            Log.e("SafeRunnable", getClass().getName() + " failed", t);
        }
    }

    protected abstract void safeRun();
}
