/*
 * Shows typeface lists as view pager pages: types 0 and 1 always, and type 2 only when the
 * repository returns at least one imported font. Pages are built in a runnable given to
 * runOnWorkThread, the pager is set up through post, and a tab is chosen 500 ms later.
 * innerListener is given to every page. When any page picks a font, the items on every page are
 * re-marked by font id and redrawn before the outer listener hears of the change. A FontItemHolder
 * event stores the event's font id and rebuilds every page, asking for index 2.
 */
package com.dalnezo.makefont.product.keyboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.base.fragment.SuperViewPagerFragment;
import com.dalnezo.makefont.base.pager.ModelPager;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.FontItemHolder;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;

import java.util.ArrayList;
import java.util.List;

public class FontStyleTypefacePagerFragment extends SuperViewPagerFragment {
    private OnFontChangedListener fontChangedListener;
    private String selectedFontId;
    /**
     * The cast assumes each page fragment is a FontStyleTypefaceListFragment, as initTabs creates
     * them. An item is selected exactly when its font id equals the picked one, so selection moves
     * across pages as well as within one.
     */
    private final OnFontChangedListener innerListener = new OnFontChangedListener() {
        @Override
        public void onFontChanged(FontItem fontItem) {
            for (ModelPager viewPagers : getViewPagerAdapter().getModelPagers()) {
                FontStyleTypefaceListFragment fontStyleTypefaceListFragment = (FontStyleTypefaceListFragment) viewPagers.fragment;
                for (SelectableItem<FontItem> baseModel : fontStyleTypefaceListFragment.getData()) {
                    baseModel.selected = baseModel.data.getFontId().equals(fontItem.getFontId());
                }
                fontStyleTypefaceListFragment.updateAdapter();
            }
            if (fontChangedListener != null) {
                fontChangedListener.onFontChanged(fontItem);
            }
        }
    };

    /**
     * Each page gets the current selectedFontId and the shared innerListener. Creating new pages
     * drops the marks that innerListener had set on the earlier ones.
     */
    private void initTabs(final int index) {
        ArrayList<ModelPager> arrayList = new ArrayList<>();
        ModelPager myFontsPager = new ModelPager();
        myFontsPager.title = "我的字体";
        myFontsPager.fragment = FontStyleTypefaceListFragment.create(0, selectedFontId, innerListener);
        arrayList.add(myFontsPager);
        ModelPager downloadsPager = new ModelPager();
        downloadsPager.title = "本地下载";
        downloadsPager.fragment = FontStyleTypefaceListFragment.create(1, selectedFontId, innerListener);
        arrayList.add(downloadsPager);
        // This reads the imported fonts from the repository each time the tabs are built. The type
        // 2 page, and so the pager's index 2, exists only when the list is non-empty.
        if (hasImportFont()) {
            ModelPager importedPager = new ModelPager();
            importedPager.title = "导入的字体";
            importedPager.fragment = FontStyleTypefaceListFragment.create(2, selectedFontId, innerListener);
            arrayList.add(importedPager);
        }
        post(() -> initViewPager(arrayList)); // the pager's views are the UI thread's; the pages are built here
        showContentView();
        // The 500 ms delay leaves time for the pager posted above to be set up before a tab is
        // chosen.
        postDelayed(new Runnable() {
            public void run() {
                selectTab(index);
            }
        }, 500L);
    }

    private void selectTab(int index) {
        setIndex(index, false);
    }

    private boolean hasImportFont() {
        ArrayList<FontItem> arrayList = FontRepository.getInstance().loadImportedFonts(getContext());
        // Returns true only for a non-null list with at least one entry.
        return (arrayList == null || arrayList.size() <= 0) ? false : true;
    }

    private void loadDataAsync(final int index) {
        runOnWorkThread(new Runnable() {
            public final void run() {
                initTabs(index);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        LogUtil.logError(initTag(), "initData........................");
        // The first build selects index 0. A later rebuild through onEvent asks for index 2.
        loadDataAsync(0);
    }

    @Override
    public ModelPager[] createModelPagers() {
        // Returns null because the pages are built in initTabs instead.
        return null;
    }

    @Override
    public View onCreateRootView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = super.onCreateRootView(inflater, parent);
        rootView.setBackgroundColor(Color.WHITE);
        return rootView;
    }

    public void onEvent(FontItemHolder fontItemHolder) {
        LogUtil.logError(initTag(), "onEvent..........." + fontItemHolder.fontItem.getFontId());
        // The id is stored before the rebuild so that every new page receives it in create.
        setSelectedFontId(fontItemHolder.fontItem.getFontId());
        loadDataAsync(2);
    }

    public void setOnFontChangedListener(OnFontChangedListener fontChangedListener) {
        this.fontChangedListener = fontChangedListener;
    }

    public void setSelectedFontId(String selectedFontId) {
        this.selectedFontId = selectedFontId;
    }

    @Override
    public void bindEventByQsPlugin() {
        // Registers a FontStyleEventHandler for FontItemHolder events, tied to this fragment.
        // unbindEventByQsPlugin removes the registration.
        EventHelper.register(this, new EventHandler[]{new FontStyleEventHandler(this, FontItemHolder.class)});
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_product_edit_typeface_pager;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public interface OnFontChangedListener {
        void onFontChanged(FontItem fontItem);
    }
}
