/*
 * Wraps one bitmap as a Drawable that paints it unscaled at the canvas origin. It reports the
 * bitmap's pixel size as both its intrinsic and its minimum size. One shared Paint carries the
 * alpha and the color filter into every draw.
 */
package com.dalnezo.makefont.product.image.imagezoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 放缩drawable类
 */
public class ZoomBitmapDrawable extends Drawable {

	/** 画笔 */
	protected Paint paint;
	/** 绘制的位图 */
	protected Bitmap bitmap;

	public ZoomBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.paint = new Paint();
		// Dither and bitmap filtering smooth the output when the canvas is scaled, because draw
		// itself never scales.
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}
	
	/**
	 * 绘制
	 * @param canvas 画布对象
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	/**
	 * 获取像素高度
	 */
	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	/**
	 * 获取像素宽度
	 */
	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	/**
	 * 设置透明度
	 * @param alpha
	 */
	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	/**
	 * 获取透明度
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

}
