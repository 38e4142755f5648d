/*
 * Walks a font from the beautify preview through payment: the font is created on the server, its
 * local FontDbHelper3 table gets 99 of its first 100 characters marked written, and
 * WritingPreviewActivity opens in beautify mode. The beautify dialog's ratios are checked on the
 * preview, a first submit is refused for one missing character, and after the hundredth is marked
 * a submit leads through PayFontCreateDialog to ActivityCreateFontPay. That payment is cancelled,
 * its result is handed back to the preview by hand, and the dialog must then show its failure
 * title. Taps go through tap so each clears the screens' fast-click interval.
 */
package com.dalnezo.makefont.createrttf.commpaylogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.write.WritingPreviewActivity;
import com.dalnezo.makefont.createrttf.write.fragment.BeautifyFontsFragment;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.dalnezo.makefont.GenuineInstall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * The beautify dialog's ratios are applied to the preview, and "submit" with
 * 100 written characters asks the server's price and opens the payment, which the stand-in leaves
 * unpaid, so the code's "payment failed" dialog follows; with 99 the code says how many are left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class CreateFontPayTest {

    /**
     * Returns the view of the last fragment in the manager's list that is of the given type and
     * has a view, or null if none has; a fragment whose view is gone is passed over.
     */
    private static View lastDialogView(FragmentActivity a, Class<?> type) {
        View found = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) found = f.getView();
        }
        return found;
    }

    private static void tap(View v) throws InterruptedException {
        Thread.sleep(1100); // the screens drop taps closer than their fast-click interval
        // The main looper's clock is also moved on 1100 ms, running any delayed main-thread work,
        // before the click.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        v.performClick();
    }

    @Test
    public void beautifiedThenSubmittedTheFontIsOfferedForPaymentAndStaysUnpaid() throws Exception {
        int user = MainTestSupport.newUser("13800000711");
        // The current millisecond count modulo 100000 is appended so repeated runs create fonts
        // with different names.
        String fontId = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user),
                "fontName", "春风" + System.currentTimeMillis() % 100000).getAsJsonObject("data").get("fontId").getAsString();
        UserConfig.login(String.valueOf(user));
        // Both the stored login and the in-memory session carry the new user id.
        UserSession.getInstance().setUserId(user);
        FontDbHelper3 db = FontDbHelper3.getInstance();
        db.createCharTable(user, Integer.parseInt(fontId));
        // The first 100 character records of the new table; indices 0 to 98 are marked written
        // next, leaving index 99 for later.
        ArrayList<FileUtils.CharRecord> first = db.getFirstChars(user, Integer.parseInt(fontId), "100");
        for (int i = 0; i < 99; i++) db.markCharWritten(user, Integer.parseInt(fontId), first.get(i).code, 1);

        FontItem font = new FontItem();
        font.fontId = fontId;
        font.fontName = "春风字";
        // The written count passed in matches the 99 marked in the table.
        Intent intent = new Intent().putExtra(WritingPreviewActivity.BK_FONT_DATA, font)
                .putExtra(WritingPreviewActivity.BK_SHOW_TYPE, WritingPreviewActivity.TYPE_BEAUTIFY)
                .putExtra(WritingPreviewActivity.BK_WRITTEN_NUM, 99);
        WritingPreviewActivity screen = Robolectric.buildActivity(WritingPreviewActivity.class, intent).setup().get();

        // the beautify dialog opens by itself; its ratios become the preview's
        assertTrue(MainTestSupport.waitUntil(() -> lastDialogView(screen, BeautifyFontsFragment.class) != null, 10000));
        View beautify = lastDialogView(screen, BeautifyFontsFragment.class);
        com.dalnezo.makefont.commview.progress.BeautySeekBar sx = beautify.findViewById(R.id.sb_horizontal);
        com.dalnezo.makefont.commview.progress.BeautySeekBar sy = beautify.findViewById(R.id.sb_vertical);
        sx.setProgress(1.5f);
        sy.setProgress(1.25f);
        tap(beautify.findViewById(R.id.tv_button));
        // The wait's result is not asserted; the asserts below fail if the ratios never arrive.
        MainTestSupport.waitUntil(() -> screen.getBeautifyRatioX() > 0, 3000);
        assertEquals(1.5f, screen.getBeautifyRatioX(), 0.001f);
        assertEquals(1.25f, screen.getBeautifyRatioY(), 0.001f);
        // Cancelling the beautify becomes possible once ratios are applied.
        assertTrue(screen.findViewById(R.id.tv_beautify_cancel).isEnabled());

        // one character short
        tap(screen.findViewById(R.id.tv_submit_create_font));
        // 100 needed minus 99 written leaves 1.
        assertEquals("距离可生成字体还剩1字", ShadowToast.getTextOfLatestToast());

        // Marking index 99 brings the table to 100 written, while the screen's extra still says
        // 99.
        db.markCharWritten(user, Integer.parseInt(fontId), first.get(99).code, 1);
        tap(screen.findViewById(R.id.tv_submit_create_font));
        // On timeout the message shows the latest toast and the fragments present.
        assertTrue(ShadowToast.getTextOfLatestToast() + " " + screen.getSupportFragmentManager().getFragments(),
                MainTestSupport.waitUntil(() -> lastDialogView(screen, PayFontCreateDialog.class) != null, 15000));
        lastDialogView(screen, PayFontCreateDialog.class).findViewById(R.id.tv_positive).performClick();
        // The positive button starts the payment screen; waitForStart returns its intent.
        Intent payIntent = MainTestSupport.waitForStart(screen, 5000);
        assertEquals(ActivityCreateFontPay.class.getName(), payIntent.getComponent().getClassName());
        assertEquals(fontId, payIntent.getStringExtra("font_id"));

        ActivityCreateFontPay pay = Robolectric.buildActivity(ActivityCreateFontPay.class, payIntent).setup().get();
        // Picks the lv_ali_pay option before paying.
        pay.findViewById(R.id.lv_ali_pay).performClick();
        tap(pay.findViewById(R.id.tv_pay));
        // The payment ends cancelled, shown by the cancel toast.
        assertTrue(MainTestSupport.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()), 15000));
        pay.onBackPressed();
        assertTrue(pay.isFinishing());

        // Robolectric does not route a finished activity's result back by itself, so the pay
        // screen's result code and data are delivered to the preview here.
        shadowOf(screen).receiveResult(payIntent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        // The pay dialog must come back titled as a failed payment.
        assertTrue(MainTestSupport.waitUntil(() -> {
            View d = lastDialogView(screen, PayFontCreateDialog.class);
            return d != null && "支付失败".equals(((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        }, 5000));
    }
}
