/*
 * Shows one page of up to four font tiles, where slot i is a container, preview image, selected
 * mark, download group with ring progress and download icon held in parallel arrays at index i.
 * create stores the items and listener, initView binds the views and click handlers, and initData
 * draws every slot through updateView. Tapping a filled slot hands its FontItem to the listener.
 * updateItemView redraws only the slot whose fontId matches, and update chooses which overlay is
 * visible from the item's statusDownload.
 */
package com.dalnezo.makefont.settings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.fragment.BaseFragment;
import com.dalnezo.makefont.commview.softInput.FontItemListener;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util2.CharSequenceUtil;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class TypefacePageFragment extends BaseFragment {
    /**
     * All six arrays hold four entries; mData is indexed against them, so it must not have more
     * than four items.
     */
    private View[] viewGroups = new View[4];
    private ImageView[] imageViews = new ImageView[4];
    private ImageView[] selectViews = new ImageView[4];
    private ViewGroup[] downloadViewGroups = new ViewGroup[4];
    private RingProgressBar[] progressViews = new RingProgressBar[4];
    private View[] downloadViews = new View[4];
    /**
     * Entries may be null; a null slot is drawn invisible and ignores taps.
     */
    private FontItem[] mData;
    private FontItemListener mListener;

    public static TypefacePageFragment create(FontItem[] data, FontItemListener listener) {
        TypefacePageFragment pageFragment = new TypefacePageFragment();
        pageFragment.mData = data;
        pageFragment.mListener = listener;
        return pageFragment;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup) {
        View view = super.initView(inflater, viewGroup);
        // Each array is filled in the order the ids are listed, so index 0 in every array belongs
        // to the same tile.
        findViewsById(view, viewGroups, R.id.vg_0, R.id.vg_1, R.id.vg_2, R.id.vg_3);
        findViewsById(view, imageViews, R.id.iv_font_image_0, R.id.iv_font_image_1, R.id.iv_font_image_2, R.id.iv_font_image_3);
        findViewsById(view, selectViews, R.id.iv_selected_0, R.id.iv_selected_1, R.id.iv_selected_2, R.id.iv_selected_3);
        findViewsById(view, downloadViewGroups, R.id.vg_download_0, R.id.vg_download_1, R.id.vg_download_2, R.id.vg_download_3);
        findViewsById(view, progressViews, R.id.pb_download_0, R.id.pb_download_1, R.id.pb_download_2, R.id.pb_download_3);
        findViewsById(view, downloadViews, R.id.iv_download_0, R.id.iv_download_1, R.id.iv_download_2, R.id.iv_download_3);
        for (int i = 0; i < viewGroups.length; i++) {
            // Copied to a final local so each listener keeps its own slot number.
            final int index = i;
            viewGroups[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a slot beyond the data or holding null does nothing; the item is
                    // read at tap time, not when the listener was set.
                    if (mData != null && mData.length > index && mData[index] != null) {
                        if (mListener != null) {
                            mListener.onFontItemChanged(mData[index]);
                        }
                    }
                }
            });
        }
        return view;
    }

    /**
     * Fills outputViews by position from idArray, so it needs at least as many slots as ids. A
     * RingProgressBar[] passes as View[] through array covariance, and storing a view of another
     * type there throws ArrayStoreException.
     */
    private void findViewsById(View parentView, View[] outputViews, int... idArray) {
        for (int i = 0; i < idArray.length; i++) {
            outputViews[i] = parentView.findViewById(idArray[i]);
        }
    }

    /**
     * Skips setVisibility when the view already has that state, so repeated progress updates do
     * not touch unchanged views.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        updateView();
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.fragment_typeface_page;
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    /**
     * Returns early when the fragment is not attached, the item or its fontId is null, or there is
     * no data, so a stray update is ignored.
     */
    public void updateItemView(FontItem fontItem) {
        if (!isAdded()) {
            return;
        }
        if (fontItem == null) {
            return;
        }
        if (fontItem.fontId == null) {
            return;
        }
        if (mData == null) {
            return;
        }
        for (int i = 0; i < mData.length; i++) {
            if (mData[i] != null) {
                // Only the first slot with an equal fontId is redrawn; a duplicate id later on the
                // page stays as it was.
                if (fontItem.fontId.equals(mData[i].fontId)) {
                    update(fontItem, i);
                    break;
                }
            }
        }
    }

    /**
     * Redraws every slot, including reloading preview images, unlike updateItemView which
     * refreshes one slot's overlays.
     */
    public void updateView() {
        if (mData == null) {
            return;
        }
        for (int i = 0; i < mData.length; i++) {
            FontItem fontItem = mData[i];
            View viewGroup = viewGroups[i];
            // Before initView has run the arrays hold nulls, and this check skips those slots
            // instead of failing.
            if (viewGroup != null) {
                if (fontItem == null) {
                    // INVISIBLE rather than GONE keeps the empty tile's space, so the remaining
                    // tiles stay in their places.
                    viewGroup.setVisibility(View.INVISIBLE);
                } else {
                    viewGroup.setVisibility(View.VISIBLE);
                    ImageView imageView = imageViews[i];
                    MainApplication context = MainApplication.getInstance2();
                    // A fontId of "-1" gets the bundled default background instead of a loaded
                    // picture.
                    if ("-1".equals(fontItem.fontId)) {
                        ImageLoader2.loadResourceImage(context, imageView, R.drawable.product_edit_default_ttf_bg);
                    } else if (fontItem.isImportFont()) {
                        // Imported fonts keep their preview as a local file, so the path is turned
                        // into a file URI.
                        ImageLoader2.loadPicassoImageWithTransform(context, imageView, "file://" + fontItem.getImportTypefaceNamePicPath(), 1);
                    } else {
                        String font = fontItem.getShowNamePic();
                        // A value starting with "http" (which also covers https) is loaded as a
                        // URL; anything else, including empty, is treated as a local path.
                        if (!CharSequenceUtil.isEmpty(font) && font.startsWith("http")) {
                            ImageLoader2.loadPicassoImageWithTransform(context, imageView, fontItem.getShowNamePic(), 1);
                        } else {
                            ImageLoader2.loadPicassoImageWithTransform(context, imageView, "file://" + fontItem.getShowNamePic(), 1);
                        }
                    }
                    update(fontItem, i);
                }
            }
        }
    }

    private void update(FontItem fontItem, int index) {
        ImageView selectView = selectViews[index];
        ViewGroup downloadViewGroup = downloadViewGroups[index];
        RingProgressBar progressView = progressViews[index];
        View downloadView = downloadViews[index];
        // Negative progress is clamped to 0 on the item itself, so the caller's FontItem changes
        // as well.
        if (fontItem.progress < 0) {
            fontItem.progress = 0;
        }
        // Status 1 shows only the download icon, 2 only the selected mark when isSelected, 3 only
        // the progress group; any other value leaves the previous visibilities in place.
        switch (fontItem.statusDownload) {
            case 1:
                setViewVisibility(selectView, View.INVISIBLE);
                setViewVisibility(downloadView, View.VISIBLE);
                setViewVisibility(downloadViewGroup, View.INVISIBLE);
                break;
            case 2:
                setViewVisibility(selectView, fontItem.isSelected ? View.VISIBLE : View.INVISIBLE);
                setViewVisibility(downloadView, View.INVISIBLE);
                setViewVisibility(downloadViewGroup, View.INVISIBLE);
                break;
            case 3:
                setViewVisibility(selectView, View.INVISIBLE);
                setViewVisibility(downloadView, View.INVISIBLE);
                setViewVisibility(downloadViewGroup, View.VISIBLE);
                progressView.setProgress(fontItem.progress);
                break;
        }
    }
}
