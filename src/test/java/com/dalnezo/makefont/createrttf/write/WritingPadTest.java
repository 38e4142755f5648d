package com.dalnezo.makefont.createrttf.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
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

/** Issue 8, job 2: strokes drawn on the pad are undone one by one and the written character is stored for the font. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class WritingPadTest {

    private static void stroke(View pad, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(1100); // the screen drops taps closer than its fast-click interval (1 s, real clock)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        v.performClick();
    }

    @Test
    public void strokesAreUndoneAndTheWrittenCharacterIsStored() throws Exception {
        UserSession.getInstance().setUserId(7);
        com.dalnezo.makefont.UserConfig.login("7"); // the user's folders, whoever an earlier test left signed in
        java.lang.reflect.Field db = FontDbHelper3.class.getDeclaredField("instance"); // the database of this test's app, not an earlier one's
        db.setAccessible(true);
        db.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FontItem font = new FontItem();
        font.fontId = "4321";
        font.fontName = "春风字";
        font.mode = "0";
        font.brushType = "1";
        font.brushWidth = "10";
        font.upSc = "0";
        font.status = "1";
        Intent intent = new Intent().putExtra("char_index", 0).putExtra("font_bean", font).putExtra("is_new_font", true);
        ActivityFontCreateWritingPic pad = Robolectric.buildActivity(ActivityFontCreateWritingPic.class, intent).setup().get();
        HandWriteView view = pad.findViewById(R.id.hand_write_view);
        assertTrue(MainTestSupport.waitUntil(() -> view.getWidth() > 0, 5000));

        stroke(view, 40, 40, 200, 40);
        stroke(view, 120, 10, 120, 220);
        stroke(view, 40, 200, 200, 200);
        assertTrue(MainTestSupport.waitUntil(() -> view.getStrokeCount() == 3, 5000));
        tap(pad.findViewById(R.id.iv_cancel));
        assertTrue(MainTestSupport.waitUntil(() -> view.getStrokeCount() == 2, 3000));

        tap(pad.findViewById(R.id.iv_next_num));
        assertTrue(MainTestSupport.waitUntil(() -> FontDbHelper3.getInstance().countWrittenChars(7, 4321) == 1, 10000));
    }

    @Test
    public void withoutItsFontThePadCloses() {
        ActivityFontCreateWritingPic pad = Robolectric.buildActivity(ActivityFontCreateWritingPic.class).create().get();
        assertTrue(pad.isFinishing());
    }
}
