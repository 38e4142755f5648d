/*
 * Binds one adapter row that shows up to two hot-font thumbnails from a two-slot array and opens
 * the public font detail screen for the tapped one. bindViewByQsPlugin finds the views and
 * registers this item as the click listener for both images. bindData stores the array that
 * onClick later reads, so clicks depend on bindData having run first.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.baseadapter.AdapterItem;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.util.ImageLoader2;

public class HotFontItem extends AdapterItem<FontDetailInfo.FontDetailInfoHotFont[]> implements View.OnClickListener {

    private ImageView firstImage;
    private ImageView secondImage;
    private View spaceView;
    /**
     * The array last bound: slot 0 feeds the first image and slot 1 feeds the second. onClick also
     * reads from it.
     */
    private FontDetailInfo.FontDetailInfoHotFont[] fonts;

    private void openFontDetail(String fontId) {
        FontDetailPublicActivity.start(getActivity(), fontId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_fontdetailpublic_hotfont;
    }

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        firstImage = (ImageView) view.findViewById(R.id.img_show_1);
        secondImage = (ImageView) view.findViewById(R.id.img_show_2);
        spaceView = view.findViewById(R.id.space);
        firstImage.setOnClickListener(this);
        secondImage.setOnClickListener(this);
    }

    @Override
    public void bindData(FontDetailInfo.FontDetailInfoHotFont[] fonts, int position, int totalCount) {
        LogUtil.logWarning("test", "position=" + position + "   totalCount=" + totalCount);
        // The spacer shows only under the last row. With totalCount 5, position 4 makes it visible
        // and positions 0 to 3 hide it.
        spaceView.setVisibility(position == totalCount - 1 ? View.VISIBLE : View.GONE);
        this.fonts = fonts;
        // A null second slot leaves only the first image visible. The array needs at least two
        // slots, since index 1 is read here whatever its contents.
        if (fonts[1] == null) {
            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.GONE);
            ImageLoader2.loadImageWithPlaceholder(getContext(), firstImage, fonts[0].showImagePath, R.drawable.font_bg_main_default);
        } else {
            firstImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageWithPlaceholder(getContext(), firstImage, fonts[0].showImagePath, R.drawable.font_bg_main_default);
            ImageLoader2.loadImageWithPlaceholder(getContext(), secondImage, fonts[1].showImagePath, R.drawable.font_bg_main_default);
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id. Each branch opens the font in its own slot only when that slot is
        // non-null.
        switch (view.getId()) {
            case R.id.img_show_1:
                if (fonts[0] != null) {
                    LogUtil.logWarning("test", "img_show_1   onClick");
                    openFontDetail(fonts[0].fontId);
                }
                break;

            case R.id.img_show_2:
                if (fonts[1] != null) {
                    LogUtil.logWarning("test", "img_show_1   onClick");
                    openFontDetail(fonts[1].fontId);
                }
                break;
        }
    }


}
