package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A panel that the user closes by dragging it down from a band at its top (between the start and
 * end y given by setFinishRange). Let go past a third of its height, it tells its listener to
 * finish; else it springs back.
 */
public class TopToBottomFinishLayout extends FrameLayout {
    private final int touchSlop;
    private int rangeStart;
    private int rangeEnd;
    private float downY;
    private boolean dragging;
    private FinishListener finishListener;

    public interface FinishListener {
        void onFinish();
    }

    public TopToBottomFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    /** The band, in pixels from the top, where a drag may start. */
    public void setFinishRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }

    public void setFinishOffset(int start, int end) {
        setFinishRange(start, end);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= rangeStart && downY <= rangeEnd && ev.getY() - downY > touchSlop) {
                    dragging = true;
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
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return downY >= rangeStart && downY <= rangeEnd;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                setTranslationY(Math.max(0, getTranslationY() + ev.getY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && getTranslationY() > getHeight() / 3f && finishListener != null) {
                    finishListener.onFinish();
                } else {
                    animate().translationY(0).setDuration(150).start();
                }
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
