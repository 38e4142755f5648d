/*
 * Submits a SafeRunnable that throws to the work pool and waits until it has run. It then submits
 * three more SafeRunnables to the work pool and one plain Runnable to the HTTP pool. All four
 * later tasks count down the same latch, which opens after three countdowns. The test passes if
 * the latch opens within five seconds and the failing task ran on a thread other than the main
 * one.
 */
package com.garletix.qsbase.plugin;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalnezo.makefont.thread.ThreadUtils;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Work handed to the pools through ThreadUtils runs off the main thread, and a SafeRunnable that
 * fails leaves the pool running the tasks after it.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadPoolTest {

    @Test
    public void failingSafeRunnableLeavesPoolWorking() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        CountDownLatch after = new CountDownLatch(3);
        // A one-slot array lets the anonymous class record its thread. The slot is written on the
        // pool thread and read after the latch waits.
        Thread[] ran = new Thread[1];
        ThreadUtils.runOnWorkThread(new SafeRunnable() {
            @Override
            protected void safeRun() {
                ran[0] = Thread.currentThread();
                failed.countDown();
                // The throw comes after countDown, so the wait below sees the task run even though
                // it fails.
                throw new IllegalStateException("task fails");
            }
        });
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 3; i++) {
            ThreadUtils.runOnWorkThread(new SafeRunnable() {
                @Override
                protected void safeRun() {
                    after.countDown();
                }
            });
        }
        ThreadUtils.runOnHttpThread(after::countDown);
        assertTrue(after.await(5, TimeUnit.SECONDS));
        // Reading ran[0] here sees the pool thread's write, because it was made before countDown
        // and the await returned.
        assertNotSame(Looper.getMainLooper().getThread(), ran[0]);
    }
}
