/*
 * Drives one pass through the app. It starts the server, then resolves and launches the launcher
 * activity. It then loops up to 30 times: it lets background work and the main looper run, saves
 * the front view when it changes, taps the agree button when it appears, and follows any activity
 * the current one started. Only the newest activity is followed, and earlier ones are left as they
 * are.
 */
package com.dalnezo.makefont;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start (README): with the server stand-in running, Robolectric launches the manifest's launcher
 * activity, the app goes on as a person who agrees to the privacy terms would let it, and each screen it reaches
 * is saved as a PNG under target/screens. Not one of the tests (surefire runs it only when named).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MainApplication.class) // the first start, before the terms are agreed (the tests start as AgreedStart)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started first, before any activity is built.
        server.AppServer.start();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only this package's activities that answer MAIN with LAUNCHER match. The first is taken,
        // so at least one must be declared.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // Every permission the package requests is granted up front, so permission checks pass
        // without a system dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                        RuntimeEnvironment.getApplication().getPackageName(), 4096).requestedPermissions);
        launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        Activity activity = start(launcher);
        File dir = new File("target/screens");
        dir.mkdirs();
        Object shown = null;
        // At most 30 steps, which means 9 seconds of sleep plus looper idling.
        for (int step = 0, saved = 0; step < 30 && activity != null; step++) {
            // Gives background threads wall-clock time. idleMainLooper then runs the main-thread
            // tasks due within the next second of looper time.
            Thread.sleep(300);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A showing dialog wins over its activity, so the dialog is captured instead of the
            // screen behind it.
            View screen = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                    : activity.getWindow().getDecorView();
            // Compared by reference: only a new view is saved and searched, so a screen whose
            // content changes in place is saved once.
            if (screen != shown) {
                shown = screen;
                // Files are numbered by save, not by step. For example, the third view saved while
                // an activity named MainActivity is current becomes 02-MainActivity.png.
                save(screen, new File(dir, String.format("%02d-%s.png", saved++, activity.getClass().getSimpleName())));
                View agree = screen.findViewById(R.id.tv_main_protocol_positive);
                if (agree != null) {
                    // The click is what moves the app past the terms. Without it, the loop would
                    // keep finding the same view.
                    agree.performClick();
                }
            }
            // getNextStartedActivity consumes the intent, so each one is followed once. An intent
            // without a component is skipped.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component. Its class is loaded by name and must be an
        // Activity subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        try {
            // Runs the usual order of create, start, postCreate, resume and visible, so the window
            // is attached and can be drawn.
            controller.start().postCreate(null).resume().visible();
        } catch (IllegalStateException e) {
            // the app's genuine-install check ended onCreate early (its warning instead of the screen)
            System.out.println("screen stopped at its start: " + type.getSimpleName() + ": " + e.getMessage());
            // visible() still attaches the window's decor view, so whatever the activity did show
            // can be saved.
            controller.visible();
        }
        return controller.get();
    }

    private static void save(View view, File file) throws Exception {
        // createBitmap rejects zero sizes, so a view with no size yet still gives a 1 x 1 image.
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. try-with-resources closes the
            // stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file);
    }
}
