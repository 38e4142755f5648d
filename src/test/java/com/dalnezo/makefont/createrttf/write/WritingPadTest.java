/*
 * Tests the handwriting pad, ActivityFontCreateWritingPic, and the screens around it under
 * Robolectric. openPad resets the signed-in user, that user's folders and the FontDbHelper3
 * singleton before it launches the pad with a FontItem. stroke feeds one synthetic touch gesture,
 * tap spaces out clicks, dialog returns the topmost BaseDialog, and onWifi makes the active
 * network look like Wi-Fi. The tests check several behaviours: undo, how written characters are
 * stored per user and font, that release and undo wait for background drawing and snapshot work,
 * upload and server records, drafts restored from the server after local data is removed, brushes,
 * and layout. Several tests depend on the server reached through MainTestSupport.
 */
package com.dalnezo.makefont.createrttf.write;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.write.handView.HandWriteView;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Strokes drawn on the pad are undone one by one, each written character is stored for the font and, on submit, uploaded. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class WritingPadTest {

    /**
     * Sends one gesture: a DOWN, ten MOVEs in equal steps 16 ms apart, and an UP at +200 ms, all
     * sharing one down time. For example, from (40,40) to (200,40) the moves land at x = 56, 72,
     * …, 200 with y fixed at 40. The tenth move already reaches the end point that the UP repeats.
     */
    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            // The coordinates are computed in float because the endpoints are floats, so the steps
            // are not truncated to integers.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(1100); // the screen drops taps closer than its fast-click interval (1 s, real clock)
        // After the real-time wait, the main looper is advanced 800 ms so that runnables posted by
        // the previous action run before this click.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        v.performClick();
    }

    /**
     * The order of steps matters. The session user is set first, then UserConfig.login points file
     * paths at that user's folders, and only then is the static FontDbHelper3 instance cleared, so
     * that the next getInstance() builds a helper for the current Application.
     */
    private static ActivityFontCreateWritingPic openPad(int user, String fontId) throws Exception {
        UserSession.getInstance().setUserId(user);
        com.dalnezo.makefont.UserConfig.login("" + user); // the user's folders, whoever an earlier test left signed in
        java.lang.reflect.Field db = FontDbHelper3.class.getDeclaredField("instance"); // the database of this test's app, not an earlier one's
        db.setAccessible(true);
        db.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The storage permissions are granted before the activity is built, because setup() runs
        // create, start and resume in one go.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FontItem font = new FontItem();
        // fontId must be numeric text, because the tests pass Integer.parseInt(fontId) to the
        // database helper's counts.
        font.fontId = fontId;
        font.fontName = "春风字";
        font.mode = "0";
        font.brushType = "1";
        font.brushWidth = "10";
        font.upSc = "0";
        font.status = "1";
        // char_index 0 opens the pad at the first character of the list.
        Intent intent = new Intent().putExtra("char_index", 0).putExtra("font_bean", font).putExtra("is_new_font", true);
        return Robolectric.buildActivity(ActivityFontCreateWritingPic.class, intent).setup().get();
    }

    @Test
    public void strokesAreUndoneAndTheWrittenCharacterIsStored() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4321");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        // A positive width means layout has run. Strokes sent before that would land on an unsized
        // view.
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));

        stroke(view, 40, 40, 200, 40);
        stroke(view, 120, 10, 120, 220);
        stroke(view, 40, 200, 200, 200);
        // Each stroke call is one gesture, so three gestures should give three strokes. The undo
        // tap then has to remove exactly one of them.
        assertTrue(MainTestSupport.waitUntil(() -> view.getStrokeCount() == 3, 5000));
        tap(pad.findViewById(R.id.iv_cancel));
        assertTrue(MainTestSupport.waitUntil(() -> view.getStrokeCount() == 2, 3000));

        // Moving to the next character stores the current one. The count for user 7 and font 4321
        // starts from the table left by openPad's reset, so one stored character gives 1.
        tap(pad.findViewById(R.id.iv_next_num));
        assertTrue(MainTestSupport.waitUntil(() -> FontDbHelper3.getInstance().countWrittenChars(7, 4321) == 1, 10000));
    }

    /** Leaving the pad while a stroke is still being drawn waits for that drawing to end, so it never draws into the freed pictures. */
    @Test
    public void leavingThePadWhileAStrokeIsDrawnWaitsForTheDrawing() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4325");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        // The latch is released from inside onStrokeMoved. That lets the test know the drawing
        // thread is inside the listener, and which thread it is.
        java.util.concurrent.CountDownLatch drawing = new java.util.concurrent.CountDownLatch(1);
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        Thread[] drawer = new Thread[1];
        view.setWriteListener(new com.dalnezo.makefont.createrttf.write.handView.StrokeListener() { // a slow first sample: its thread is still busy
            @Override public void onStrokeStart() {}
            @Override public void onSnapshot(boolean isMainThread) {}
            @Override public void onStrokeMoved() {
                drawer[0] = Thread.currentThread();
                drawing.countDown();
                // The 300 ms park keeps that thread busy while release() is called. The assertion
                // after release only holds if release returns after that thread has ended. A
                // listener running on the test's own thread would still be alive, so the drawing
                // must happen on a thread that ends.
                java.util.concurrent.locks.LockSupport.parkNanos(300_000_000L);
            }
        });
        stroke(view, 40, 40, 200, 40);
        assertTrue(drawing.await(5, java.util.concurrent.TimeUnit.SECONDS));
        view.release();
        assertFalse(drawer[0].isAlive());
    }

    /** An undo while the stroke just ended is still being saved waits for it, so that stroke's snapshot is kept as its own (2.png) and does not overwrite the one before it. */
    @Test
    public void anUndoWhileAStrokeIsSavedWaitsForTheSnapshot() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4327");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        // Each finished stroke is saved here as a numbered snapshot: 1.png after the first stroke
        // and 2.png after the second.
        File temp = new File(com.dalnezo.makefont.UserConfig.getInstance().getUserRootPath() + "/temp_handwriting");
        stroke(view, 40, 40, 200, 40);
        assertTrue(MainTestSupport.waitUntil(() -> new File(temp, "1.png").isFile(), 5000));
        // The listener is swapped only after 1.png exists, so that only the second stroke's save
        // is slowed down.
        java.util.concurrent.CountDownLatch saving = new java.util.concurrent.CountDownLatch(1);
        view.setWriteListener(new com.dalnezo.makefont.createrttf.write.handView.StrokeListener() { // a slow snapshot: the second stroke is still being saved
            @Override public void onStrokeStart() {}
            @Override public void onStrokeMoved() {}
            @Override public void onSnapshot(boolean isMainThread) {
                saving.countDown();
                // The 500 ms park holds the second snapshot mid-save while undoStroke() runs on
                // the test thread.
                java.util.concurrent.locks.LockSupport.parkNanos(500_000_000L);
            }
        });
        stroke(view, 120, 10, 120, 220);
        assertTrue(saving.await(5, java.util.concurrent.TimeUnit.SECONDS));
        view.undoStroke();
        assertTrue(MainTestSupport.waitUntil(() -> new File(temp, "2.png").isFile(), 5000));
    }

    /** Stepping back shows the written picture; submitting uploads the pages to OSS and the server records them. */
    @Test
    public void writtenCharactersStayWhenSteppingBackAndAreUploadedOnSubmit() throws Exception {
        // This test needs a real user and font on the server, because the submit uploads to it and
        // the test queries it afterwards.
        int user = MainTestSupport.newUser("13800000712");
        String fontId = MainTestSupport.newFont(user, "秋水字");
        // Set before the pad opens, so that the submit at the end goes ahead without a network
        // prompt.
        onWifi();
        ActivityFontCreateWritingPic pad = openPad(user, fontId);
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        TextView flag = pad.findViewById(R.id.will_writing_flag);
        // A non-empty flag means the character list has loaded, and its text is the character
        // currently being written.
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0 && flag.length() > 0, 5000));
        String first = flag.getText().toString();
        stroke(view, 40, 40, 200, 40);
        stroke(view, 120, 10, 120, 220);
        tap(pad.findViewById(R.id.iv_next_num));
        // Two conditions are waited for: the flag moves on to a new character, and the pad is
        // writable again rather than showing a stored picture.
        assertTrue(MainTestSupport.waitUntil(() -> !first.equals(flag.getText().toString()) && !view.isShowWrittenImage(), 10000));
        String second = flag.getText().toString();
        stroke(view, 40, 200, 200, 200);
        stroke(view, 40, 40, 40, 200);
        tap(pad.findViewById(R.id.iv_last_num));
        // back on the first character, its saved picture is shown (read-only) instead of an empty pad
        assertTrue(MainTestSupport.waitUntil(() -> first.equals(flag.getText().toString()) && view.isShowWrittenImage(), 10000));
        // While a stored picture is shown, writing is switched off, so strokes cannot be drawn
        // over it.
        assertFalse(view.getWriteEnable());

        pad.onBackPressed(); // "submit to the server?"
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && dialog(pad).getView() != null, 5000));
        dialog(pad).getView().findViewById(R.id.tv_positive).performClick();
        // Characters are named by their decimal code point. For example, a flag of 一 (U+4E00)
        // gives "19968". The same strings name the local PNGs, the bucket files and the entries of
        // the server's picarr list.
        String[] codes = {String.valueOf(first.codePointAt(0)), String.valueOf(second.codePointAt(0))};
        // The pad finishes only after the upload dialog's positive answer has been handled, and
        // the success toast confirms that the upload finished.
        assertTrue(MainTestSupport.waitUntil(() -> pad.isFinishing(), 20000));
        assertEquals(pad.getString(R.string.personalfont_fontcreate_upload_grzk_sucess), ShadowToast.getTextOfLatestToast());
        JsonObject pics = MainTestSupport.post("mobile.php?c=Handziku&a=g_getallpic", "ziku_id", fontId);
        // The comparison is done on sets, because nothing in the test fixes the order of the
        // server's list.
        assertEquals(new HashSet<>(Arrays.asList(codes)), new HashSet<>(new Gson().fromJson(pics.get("picarr"), List.class)));
        // The bucket root is the oss.local.dir system property when it is set, otherwise
        // files/oss. Each uploaded picture must be byte-for-byte the local file, stored under
        // fonts/<user>/<font>/draw/<code>.png.
        File bucket = new File(System.getProperty("oss.local.dir", new File(pad.getFilesDir(), "oss").getPath()), "app-files");
        for (String code : codes) {
            File local = new File(com.dalnezo.makefont.util.FontPaths.getCharsDir(fontId) + code + ".png");
            assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(bucket, "fonts/" + user + "/" + fontId + "/draw/" + code + ".png").toPath()));
        }
        // Two characters were written and none is still waiting, so the upload cleared every
        // pending mark for this font.
        assertEquals(2, FontDbHelper3.getInstance().countWrittenChars(user, Integer.parseInt(fontId)));
        assertEquals(0, FontDbHelper3.getInstance().countPendingChars(user, Integer.parseInt(fontId)));
    }

    private static void onWifi() { // on Wi-Fi the pad uploads without asking
        ConnectivityManager net = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The shadow NetworkInfo is connected, of type Wi-Fi with subtype 0, and available. It is
        // registered both as the Wi-Fi entry and as the active network, so either kind of lookup
        // sees Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(net).setActiveNetworkInfo(wifi);
    }

    /** A draft written (six pages) and submitted, then opened from 我的字体 on a phone without it (data cleared, or the account's other phone): all its characters come back from the server and are shown. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aSubmittedDraftOpenedOnAPhoneWithoutItGetsItsCharactersBack() throws Exception {
        int user = MainTestSupport.newUser("13800000716");
        // createFont.json answers with data.fontId. The font has to exist on the server, because
        // the main tab and 我的字体 list it from there.
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "晚霞字", "type", "2", "goalNum", "100",
                "brushWidth", "17", "brushType", "7", "mode", "0").getAsJsonObject("data").get("fontId").getAsString();
        ActivityFontCreateWritingPic pad = openPad(user, fontId);
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        TextView flag = pad.findViewById(R.id.will_writing_flag);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0 && flag.length() > 0, 5000));
        String first = flag.getText().toString();
        for (int i = 0; i < 6; i++) { // on mobile data kept, then uploaded at once: more pages than the upload's notice names (the five newest)
            String now = flag.getText().toString();
            // The start height moves by 20 on each pass, so the six pictures differ. Waiting for
            // the flag to change before the next pass keeps each stroke on its own character.
            stroke(view, 40, 40 + 20 * i, 200, 200);
            tap(pad.findViewById(R.id.iv_next_num));
            assertTrue(MainTestSupport.waitUntil(() -> !now.equals(flag.getText().toString()), 10000));
        }
        // Until this point the network is Robolectric's default, so Wi-Fi applies only to the
        // submit.
        onWifi();
        pad.onBackPressed(); // "submit to the server?"
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && dialog(pad).getView() != null, 5000));
        dialog(pad).getView().findViewById(R.id.tv_positive).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> pad.isFinishing(), 20000));

        // as on a phone without the draft: no files, nothing written, no update time, the first position
        com.dalnezo.makefont.util.FileUtils.deleteDir(new File(com.dalnezo.makefont.util.FontPaths.getFontDir(fontId)), false);
        FontDbHelper3.getInstance().getWritableDatabase().execSQL("DROP TABLE tb_ttf_chars_info_" + user + "_" + fontId);
        com.dalnezo.makefont.PersonalFontConfig.getInstance().setUpdateTime(String.valueOf(user), fontId, "0");
        // The position is stored under the key fontId + CHAR_INDEX + user. Resetting it to 0 is
        // why the reopened pad is expected to show the first character.
        com.dalnezo.makefont.util.ConfigPrefs.putInt(pad, fontId + ActivityFontCreateWritingPic.CHAR_INDEX + user, 0);
        com.dalnezo.makefont.PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        com.dalnezo.makefont.main.ActivityMainNew main = Robolectric.buildActivity(com.dalnezo.makefont.main.ActivityMainNew.class).setup().get();
        main.findViewById(R.id.tab_make_font).performClick(); // its card counts what the server lists for the font
        // "6/100" is six characters over the goal of 100, as counted from the server.
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(main.getWindow().getDecorView(), "6/100") != null, 10000));

        // The arguments are the path, then the total, free and available block counts.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // free space (Robolectric's storage reports none)
        com.dalnezo.makefont.main.myfont.MyFontActivity mine = Robolectric.buildActivity(com.dalnezo.makefont.main.myfont.MyFontActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(mine.getWindow().getDecorView(), "晚霞字") != null, 10000));
        // The name's parent row is the clickable item, so the tap goes to it rather than to the
        // text view.
        tap((View) MainTestSupport.textView(mine.getWindow().getDecorView(), "晚霞字").getParent());
        Intent open = MainTestSupport.waitForStart(mine, 20000);
        // The latest toast is used as the failure message, so if no activity starts, the test
        // reports what the app showed instead.
        org.junit.Assert.assertNotNull(ShadowToast.getTextOfLatestToast(), open);
        ActivityFontCreateWritingPic again = Robolectric.buildActivity(ActivityFontCreateWritingPic.class, open).setup().get();
        File picture = new File(com.dalnezo.makefont.util.FontPaths.getCharsDir(fontId) + first.codePointAt(0) + ".png");
        // The first character's picture has to be downloaded again into the chars folder and shown
        // as already written.
        assertTrue(MainTestSupport.waitUntil(() -> picture.isFile() && ((HandWriteView) again.findViewById(R.id.hand_write_view)).isShowWrittenImage(), 10000));
        assertEquals(first, ((TextView) again.findViewById(R.id.will_writing_flag)).getText().toString());
        // All six characters are back in the recreated local table.
        assertEquals(6, FontDbHelper3.getInstance().countWrittenChars(user, Integer.parseInt(fontId)));
    }

    /** A draft of 100 characters written on another phone, generation not yet chosen, opened from the make-font card on a phone without it: the pad opens (it ended), asks whether to adjust them and records the choice, which the server keeps. */
    @Test
    public void aDraftOfAHundredOpenedOnAnotherPhoneAsksToAdjustThem() throws Exception {
        int user = MainTestSupport.newUser("13800000717");
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "白露字", "type", "2", "goalNum", "100",
                "brushWidth", "17", "brushType", "7", "mode", "0").getAsJsonObject("data").get("fontId").getAsString();
        // The pad is opened only so that the local chars table exists. getFirstChars then takes
        // its first 100 records, as if written on the other phone.
        ActivityFontCreateWritingPic other = openPad(user, fontId); // the other phone: its first 100 characters written and uploaded
        List<String> codes = new java.util.ArrayList<>(), decimal = new java.util.ArrayList<>();
        for (com.dalnezo.makefont.util.FileUtils.CharRecord c : FontDbHelper3.getInstance().getFirstChars(user, Integer.parseInt(fontId), "100")) {
            codes.add(c.code);
            // Codes are kept as hex for the ini and as decimal for the server. For example, "554A"
            // becomes 21834.
            decimal.add(String.valueOf(Integer.parseInt(c.code, 16)));
        }
        // This stands in for the other phone's upload: a JSON {"codes": [...]} file at
        // fonts/<user>/<font>/ini in the local bucket.
        File ini = new File(System.getProperty("oss.local.dir", new File(other.getFilesDir(), "oss").getPath()), "app-files/fonts/" + user + "/" + fontId + "/ini");
        ini.getParentFile().mkdirs();
        Files.write(ini.toPath(), new Gson().toJson(java.util.Collections.singletonMap("codes", codes)).getBytes());
        // update_dzziku records the written characters as decimal codes joined with commas.
        MainTestSupport.post("mobile.php?c=Handziku&a=update_dzziku", "ziku_id", fontId, "user_write", String.join(",", decimal));
        other.finish();
        FontDbHelper3.getInstance().getWritableDatabase().execSQL("DROP TABLE tb_ttf_chars_info_" + user + "_" + fontId); // this phone has none

        com.dalnezo.makefont.PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        com.dalnezo.makefont.main.ActivityMainNew main = Robolectric.buildActivity(com.dalnezo.makefont.main.ActivityMainNew.class).setup().get();
        main.findViewById(R.id.tab_make_font).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(main.getWindow().getDecorView(), "100/6886") != null, 10000)); // a reached goal shows 6886 as the total
        View card = MainTestSupport.textView(main.getWindow().getDecorView(), "100/6886");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
        // Cleared so that waitForStart returns the intent started by the card tap, not an earlier
        // one.
        shadowOf(main).clearNextStartedActivities();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 100000, 100000); // free space (Robolectric's storage reports none)
        tap(card);
        ActivityFontCreateWritingPic pad = Robolectric.buildActivity(ActivityFontCreateWritingPic.class, MainTestSupport.waitForStart(main, 20000)).setup().get();
        // The dialog is looked up again on each poll, because it is shown asynchronously after the
        // pad opens.
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && dialog(pad).getView() != null && MainTestSupport.textView(dialog(pad).getView(), "批量编辑") != null, 5000));
        assertEquals(pad.getString(R.string.will_write_num, 6886), ((TextView) pad.findViewById(R.id.tv_attribute_total_num)).getText().toString()); // generation chosen: on to the full list
        // The choice is saved under "choice_gen_mark_3_7_0" + fontId, with "0" as the default when
        // it is missing, and becomes "1".
        assertTrue(MainTestSupport.waitUntil(() -> "1".equals(com.dalnezo.makefont.util.ConfigPrefs.getString(pad, "choice_gen_mark_3_7_0" + fontId, "0")), 10000));
        assertEquals("1", MainTestSupport.post("font/getFontDetailByFontId.json", "fontId", fontId).getAsJsonObject("data").get("upSc").getAsString()); // kept for the next phone

        // Each answer replaces the top dialog, so dialog(pad) is read again before every click.
        dialog(pad).getView().findViewById(R.id.tv_negative).performClick(); // 不用了，谢谢: 造字提示, answered 继续书写
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && MainTestSupport.textView(dialog(pad).getView(), "您已完成造字所需的最低字数，现在就可以生成字体。") != null, 10000));
        dialog(pad).getView().findViewById(R.id.tv_negative).performClick();
        tap(pad.findViewById(R.id.get_font)); // 生成字体 (not 生成中...) asks again, then goes on to pay
        // The check requires a CommonDialog specifically, not just any BaseDialog, that again
        // offers 批量编辑.
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) instanceof CommonDialog && MainTestSupport.textView(dialog(pad).getView(), "批量编辑") != null, 10000));
        dialog(pad).getView().findViewById(R.id.tv_negative).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && MainTestSupport.textView(dialog(pad).getView(), "是否现在生成字体？") != null, 10000));
    }

    /**
     * Fragments are listed in the order they were added, so the last BaseDialog is the newest.
     * Null is returned when none is shown, which is why callers check for null and for getView()
     * before using it.
     */
    private static BaseDialog dialog(ActivityFontCreateWritingPic pad) { // the latest, over the 流量提醒 asked after each character on mobile data
        BaseDialog last = null;
        for (Fragment f : pad.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseDialog) last = (BaseDialog) f;
        }
        return last;
    }

    /** The make-font tab's card counts the characters written on the pad, and a tap opens the pad again (its making type, 2). */
    @Test
    public void theMakeFontCardCountsThePadsCharactersAndATapOpensThePadAgain() throws Exception {
        int user = MainTestSupport.newUser("13800000713");
        // This font is created without brush or mode parameters; the card only needs the count and
        // the goal.
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "夏云字", "type", "2",
                "goalNum", "100").getAsJsonObject("data").get("fontId").getAsString();
        ActivityFontCreateWritingPic pad = openPad(user, fontId);
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        stroke(view, 40, 40, 200, 40);
        tap(pad.findViewById(R.id.iv_next_num));
        // The stored count is confirmed before leaving, so that the card's "1/100" can come only
        // from this character.
        assertTrue(MainTestSupport.waitUntil(() -> FontDbHelper3.getInstance().countWrittenChars(user, Integer.parseInt(fontId)) == 1, 10000));
        pad.finish();

        // Set before the main screen is built, as every main-screen test here does.
        com.dalnezo.makefont.PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        com.dalnezo.makefont.main.ActivityMainNew main = Robolectric.buildActivity(com.dalnezo.makefont.main.ActivityMainNew.class).setup().get();
        main.findViewById(R.id.tab_make_font).performClick();
        View decor = main.getWindow().getDecorView();
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(decor, "1/100") != null, 10000));
        View card = MainTestSupport.textView(decor, "1/100");
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
        // Cleared so that the intent checked below is the one started by the card tap.
        shadowOf(main).clearNextStartedActivities();
        tap(card);
        Intent next = MainTestSupport.waitForStart(main, 10000);
        org.junit.Assert.assertNotNull(next);
        assertEquals(ActivityFontCreateWritingPic.class.getName(), next.getComponent().getClassName());
    }

    /** 狼毫笔 and 羊毫笔, chosen in the pad's 设置 and saved, each leave ink with a stroke. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theLangHaoAndYangHaoBrushesLeaveInk() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(MainTestSupport.newUser("13800000714"), "4324");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        // The ink accumulates, because nothing clears the pad between passes. Each pass must
        // therefore add more than 100 dark pixels to the previous total. For example, position 2
        // draws at y = 120 and position 3 at y = 180.
        int before = 0;
        for (int position = 2; position <= 3; position++) {
            tap(pad.findViewById(R.id.tv_writing_set));
            android.widget.GridView grid = pad.findViewById(R.id.pen_head_style_gv);
            // The view argument is null, with position and id both set to position. The grid's
            // item-click handler selects the pen head at that index.
            grid.performItemClick(null, position, position);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // the chosen pen head stands out from the one before it
            assertNotSame(grid.getChildAt(position - 1).findViewById(R.id.brush_iv).getBackground().getCurrent().getConstantState(),
                    grid.getChildAt(position).findViewById(R.id.brush_iv).getBackground().getCurrent().getConstantState());
            // The chosen head is saved before the stroke, so that the stroke uses it.
            tap(pad.findViewById(R.id.save_settings_rl));
            stroke(view, 40, 60 * position, 200, 60 * position);
            android.graphics.Bitmap ink = view.getShowingBitmap();
            int dark = 0;
            // A pixel counts as ink when its alpha (the top byte, >>> 24) is above 128. The index
            // p walks the bitmap as x = p % width and y = p / width.
            for (int p = 0; p < ink.getWidth() * ink.getHeight(); p++) if (ink.getPixel(p % ink.getWidth(), p / ink.getWidth()) >>> 24 > 128) dark++;
            assertTrue("brush at " + position + ": " + dark, dark > before + 100);
            before = dark;
        }
    }

    /** A written character opened to adjust (设置, 调整) shows where it was written, as it is saved, not stretched over the pad. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCharacterToAdjustShowsWhereItWasWritten() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4326");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        stroke(view, 40, 60, 200, 60);
        tap(pad.findViewById(R.id.tv_writing_set));
        // The pen write-style tab has to be selected for the adjust entry to act.
        pad.findViewById(R.id.rb_pen_write_style).performClick();
        tap(pad.findViewById(R.id.write_style_adjust_ll));
        View crop = pad.findViewById(R.id.writing_path_crop);
        assertTrue(MainTestSupport.waitUntil(() -> crop.getVisibility() == View.VISIBLE, 10000));
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        crop.draw(new android.graphics.Canvas(shown));
        // The point (120,60) lies on the stroke drawn from (40,60) to (200,60), so its low byte
        // must be dark. At mid-height of the crop view it must be light. A character stretched
        // over the pad would fail one of these two checks. The failure message is the pixel in
        // hex.
        assertTrue(Integer.toHexString(shown.getPixel(120, 60)), (shown.getPixel(120, 60) & 0xFF) < 0x80);
        assertTrue((shown.getPixel(120, crop.getHeight() / 2) & 0xFF) > 0x80);
    }

    /** A flat stroke across the screen (as 一 is written) is drawn on the pad; the screen does not slide away. */
    @Test
    public void aFlatStrokeIsDrawnAndTheScreenStays() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4324");
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));
        // The tips are dismissed first, so that the stroke reaches the pad.
        tap(pad.findViewById(R.id.vg_first_writing_tip)); // the first-time tips lie over the pad until tapped
        int[] at = new int[2];
        int[] now = new int[2];
        view.getLocationInWindow(at);
        // The gesture is sent to the decor view in window coordinates, so it passes through every
        // parent that could take a horizontal drag. It moves 200 px right and 10 px down.
        stroke(pad.getWindow().getDecorView(), at[0] + 20, at[1] + 60, at[0] + 220, at[1] + 70);
        assertTrue(MainTestSupport.waitUntil(() -> view.getStrokeCount() == 1, 5000));
        view.getLocationInWindow(now);
        // The pad's position in the window has to be unchanged after the drag.
        assertArrayEquals(at, now);
    }

    /** Characters written on the pad keep their 32-bit copies (Chars32); left and reopened from 我的字体, the draft's preview shows their pictures. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theReopenedDraftsPreviewShowsTheWrittenCharacters() throws Exception {
        int user = MainTestSupport.newUser("13800000715");
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", "冬雪字", "type", "2", "goalNum", "100",
                "brushWidth", "17", "brushType", "7", "mode", "0").getAsJsonObject("data").get("fontId").getAsString(); // as the create screen sends it
        ActivityFontCreateWritingPic pad = openPad(user, fontId);
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        TextView flag = pad.findViewById(R.id.will_writing_flag);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0 && flag.length() > 0, 5000));
        List<String> written = new java.util.ArrayList<>();
        // Three characters are written, each with one stroke. The wait on the flag makes sure each
        // stroke lands on a new character.
        for (int i = 0; i < 3; i++) {
            written.add(flag.getText().toString());
            stroke(view, 40, 40 + 40 * i, 200, 200);
            tap(pad.findViewById(R.id.iv_next_num));
            assertTrue(MainTestSupport.waitUntil(() -> !written.contains(flag.getText().toString()), 10000));
        }
        pad.onBackPressed(); // "submit to the server?": 暂不提交
        assertTrue(MainTestSupport.waitUntil(() -> dialog(pad) != null && dialog(pad).getView() != null, 5000));
        dialog(pad).getView().findViewById(R.id.tv_negative).performClick();
        // Checked at once without waiting: the negative answer finishes the pad synchronously.
        assertTrue(pad.isFinishing());

        com.dalnezo.makefont.main.myfont.MyFontActivity mine = Robolectric.buildActivity(com.dalnezo.makefont.main.myfont.MyFontActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(mine.getWindow().getDecorView(), "冬雪字") != null, 10000));
        tap((View) MainTestSupport.textView(mine.getWindow().getDecorView(), "冬雪字").getParent());
        ActivityFontCreateWritingPic reopened = Robolectric.buildActivity(ActivityFontCreateWritingPic.class, MainTestSupport.waitForStart(mine, 10000)).setup().get();
        tap(reopened.findViewById(R.id.tv_preview_font));
        // visible() attaches the window, so the cells are measured and can be drawn into bitmaps.
        WritingPreviewActivity preview = Robolectric.buildActivity(WritingPreviewActivity.class, MainTestSupport.waitForStart(reopened, 10000)).setup().visible().get();
        View decor = preview.getWindow().getDecorView();
        // Waiting for the third character's text means the preview list has loaded every written
        // character.
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(decor, written.get(2)) != null, 10000));
        for (String w : written) {
            String png = com.dalnezo.makefont.util.FontPaths.getCharsDir(fontId) + w.codePointAt(0) + ".png";
            // A 32-bit copy must exist for each character, at the path getChars32Path derives from
            // its PNG path.
            assertTrue(new File(ActivityFontCreateWritingPic.getChars32Path(png)).isFile());
            View cell = ((View) MainTestSupport.textView(decor, w).getParent()).findViewById(R.id.iv_word);
            android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
            cell.draw(new android.graphics.Canvas(shown)); // the first draw sends the picture to be read
            // The pictures load asynchronously, so each poll redraws the cell until any pixel has
            // non-zero alpha.
            assertTrue(w, MainTestSupport.waitUntil(() -> {
                cell.draw(new android.graphics.Canvas(shown));
                int[] px = new int[shown.getWidth() * shown.getHeight()];
                shown.getPixels(px, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
                return Arrays.stream(px).anyMatch(p -> p >>> 24 != 0);
            }, 10000));
        }
    }

    /** A pending character missing on disk that was never written on this phone does not block the submit with an empty list. */
    @Test
    public void aMissingCharacterNotWrittenHereDoesNotStopTheSubmit() throws Exception {
        UserSession.getInstance().setUserId(7);
        com.dalnezo.makefont.UserConfig.login("7");
        // The same reset as openPad, done without launching the pad, so that only the database
        // state set here exists.
        java.lang.reflect.Field db = FontDbHelper3.class.getDeclaredField("instance"); // this test's app's database
        db.setAccessible(true);
        db.set(null, null);
        FontDbHelper3.getInstance().createCharTable(7, 4324);
        // The last argument, 1, goes into the record as given; the test adds no PNG for this code.
        FontDbHelper3.getInstance().markCharWritten(7, 4324, "554A", 1); // 啊: waits for upload, no picture here
        // An empty string means buildDeletedCharsTip reports no deleted characters, so nothing
        // blocks the submit.
        assertEquals("", WritingDeleteTipHelper.buildDeletedCharsTip(RuntimeEnvironment.getApplication(), 7, 4324));
    }

    @Test
    public void withoutItsFontThePadCloses() {
        // There are no extras and only create() runs; the pad has to end itself during onCreate.
        ActivityFontCreateWritingPic pad = Robolectric.buildActivity(ActivityFontCreateWritingPic.class).create().get();
        assertTrue(pad.isFinishing());
    }

    /** At 360x640 dp undo, next and preview lie inside the screen, and preview opens the draft list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void undoNextAndPreviewAreOnScreen() throws Exception {
        ActivityFontCreateWritingPic pad = openPad(7, "4323");
        View screen = pad.getWindow().getDecorView();
        assertTrue(MainTestSupport.waitUntil(() -> screen.getHeight() > 0, 5000));
        for (int id : new int[]{R.id.iv_cancel, R.id.iv_next_num, R.id.tv_preview_font}) {
            android.graphics.Rect r = new android.graphics.Rect();
            View v = pad.findViewById(id);
            // Each control must meet all of these: it is shown, it has a visible rectangle, that
            // rectangle ends within the screen height and covers the view's full height, and the
            // view has non-zero height. Together these mean the control is not clipped at 360x640
            // dp.
            assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && r.bottom <= screen.getHeight() && r.height() >= v.getHeight() && v.getHeight() > 0);
        }
        tap(pad.findViewById(R.id.tv_preview_font));
        // Preview has to start WritingPreviewActivity, which the class-name check below confirms.
        Intent next = MainTestSupport.waitForStart(pad, 10000);
        assertEquals(WritingPreviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
