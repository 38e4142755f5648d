/*
 * Tests two screens. The first fills the greeting card maker, generates the card and checks the
 * saved bitmap's size and that ink lies where the addressee field is. The second starts the
 * product event screen without its id and expects it to close. The card test creates the app's
 * file provider by hand and uses native graphics so drawing yields real pixels. It then waits on
 * the looper for the saved file and the completion dialog.
 */
package com.dalnezo.makefont.main.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.EditText;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

/** A greeting card is made from the typed text; the event screens refuse a missing event id. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MakeGreetingCardActivityTest {

    /**
     * A fixed screen size at one pixel per dp gives the writing area a known layout, so view
     * coordinates match pixels of the saved bitmap.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCardIsSavedFromTheTypedTextAndAnEmptySenderGetsTheDefault() throws Exception {
        // the manifest's file provider, which the system creates at the app's start
        Robolectric.buildContentProvider(AppFileProvider.class).create(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.dalnezo.makefont.fileprovider", PackageManager.GET_META_DATA));
        // visible() attaches the window so the views get measured and laid out.
        MakeGreetingCardActivity card = Robolectric.buildActivity(MakeGreetingCardActivity.class).setup().visible().get();
        // Not asserted; if the width stayed zero, the later size comparison would fail.
        MainTestSupport.waitUntil(() -> card.writingAreaRL.getWidth() > 0, 2000);
        ((EditText) card.findViewById(R.id.et_card_called)).setText("Dear Mei");
        ((EditText) card.findViewById(R.id.et_card_content)).setText("新年快乐");

        Thread.sleep(1100); // the screen drops a tap within a second of the last one (isFastClick, real clock)
        // Generates with the sender left empty, so the default sender is filled in and the dog
        // picture shows, while the typed addressee stays.
        card.findViewById(R.id.bt_card_generate).performClick();
        assertEquals("From：旺财", ((EditText) card.findViewById(R.id.et_card_from)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_card_dog).getVisibility());
        assertEquals("Dear Mei", ((EditText) card.findViewById(R.id.et_card_called)).getText().toString());

        // The path is set and the file written in the background; a non-empty file marks the save
        // as done.
        assertTrue(MainTestSupport.waitUntil(() -> card.shareDestUri != null && new File(card.shareDestUri).length() > 0, 10000));
        assertTrue(card.shareDestUri.startsWith(com.dalnezo.makefont.htmlshow.FontDraftDetailActivity.SAVE_REAL_PATH + "/card/"));
        assertTrue(MainTestSupport.waitUntil(() -> card.dialogCardComplete != null && card.dialogCardComplete.isShowing(), 3000));

        // the saved card is the writing area's size, with the typed addressee drawn where its field lies on the card
        Bitmap saved = BitmapFactory.decodeFile(card.shareDestUri);
        // Equal sizes mean the card was rendered from the writing area at its laid-out size.
        assertEquals(card.writingAreaRL.getWidth(), saved.getWidth());
        assertEquals(card.writingAreaRL.getHeight(), saved.getHeight());
        View called = card.findViewById(R.id.ll_card_called);
        // Counts pixels inside the addressee field's bounds that differ from the top-left pixel,
        // taken as the background; more than 20 means text was drawn there.
        int inked = 0;
        for (int x = called.getLeft(); x < called.getRight(); x++) {
            for (int y = called.getTop(); y < called.getBottom(); y++) {
                if (saved.getPixel(x, y) != saved.getPixel(0, 0)) inked++;
            }
        }
        assertTrue(inked > 20);
    }

    @Test
    public void aProductEventWithoutItsIdCloses() {
        // Only actName is given; without actID the screen is finishing by the end of setup().
        ActivityProductEvent event = Robolectric.buildActivity(ActivityProductEvent.class, new Intent().putExtra("actName", "Spring")).setup().get();
        assertTrue(event.isFinishing());
    }
}
