package com.dalnezo.makefont.personal.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.dalnezo.makefont.personal.View.scroll.ScrollableContainer;

/**
 * A vertical column of a header (its first child) above the paged lists. Dragging up first scrolls
 * the header out of sight; dragging down brings it back once the current page's list is at its top.
 */
public class HeaderScrollView extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int scrollY, int maxY);
    }

    private ScrollableContainer container;
    private OnScrollListener onScrollListener;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public HeaderScrollView(Context context) {
        this(context, null);
    }

    public HeaderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /** How far the header can scroll: the height of the first child less its top padding, which the title bar covers. */
    public int getMaxY() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() - getChildAt(0).getPaddingTop() : 0;
    }

    public boolean isHeaderShown() {
        return getScrollY() < getMaxY();
    }

    public boolean isAtTop() {
        return getScrollY() == 0 && isListAtTop();
    }

    private boolean isListAtTop() {
        return ScrollableHelper.isTop(container == null ? null : container.getScrollableView());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children below the header fill the height below the header's top padding, so the header can scroll away.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (getChildCount() > 1 && height > 0) {
            int rest = height - getChildAt(0).getPaddingTop();
            for (int i = 1; i < getChildCount() - 1; i++) {
                rest -= getChildAt(i).getMeasuredHeight();
            }
            View last = getChildAt(getChildCount() - 1);
            last.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(rest, 0), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    // Up while the header shows, or down while the list is at its top and the header hides.
                    dragging = (dy < 0 && isHeaderShown()) || (dy > 0 && getScrollY() > 0 && isListAtTop());
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            default:
                dragging = false;
                return true;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxY = getMaxY();
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t, getMaxY());
        }
    }
}
