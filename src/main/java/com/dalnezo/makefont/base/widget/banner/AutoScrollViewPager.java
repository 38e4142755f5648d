/*
 * Turns the pager to the next page every interval milliseconds while auto scroll is on. Turns are
 * posted one at a time through the shared next runnable, which schedule first removes and then
 * posts again. Touches pause scrolling, and detaching from the window cancels it; lifting the
 * finger and reattaching resume it. The constructor swaps ViewPager's scroller by reflection, so
 * that each turn eases out and lasts durationFactor times as long.
 */
package com.dalnezo.makefont.base.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that turns to the next page every interval while auto scroll runs; a touch pauses
 * it. The page turn lasts durationFactor times the usual. Its CirclePageIndicator follows it.
 */
public class AutoScrollViewPager extends ViewPager {
    /**
     * Delay between turns in milliseconds; postDelayed uses it as is.
     */
    private long interval = 3000;
    private double durationFactor = 1;
    private boolean autoScroll;
    /**
     * True while a finger is down; schedule posts nothing while it holds.
     */
    private boolean paused;
    /**
     * A single Runnable instance, so that removeCallbacks can find and cancel the posted turn.
     */
    private final Runnable next = this::scrollToNext;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScroller();
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setAutoScrollDurationFactor(double factor) {
        this.durationFactor = factor;
    }

    public void setPageIndicator(CirclePageIndicator indicator) {
        if (indicator != null) indicator.setViewPager(this);
    }

    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    public void stopAutoScroll() {
        autoScroll = false;
        removeCallbacks(next);
    }

    private void schedule() {
        // Removing first keeps at most one turn pending, however often schedule is called.
        removeCallbacks(next);
        if (autoScroll && !paused) postDelayed(next, interval);
    }

    private void scrollToNext() {
        // With no adapter or a single page there is no turn, but polling continues, so turns start
        // once pages arrive.
        if (getAdapter() == null || getAdapter().getCount() <= 1) {
            schedule();
            return;
        }
        int nextItem = getCurrentItem() + 1;
        // Wraps to the first page: with 3 pages and current 2, next 3 >= 3 gives 0. A looping
        // BannerPagerAdapter reports 1000 times its count, so it rarely wraps.
        setCurrentItem(nextItem >= getAdapter().getCount() ? 0 : nextItem, true);
        schedule();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A down cancels the pending turn; up or cancel starts a fresh full interval.
        if (action == MotionEvent.ACTION_DOWN) {
            paused = true;
            removeCallbacks(next);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            paused = false;
            schedule();
        }
        // Touches are still passed on, so the user can swipe while auto scroll is paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending turn so that no turn runs while the view is off the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again only when auto scroll is on and no finger is down.
        schedule();
    }

    /**
     * Stretches the page turn by durationFactor through ViewPager's own scroller.
     */
    private void setScroller() {
        try {
            // Replaces ViewPager's private mScroller field; if the field cannot be reached, the
            // exception is caught and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Quintic ease-out: f(t) = (t - 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) =
                    // 0.96875; most of the distance is covered early.
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // durationFactor is read at each scroll, so a later
                    // setAutoScrollDurationFactor applies to the next turn; a factor of 2 turns
                    // 600 ms into 1200.
                    super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
                }
            });
        } catch (Exception ignored) {
            // Without access the usual turn speed stays.
        }
    }
}
