/*
 * Exercises the paid OCR-times flow under Robolectric, with every click going through tap so that
 * debounced clicks register. The first test writes a blank PNG, sets the times manager through
 * applyTimes(0, 10, 1) and reads the count label of PicPreviewActivity. The second test reads the
 * pay screen's private binding by reflection and drives it through three steps: choose a payment
 * option, try to pay before accepting, then accept and pay. An unpaid result must leave the page
 * open, and a later back press must finish it with RESULT_CANCELED.
 */
package com.dalnezo.makefont.createrttf.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.databinding.OcrTimesPayBinding;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Paid step: more OCR times need the agreement, and the unpaid payment leaves the page, which closes without a result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class OcrTimesPayTest {

    /**
     * Before the click it waits on two clocks: real time through Thread.sleep, and Robolectric's
     * main-looper time through idleFor. A check against either clock then sees the taps as spaced
     * apart, and work posted by the previous tap has run.
     */
    private static void tap(android.view.View v) throws InterruptedException {
        Thread.sleep(500); // the screen drops taps closer than 400 ms
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        v.performClick();
    }

    @Test
    public void thePictureScreenShowsThePaidTimesOnceTheFreeOnesAreUsed() throws Exception {
        // Gives PicPreviewActivity a real, decodable 60x80 file at pic_path. The pixels are never
        // checked, and only the file's existence and format matter to the screen.
        java.io.File pic = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(pic));
        com.dalnezo.makefont.login.AccountTestSupport.startServer();     // signed out: the server counts every free time used
        // The label asserted below depends only on the state set here and on the signed-out server
        // started just before, not on the picture.
        com.dalnezo.makefont.createrttf.ocr.fontsync.OcrTimesManager.getInstance().applyTimes(0, 10, 1);
        PicPreviewActivity page = Robolectric.buildActivity(PicPreviewActivity.class,
                new Intent().putExtra("bk_font_id", "4321").putExtra("pic_path", pic.getAbsolutePath())).setup().get();
        assertEquals("您有10次识别机会\n剩余0次",
                ((android.widget.TextView) page.findViewById(com.dalnezo.makefont.R.id.tv_count_info)).getText().toString());
    }

    @Test
    public void theAgreementIsRequiredAndTheUnpaidPaymentClosesThePage() throws Exception {
        UserSession.getInstance().setUserId(MainTestSupport.newUser("13800000702"));
        Intent intent = new Intent().putExtra("font_id", "4321");
        OcrTimesPayActivity page = Robolectric.buildActivity(OcrTimesPayActivity.class, intent).setup().get();
        // contentBinding is private, so reflection is used to reach the same view instances the
        // activity wired its listeners to. Renaming that field makes getDeclaredField throw
        // NoSuchFieldException.
        Field f = OcrTimesPayActivity.class.getDeclaredField("contentBinding");
        f.setAccessible(true);
        OcrTimesPayBinding binding = (OcrTimesPayBinding) f.get(page);

        // A payment option has to be chosen first, so that the next tap on tvFirst reaches the
        // agreement check.
        tap(binding.layoutOne);                    // pay by Alipay
        tap(binding.tvFirst);                      // pay, agreement not yet accepted
        assertEquals("请阅读协议并同意", ShadowToast.getTextOfLatestToast());
        // The missing agreement only produces a toast, and the page keeps running.
        assertFalse(page.isFinishing());

        tap(binding.ivBack);                       // accept the agreement
        tap(binding.tvFirst);
        // The payment answer arrives asynchronously and is polled for up to 15 s. waitUntil's
        // return value is ignored here, so the assertEquals that follows is what fails the test if
        // the toast never shows.
        MainTestSupport.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 15000);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());           // not paid: the page stays for another try
        // No payment succeeded, so no result was set, and finishing through back reports
        // RESULT_CANCELED.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
    }
}
