/*
 * Adds dp-based horizontal gaps around RecyclerView items: outerSpacing on the outer side of the
 * first and last items and innerSpacing on every other side, so neighbours sit 2 × innerSpacing
 * apart.
 */
package com.dalnezo.makefont.commview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;

/**
 * 间距分割线
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int outerSpacing;
    private int innerSpacing;

    public SpacingItemDecoration(int outerSpacing) {
        this(outerSpacing, 0);

    }

    public SpacingItemDecoration(int outerSpacing, int innerSpacing) {
        // Converts dp to pixels with the display density and truncates the result. For example, 7
        // dp at density 2.5 gives 17 px.
        float scale = MainApplication.getInstance2().getResources().getDisplayMetrics().density;
        this.outerSpacing = (int) (outerSpacing * scale);
        this.innerSpacing = (int) (innerSpacing * scale);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemAdapterPosition = parent.getChildAdapterPosition(view);
        // Position 0 is checked first, so a lone item gets innerSpacing, not outerSpacing, on its
        // right.
        if (itemAdapterPosition == 0) {
            outRect.left = outerSpacing;
            outRect.right = innerSpacing;
        } else if (isLastItem(parent, itemAdapterPosition) ) {
            outRect.left = innerSpacing;
            outRect.right = outerSpacing;
        } else {
            outRect.left = innerSpacing;
            outRect.right = innerSpacing;
        }
    }

    private boolean isLastItem(RecyclerView parent, int itemAdapterPosition) {
        // Compares against the layout manager's item count. With no layout manager, no item is
        // treated as the last one.
        return null != parent.getLayoutManager() && itemAdapterPosition == parent.getLayoutManager().getItemCount() - 1;
    }

}
