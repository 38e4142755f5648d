/*
 * Snap helper that, on a LinearLayoutManager, settles scrolling so the chosen item's leading edge
 * lines up with the list's padded start. findSnapView picks the target through findStartView. The
 * snapping machinery inherited from LinearSnapHelper then asks calculateDistanceToFinalSnap how
 * far to scroll to reach that view. Other layout managers use LinearSnapHelper's own choice of
 * view, and flings still pick their target position through the superclass.
 */
package com.dalnezo.makefont.base.widget.recycler;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

/**
 * Snaps the chosen item to the start of the list on LinearLayoutManager. Other layout managers go
 * to the superclass.
 */
public class CenterSnapHelper extends LinearSnapHelper {

    /**
     * Created on first use and reused afterwards, so it stays bound to the first layout manager
     * passed in; verticalHelper is cached the same way.
     */
    private OrientationHelper horizontalHelper;

    private OrientationHelper verticalHelper;


    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null)
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);

        return horizontalHelper;
    }

    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null)
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);

        return verticalHelper;
    }

    /**
     * With 16 px start padding and a child starting at 40 px this returns 24; a negative result
     * means the child starts before the padding edge.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView) ;
        int containerStart = helper.getStartAfterPadding();
        return childStart - containerStart;
    }

    /**
     * Returns null, meaning no snap, when nothing is visible or the last item is already fully
     * shown, so the end of the list is never pulled back to align an item.
     */
    private View findStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            boolean isLastItemVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;

            if (firstVisibleItemPosition == RecyclerView.NO_POSITION || isLastItemVisible)
                return null;

            // Snap to the first visible item if at least half of it is shown, else to the next one
            View firstView = layoutManager.findViewByPosition(firstVisibleItemPosition);
            // Example with a 200 px item: a decorated end of 80 is below half (100), so the next
            // item is chosen, while an end of 120 keeps the first item. If the next position is
            // not laid out, findViewByPosition gives null and no snap happens.
            if (helper.getDecoratedEnd(firstView) < helper.getDecoratedMeasurement(firstView) / 2 ||
                    helper.getDecoratedEnd(firstView) <= 0 &&
                            ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() != layoutManager.getItemCount() - 1)
                return layoutManager.findViewByPosition(firstVisibleItemPosition + 1);
            else if (helper.getDecoratedEnd(firstView) >= helper.getDecoratedMeasurement(firstView) / 2 &&
                    helper.getDecoratedEnd(firstView) > 0)
                return firstView;
            else
                return null;

        } else
            return super.findSnapView(layoutManager);
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Each axis is filled only when the layout manager scrolls along it, so a vertical list
        // gets {0, distance}.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally())
                return findStartView(layoutManager, getHorizontalHelper(layoutManager));
            else
                return findStartView(layoutManager,getVerticalHelper(layoutManager));
        }
        return super.findSnapView(layoutManager);
    }

    /**
     * Fling targets come from LinearSnapHelper; only the final distance to that target uses the
     * start alignment above.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }
}
