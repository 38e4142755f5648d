/*
 * Drives the draft preview screen under Robolectric against the character table seeded through
 * FontDbHelper3. The first test opens the screen with a font, draft mode and a preselected
 * character, then checks the written flags, the selection that follows the input field, the toast
 * for an unlisted character, and the title after a rename event. The second test opens the screen
 * with no extras and expects it to finish with a toast.
 */
package com.dalnezo.makefont.createrttf.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.util.FileUtils;
import com.garletix.qsbase.plugin.event.EventHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The draft preview lists the written characters, finds a typed one, and follows a rename. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class WritingPreviewTest {

    /**
     * Searches the screen's current data, so each lookup sees the list as it stands after the
     * previous step; it returns null on no match, which makes the caller's field access throw.
     */
    private static SelectableItem<FileUtils.CharRecord> item(WritingPreviewActivity screen, String ch) {
        for (SelectableItem<FileUtils.CharRecord> i : screen.getData()) {
            if (ch.equals(i.data.character)) return i;
        }
        return null;
    }

    @Test
    public void theWrittenCharactersAreListedFoundAndTheRenameIsShown() throws Exception {
        // The login, the session and the table calls below all use user 7, so the screen opened
        // for font 4322 reads the rows seeded here.
        UserConfig.login("7");
        UserSession.getInstance().setUserId(7);
        FontDbHelper3 db = FontDbHelper3.getInstance();
        db.createCharTable(7, 4322);
        // Each call passes a hex code point (554A is U+554A, shown in the trailing comment) and 1,
        // which the assertions below read back as data.written.
        db.markCharWritten(7, 4322, "554A", 1);   // 啊
        db.markCharWritten(7, 4322, "963F", 1);   // 阿
        db.markCharWritten(7, 4322, "57C3", 1);   // 埃
        FontItem font = new FontItem();
        font.fontId = "4322";
        font.fontName = "春风字";
        // The written count of 3 matches the three rows marked above.
        Intent intent = new Intent().putExtra(WritingPreviewActivity.BK_FONT_DATA, font)
                .putExtra(WritingPreviewActivity.BK_SHOW_TYPE, WritingPreviewActivity.TYPE_DRAFT)
                .putExtra(WritingPreviewActivity.BK_WRITTEN_NUM, 3).putExtra(WritingPreviewActivity.BK_SELECTED_WORD, "阿");
        WritingPreviewActivity screen = Robolectric.buildActivity(WritingPreviewActivity.class, intent).setup().get();
        // The list fills asynchronously, so the test polls up to 10 seconds before any lookup.
        assertTrue(MainTestSupport.waitUntil(() -> !screen.getData().isEmpty(), 10000));

        assertEquals(1, item(screen, "啊").data.written);
        // A character that was never marked still appears, with written 0.
        assertEquals(0, item(screen, "挨").data.written);
        assertTrue(item(screen, "阿").selected);

        ((EditText) screen.findViewById(R.id.et_input)).setText("埃");
        // Setting the text alone moves the selection from the preselected entry to the typed one,
        // with no submit step.
        assertTrue(item(screen, "埃").selected);
        assertFalse(item(screen, "阿").selected);

        ((EditText) screen.findViewById(R.id.et_input)).setText("A");
        assertEquals("您查找的内容不在书写范围内", ShadowToast.getTextOfLatestToast());

        // The event pairs the open font's id with the new name.
        EventHelper.eventPost(new PairBean("4322", "秋月字"));
        // This wait's result is not checked; the assertion below fails if the title never changes
        // within 3 seconds.
        MainTestSupport.waitUntil(() -> "秋月字".equals(((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString()), 3000);
        assertEquals("秋月字", ((TextView) screen.findViewById(R.id.tv_actionbar_title)).getText().toString());
    }

    @Test
    public void withoutItsFontThePreviewCloses() {
        // Built with no intent at all, so the screen has no font to show.
        org.robolectric.android.controller.ActivityController<WritingPreviewActivity> closing = Robolectric.buildActivity(WritingPreviewActivity.class).setup();
        assertTrue(closing.get().isFinishing());
        assertEquals("参数异常", ShadowToast.getTextOfLatestToast());
        closing.destroy(); // as the finished screen's end would: it hears no more events
    }
}
