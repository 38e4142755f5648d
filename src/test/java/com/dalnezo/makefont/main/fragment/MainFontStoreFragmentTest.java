package com.dalnezo.makefont.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.BaseListAdapter;
import com.dalnezo.makefont.base.widget.LoadingFooter;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.databinding.FontStoreActionBarBinding;
import com.dalnezo.makefont.databinding.FontStoreBinding2;
import com.dalnezo.makefont.databinding.FragmentFontTranceBinding;
import com.dalnezo.makefont.databinding.FragmentMainUseFontsHeaderBinding;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.FontStoreListActivity;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.main.search.ActivitySearch;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.main.secondpages.boutique.ActivityBoutiqueList;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * The font store tab lists the server's fonts page by page, filters them by the server's labels on a pull to
 * refresh, and a font opens its detail; the font-trace tab opens the boutique list of the server's fonts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MainFontStoreFragmentTest {

    @Test
    public void theStoreListsTheServersFontsAndAFontOpensItsDetail() throws Exception {
        int total = MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").get("fontAmount").getAsInt();
        MainFontStoreFragment store = openStore();
        ActivityMainNew main = (ActivityMainNew) store.getActivity();

        assertTrue(MainTestSupport.waitUntil(() -> store.getData() != null && store.getData().size() == Math.min(total, 10), 10000));
        store.onLoad();
        MainTestSupport.waitUntil(() -> store.getData().size() == total, 5000);
        assertEquals(total, store.getData().size());

        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ListView list = store.getListView();
        View row = list.getChildAt(list.getHeaderViewsCount());
        DataBindingUtil.getBinding(row).executePendingBindings(); // as the next frame would: the row's click listeners
        com.dalnezo.makefont.login.AccountTestSupport.pause(); // past the app's fast-click guard
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FontDetailPublicActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The list's end asks for the next page; when it arrives the footer leaves its loading state. */
    @Test
    public void theListsEndLoadsTheNextPageAndTheFooterLetsTheNextOneLoad() throws Exception {
        MainFontStoreFragment store = openStore();
        assertTrue(MainTestSupport.waitUntil(() -> store.getData() != null && !store.getData().isEmpty(), 10000));
        ListView list = store.getListView();
        store.onScroll(list, 0, list.getCount(), list.getCount());
        assertEquals(LoadingFooter.FooterState.Loading, store.getLoadingState());
        assertTrue(MainTestSupport.waitUntil(() -> store.getLoadingState() != LoadingFooter.FooterState.Loading, 10000));
    }

    /** The store list screen: a next page that fails to load keeps the shown list, its footer showing the network error. */
    @Test
    public void aFailedNextPageKeepsTheStoreListWithTheFootersNetworkError() throws Exception {
        MainTestSupport.storeFont(); // the server stand-in runs
        FontStoreListActivity list = Robolectric.buildActivity(FontStoreListActivity.class).setup().get();
        assertTrue(MainTestSupport.waitUntil(() -> !list.getData().isEmpty(), 10000));
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpClient.setProxy("127.0.0.1", closed.getLocalPort()); // the debug panel's proxy setting, to a closed port
        }
        try {
            ReflectionHelpers.setField(list.getPresenter(), "fontApi", null); // the presenter makes its api anew, through the proxy
            list.onLoad();
            assertTrue(MainTestSupport.waitUntil(() -> list.getLoadingState() == LoadingFooter.FooterState.NetWorkError, 10000));
            assertEquals(1, list.currentViewState()); // the list
        } finally {
            HttpClient.setProxy(null, 0);
        }
    }

    /** The store's bar: its cart, mine and search entries are shown with a size and open their screens; the search page finds a word's fonts. */
    @Test
    public void theStoreBarsEntriesAreShownAndItsSearchFindsTheWordsFonts() throws Exception {
        MainFontStoreFragment store = openStore();
        ActivityMainNew main = (ActivityMainNew) store.getActivity();
        FontStoreActionBarBinding bar = ReflectionHelpers.getField(store, "actionbarBinding");
        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        bar.executePendingBindings();
        View[] taps = {bar.frameThird, bar.frameFourth, bar.frameSecond};
        Class<?>[] screens = {ShoppingListActivity.class, ActivityMainMine.class};
        for (int i = 0; i < taps.length; i++) {
            View tap = taps[i];
            assertTrue(MainTestSupport.waitUntil(() -> tap.isShown() && tap.getWidth() > 0 && tap.getHeight() > 0, 3000));
            AccountTestSupport.pause();
            tap.performClick();
            if (i < screens.length) {
                Intent next = MainTestSupport.waitForStart(main, 3000);
                assertEquals(screens[i].getName(), next == null ? null : next.getComponent().getClassName());
            }
        }
        // the search page: its word searched from the keyboard's search key lists the server's fonts of the word
        Fragment[] page = new Fragment[1];
        assertTrue(MainTestSupport.waitUntil(() -> (page[0] = store.getChildFragmentManager().findFragmentByTag("MainFontStoreSearchFragment")) != null
                && page[0].getView() != null && MainTestSupport.textView(page[0].getView(), "返回").isShown(), 3000));
        android.widget.EditText input = page[0].getView().findViewById(R.id.et_search_input);
        input.setText("Mono");
        input.onEditorAction(input.getImeOptions());
        assertTrue(storeShows(store, ids(MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10",
                "keyword", "Mono").getAsJsonObject("data").getAsJsonArray("fontMarketList"))));
    }

    /** The main screen of a store font's owner, on its store tab. */
    private static MainFontStoreFragment openStore() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        main.selectTab(2);
        return (MainFontStoreFragment) main.getSupportFragmentManager().getFragments().get(2);
    }

    /** Waits until the store lists just the expected fonts, in their order. */
    private static boolean storeShows(MainFontStoreFragment store, List<String> expected) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        return MainTestSupport.waitUntil(() -> {
            shown.clear();
            for (SelectableItem<MainMakeFontItem> item : store.getData()) shown.add(item.data.fontId);
            return shown.equals(expected);
        }, 10000);
    }

    /** The ids of the fonts in a server answer's list. */
    private static List<String> ids(Iterable<JsonElement> fonts) {
        List<String> l = new ArrayList<>();
        fonts.forEach(f -> l.add(f.getAsJsonObject().get("fontId").getAsString()));
        return l;
    }

    @Test
    public void labelsFilterTheStoreOnPullToRefreshAndTheBoutiqueListsTheServersFonts() throws Exception {
        MainFontStoreFragment store = openStore();
        ActivityMainNew main = (ActivityMainNew) store.getActivity();
        FontStoreBinding2 content = ReflectionHelpers.getField(store, "contentBinding");
        int labels = MainTestSupport.post("font/label/getLabelList.json").getAsJsonObject("data").getAsJsonArray("labelList").size();
        assertTrue(MainTestSupport.waitUntil(() -> !store.getData().isEmpty() && content.tagLayout.getData() != null
                && content.tagLayout.getData().size() == labels, 10000));

        // the first and the last label tapped, then the list pulled down: the fonts of those labels only
        View first = content.tagLayout.getChildAt(0);
        Drawable unchosen = first.getBackground().getCurrent();
        first.performClick();
        assertNotSame(unchosen, first.getBackground().getCurrent()); // a chosen label shows it
        content.tagLayout.getChildAt(labels - 1).performClick();
        List<AutoChangeLineLayout.ListItem> tags = content.tagLayout.getData();
        List<String> expected = ids(MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10",
                "labelIds", tags.get(0).id + "," + tags.get(labels - 1).id).getAsJsonObject("data").getAsJsonArray("fontMarketList"));
        assertTrue(expected.size() > 1);
        PtrFrameLayout frame = store.getPtrFrameLayout();
        PtrHandler pull = ReflectionHelpers.getField(frame, "mPtrHandler");
        assertTrue(pull.checkCanDoRefresh(frame, store.getListView(), null));
        frame.setDurationToCloseHeader(0); // header moves without animation (the looper's clock stands still while it runs)
        frame.setDurationToClose(0);
        frame.autoRefresh(true); // as a released pull: the frame refreshes
        assertTrue(frame.isRefreshing());
        // the list's end comes into view while the refresh runs: no next page is loaded meanwhile
        store.onScroll(store.getListView(), 0, store.getListView().getCount(), store.getListView().getCount());
        assertNotEquals(LoadingFooter.FooterState.Loading, store.getLoadingState());
        assertTrue(storeShows(store, expected));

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

    @Test
    public void filterOpensTheLabelPanelAndItsConfirmFiltersTheStore() throws Exception {
        MainFontStoreFragment store = openStore();
        FontStoreBinding2 content = ReflectionHelpers.getField(store, "contentBinding");
        assertTrue(MainTestSupport.waitUntil(() -> !store.getData().isEmpty() && content.tagLayout.getData() != null, 10000));
        View root = content.getRoot();

        // 筛选 opens the label panel with its 确定; a label chosen there and confirmed filters the list
        MainTestSupport.textView(root, "筛选").performClick();
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(root, "确定").isShown(), 3000));
        content.tagLayout.getChildAt(0).performClick();
        List<String> expected = ids(MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10",
                "labelIds", content.tagLayout.getData().get(0).id).getAsJsonObject("data").getAsJsonArray("fontMarketList"));
        assertNotEquals(expected.size(), store.getData().size());
        AccountTestSupport.pause();
        MainTestSupport.textView(root, "确定").performClick();
        assertTrue(storeShows(store, expected));
    }

    @Test
    public void theFontTraceTabKeepsItsHeaderWithoutProductsAndItsTitleBarOpensItsScreens() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        Fragment trace = main.getSupportFragmentManager().getFragments().get(0);
        FragmentMainUseFontsHeaderBinding header = ReflectionHelpers.getField(trace, "headerBinding");
        FragmentFontTranceBinding bar = ReflectionHelpers.getField(trace, "contentViewBinding");

        // the server recommends no products: the header (its fonts) stays on the screen
        assertTrue(MainTestSupport.waitUntil(() -> header.listTwo.getAdapter().getItemCount() > 0, 10000));
        MainTestSupport.waitUntil(() -> false, 500);
        assertTrue(header.listTwo.isShown());

        shadowOf(main.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        bar.executePendingBindings();
        header.executePendingBindings();
        View[] taps = {bar.avatarImage, bar.searchBar, bar.cartIcon, header.productEditButton};
        Class<?>[] screens = {ActivityMainMine.class, ActivitySearch.class, ShoppingListActivity.class, ProductEditActivity.class};
        for (int i = 0; i < taps.length; i++) {
            AccountTestSupport.pause();
            taps[i].performClick();
            Intent next = MainTestSupport.waitForStart(main, 3000);
            assertEquals(screens[i].getName(), next == null ? null : next.getComponent().getClassName());
        }
    }
}
