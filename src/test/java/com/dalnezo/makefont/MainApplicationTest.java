package com.dalnezo.makefont;

import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;

import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.settings.ActivityRecommend;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A later start, the privacy terms agreed on an earlier one (AgreedStart), sets the app up itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MainApplicationTest {

    @BeforeClass
    public static void newProcess() {
        // the loader outlives a test's app: as in a new process, the start finds none
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
    }

    @Test
    public void theRecommendListShowsItsPicturesWithoutAThrow() throws Exception {
        AccountTestSupport.startServer();
        ActivityRecommend screen = Robolectric.buildActivity(ActivityRecommend.class).setup().get();
        XListView list = screen.findViewById(R.id.xlv_recommend);
        assertTrue(MainTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list); // binds the row and its picture
    }
}
