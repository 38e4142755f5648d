/*
 * Loads each banner image by casting the path object to a String, so any other type throws
 * ClassCastException, and passes it to ImageLoader2 with the default main background as
 * placeholder.
 */
package com.dalnezo.makefont.main.update;

import android.content.Context;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

/**
 * describe :main轮播里面加载图片
 */

public class BannerImageLoader extends ImageLoader {
    private static final long serialVersionUID = -3942716152062213124L;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.loadImageWithPlaceholder(context, imageView, (String) path, R.drawable.font_bg_main_default);
    }
}
