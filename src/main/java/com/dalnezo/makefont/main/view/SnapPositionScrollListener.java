/*
 * Tracks which item a RecyclerView's SnapHelper would snap to and reports on it.
 * onSnapPositionChanged fires whenever that position changes during scrolling. onSnapOffset
 * reports how far an item is from its snap point, in pixels and as a fraction of the snap view's
 * size. The SnapHelper is taken from the RecyclerView's fling listener on the first scroll, so it
 * must be attached before scrolling. When scrolling goes idle, a zero offset is reported for the
 * last snap position.
 */
package com.dalnezo.makefont.main.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * A {@link RecyclerView.OnScrollListener} which can get notified when a {@link RecyclerView} snap
 * item is changes.
 * <p>
 */
public abstract class SnapPositionScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The position stays -1 until a scroll finds a snap view, and idle events before that report
     * nothing.
     */
    private int snapPosition = -1;
    private SnapHelper snapHelper;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (snapPosition == -1) {
            return;
        }

        // Callback when scroll stops and snap position returns 0 offset
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onSnapOffset(snapPosition, 0, 0);
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (snapHelper == null) {
            RecyclerView.OnFlingListener onFlingListener = recyclerView.getOnFlingListener();
            if (onFlingListener instanceof SnapHelper) {
                snapHelper = (SnapHelper) onFlingListener;
            }
        }

        View snapView = null;
        int newSnapPosition = -1;
        if (layoutManager != null && (snapView = snapHelper.findSnapView(layoutManager)) != null) {
            newSnapPosition = layoutManager.getPosition(snapView);
        }

        // Nothing is reported when there is no layout manager or no snap view.
        if (newSnapPosition == -1) {
            return;
        }

        // Callback attach and update listener when snap position is changed
        if (snapPosition != newSnapPosition) {
            snapPosition = newSnapPosition;
            onSnapPositionChanged(snapPosition);
        }

        // Callback for snap offset
        int[] distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        float offsetPosRatio = 0;
        int offsetPos = 0;

        if (distances != null) {
            if (layoutManager.canScrollHorizontally()) {
                // The distance along the scroll axis is divided by the snap view's size. For
                // example, a width of 200 and a distance of -50 give a ratio of -0.25.
                offsetPosRatio = (float) distances[0] / snapView.getWidth();
                offsetPos = distances[0];
            } else {
                offsetPosRatio = (float) distances[1] / snapView.getHeight();
                offsetPos = distances[1];
            }
        }

        // A distance at or below zero is reported as a magnitude for the snap view's own position.
        if (offsetPosRatio <= 0f) {
            offsetPosRatio = Math.abs(offsetPosRatio);
            offsetPos = Math.abs(offsetPos);
        } else {
            // A positive distance is reported for the previous position instead. It uses that
            // view's distance to its snap point, still divided by the snap view's size. If the
            // previous view is not laid out, the zero array gives offsets of 0.
            newSnapPosition = newSnapPosition - 1;
            View preView = layoutManager.findViewByPosition(newSnapPosition);
            distances = new int[2];
            if (preView != null) {
                distances = snapHelper.calculateDistanceToFinalSnap(layoutManager, preView);
            }

            offsetPosRatio = 0;
            offsetPos = 0;
            if (distances != null) {
                if (layoutManager.canScrollHorizontally()) {
                    offsetPos = distances[0];
                    offsetPosRatio = (float) distances[0] / snapView.getWidth();
                } else {
                    offsetPos = distances[1];
                    offsetPosRatio = (float) distances[1] / snapView.getHeight();
                }
            }
            offsetPosRatio = Math.abs(offsetPosRatio);
            offsetPos = Math.abs(offsetPos);
        }

        onSnapOffset(newSnapPosition, offsetPosRatio, offsetPos);
    }

    public abstract void onSnapPositionChanged(int position);

    /**
     * The default does nothing; override it to receive offsets.
     */
    public void onSnapOffset(int position, float offsetRatio, int offsetPx) {

    }
}
