/*
 * End-to-end tests of the create-font and edit-font screens against the server that
 * MainTestSupport reaches. Before each test, a new user is registered and set as the session user,
 * storage permissions are granted, and the create screen is built. Every tap goes through tap(),
 * which waits past the screen's repeat-tap guard. Results are read from toasts, from the next
 * started activity and from direct server queries.
 */
package com.dalnezo.makefont.createrttf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A font named and described on the create screen is made on the server and opens the writing pad; an empty or forbidden name is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class CreateFontTest {
    /**
     * Rebuilt before each test, so no text typed in one test carries into the next.
     */
    private ActivityCreateFont screen;

    @Before
    public void openTheCreateScreen() throws Exception {
        // Registers a fresh user through MainTestSupport and makes it the session user, so the
        // screen's server calls run as that user.
        UserSession.getInstance().setUserId(MainTestSupport.newUser("13800000701"));
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the screen starts with storage access in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(ActivityCreateFont.class).setup().get();
    }

    private static void tap(android.view.View v) throws InterruptedException {
        // the screen drops taps within a second of the last one (SystemUtil reads the real clock)
        Thread.sleep(1100);
        // Runs the work already posted to the main looper before the click lands.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        v.performClick();
    }

    @Test
    public void aNamedScreenFontIsCreatedAndOpensTheWritingPad() throws Exception {
        ((EditText) screen.findViewById(R.id.create_font_name_et)).setText("春风字");
        ((EditText) screen.findViewById(R.id.font_desc_et)).setText("写给自己的字");
        tap(screen.findViewById(R.id.lv_screen_writing));

        // Waits up to 15 seconds for a started activity. A null result means none started, and the
        // failure message then carries the latest toast to show why.
        Intent next = MainTestSupport.waitForStart(screen, 15000);
        org.junit.Assert.assertNotNull("toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(ActivityFontCreateWritingPic.class.getName(), next.getComponent().getClassName());
        // The font passed on as "font_bean" must carry an id the server assigned. The char_index
        // default of -1 separates a missing extra from the expected start at 0.
        FontItem font = (FontItem) next.getSerializableExtra("font_bean");
        assertEquals("春风字", font.fontName);
        assertFalse(TextUtils.isEmpty(font.fontId));
        assertEquals(0, next.getIntExtra("char_index", -1));
    }

    @Test
    public void aForbiddenNameOrDescriptionIsRefusedBeforeTheServer() throws Exception {
        EditText name = screen.findViewById(R.id.create_font_name_et);
        EditText desc = screen.findViewById(R.id.font_desc_et);
        // Only the name is forbidden here, and the description below is forbidden only in the
        // second attempt. So each refusal gets its own toast text, checked one after the other.
        name.setText("赌博字");
        desc.setText("写给自己的字");
        tap(screen.findViewById(R.id.lv_screen_writing));
        assertTrue(MainTestSupport.waitUntil(() -> "字体名含有敏感词".equals(ShadowToast.getTextOfLatestToast()), 10000));
        name.setText("秋水字");
        desc.setText("不写毒品二字");
        tap(screen.findViewById(R.id.lv_screen_writing));
        assertTrue(MainTestSupport.waitUntil(() -> "字体简介含有敏感词".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Neither refused attempt started another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Asks the server for the user's writing fonts. The absence of both names proves that the
        // refusals happened before any create request.
        String fonts = MainTestSupport.post("font/getUserFontList.json", "userId", String.valueOf(UserSession.getInstance().getUserId()))
                .getAsJsonObject("data").getAsJsonArray("writingList").toString();
        assertFalse(fonts, fonts.contains("赌博字") || fonts.contains("秋水字"));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        // Nothing was typed, so the tap is refused. The wait's result is ignored because the
        // assertion below reports the actual toast.
        tap(screen.findViewById(R.id.lv_screen_writing));
        MainTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals(screen.getString(R.string.personalfont_fontcreate_fontname_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Saving a renamed font shows the waiting dialog and starts its animation (the picture had none, so saving threw). */
    @Test
    public void savingARenamedFontShowsTheWaitingAnimation() throws Exception {
        // The font is created on the server directly, and the edit screen is opened on it through
        // the "fontID" extra.
        String fontId = MainTestSupport.newFont(UserSession.getInstance().getUserId(), "冬雪字");
        ActivityEditFontInfo edit = Robolectric.buildActivity(ActivityEditFontInfo.class, new Intent().putExtra("fontID", fontId)).setup().get();
        EditText name = edit.findViewById(R.id.create_font_name_et);
        // The screen fills in the current name after loading it. Waiting until the field is
        // non-empty keeps that load from overwriting the new name typed next.
        assertTrue(MainTestSupport.waitUntil(() -> name.length() > 0, 10000));
        name.setText("夏荷字");
        tap(edit.findViewById(R.id.create_font_bt));
        android.app.Dialog waiting = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // The waiting dialog's progress image must be running its AnimationDrawable while the save
        // is in flight.
        assertTrue(((android.graphics.drawable.AnimationDrawable) waiting.findViewById(R.id.font_detail_dialog_progress_image).getBackground()).isRunning());
        assertTrue(MainTestSupport.waitUntil(() -> !waiting.isShowing(), 10000)); // the server took the new name
        // The server's own record of the font must now hold the new name.
        assertTrue(MainTestSupport.post("font/getFontInfo", "fontId", fontId).toString().contains("夏荷字"));
    }

    /** Renaming a font that has its TTF makes its pictures from the downloaded file and sends the name. */
    @Test
    public void renamingAFontWithItsTtfSendsTheNewName() throws Exception {
        // The download service is bound and MyFontActivityTest.makeFont runs on the new font
        // before the edit screen opens. This is the setup for the font-with-TTF case.
        com.dalnezo.makefont.api.FontDownloadTest.bindDownloadService();
        String fontId = MainTestSupport.newFont(UserSession.getInstance().getUserId(), "冬雪字");
        com.dalnezo.makefont.main.myfont.MyFontActivityTest.makeFont(UserSession.getInstance().getUserId(), fontId);
        ActivityEditFontInfo edit = Robolectric.buildActivity(ActivityEditFontInfo.class, new Intent().putExtra("fontID", fontId)).setup().get();
        EditText name = edit.findViewById(R.id.create_font_name_et);
        assertTrue(MainTestSupport.waitUntil(() -> name.length() > 0, 10000));
        name.setText("夏荷字");
        tap(edit.findViewById(R.id.create_font_bt));
        // In this path, success is the edit screen finishing within 20 seconds.
        assertTrue(MainTestSupport.waitUntil(edit::isFinishing, 20000));
        assertTrue(MainTestSupport.post("font/getFontInfo", "fontId", fontId).toString().contains("夏荷字"));
    }
}
