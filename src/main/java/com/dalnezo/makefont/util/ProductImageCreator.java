/*
 * Writes two preview tiles for a product into a directory: a rectangle tile from the product
 * screenshot and a 380x380 square tile from any image path. Each method saves a PNG under a fixed
 * file name. It returns a ProductImage holding that path and, when the steps succeed, the saved
 * size.
 */
package com.dalnezo.makefont.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductImage;

/**
 * 商品图片工具类
 */

public class ProductImageCreator {

    /**
     * 创建长方形图片
     *
     * @param filePath 图片保存目录
     * @param product  商品
     */
    public static ProductImage createRectangleTile(String filePath, Product product) {
        ProductImage produceImage = new ProductImage();
        // filePath is joined without a separator, so it must already end with one.
        produceImage.setImageUrl(filePath + "rectangleTileImage.png");
        // A 1080x2340 screenshot is taller than it is wide, so only its top 1080x1080 region is
        // decoded. A landscape or square screenshot is saved whole.
        if (product.getScreenshot().getImageHeight() > product.getScreenshot().getImageWidth()) {
            // 只解码顶部的正方形区域
            BitmapRegionDecoder bitmapDecoder = null;
            try {
                bitmapDecoder = BitmapRegionDecoder.newInstance(product.getScreenshot().getImageUrl(), false);
                android.graphics.Rect tileRect = new android.graphics.Rect();
                // The Rect starts at 0,0, so setting right and bottom to the image width gives a
                // width-by-width square at the top.
                tileRect.right = bitmapDecoder.getWidth();
                tileRect.bottom = bitmapDecoder.getWidth();
                Bitmap preViewBitmap = bitmapDecoder.decodeRegion(tileRect, new BitmapFactory.Options());
                BitmapUtils.savePngToPath(preViewBitmap, produceImage.getImageUrl(), 100);
                produceImage.setImageWidth(preViewBitmap.getWidth());
                produceImage.setImageHeight(preViewBitmap.getHeight());

            } catch (Exception e) {
                // Failures are only logged. The returned image keeps its URL but gets no width or
                // height.
                LogUtil.logWarning("cyl", "createRectangleImage:" + e.getMessage());
            } finally {
                // Runs whether or not decoding succeeded, and releases the decoder's native
                // resources.
                if (bitmapDecoder != null) bitmapDecoder.recycle();
            }
        } else {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(product.getScreenshot().getImageUrl());
                BitmapUtils.savePngToPath(bitmap, produceImage.getImageUrl(), 100);
                // The size comes from the screenshot's metadata, not from the decoded bitmap, and is
                // set only if decoding and saving succeeded.
                produceImage.setImageWidth(product.getScreenshot().getImageWidth());
                produceImage.setImageHeight(product.getScreenshot().getImageHeight());
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
        // Never null, even when decoding or saving failed.
        return produceImage;
    }

    /**
     * 创建方形图片
     *
     * @param filePath        图片保存目录
     * @param imageBitmapPath 原图路径
     * @return 方形图片，原图无法解码或缩放失败时返回null
     */
    public static ProductImage createSquareTile(String filePath, String imageBitmapPath) {
        ProductImage produceImage = new ProductImage();
        produceImage.setImageUrl(filePath + "squareTileImage.png");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half size on each side, so a 2000x1000 image becomes 1000x500 before the
        // final scale.
        options.inSampleSize = 2;
        Bitmap originalImageBitmap = BitmapFactory.decodeFile(imageBitmapPath, options);
        if (originalImageBitmap == null)
            return null;
        Bitmap squareImageBitmap;
        if (originalImageBitmap.getWidth() > originalImageBitmap.getHeight()) {
            // Only images wider than they are tall get padded. They are drawn, centred vertically,
            // onto a white square as wide as the image: 1000x500 lands at y = (1000 - 500) / 2 =
            // 250. Tall or square images go to scaling without padding.
            squareImageBitmap = Bitmap.createBitmap(originalImageBitmap.getWidth(), originalImageBitmap.getWidth(), Bitmap.Config.RGB_565);
            squareImageBitmap.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(squareImageBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            canvas.drawBitmap(originalImageBitmap, 0, (originalImageBitmap.getWidth() - originalImageBitmap.getHeight()) / 2, paint);
            canvas.save();
            canvas.restore();
            // The padded copy replaces the decoded image, whose memory is released here.
            originalImageBitmap.recycle();
        } else
            squareImageBitmap = originalImageBitmap;

        // The variable now holds the 380x380 result. A failed scale or a failed save returns null.
        originalImageBitmap = BitmapUtils.scaleXY(squareImageBitmap, 380, 380);
        if (originalImageBitmap == null) return null;
        try {
            BitmapUtils.savePngToPath(originalImageBitmap, produceImage.getImageUrl(), 100);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The size is read from the scaled bitmap, so it reflects what scaleXY produced.
        produceImage.setImageWidth(originalImageBitmap.getWidth());
        produceImage.setImageHeight(originalImageBitmap.getHeight());
        return produceImage;
    }
}
