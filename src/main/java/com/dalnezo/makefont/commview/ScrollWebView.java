/*
 * Turns the web view's raw scroll callback into listener calls, choosing start or end from the
 * vertical offset and the rendered content height; until a listener is set, scrolling reports
 * nothing.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view for agreement and sample pages; callers follow its scrolling through
 * setOnScrollChangeListener: the top of the page (onScrollStart), its bottom (onScrollEnd) and
 * every move (onScrollChanged).
 */
public class ScrollWebView extends WebView {

    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // getContentHeight is in page units, so multiplying by getScale gives the rendered height
        // in view pixels, the same unit as getHeight and t.
        float contentHeight = getContentHeight() * getScale();
        if (t == 0) {
            mOnScrollChangeListener.onScrollStart(l, t, oldl, oldt);
        } else if (contentHeight - (getHeight() + t) <= 1) {
            mOnScrollChangeListener.onScrollEnd(l, t, oldl, oldt);
        }
        // Runs after either edge callback too, so at the top or bottom a listener gets two calls
        // for one move.
        mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
    }

    public interface OnScrollChangeListener {
        void onScrollStart(int l, int t, int oldl, int oldt);

        void onScrollEnd(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
