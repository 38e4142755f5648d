/*
 * List item that shows one FontDetailInfo through data binding and registers itself as the
 * layout's presenter so that clicks reach onViewClick. When the adapter is built with openOnClick
 * set to true, a tap on the shadow layout opens the public font detail screen for the bound font's
 * fontId.
 */
package com.dalnezo.makefont.authorize.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.databinding.ItemAuthorizeFontListBinding;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontDetailInfo;

public class AuthorizeFontAdapter extends ListAdapterItem<FontDetailInfo> {

    /**
     * Fixed at construction; when false, taps never open the detail screen.
     */
    private final boolean openOnClick;
    private FontDetailInfo fontDetail;
    private ItemAuthorizeFontListBinding binding;

    public AuthorizeFontAdapter(boolean openOnClick) {
        this.openOnClick = openOnClick;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = DataBindingUtil.inflate(inflater, R.layout.item_authorize_font_list, parent, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(FontDetailInfo data, int position, int size) {
        // Kept so that onViewClick can read the fontId of the item currently shown.
        fontDetail = data;
        binding.setFontInfo(data);
    }

    @Override
    public void onViewClick(View view) {
        super.onViewClick(view);

        // All three conditions are needed: an item has been bound, opening is enabled, and the tap
        // was on the shadow layout itself rather than on another child view.
        if (fontDetail != null && openOnClick && view == binding.shadowLayout) {
            FontDetailPublicActivity.start(view.getContext(), fontDetail.fontId);
        }
    }
}
