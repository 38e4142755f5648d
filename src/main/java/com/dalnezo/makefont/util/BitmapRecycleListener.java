/*
 * Collects every bitmap that an image-loading request delivers, so a page can recycle them all at
 * once when it is done. onLoadingComplete adds to a list and recycleAll later walks that list; the
 * other callbacks do nothing.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于页面加载的bitmap显示后进行全部回收,
 */
public class BitmapRecycleListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    /**
     * Filled only by onLoadingComplete and never emptied. A later recycleAll sees bitmaps that are
     * already recycled and skips them through the isRecycled check.
     */
    private List<Bitmap> bitmaps;

    public BitmapRecycleListener() {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
        }
    }

    /**
     * 回收集合内容
     */
    public void recycleAll() {
        if (bitmaps.size() > 0) {
            Bitmap destroy;
            for (int i = 0; i < bitmaps.size(); i++) {
                destroy = bitmaps.get(i);
                if (destroy != null && !destroy.isRecycled()) {
                    destroy.recycle();
                }
            }
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, android.view.View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, android.view.View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
        bitmaps.add(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, android.view.View view) {

    }
}
