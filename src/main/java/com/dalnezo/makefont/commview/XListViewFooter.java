/*
 * Load-more footer for a pull list: a linear layout wrapping an inflated row with a progress bar
 * and a hint text. setState shows the bar while loading and a hint otherwise, choosing the hint by
 * state and by the homepage flag. Callers change the row's height and bottom margin to show,
 * collapse or stretch the footer. isReady reads the hint text rather than the stored state.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ScreenUtils;

public class XListViewFooter extends LinearLayout {
    /**
     * State codes for setState; any value other than 1 or 2 is treated as normal.
     */
    private final int STATE_NORMAL = 0;
    private final int STATE_READY = 1;
    private final int STATE_LOADING = 2;
    private Context context;
    private View contentView;
    private View progressBar;
    private TextView hintView;
    private int state = STATE_NORMAL;
    /**
     * When true, the normal state shows the homepage hint instead of the standard one.
     */
    private boolean homepageList = false;

    public void setHomepageList(boolean homepageList) {
        this.homepageList = homepageList;
    }

    public XListViewFooter(Context context) {
        super(context);
        init(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreView.findViewById(R.id.xlistview_footer_content);

        progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        hintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        this.state = state;
        // Both views are hidden first, then only the one for the new state is shown.
        progressBar.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            if (homepageList) {
                hintView.setText(R.string.xlistview_footer_hint_homepage);
            } else {
                hintView.setText(R.string.xlistview_footer_hint_normal);
            }
        }
    }


    public int getState() {
        return state;
    }

    /**
     * Returns true only while the hint holds the ready text. setState with the loading code keeps
     * the previous text, so after ready and then loading this still returns true. showHomepageHint
     * makes it false without any change of state.
     */
    public boolean isReady() {
        try {
            if (hintView.getText().toString().equals(getResources().getString(R.string.xlistview_footer_hint_ready))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, so this method never sets a margin below zero.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    public void showHomepageHint() {
        hintView.setText(R.string.xlistview_footer_hint_homepage);
    }

    public void showContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // 40 dp converted to pixels by ScreenUtils; hideContent sets 0 to collapse the row.
        lp.height = ScreenUtils.dpToPxInt(40);
        contentView.setLayoutParams(lp);
    }

    public void hideContent() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

}
