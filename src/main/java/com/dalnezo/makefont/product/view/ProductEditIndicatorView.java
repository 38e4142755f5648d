/*
 * A page indicator that draws one bitmap dot per page: the current page uses the active bitmap and
 * the others the inactive one. Dot width and height come from the IndicatorView style attributes,
 * with dimension resources as defaults, and both bitmaps are scaled to that size once at
 * construction. Each page takes a slot twice the dot width, with the dot in the slot's right half,
 * so the wrap-content width is slot width times page count. setPageIndicators changes the count
 * and measures again; setCurrentPage redraws only when the page changes.
 */
package com.dalnezo.makefont.product.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.BitmapUtils;

public class ProductEditIndicatorView extends View {
    private Paint paint;

    private Bitmap activeBitmap;

    private Bitmap inactiveBitmap;

    private int dotSize;

    private int dotHeight;

    private int itemWidth;

    private int pageCount;

    private int currentPage;

    public ProductEditIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ProductEditIndicatorView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        initAttributes(context, attrs, defStyleAttrs);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IndicatorView, defStyleAttrs, 0);
        // Style index 1 gives the dot width and index 0 gives its height.
        dotSize = typedArray.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.width_7));
        dotHeight = typedArray.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.width_10));
        paint = new Paint();
        paint.setAntiAlias(true);
        // Slot width per page: a 7 px dot takes a 14 px slot.
        itemWidth = dotSize * 2;
        activeBitmap = ((BitmapDrawable) typedArray.getResources().getDrawable(R.drawable.product_edit_indicator_active)).getBitmap();
        inactiveBitmap = ((BitmapDrawable) typedArray.getResources().getDrawable(R.drawable.product_edit_indicator_inactive)).getBitmap();
        activeBitmap = BitmapUtils.scaleXY(activeBitmap, dotSize, dotHeight);
        inactiveBitmap = BitmapUtils.scaleXY(inactiveBitmap, dotSize, dotHeight);
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int height = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // Unless the size is exact, the content height is the dot height plus vertical
            // padding, capped by an AT_MOST limit.
            height = dotHeight + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, specSize);
            }
        }
        return height;
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int width = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // No padding is added here; with 14 px slots and 5 pages the wrapped width is 70, and
            // the last dot ends exactly at 70.
            width = itemWidth * pageCount;
            if (specMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, specSize);
            }
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < pageCount; i++) {
            // Dot i starts at itemWidth * i + dotSize, so with 7 px dots page 2 sits at x 35. The
            // equality below holds only when i equals currentPage, so an out-of-range page leaves
            // every dot inactive.
            float positionX = itemWidth * i + dotSize;
            if (positionX == dotSize + itemWidth * currentPage) {
                canvas.drawBitmap(activeBitmap, positionX, 0.0F, paint);
            } else {
                canvas.drawBitmap(inactiveBitmap, positionX, 0.0F, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int width, int height) {
        super.onLayout(changed, left, top, width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setCurrentPage(int currentPage) {
        // An unchanged page skips the invalidate, so a repeated call costs nothing.
        if (this.currentPage != currentPage) {
            this.currentPage = currentPage;
            invalidate();
        }
    }

    public void setPageIndicators(int pageCount) {
        this.pageCount = pageCount;
        // The wrap-content width follows the page count, so it is measured again.
        requestLayout();
        invalidate();
    }
}
