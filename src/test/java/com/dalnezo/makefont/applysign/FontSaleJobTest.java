/*
 * Covers the screens where a signed-in user offers their own fonts for sale, with the data
 * prepared through the local server. The apply list must show one row per font with the apply
 * picture, change the first row's picture after the apply is confirmed in the dialog, and show the
 * empty view for a user with no fonts. The sale list test prepares a font through server posts,
 * opens its agreement from the row, then sends the agreement directly and checks that the list
 * shows it in review and that reopening the agreement toasts and closes. layOut gives
 * RecyclerViews their row holders without a real frame.
 */
package com.dalnezo.makefont.applysign;

import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The list of the user's fonts to apply for sale with, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class FontSaleJobTest {

    @Before
    public void setUp() throws Exception {
        // Started before every test, so each test reaches a running server.
        AccountTestSupport.startServer();
    }

    @Test
    public void applyListShowsEachFontOfTheUser() throws Exception {
        // signIn returns the new user's id, under which the two fonts are created.
        int id = signIn("13800004001");
        MainTestSupport.newFont(id, "隶书甲");
        MainTestSupport.newFont(id, "隶书乙");
        ActivityMainApplySign a = Robolectric.buildActivity(ActivityMainApplySign.class).setup().get();
        AccountTestSupport.pause();
        RecyclerView rv = a.findViewById(R.id.activity_main_apply_sign_rv);
        // The list only becomes visible once the server's answer is in; the wait lasts up to 8 s.
        assertTrue(waitUntil(() -> rv.getVisibility() == View.VISIBLE, 8000));
        // Two rows, one per font created above.
        assertEquals(2, rv.getAdapter().getItemCount());
        // neither font applied yet: each row offers to apply
        for (int i = 0; i < 2; i++) {
            // Scrolls, then lays out, so the holder for row i exists;
            // findViewHolderForAdapterPosition returns null for rows that are not laid out.
            rv.scrollToPosition(i);
            layOut(rv);
            android.widget.ImageView option = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_apply_sign_option);
            // getCreatedFromResId tells which drawable resource the image was built from.
            assertEquals(R.drawable.apply_sign_apply_pic, org.robolectric.Shadows.shadowOf(option.getDrawable()).getCreatedFromResId());
        }
        // the first one applied for, confirmed in the dialog: the row leaves the apply state
        rv.scrollToPosition(0);
        // Polls up to 3 s, laying out each time, until row 0 has a holder again.
        assertTrue(waitUntil(() -> {
            layOut(rv);
            return rv.findViewHolderForAdapterPosition(0) != null;
        }, 3000));
        AccountTestSupport.pause();
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_apply_sign_option).performClick();
        AccountTestSupport.pause();
        // Clicks the 确认申请 text in the latest dialog to confirm.
        MainTestSupport.textView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认申请").performClick();
        // Passes as soon as row 0's picture comes from any resource other than the apply picture;
        // the new picture itself is not checked.
        assertTrue(waitUntil(() -> {
            layOut(rv);
            android.widget.ImageView option = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_apply_sign_option);
            return org.robolectric.Shadows.shadowOf(option.getDrawable()).getCreatedFromResId() != R.drawable.apply_sign_apply_pic;
        }, 8000));
    }

    /** A layout pass at a phone's size, as the next frame would make (the rows in view get their holders). */
    private static void layOut(RecyclerView rv) {
        // Exact specs, so the list takes this size whatever its layout params say.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void userWithoutFontsSeesTheEmptyView() throws Exception {
        signIn("13800004002");
        ActivityMainApplySign a = Robolectric.buildActivity(ActivityMainApplySign.class).setup().get();
        AccountTestSupport.pause();
        // With no fonts, the status view's no-data layer shows and the list stays GONE.
        assertTrue(waitUntil(() -> a.findViewById(R.id.common_ui_status_no_data).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_apply_sign_rv).getVisibility());
    }

    /**
     * The sale list offers a made font for signing (and no withdrawal state without a withdrawal); its
     * agreement opens; once the agreement is sent the font is in review there and the agreement closes saying so.
     */
    @Test
    public void aMadeFontIsOfferedForSigningThenInReview() throws Exception {
        int id = signIn("13800004003");
        String font = MainTestSupport.newFont(id, "隶书丙");
        // Two server updates to the new font come before the sale list is opened; after them the
        // list offers the font with 签约售卖.
        MainTestSupport.post("mobile.php?c=Handziku&a=update_dzziku", "user_id", String.valueOf(id), "ziku_id", font, "ziku_num", "19968");
        MainTestSupport.post("mobile.php?c=Handziku&a=update_experience", "user_id", String.valueOf(id), "ziku_id", font);
        FontSaleListActivity list = Robolectric.buildActivity(FontSaleListActivity.class).setup().get();
        assertTrue(waitUntil(() -> MainTestSupport.textView(list.getWindow().getDecorView(), "签约售卖") != null, 8000));
        // The header binding is private and is read by reflection; the withdrawal status row stays
        // GONE when there has been no withdrawal.
        com.dalnezo.makefont.databinding.HeaderFontSaleListBinding header = com.dalnezo.makefont.fontdetail.DetailTestSupport.field(list, "headerBinding");
        assertEquals(View.GONE, header.tvWithdrawStatus.getVisibility());
        View name = MainTestSupport.textView(list.getWindow().getDecorView(), "签约售卖");
        AccountTestSupport.pause();
        ((com.dalnezo.makefont.databinding.FontNotSaleItemBinding) androidx.databinding.DataBindingUtil.findBinding(name)).flContainer.performClick();
        // Takes the activity the list starts within 3 s.
        Intent open = MainTestSupport.waitForStart(list, 3000);
        assertEquals(FontSaleAgreementActivity.class.getName(), open.getComponent().getClassName());
        FontSaleAgreementActivity agreement = Robolectric.buildActivity(FontSaleAgreementActivity.class, open).setup().get();
        // the agreement box shows the agreement's text
        assertTrue(waitUntil(() -> MainTestSupport.textView(agreement.findViewById(R.id.vg_agreement), "2、每款字仅有一次申请签约机会。") != null, 5000));
        org.junit.Assert.assertFalse(agreement.isFinishing());
        // the form below the agreement scrolls up to its 提交
        View submit = agreement.findViewById(R.id.tv_written_tips);
        // immediate=true asks the scrolling parents to bring tv_written_tips into view at once;
        // getGlobalVisibleRect returning true means part of it is on screen.
        submit.requestRectangleOnScreen(new android.graphics.Rect(0, 0, submit.getWidth(), submit.getHeight()), true);
        assertTrue(submit.getGlobalVisibleRect(new android.graphics.Rect()));

        // the agreement sent, as its submit sends it
        MainTestSupport.post("font/sign/updateSignTreaty.json", "userId", String.valueOf(id), "fontId", font, "userRealName", "张三", "idNumber", "320102199001011234");
        // A new list instance, so it loads again and shows the post just sent.
        FontSaleListActivity again = Robolectric.buildActivity(FontSaleListActivity.class).setup().get();
        assertTrue(waitUntil(() -> MainTestSupport.textView(again.getWindow().getDecorView(), "审核中") != null, 8000));
        // Reopened with the same intent after the agreement is sent, it toasts 签约审核中 and finishes.
        FontSaleAgreementActivity closed = Robolectric.buildActivity(FontSaleAgreementActivity.class, open).setup().get();
        assertTrue(AccountTestSupport.waitToast("签约审核中"));
        assertTrue(closed.isFinishing());
    }
}
