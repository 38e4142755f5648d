/*
 * Each pool is static and made on first use under the class lock, and all share newPool's setup:
 * fixed size, daemon threads named after the pool, and idle threads ended after 30 seconds. The
 * main-thread methods all act on one Handler that is bound to the main looper when the class
 * loads.
 */
package com.garletix.qsbase.plugin.threadpoll;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The main-thread handler and the three pools: http (network calls), work (local jobs) and a
 * single LIFO thread that runs the most recently added task first.
 */
public class QsThreadPollHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService httpPool;
    private static ExecutorService workPool;
    private static ExecutorService lifoPool;

    public static boolean isMainThread() {
        // A thread without a looper has myLooper() null, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only posts of this same Runnable object that are still pending.
        mainHandler.removeCallbacks(runnable);
    }

    public static synchronized void runOnHttpThread(Runnable runnable) {
        // Five threads share an unbounded queue, so extra tasks wait instead of being rejected.
        if (httpPool == null) httpPool = newPool("http", 5, new LinkedBlockingQueue<>());
        httpPool.execute(runnable);
    }

    public static synchronized void runOnWorkThread(Runnable runnable) {
        if (workPool == null) workPool = newPool("work", 3, new LinkedBlockingQueue<>());
        workPool.execute(runnable);
    }

    public static synchronized void runOnLIFOThread(Runnable runnable) {
        // A deque whose offer inserts at the head; ThreadPoolExecutor queues through offer, and
        // the single worker takes from the head. Example: while A runs, B and then C are
        // submitted, the queue becomes [C, B], and C runs before B. A task submitted when no
        // worker exists starts a worker directly and is never queued.
        if (lifoPool == null) lifoPool = newPool("lifo", 1, new LinkedBlockingDeque<Runnable>() {
            @Override
            public boolean offer(Runnable r) {
                return super.offerFirst(r);
            }
        });
        lifoPool.execute(runnable);
    }

    private static ExecutorService newPool(String name, int size, java.util.concurrent.BlockingQueue<Runnable> queue) {
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, name + "-thread-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM running on their own.
            thread.setDaemon(true);
            return thread;
        };
        // Core size equals maximum size, and with an unbounded queue the pool never grows past
        // size. allowCoreThreadTimeOut lets even core threads end after 30 idle seconds, so an
        // unused pool holds no threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, queue, factory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }
}
