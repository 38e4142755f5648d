/*
 * Shows a ViewPager's page titles as equal-width tabs in a horizontal scroll view and draws a
 * sliding underline below them. setViewPager must come first: it hooks the pager's scroll events,
 * which feed currentPosition and currentOffset to onDraw, and its page selection, which recolours
 * the tabs. notifyDataSetChanged builds the tabs from the adapter, so it has to run again after
 * the adapter's pages change.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page title of a ViewPager, with a line under the current one. A tab click
 * shows its page, and a page change moves the line.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the strip's width when the tabs are narrower, so the weights
        // below fill it.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the underline needs it.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Also the text colour of the selected tab, through updateTabs.
        indicatorPaint.setColor(Color.parseColor("#FF762B"));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Stored on every scroll frame, then invalidate redraws the underline at the
                // in-between place.
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        // With no pager or no adapter the count is 0 and the strip stays empty.
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title shows its 1-based number, for example "3" for index 2.
            tab.setText(title == null ? String.valueOf(i + 1) : title);
            tab.setGravity(Gravity.CENTER);
            // 12 dp in pixels, for example 24 px at density 2.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Matches the line and colours to the pager's current page after a rebuild.
        currentPosition = pager == null ? 0 : pager.getCurrentItem();
        updateTabs(currentPosition);
    }

    private void updateTabs(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == selected);
            // The selected tab takes the indicator colour and the others dark grey.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(i == selected ? indicatorPaint.getColor() : Color.DKGRAY);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing to draw before any tabs exist.
        if (tabsContainer.getChildCount() == 0) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Blends toward the next tab while a swipe is under way: with tab 0 at 0–100, tab 1 at
        // 100–200 and offset 0.25, the line runs from 25 to 125.
        if (currentOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentOffset * next.getLeft() + (1f - currentOffset) * left;
            right = currentOffset * next.getRight() + (1f - currentOffset) * right;
        }
        float line = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - line, right, getHeight(), indicatorPaint);
    }
}
