package com.dalnezo.makefont.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: the font store tab lists the server's fonts page by page, and a font opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MainFontStoreFragmentTest {

    @Test
    public void theStoreListsTheServersFontsAndAFontOpensItsDetail() throws Exception {
        int total = MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").get("fontAmount").getAsInt();
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        main.selectTab(2);
        MainFontStoreFragment store = (MainFontStoreFragment) main.getSupportFragmentManager().getFragments().get(2);

        assertTrue(MainTestSupport.waitUntil(() -> store.getData() != null && store.getData().size() == Math.min(total, 10), 10000));
        store.onLoad();
        MainTestSupport.waitUntil(() -> store.getData().size() == total, 5000);
        assertEquals(total, store.getData().size());

        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ListView list = store.getListView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        DataBindingUtil.getBinding(row).executePendingBindings(); // as the next frame would: the row's click listeners
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FontDetailPublicActivity.class.getName(), next.getComponent().getClassName());
    }
}
