/*
 * Keeps a horizontal row of equal-width TextView titles, created on demand by setTabText, plus one
 * selected index. paint restyles every title: dark and bold for the selected one, grey and regular
 * for the rest. A title click selects that title and then reports its position to the listener.
 * selectTab and setSelectedTab only restyle and never call the listener, so a pager can sync the
 * selection back without looping.
 */
package com.dalnezo.makefont.personal.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a pager. A click on a title tells the listener its position; the pager's
 * page changes select the title back.
 */
public class MyTopIndicator extends LinearLayout {

    public interface TopIndicatorListener {
        void onMyIndicatorSelected(int position);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private TopIndicatorListener listener;
    private int selected;

    public MyTopIndicator(Context context) {
        this(context, null);
    }

    public MyTopIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setOnMyTopIndicatorListener(TopIndicatorListener listener) {
        this.listener = listener;
    }

    /** Sets the title of tab {@code index}, adding tabs up to it. */
    public void setTabText(int index, String name) {
        // Missing tabs are appended in order; for example, setTabText(2, name) on an empty row
        // creates tabs 0, 1 and 2, and the first two have no text.
        while (getChildCount() <= index) {
            addTab(getChildCount());
        }
        ((TextView) getChildAt(index)).setText(name);
    }

    private void addTab(final int position) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // The captured position equals the child index, because tabs are only ever appended.
        tab.setOnClickListener(v -> {
            selectTab(getContext(), position);
            if (listener != null) {
                listener.onMyIndicatorSelected(position);
            }
        });
        // Width 0 with weight 1 gives every title an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Restyles so the new tab matches. selected may point past the last tab, in which case
        // every title stays grey until that tab exists.
        paint();
    }

    public void selectTab(Context context, int position) {
        selected = position;
        paint();
    }

    public void setSelectedTab(Context context, int position) {
        selectTab(context, position);
    }

    private void paint() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(i == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }
}
