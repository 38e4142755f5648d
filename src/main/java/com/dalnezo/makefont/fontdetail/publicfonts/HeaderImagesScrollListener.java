/*
 * Snaps the font detail header's preview list to an item after the user scrolls it. When the list
 * goes idle after a touch, it takes the first visible item, or the next one if more than a third
 * of the first is off screen. It then scrolls so that item starts width_15 from the left edge.
 */
package com.dalnezo.makefont.fontdetail.publicfonts;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;

//预览图片滚动监听
class HeaderImagesScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Reads isTouch, the layout manager, item width and binding from the activity, and clears
     * isTouch.
     */
    final FontDetailPublicActivity activity;

    HeaderImagesScrollListener(FontDetailPublicActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            try {
                if (activity.isTouch) { // state == idle 表示变静止状态，isTouch = true 表示用户手指在滑动
                    activity.isTouch = false;
                    int position = activity.headerImagesLayoutManager.findFirstVisibleItemPosition();
                    View firstView = activity.headerImagesLayoutManager.findViewByPosition(position);
                    if (firstView == null) {
                        return;
                    }
                    int[] firstViewLocation = new int[2];
                    firstView.getLocationInWindow(firstViewLocation);
                    // Example: with 230 px items the threshold is -76. A first item at x = -100 is
                    // mostly gone, so the next item is chosen.
                    if (firstViewLocation[0] < -(activity.headerImageItemWidth / 3)) {
                        // 第一个view超过宽度的三分之一被移除屏幕， 取下一个view
                        position++;
                    }
                    View selectedView = activity.headerImagesLayoutManager.findViewByPosition(position);
                    if (selectedView == null) {
                        return;
                    }
                    int[] pickViewLocation = new int[2];
                    selectedView.getLocationInWindow(pickViewLocation);
                    int margin = (int) activity.getResources().getDimension(R.dimen.width_15);
                    // Scrolling by the item's x minus the margin brings its left edge to exactly
                    // width_15.
                    int scrolled = pickViewLocation[0] - margin;
                    activity.activityFontdetailpublicHeaderBinding.previewList.smoothScrollBy(scrolled, 0, new DecelerateInterpolator());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
