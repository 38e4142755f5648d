package com.dalnezo.makefont.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** Test helpers of the main part: talks to the server stand-in as another client would, and waits on the app. */
public final class MainTestSupport {
    private MainTestSupport() {
    }

    /** POSTs a form to the server stand-in and returns its JSON answer. */
    public static JsonObject post(String path, String... keyValues) throws Exception {
        AppServer.start();
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (form.length() > 0) form.append('&');
            form.append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(s.next()).getAsJsonObject();
        }
    }

    /** A font of the store (id and owner), as the store list answers it. */
    public static String[] storeFont() throws Exception {
        JsonObject font = post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList").get(0).getAsJsonObject();
        return new String[]{font.get("fontId").getAsString(), font.get("userId").getAsString()};
    }

    /** Registers a user on the server stand-in and returns its id. */
    public static int newUser(String phone) throws Exception {
        post("mobile.php?c=Users&a=set_pwd_new", "phone", phone, "pwd", "secret1");
        return post("mobile.php?c=Users&a=check_phonereg", "phone", phone).getAsJsonObject("info").get("user_id").getAsInt();
    }

    /** Creates a font of the user on the server stand-in and returns its id. */
    public static String newFont(int userId, String name) throws Exception {
        return post("font/createFont.json", "userId", String.valueOf(userId), "fontName", name)
                .getAsJsonObject("data").get("fontId").getAsString();
    }

    /**
     * Runs the main looper until the condition holds (background answers arrive meanwhile); the
     * looper's clock moves on with the waiting, so delayed posts come due.
     */
    public static boolean waitUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step(50);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Moves the main looper {@code millis} on, running the tasks due by then one at a time. Unlike idleFor, which
     * runs until nothing is due, it ends at its time while an endless animation (postOnAnimation each frame, as the
     * OCR loading arc) keeps a next frame due.
     */
    private static void step(long millis) {
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + millis;
        for (int tasks = 0; tasks < 10000; tasks++) {
            long next = main.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) break;
            main.runOneTask();
        }
        long left = end - android.os.SystemClock.uptimeMillis();
        if (left > 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(left));
    }

    /** The first TextView under {@code v} that shows {@code text}, or null. */
    public static android.widget.TextView textView(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return (android.widget.TextView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.TextView found = textView(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger's tap on the part of {@code child} that shows in {@code parent}, its down and up dispatched to {@code parent}. */
    public static void tap(android.view.ViewGroup parent, android.view.View child) {
        android.graphics.Rect r = new android.graphics.Rect(0, 0, child.getWidth(), child.getHeight());
        parent.offsetDescendantRectToMyCoords(child, r);
        r.intersect(0, 0, parent.getWidth(), parent.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        parent.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }

    /** A finger's slow swipe over the list (down, moves, up): up toward its end, or down toward its top. */
    public static void swipe(android.view.View list, boolean up) throws InterruptedException {
        long t = android.os.SystemClock.uptimeMillis();
        for (int y = 0; y <= 10; y++) {
            float at = up ? 9 - y * 0.8f : 1 + y * 0.8f;
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y * 50, y == 0 ? 0 : y == 10 ? 1 : 2, 100, list.getHeight() * at / 10, 0));
        }
        MainTestSupport.waitUntil(() -> false, 200);
    }

    /** Waits for the next activity the given one starts. */
    public static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, millis);
        return next[0];
    }
}
