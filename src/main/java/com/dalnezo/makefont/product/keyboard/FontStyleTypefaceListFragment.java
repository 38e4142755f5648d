/*
 * Shows one source of fonts, chosen by sourceType 0, 1 or 2, as a two-column grid. Any item event
 * is forwarded to the font-change listener given at creation. create stores the source and the
 * selected id in the arguments, bindBundleByQsPlugin reads them back, and initData asks the
 * presenter for the matching list. For source 0, every created item holder joins a shared list
 * wrapped by a single ListDownloadListener registered with the DownloadManager. The holders are
 * dropped with the view, and the listener is unregistered in onDestroy.
 */
package com.dalnezo.makefont.product.keyboard;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.fragment.BaseRecyclerFragment;
import com.dalnezo.makefont.base.presenter.BasePresenter;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.ListDownloadListener;
import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.util.ArrayList;
import java.util.List;

public class FontStyleTypefaceListFragment extends BaseRecyclerFragment<FontStyleTypefaceListPresenter, SelectableItem<FontItem>> {

    private int startEndSpace;
    private int centerSpace;
    int sourceType;
    String selectedFontId;
    private ListDownloadListener<FileDownload> listener;
    private final List<DownloadListener<FileDownload>> listeners = new ArrayList<>();
    private FontStyleTypefacePagerFragment.OnFontChangedListener fontChangedListener;

    public static Fragment create(int sourceType, String selectedFontId, FontStyleTypefacePagerFragment.OnFontChangedListener fontChangedListener) {
        FontStyleTypefaceListFragment fragment = new FontStyleTypefaceListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fontSourceType", sourceType);
        bundle.putString("selectedFontId", selectedFontId);
        // The listener is set on the instance, not in the bundle, which carries only the source
        // type and the selected id.
        fragment.fontChangedListener = fontChangedListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object createPresenter() {
        BasePresenter<FontStyleTypefaceListFragment> presenter = new FontStyleTypefaceListPresenter();
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (sourceType == 0) {
            // The null check keeps reloadData, which reruns initData, from registering a second
            // listener.
            if (listener == null) {
                listener = new ListDownloadListener<>(listeners);
                DownloadManager.getInstance(FileDownload.class).addListener(listener);
            }
        }
        startEndSpace = (int) getResources().getDimension(R.dimen.width_20);
        centerSpace = (int) getResources().getDimension(R.dimen.width_11);
        if (sourceType == 0) {
            getPresenter().loadMyFontsFor(selectedFontId);
        } else if (sourceType == 1) {
            getPresenter().loadOnlineFontsFor(selectedFontId);
        } else if (sourceType == 2) {
            getPresenter().loadImportFontsFor(selectedFontId);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The holders belong to the destroyed view, so they are dropped; the download listener
        // stays registered until onDestroy.
        listeners.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sourceType == 0) {
            if (listener != null) {
                DownloadManager.getInstance(FileDownload.class).removeListener(listener);
            }
        }
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        // Keys must match those written in create; a null bundle returns early and leaves both
        // fields as they were.
        sourceType = ViewBindHelper.getInt(bundle, "fontSourceType");
        selectedFontId = ViewBindHelper.getString(bundle, "selectedFontId");
    }

    void reloadData() {
        initData(null);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childPosition = parent.getChildAdapterPosition(view);
                // Even adapter positions form the left column. The outer edge gets startEndSpace
                // and the inner edge half of centerSpace, so two neighbors add up to the center
                // gap; for example centerSpace 11 gives 5 per side, a 10 px gap. A position of -1
                // gives -1 % 2 == -1 and counts as the right column.
                boolean isFirstColumn = (childPosition % 2 == 0);
                if (isFirstColumn) {
                    outRect.set(startEndSpace, 0, centerSpace / 2, startEndSpace);
                } else {
                    outRect.set(centerSpace / 2, 0, startEndSpace, startEndSpace);
                }
            }
        };
    }

    @Override
    public AdapterItem2<SelectableItem<FontItem>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        FontItemHolder holder = new FontItemHolder(inflater, parent);
        // For source 0 this is how download updates reach the items; for other sources the list is
        // filled but never wrapped.
        listeners.add(holder);
        return holder;
    }

    @Override
    public void onReceiveAdapterItemEvent(int action, SelectableItem<FontItem> data, int position) {
        super.onReceiveAdapterItemEvent(action, data, position);
        // Fires for every adapter item event, whatever the action.
        if (fontChangedListener != null) {
            fontChangedListener.onFontChanged(data.data);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

}
