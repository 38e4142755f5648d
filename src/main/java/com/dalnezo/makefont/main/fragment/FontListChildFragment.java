/*
 * Shows one paged list of fonts, either the hot list or the other list, chosen by a boolean in the
 * fragment arguments. createFragment stores the flag, bindBundleByQsPlugin reads it into isHot,
 * and isHot then decides the row holder, the delayed-init answer and every presenter load request.
 * Loads go through FontListChildPresenter.loadDataAsync: initData and onRefresh ask for the first
 * page and onLoad asks for more. Handlers for MessageEventRefresh and OptionBean are registered in
 * bindEventByQsPlugin, and onEventMainThread and onEvent change already loaded rows without
 * calling the presenter.
 */
package com.dalnezo.makefont.main.fragment;

import android.os.Bundle;

import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.base.fragment.BasePullListFragment;
import com.dalnezo.makefont.javaBean.JavaFontListHotNew;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.items.HotFontViewHolder;
import com.dalnezo.makefont.main.presenter.FontListChildPresenter;
import com.dalnezo.makefont.model.OptionBean;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;
import java.util.List;

public class FontListChildFragment extends BasePullListFragment<FontListChildPresenter, JavaFontListHotNew.JavaFontListHotNewItem> {
    public static final String BK_IS_HOT = "is_hot_list";
    boolean isHot;


    /**
     * Arguments are attached only for the hot list; with isHot false, no Bundle is set and the
     * field keeps its default false, since bindBundleByQsPlugin returns early on a null bundle.
     */
    public static FontListChildFragment createFragment(boolean isHot) {
        FontListChildFragment fragment = new FontListChildFragment();
        if (isHot) {
            Bundle bundle = new Bundle();
            bundle.putBoolean(BK_IS_HOT, true);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public AdapterItem<JavaFontListHotNew.JavaFontListHotNewItem> getListAdapterItem(int i) {
        // The position is ignored; every row gets a holder built with the same isHot flag.
        return new HotFontViewHolder(isHot);
    }

    private void loadData(boolean isLoadMore) {
        // isLoadMore is false from initData and onRefresh and true from onLoad; isHot goes with
        // every request.
        getPresenter().loadDataAsync(isLoadMore, isHot);
    }

    public ArrayList<String> getFirstPageFontNames() {
        ArrayList<String> fontName = new ArrayList<>();
        List<JavaFontListHotNew.JavaFontListHotNewItem> datas = getData();
        // Copies every loaded name, not only the first page, once at least 20 items are loaded;
        // with 15 items it returns an empty list, and with 40 it returns all 40 names.
        if (datas.size() >= 20) {
            for (int i = 0; i < datas.size(); i++) {
                fontName.add(datas.get(i).fontName);
            }
        }
        return fontName;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public boolean isDelayInit() {
        // Reports no delayed init for the hot list and delayed init for the other list.
        return !isHot;
    }

    @Override
    public boolean canPullRefreshing() {
        // Pull-to-refresh is turned off, but onRefresh still reloads the first page if the base
        // class calls it.
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loadData(false);
    }

    @Override
    public Object createPresenter() {
        // The presenter is attached before it is returned, so its first load can already reach
        // this view.
        FontListChildPresenter presenter = new FontListChildPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void onLoad() {
        loadData(true);
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    public void onEvent(OptionBean options) {
        // Any OptionBean event only redraws the adapter; no data is reloaded.
        updateAdapter(false);
    }

    public void onEventMainThread(MessageEventRefresh event) {
        // Only type 2 events are handled; other types are ignored.
        if (event.getType() == 2) {
            refreshGoodCount(event.getZiku_id(), event.getGood_count());
        }
    }

    public void refreshGoodCount(String zikuId, int count) {
        for (JavaFontListHotNew.JavaFontListHotNewItem hotFontItem : getData()) {
            // fontId is compared ignoring case, and each item checked must have a non-null fontId.
            // Example: with zikuId "ab12" and count 5, an item with fontId "AB12" and isZan "0"
            // gets zanCount "5" and isZan "1"; an item already at isZan "1" is left as is.
            if (hotFontItem.fontId.equalsIgnoreCase(zikuId) && !"1".equals(hotFontItem.isZan)) {
                hotFontItem.zanCount = count + "";
                hotFontItem.isZan = "1";
                updateAdapter();
                // Stops at the first match, so only one row changes per event.
                break;
            }
        }
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // Returns early on a null bundle, so isHot stays false.
        if (bundle == null) {
            return;
        }
        isHot = ViewBindHelper.getBoolean(bundle, BK_IS_HOT);
    }

    @Override
    public void bindEventByQsPlugin() {
        // Must be paired with unbindEventByQsPlugin so that the handlers are released with the
        // fragment.
        EventHelper.register(this,
                new EventHandler[]{new RefreshEventHandler(this, MessageEventRefresh.class),
                new OptionEventHandler(this, OptionBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
