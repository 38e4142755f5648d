package com.dalnezo.makefont.applysign;

import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Job 4 (applysign): the list of the user's fonts to apply for sale with, from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class FontSaleJobTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
    }

    @Test
    public void applyListShowsEachFontOfTheUser() throws Exception {
        int id = signIn("13800004001");
        MainTestSupport.newFont(id, "隶书甲");
        MainTestSupport.newFont(id, "隶书乙");
        ActivityMainApplySign a = Robolectric.buildActivity(ActivityMainApplySign.class).setup().get();
        AccountTestSupport.pause();
        RecyclerView rv = a.findViewById(R.id.activity_main_apply_sign_rv);
        assertTrue(waitUntil(() -> rv.getVisibility() == View.VISIBLE, 8000));
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void userWithoutFontsSeesTheEmptyView() throws Exception {
        signIn("13800004002");
        ActivityMainApplySign a = Robolectric.buildActivity(ActivityMainApplySign.class).setup().get();
        AccountTestSupport.pause();
        assertTrue(waitUntil(() -> a.findViewById(R.id.common_ui_status_no_data).getVisibility() == View.VISIBLE, 8000));
        assertEquals(View.GONE, a.findViewById(R.id.activity_main_apply_sign_rv).getVisibility());
    }
}
