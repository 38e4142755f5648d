/*
 * Renders one font that may be offered for sale signing, with its cover and a status label. It
 * shapes the card shadow so that neighbouring unsigned items look like one grouped card.
 * updateShadow reads the adapter's whole data list to pick a standalone, top, bottom or centre
 * shadow and to show or hide the divider. bindData calls it first, which also stores the item for
 * onViewClick. A tap on the cover opens the font detail page, and a tap on the container opens the
 * sale agreement only when signing is allowed.
 */
package com.dalnezo.makefont.applysign.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.FontSaleAgreementActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.javaBean.ModelFontSaleInfo;
import com.dalnezo.makefont.databinding.FontNotSaleItemBinding;

import java.util.List;

public class FontSaleSignItem extends AdapterItem<ModelFontSaleInfo> {
    private FontNotSaleItemBinding binding;
    private       ModelFontSaleInfo saleInfo;

    /**
     * Walks the adapter's full list on every bind, so the cost grows with the list length.
     */
    private int countUnsigned() {
        int count = 0;
        for (ModelFontSaleInfo info : getAdapter().getData()) {
            if (!info.isSigned()) {
                count++;
            }
        }
        return count;
    }

    /**
     * dataSize is the value bindData passes as subPosition. Example: for a list of signed,
     * unsigned, unsigned, unsigned, signed with dataSize 5, position 1 has a signed neighbour
     * before it and gets the top corners. Position 2 has unsigned neighbours on both sides and
     * gets the centre shadow. Position 3 is followed by a signed item and gets the bottom corners.
     */
    private void updateShadow(ModelFontSaleInfo itemData, int position, int dataSize) {
        this.saleInfo = itemData;
        // When only one unsigned item exists it gets the full card shadow with no divider,
        // whatever its position.
        if (countUnsigned() == 1) {
            binding.divider.setVisibility(View.INVISIBLE);
            binding.shadowView.setShadowResource(R.drawable.bg_card_shadow_new);
        } else if (position == 0) {
            binding.divider.setVisibility(View.VISIBLE);
            binding.shadowView.setShadowResource(R.drawable.bg_shadow_top_corner);
        } else if (position == dataSize - 1) {
            binding.divider.setVisibility(View.INVISIBLE);
            binding.shadowView.setShadowResource(R.drawable.bg_shadow_bottom_corner);
        } else {

            // Middle positions decide by their neighbours. A signed item before this one starts a
            // new group, and a signed item after it ends the group.
            List<ModelFontSaleInfo> list = getAdapter().getData();
            ModelFontSaleInfo prev = list.get(position - 1);
            if (prev.isSigned()) {
                binding.divider.setVisibility(View.VISIBLE);
                binding.shadowView.setShadowResource(R.drawable.bg_shadow_top_corner);
            } else if (list.get(position + 1).isSigned()) {
                binding.divider.setVisibility(View.VISIBLE);
                binding.shadowView.setShadowResource(R.drawable.bg_shadow_bottom_corner);
            } else {
                binding.divider.setVisibility(View.VISIBLE);
                binding.shadowView.setShadowResource(R.drawable.bg_shadow_center);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = FontNotSaleItemBinding.inflate(inflater, parent, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(ModelFontSaleInfo data, int position, int subPosition) {
        updateShadow(data, position, subPosition);

        ImageLoader2.ImageRequestBuilder requestBuilder = ImageLoader2.builder();
        requestBuilder.load(data.fontPic);
        requestBuilder.into(binding.ivCover);

        // allowSign takes priority over isAudit. Refused fonts and every other state both hide the
        // label.
        if (data.allowSign()) {
            binding.tvName.setText("签约售卖");
            binding.tvName.setVisibility(View.VISIBLE);
        } else if (data.isAudit()) {
            binding.tvName.setText("审核中");
            binding.tvName.setVisibility(View.VISIBLE);
        } else if (data.isRefused()) {
            binding.tvName.setVisibility(View.GONE);
        } else {
            binding.tvName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        // saleInfo is null until the first bind, so earlier clicks are ignored.
        if (saleInfo == null) {
            return;
        }
        FontNotSaleItemBinding presenter = this.binding;
        if (v == presenter.ivCover) {
            FontDetailPublicActivity.start(getContext(), saleInfo.fontId);
        } else if (v == presenter.flContainer) {
            // The container only opens the agreement when signing is allowed, passing both the
            // font id and its type.
            if (saleInfo.allowSign()) {
                Bundle bundle = new Bundle();
                bundle.putString("bk_font_id", saleInfo.fontId);
                bundle.putInt("bk_font_type", saleInfo.type);
                intent2Activity(FontSaleAgreementActivity.class, bundle);
            }
        }
    }
}
