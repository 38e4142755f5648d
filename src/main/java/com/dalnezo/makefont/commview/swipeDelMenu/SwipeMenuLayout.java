/*
 * Lays the first child out as the row content and places the other children just outside its edge,
 * then shows them by scrolling the whole group sideways, either following a drag or through a
 * Scroller animation advanced in computeScroll. A positive scrollX reveals a right-side menu, a
 * negative one a left-side menu; the row counts as open only when the scroll reaches the full menu
 * width. The static openedMenu is shared by every instance: opening a row or touching another one
 * starts closing the row recorded there.
 */
package com.dalnezo.makefont.commview.swipeDelMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are a menu laid out to its
 * right (or left with setLeftSwipe(true)); a sideways swipe opens the menu. At most one row is
 * open at a time: opening one closes the one open before.
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Set by setOpened(true) and smoothExpand, cleared when that row closes or is detached; being
     * static, it holds the view until then.
     */
    private static SwipeMenuLayout openedMenu;

    private final Scroller scroller;
    private final int touchSlop;
    private boolean swipeEnable = true;
    private boolean leftSwipe = true;
    private boolean elastic = true;
    private int menuWidth;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** True while some row shows its menu. */
    public static boolean hasOpenedMenu() {
        // openedMenu is set when an expand animation starts, so the isExpanded check keeps a row
        // still sliding open from counting.
        return openedMenu != null && openedMenu.isExpanded();
    }

    public static boolean hasOpenMenu() {
        return hasOpenedMenu();
    }

    /** Forgets the open row, e.g. when its list goes away. */
    public static void releaseCachedView() {
        if (openedMenu != null) {
            openedMenu.quickClose();
        }
        openedMenu = null;
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
    }

    public void setMenuEnabled(boolean enable) {
        setSwipeEnable(enable);
    }

    public void setSwipeMode(boolean enable) {
        setSwipeEnable(enable);
    }

    /** True: the menu sits to the right and opens with a swipe to the left. */
    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        requestLayout();
    }

    /** False: a drag stops at the menu's edge. */
    public void setElasticEnabled(boolean elastic) {
        this.elastic = elastic;
    }

    public boolean isExpanded() {
        // Open means scrolled at least the whole menu width in either direction; a row partly
        // dragged or mid-animation is not open, and with menuWidth 0 none ever is.
        return menuWidth > 0 && Math.abs(getScrollX()) >= menuWidth;
    }

    public boolean isExpand() {
        return isExpanded();
    }

    public boolean isMenuOpen() {
        return isExpanded();
    }

    public void setOpened(boolean opened) {
        if (opened) {
            // Jumps with no animation; menuWidth comes from onMeasure, so before the first measure
            // this scrolls to 0.
            scrollTo(target(), 0);
            remember();
        } else {
            quickClose();
        }
    }

    public void smoothExpand() {
        remember();
        // startScroll takes a distance: from scrollX 40 to a target of 200 it moves 160 over 250
        // ms; invalidate triggers computeScroll, which applies each step.
        scroller.startScroll(getScrollX(), 0, target() - getScrollX(), 0, 250);
        invalidate();
    }

    public void smoothClose() {
        // A distance of -scrollX ends at 0 from either side; openedMenu is cleared at once
        // although the row is still sliding.
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        invalidate();
        if (openedMenu == this) {
            openedMenu = null;
        }
    }

    public void smoothCollapse() {
        smoothClose();
    }

    public void closeMenu() {
        smoothClose();
    }

    public void quickClose() {
        // Stops any running animation so computeScroll does not move the row again after the snap
        // to 0.
        scroller.forceFinished(true);
        scrollTo(0, 0);
        if (openedMenu == this) {
            openedMenu = null;
        }
    }

    public void collapseImmediately() {
        quickClose();
    }

    public void resetState() {
        quickClose();
    }

    private int target() {
        // A right-side menu is fully shown at +menuWidth, a left-side one at -menuWidth.
        return leftSwipe ? menuWidth : -menuWidth;
    }

    private void remember() {
        if (openedMenu != null && openedMenu != this) {
            openedMenu.smoothClose();
        }
        openedMenu = this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Reset because the menu width is summed again on every measure pass.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
            // Only child index 0 is content; if it is GONE the width stays 0 and every later
            // visible child still counts toward the menu.
            if (i == 0) {
                width = child.getMeasuredWidth();
            } else {
                menuWidth += child.getMeasuredWidth();
            }
        }
        // Only the content width sizes the row; the menu lies outside its bounds and is reached
        // only by scrolling.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Right-side menus start at the measured width: width 360 with menus 80 and 100 wide
        // places them at 360 to 440 and 440 to 540, for a menuWidth of 180.
        int right = getMeasuredWidth();
        int menuLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (i == 0) {
                child.layout(left, top, left + w, top + child.getMeasuredHeight());
            } else if (leftSwipe) {
                child.layout(right + menuLeft, top, right + menuLeft + w, top + child.getMeasuredHeight());
                menuLeft += w;
            } else {
                // Left-side menus stack outward from the left padding: the first at -80 to 0 from
                // it, the second at -180 to -80.
                menuLeft += w;
                child.layout(left - menuLeft, top, left - menuLeft + w, top + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                dragging = false;
                // A down on any other row starts closing the open one, even when this touch never
                // becomes a swipe.
                if (openedMenu != null && openedMenu != this) {
                    openedMenu.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is tested; once it passes the slop, the parent is told
                // not to intercept, so a vertical scroller cannot take the gesture back.
                if (Math.abs(ev.getRawX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getRawX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving 10 pixels left adds 10 to scrollX, revealing more of a
                // right-side menu.
                int x = getScrollX() + (int) (lastX - ev.getRawX());
                lastX = ev.getRawX();
                int min = leftSwipe ? 0 : -menuWidth;
                int max = leftSwipe ? menuWidth : 0;
                // With elastic on there is no clamp, so a drag may pass the menu or go the other
                // way; the release animation settles it.
                if (!elastic) {
                    x = Math.max(min, Math.min(max, x));
                }
                dragging = true;
                scrollTo(x, 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when more than half the menu shows on its own side: with menuWidth 180,
                // scrollX 95 opens and 90 closes.
                if (dragging && (leftSwipe ? getScrollX() : -getScrollX()) > menuWidth / 2) {
                    smoothExpand();
                } else {
                    smoothClose();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller yields positions until its animation ends; each invalidate schedules the
        // next computeScroll.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the static reference so a detached row is neither kept alive nor closed later by
        // another row.
        if (openedMenu == this) {
            openedMenu = null;
        }
        super.onDetachedFromWindow();
    }
}
