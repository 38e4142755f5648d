/*
 * Gives each RecyclerView item a width and left and right insets so the first and last items can
 * sit centred in the parent, with itemSpacing split between neighbours. It runs on every offset
 * query and writes the item's width into its layout params each time, so item size is controlled
 * from here.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private int itemSpacing;
    private final int itemWidth;

    public ItemSpacingDecoration(int itemWidth, int itemSpacing) {
        this.itemSpacing = itemSpacing;
        this.itemWidth = itemWidth;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int totalWidth = parent.getWidth();
        // Example with a 1080 px parent, itemWidth 600, width_15 at 30 px and itemSpacing 40. The
        // first item becomes 630 wide, with left inset round(480/2) - 30 = 210 and right inset 20.
        // The extra 30 px plus 210 makes up the 240 px margin that centres a 600 px item.
        if (position == 0) {
            layoutParams.width = itemWidth + (int) MainApplication.getInstance().getResources().getDimension(R.dimen.width_15);
            outRect.set(Math.round((totalWidth - itemWidth) / 2f) -(int) MainApplication.getInstance().getResources().getDimension(R.dimen.width_15),
                    0,
                    Math.round(itemSpacing / 2f),
                    0);

        } else if (parent.getLayoutManager() != null && position == parent.getLayoutManager().getItemCount()-1) {
            // The last item grows by width_15 and its right inset shrinks by the same amount. With the
            // numbers above, that is width 630 and right inset 210. Without a layout manager this
            // branch is skipped and the middle spacing applies.
            layoutParams.width = itemWidth + (int) MainApplication.getInstance().getResources().getDimension(R.dimen.width_15);
            outRect.set(Math.round(itemSpacing / 2f),
                    0,
                    Math.round((totalWidth - itemWidth) / 2f) - (int) MainApplication.getInstance().getResources().getDimension(R.dimen.width_15),
                    0);
        } else {
            // Middle items keep itemWidth and take half the spacing on each side, giving 20 + 20 =
            // 40 px between neighbours. An odd spacing rounds up on each side, so 5 gives 3 + 3 =
            // 6.
            layoutParams.width = itemWidth;
            outRect.set(Math.round(itemSpacing / 2f),
                    0,
                    Math.round(itemSpacing / 2f),
                    0);
        }
        // Writing the width back here resizes the item every time its offsets are computed.
        view.setLayoutParams(layoutParams);
        super.getItemOffsets(outRect, view, parent, state);
    }
}
