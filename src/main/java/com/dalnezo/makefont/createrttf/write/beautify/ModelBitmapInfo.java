/*
 * Holds the results of one load: outRect spans the whole decoded image, and contentRect holds the
 * trimmed drawn area used for centring.
 */
package com.dalnezo.makefont.createrttf.write.beautify;

import android.graphics.RectF;

public class ModelBitmapInfo {
    public RectF outRect = new RectF();
    public RectF contentRect = new RectF();

    @Override
    public String toString() {
        return "ModelBitmapInfo{" +
                "outRect=" + (outRect == null ? null : outRect.toShortString()) +
                ", contentRect=" + (contentRect == null ? null : contentRect.toShortString()) +
                '}';
    }
}
