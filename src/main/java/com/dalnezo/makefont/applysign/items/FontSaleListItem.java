/*
 * Renders one font on sale with its cover, total sale amount and a signing-status badge, and
 * routes taps from the row. bindData stores the ModelFontSaleInfo so that onViewClick acts on the
 * font shown now. The shadow view opens the font's public detail page, and the third text opens
 * that font's orders. The badge opens the agreement PDF, but only for signed fonts.
 */
package com.dalnezo.makefont.applysign.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.applysign.ActivityFontOrders;
import com.dalnezo.makefont.applysign.PDFShowActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.javaBean.ModelFontSaleInfo;
import com.dalnezo.makefont.databinding.ItemFontSaleListBinding;

public class FontSaleListItem extends AdapterItem<ModelFontSaleInfo> {
    private ItemFontSaleListBinding binding;
    private       ModelFontSaleInfo saleInfo;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        binding = ItemFontSaleListBinding.inflate(inflater, parent, false);
        binding.setPresenter(this);
        return binding.getRoot();
    }

    @Override
    protected void bindData(ModelFontSaleInfo data, int position, int subPosition) {
        this.saleInfo = data;

        ImageLoader2.ImageRequestBuilder requestBuilder = ImageLoader2.builder();
        requestBuilder.load(data.fontPic);
        requestBuilder.into(binding.imageView);

        // The total sale amount is placed into a formatted string resource rather than shown raw.
        binding.textFirst.setText(getContext().getString(R.string.font_sale_harvest_rep,data.totalSaleAmout));
        // Signed fonts get one of two labels, chosen by isSoldOut, with the same colour and
        // background. Every branch sets visibility itself because a reused row may have hidden the
        // badge on an earlier bind.
        if (data.isSigned()) {
            if (data.isSoldOut()) {
                binding.textSecond.setText("签约未售");
            } else {
                binding.textSecond.setText("已签在售");
            }

            binding.textSecond.setVisibility(View.VISIBLE);
            binding.textSecond.setTextColor(MainApplication.getInstance2().getResources().getColor(R.color.orange_FF762B));
            binding.textSecond.setBackgroundResource(R.drawable.shape_rect_orange_25radius_stroke);
        } else if (data.isUnsigned()) {
            binding.textSecond.setVisibility(View.VISIBLE);
            binding.textSecond.setText("已解约");
            // Unsigned fonts use a fainter orange and a different outline to set the terminated
            // state apart from the signed one.
            binding.textSecond.setTextColor(MainApplication.getInstance2().getResources().getColor(R.color.orange_4CFF762B));
            binding.textSecond.setBackgroundResource(R.drawable.shape_rect_half_orange_25radius_stroke);
        } else {
            // GONE frees the badge's space for fonts that are neither signed nor unsigned.
            binding.textSecond.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewClick(View v) {
        ItemFontSaleListBinding wr = this.binding;
        if (v == wr.shadowView) {
            // Uses saleInfo from the latest bindData, so a click before any bind has no font to
            // act on.
            FontDetailPublicActivity.start(getContext(), saleInfo.fontId);
        } else if (v == wr.textThird) {
            Bundle bundle = new Bundle();
            bundle.putString("bk_font_id", saleInfo.fontId);
            intent2Activity(ActivityFontOrders.class, bundle);
        } else if (v == wr.textSecond) {
            // Tapping the badge of an unsigned font does nothing; only signed fonts pass the
            // agreement URL on under the bk_url key.
            if (saleInfo.isSigned()) {
                Bundle args = new Bundle();
                args.putString("bk_id", saleInfo.fontId);
                args.putString("bk_url", saleInfo.treatyUrl);
                intent2Activity(PDFShowActivity.class, args);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_font_sale_list;
    }
}
