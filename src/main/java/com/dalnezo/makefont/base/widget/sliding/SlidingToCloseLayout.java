package com.dalnezo.makefont.base.widget.sliding;

import android.content.Context;
import android.view.View;

import com.garletix.qsbase.widget.sliding.SlidingFrameLayout;

/**
 * A page whose content (its top child) the finger slides off to the right; once it is slid out
 * fully, the listener is told the panel closed.
 */
public class SlidingToCloseLayout extends SlidingFrameLayout {
    private boolean closed;

    public interface PanelSlideListener {
        void onPanelClosed(View panel);
    }

    public SlidingToCloseLayout(Context context) {
        super(context);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        setSlidingListener((ratio, finalPosition, isDragging) -> {
            if (!isDragging && ratio >= 1f && !closed && listener != null) {
                closed = true;
                listener.onPanelClosed(getChildAt(getChildCount() - 1));
            }
        });
    }

    /**
     * The colour shown under the content as it slides away.
     */
    public void setSliderFadeColor(int color) {
        setBackgroundColor(color);
    }

    public void setAllowSlidingBack(boolean allow) {
        setCanSliding(allow);
    }
}
