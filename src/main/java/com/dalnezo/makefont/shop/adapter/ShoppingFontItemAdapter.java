/*
 * Binds one cart font row and turns taps on its checkbox and delete icon into adapter events 1 and
 * 0, which the activity handles. The row's data and position are kept from the latest bindData
 * call, so each event reports the row currently shown. Each bind also closes the row's swipe menu
 * and adds top padding to the first row only.
 */
package com.dalnezo.makefont.shop.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.ListAdapterItem;
import com.dalnezo.makefont.commview.swipeDelMenu.SwipeMenuLayout;
import com.dalnezo.makefont.databinding.FontDetailBinding;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.util.DeviceUtils;

/**
 * 购物车项
 */

public class ShoppingFontItemAdapter extends ListAdapterItem<FontDetailInfo> {
    private FontDetailBinding binding;
    private FontDetailInfo fontInfo;
    /**
     * Top padding for the first row, read once per adapter item from the width_10 dimension.
     */
    private int padding = (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_10);
    private int position;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = DataBindingUtil.inflate(inflater, R.layout.item_shopping_font, parent, false);
        binding.setClickHandler(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(FontDetailInfo t, int position, int type) {
        // fontInfo and position are replaced on every bind, so a click reports the row this view
        // shows at that moment.
        fontInfo = t;
        this.position = position;
        binding.setFontDetail(t);
        ((SwipeMenuLayout) binding.getRoot()).setOpened(false);
        ((SwipeMenuLayout) binding.getRoot()).quickClose();
        // Padding is cleared for other positions because the same view can be bound again at a
        // different position.
        if (position == 0) {
            binding.layoutContainer.setPadding(0, padding, 0, 0);
        } else {
            binding.layoutContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Fast repeat taps are dropped before any event is sent.
        if (DeviceUtils.isFastClick()) return;
        if (v.getId() == R.id.iv_checkbox) {
            // 1：切换选中状态
            sendEvent(1, fontInfo, position);
        } else if (v.getId() == R.id.iv_delete) {
            // 0：删除
            sendEvent(0, fontInfo, position);
        }
    }
}
