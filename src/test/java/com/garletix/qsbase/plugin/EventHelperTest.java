package com.garletix.qsbase.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnezo.makefont.agreement.AppInitHelper;
import com.dalnezo.makefont.main.SplashActivity;
import com.dalnezo.makefont.model.Constants;
import com.garletix.qsbase.plugin.event.EventHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash screen's registration (bindEventByQsPlugin with SplashEventHandler) receives the
 * app-init event that a worker thread posts, on the main thread, and no longer after
 * unbindEventByQsPlugin.
 */
@RunWith(RobolectricTestRunner.class)
public class EventHelperTest {

    static class RecordingSplash extends SplashActivity {
        int received;
        Thread thread;

        @Override
        public void onEvent(Constants e) {
            received++;
            thread = Thread.currentThread();
        }
    }

    private static void postFromWorker(Object event) throws InterruptedException {
        Thread worker = new Thread(() -> EventHelper.eventPost(event));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventReachesHandlerOnMainThreadUntilUnregistered() throws Exception {
        // The app's own init posts the same event once at start; let it pass first.
        for (int i = 0; i < 100 && !AppInitHelper.isInitialized(); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();

        RecordingSplash splash = new RecordingSplash();
        splash.bindEventByQsPlugin();

        postFromWorker(new Constants());
        assertEquals(1, splash.received);
        assertSame(Looper.getMainLooper().getThread(), splash.thread);

        // An event of another class is not handed to the Constants handler.
        postFromWorker("not an init event");
        assertEquals(1, splash.received);

        splash.unbindEventByQsPlugin();
        postFromWorker(new Constants());
        assertEquals(1, splash.received);
    }
}
