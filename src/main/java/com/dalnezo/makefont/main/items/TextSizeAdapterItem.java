/*
 * Inflates a FontStoreItemBinding with itself as presenter and fills it in bindData from the row's
 * MainMakeFontItem. The last size received is kept in textSize, so each bind reapplies the current
 * seek-bar size. If onProgress arrives before the view exists, the size is only remembered and
 * applied at the next bind.
 */
package com.dalnezo.makefont.main.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.databinding.FontStoreItemBinding;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.MainMakeFontItem;
import com.dalnezo.makefont.util.ImageLoader2;

/**
 * Row of the font store list: the font's name, cover and preview text. The preview text follows
 * the size set on the store's seek bar; a tap opens the font's detail screen.
 */
public class TextSizeAdapterItem extends ListAdapterItem<SelectableItem<MainMakeFontItem>> implements ProgressListener {
    private FontStoreItemBinding binding;
    private MainMakeFontItem font;
    /**
     * Holds the last size passed to the constructor or to onProgress. A value of 0 or below is
     * stored but never applied to the text.
     */
    private float textSize;

    public TextSizeAdapterItem(float textSize) {
        this.textSize = textSize;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = FontStoreItemBinding.inflate(inflater, parent, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(SelectableItem<MainMakeFontItem> data, int position, int subPosition) {
        // font is kept for the click handler, which opens the detail screen of the row bound most
        // recently.
        font = data.data;
        binding.titleView.setText(font.getZiku_name());
        binding.subtitleView.setText(font.imageCopyWrite);
        onProgress(textSize);
        ImageLoader2.loadImageWithDefault(binding.iconView, font.getTmpic());
    }

    @Override
    public void onProgress(float progress) {
        textSize = progress;
        if (binding != null && progress > 0) {
            binding.subtitleView.setTextSize(progress);
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // Only taps on the root layout open the detail screen, and nothing opens before a row has
        // been bound.
        if (font != null && v == binding.rootLayout) {
            FontDetailPublicActivity.start(getActivity(), font.getZiku_id());
        }
    }
}
