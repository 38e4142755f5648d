package com.dalnezo.makefont.applysign;

import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.AccountTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4 (applysign): the signed sale agreement PDF screen (PdfRenderer draws nothing under Robolectric). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class PdfShowJobTest {

    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
    }

    @Test
    public void aPdfTheServerLacksShowsTheErrorView() throws Exception {
        PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class, new Intent()
                .putExtra(PDFShowActivity.BK_URL, "https://service.example/agreement/none.pdf")
                .putExtra(PDFShowActivity.BK_ID, "agreement-none")).setup().get();
        assertNotNull(a.findViewById(R.id.view_pdf));
        // SuperActivity's view states: 3 is the error view
        assertTrue(waitUntil(() -> a.currentViewState() == 3, 8000));
    }

    @Test
    public void withoutAUrlItSaysDataErrorAndCloses() throws Exception {
        PDFShowActivity a = Robolectric.buildActivity(PDFShowActivity.class).setup().get();
        assertEquals("数据错误", AccountTestSupport.toast());
        assertTrue(a.isFinishing());
    }
}
