/*
 * Draws one dot per page of its ViewPager, filling the dot of the current page. For a
 * BannerPagerAdapter, count and position come from getRealCount and getRealPosition, so a looping
 * banner shows one dot per url instead of thousands. setViewPager subscribes to page changes, and
 * each selection maps the position and redraws. The dot count is read at every draw, so it follows
 * the adapter.
 */
package com.dalnezo.makefont.base.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of its ViewPager (per real page of a looping banner), the current
 * page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A radius of 3 dp, converted to pixels through the display density.
        radius = 3 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.WHITE);
        pagePaint.setColor(0x66FFFFFF);
    }

    public void setViewPager(ViewPager viewPager) {
        // Unsubscribing from the previous pager stops its page changes from moving these dots.
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        current = realPosition(viewPager.getCurrentItem());
        invalidate();
    }

    private int count() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        // Without a pager or an adapter there are 0 dots, and onDraw draws nothing.
        if (adapter instanceof BannerPagerAdapter) return ((BannerPagerAdapter) adapter).getRealCount();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int realPosition(int position) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof BannerPagerAdapter) return ((BannerPagerAdapter) adapter).getRealPosition(position);
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits one diameter plus padding, plus 1 px of room for the float-to-int cut;
        // resolveSize still lets the parent's spec win.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        if (count == 0) return;
        float gap = radius * 4;
        // Dot centres are 4 radii apart and centred as a row: width 200, radius 6, gap 24 and 5
        // dots give left = (200 - 96) / 2 = 52, so the centres are 52, 76, 100, 124 and 148.
        float left = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * gap, cy, radius, i == current ? fillPaint : pagePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position is mapped before it is stored, so a looping position such as 2999 over 3
        // urls fills dot 2.
        current = realPosition(position);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
