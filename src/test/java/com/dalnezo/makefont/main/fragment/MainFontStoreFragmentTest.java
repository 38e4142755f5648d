package com.dalnezo.makefont.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.base.baseadapter.BaseListAdapter;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.databinding.FontStoreBinding2;
import com.dalnezo.makefont.databinding.FragmentMainUseFontsHeaderBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.main.secondpages.boutique.ActivityBoutiqueList;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 3: the font store tab lists the server's fonts page by page, filters them by the server's labels on a pull to
 * refresh, and a font opens its detail; the font-trace tab opens the boutique list of the server's fonts.
 */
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

    /** The ids of the fonts in a server answer's list. */
    private static List<String> ids(Iterable<JsonElement> fonts) {
        List<String> l = new ArrayList<>();
        fonts.forEach(f -> l.add(f.getAsJsonObject().get("fontId").getAsString()));
        return l;
    }

    @Test
    public void labelsFilterTheStoreOnPullToRefreshAndTheBoutiqueListsTheServersFonts() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        main.selectTab(2);
        MainFontStoreFragment store = (MainFontStoreFragment) main.getSupportFragmentManager().getFragments().get(2);
        FontStoreBinding2 content = ReflectionHelpers.getField(store, "contentBinding");
        int labels = MainTestSupport.post("font/label/getLabelList.json").getAsJsonObject("data").getAsJsonArray("labelList").size();
        assertTrue(MainTestSupport.waitUntil(() -> store.getData() != null && content.tagLayout.getData() != null
                && content.tagLayout.getData().size() == labels, 10000));

        // the first and the last label tapped, then the list pulled down: the fonts of those labels only
        content.tagLayout.getChildAt(0).performClick();
        content.tagLayout.getChildAt(labels - 1).performClick();
        List<AutoChangeLineLayout.ListItem> tags = content.tagLayout.getData();
        List<String> expected = ids(MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10",
                "labelIds", tags.get(0).id + "," + tags.get(labels - 1).id).getAsJsonObject("data").getAsJsonArray("fontMarketList"));
        assertTrue(expected.size() > 1);
        PtrFrameLayout frame = store.getPtrFrameLayout();
        PtrHandler pull = ReflectionHelpers.getField(frame, "mPtrHandler");
        assertTrue(pull.checkCanDoRefresh(frame, store.getListView(), null));
        pull.onRefreshBegin(frame);
        List<String> shown = new ArrayList<>();
        assertTrue(MainTestSupport.waitUntil(() -> {
            shown.clear();
            for (SelectableItem<MainMakeFontItem> item : store.getData()) shown.add(item.data.fontId);
            return shown.equals(expected);
        }, 10000));

        // the font-trace tab's boutique entry opens the boutique list: the server's fine fonts
        main.selectTab(0);
        FragmentMainUseFontsHeaderBinding header = ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "headerBinding");
        header.executePendingBindings();
        Thread.sleep(1100);
        header.textTwo.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityBoutiqueList.class.getName(), next.getComponent().getClassName());
        ActivityBoutiqueList boutique = Robolectric.buildActivity(ActivityBoutiqueList.class, next).setup().get();
        List<String> fine = ids(MainTestSupport.post("font/getFontExcellent.json", "pageNum", "0", "pageSize", "20")
                .getAsJsonObject("data").getAsJsonArray("fontExcellentListByPlatform"));
        BaseListAdapter<FontItem> rows = ReflectionHelpers.getField(boutique, "mListAdapter");
        List<String> listed = new ArrayList<>();
        assertTrue(MainTestSupport.waitUntil(() -> {
            listed.clear();
            if (rows.getDataList() != null) rows.getDataList().forEach(f -> listed.add(String.valueOf(f.getFontId())));
            return listed.equals(fine) && fine.size() > 1;
        }, 10000));
    }
}
