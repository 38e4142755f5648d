/*
 * Provides a ProgressBar that installs a looping loading drawable as its indeterminate drawable at
 * construction, on API 22 and later. On detach it keeps that drawable and clears it from the bar,
 * and on reattach it puts it back only if no other drawable was set meanwhile. Failures in each
 * step are printed and swallowed.
 */
package com.jcodecraeer.xrecyclerview;

import com.dalnezo.makefont.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class XProgressBarLoading extends ProgressBar {

    private Drawable mDetachedDrawable;

    public XProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingDrawable();
    }


    private void setLoadingDrawable(int id,ProgressBar pb) {
        // Below API 22 the bar keeps whatever indeterminate drawable its XML or theme gives.
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                Resources res = getResources();
                // Resources.getDrawable(int) loads the drawable without a theme.
                Drawable loadingDrawableFull = res.getDrawable(id);
                pb.setIndeterminateDrawable(loadingDrawableFull);
                pb.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initLoadingDrawable(){
        try {
            setLoadingDrawable(R.drawable.loading_refresh,this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            if (getIndeterminateDrawable() == null && mDetachedDrawable != null) {
                setIndeterminateDrawable(mDetachedDrawable);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Restoring before the superclass call lets its attach handling see the drawable.
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // The drawable is kept here and put back when the view is attached again.
            mDetachedDrawable = getIndeterminateDrawable();
            // Clearing happens after the superclass has finished its detach handling.
            setIndeterminateDrawable(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
