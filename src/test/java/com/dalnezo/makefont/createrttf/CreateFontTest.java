package com.dalnezo.makefont.createrttf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, job 1: a font named and described on the create screen is made on the server and opens the writing pad. */
@RunWith(RobolectricTestRunner.class)
public class CreateFontTest {
    private ActivityCreateFont screen;

    @Before
    public void openTheCreateScreen() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = Robolectric.buildActivity(ActivityCreateFont.class).setup().get();
    }

    @Test
    public void aNamedScreenFontIsCreatedAndOpensTheWritingPad() throws Exception {
        ((EditText) screen.findViewById(R.id.create_font_name_et)).setText("春风字");
        ((EditText) screen.findViewById(R.id.font_desc_et)).setText("写给自己的字");
        screen.findViewById(R.id.lv_screen_writing).performClick();

        Intent next = MainTestSupport.waitForStart(screen, 15000);
        assertEquals(ActivityFontCreateWritingPic.class.getName(), next.getComponent().getClassName());
        FontItem font = (FontItem) next.getSerializableExtra("font_bean");
        assertEquals("春风字", font.fontName);
        assertFalse(TextUtils.isEmpty(font.fontId));
        assertEquals(0, next.getIntExtra("char_index", -1));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        screen.findViewById(R.id.lv_screen_writing).performClick();
        MainTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
        assertEquals(screen.getString(R.string.personalfont_fontcreate_fontname_null), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
