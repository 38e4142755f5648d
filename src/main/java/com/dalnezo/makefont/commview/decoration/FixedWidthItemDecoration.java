/*
 * Sets each RecyclerView item's width to a fixed value and adds horizontal gaps: the first item
 * gets edgeSpacing on its left, every later item gets innerSpacing on its left, and the last item
 * also gets edgeSpacing on its right.
 */
package com.dalnezo.makefont.commview.decoration;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 定宽 分割线 Decoration，item遍距离固定的分割线
 * 1）可设置首尾边缘宽度
 * 2）item 宽度固定
 */
public class FixedWidthItemDecoration extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int innerSpacing;
    private final int itemWidth;

    public FixedWidthItemDecoration(int[] args) {
        // Takes the first three entries in this order: edge spacing, inner spacing, item width.
        this(args[0], args[1], args[2]);
    }

    public FixedWidthItemDecoration(int edgeSpacing, int innerSpacing, int itemWidth) {
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
        this.itemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int total = parent.getAdapter().getItemCount();
        int currentPosition = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The width is written into the child's existing layout params each time offsets are asked
        // for.
        layoutParams.width = itemWidth;
        // Example with edge 16, inner 8 and three items: the left offsets are 16, 8 and 8, and
        // only item 2 gets a right offset of 16. A lone item gets 16 on both sides.
        if (currentPosition == 0) {
            if (parent.getAdapter().getItemCount() > 1) {
                outRect.set(edgeSpacing, 0, 0, 0);
            } else {
                outRect.set(edgeSpacing, 0, edgeSpacing, 0);
            }
        } else if (currentPosition == total - 1) {
            outRect.set(innerSpacing, 0, edgeSpacing, 0);
        } else {
            outRect.set(innerSpacing, 0, 0, 0);
        }

    }

}
