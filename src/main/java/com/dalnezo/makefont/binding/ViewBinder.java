/*
 * Builds simple text rows and loads images into Android views. The two bind methods clear a
 * LinearLayout and refill it with at most five gray TextViews, one per item, spaced by a dimension
 * resource. loadImage picks a URL or a file as the source for the image loader and sets the error
 * drawable before the request starts, so a previous picture is replaced while the load runs.
 */
package com.dalnezo.makefont.binding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ModelAuthorizeCategory;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.ModelBaseFont;

import java.io.File;
import java.util.List;

public class ViewBinder {

    public static void bindAuthorizeCategories(LinearLayout linearLayout, List<ModelAuthorizeCategory.ItemInfo> models) {
        // Clearing first means a null or empty list leaves the layout empty instead of keeping old
        // rows.
        linearLayout.removeAllViews();
        if(models == null || models.isEmpty()){
            return;
        }
        // Caps the rows at five. A list of 7 items gives 5 TextViews: the first has no top margin
        // and the other 4 are spaced by width_10.
        int size = Math.min(models.size(), 5);
        int topMargin = (int) linearLayout.getContext().getResources().getDimension(R.dimen.width_10);
        for(int i = 0;i < size; i++){
            ModelAuthorizeCategory.ItemInfo model = models.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0){
                lp.topMargin = topMargin;
            }
            TextView textView = new TextView(linearLayout.getContext());
            // The single-argument setTextSize uses scaled pixels.
            textView.setTextSize(14);
            textView.setText(model.getShowName());
            textView.setTextColor(0xFF6B6B6B);
            linearLayout.addView(textView, lp);
        }
    }

    public static void bindFontDetails(LinearLayout linearLayout, List<FontDetailInfo> models) {
        linearLayout.removeAllViews();
        if(models == null || models.isEmpty()){
            return;
        }
        // Uses the same five-row cap and spacing as the category list.
        int size = Math.min(models.size(), 5);
        int topMargin = (int) linearLayout.getContext().getResources().getDimension(R.dimen.width_10);
        for(int i = 0;i < size; i++){
            // Each FontDetailInfo is read through its ModelBaseFont type, which supplies fontName.
            ModelBaseFont model = models.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(i != 0){
                lp.topMargin = topMargin;
            }
            TextView textView = new TextView(linearLayout.getContext());
            textView.setTextSize(14);
            textView.setText(model.fontName);
            textView.setTextColor(0xFF6B6B6B);
            linearLayout.addView(textView, lp);
        }
    }

    public static void setImageRes(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    /**
     * An empty or null path clears the image. The view may only be changed on the main thread, so
     * from other threads the clear or the load is posted.
     */
    public static void loadImage(ImageView imageView, final String path, Drawable errorImage, boolean skipMemory, boolean skipDisk) {
        if(TextUtils.isEmpty(path)){
            if(ThreadUtils.isMainThread()){
                imageView.setImageDrawable(null);
            }else{
                imageView.post(() -> imageView.setImageDrawable(null));
            }
            return;
        }
        // Off the main thread the whole call is posted and run again, so the checks above repeat
        // on the main thread.
        if(!ThreadUtils.isMainThread()){
            imageView.post(() -> loadImage(imageView, path, errorImage, skipMemory, skipDisk));
            return;
        }
        ImageLoader2.ImageRequestBuilder builder;
        // Any path starting with http, https included, loads as a URL. Everything else is treated
        // as a local file path.
        if(path.startsWith("http")){
            builder = ImageLoader2.builder();
            builder.load(path);
            imageView.setImageDrawable(errorImage);
        }else{
            builder = ImageLoader2.builder();
            builder.load(new File(path));
            imageView.setImageDrawable(errorImage);
        }
        // The cache flags are applied after the source is set and before into starts the load.
        if(skipMemory){
            builder.skipMemoryCache();
        }
        if(skipDisk){
            builder.skipDiskCache();
        }
        builder.into(imageView);
    }
}
