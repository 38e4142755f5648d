/*
 * Builds the animation that folds or unfolds one RecyclerView item. createFoldAnimator picks start
 * and end heights from two margins and passes them to SignAnimations.createHeightAnimator, which
 * resizes the item and moves its fold view on each frame. It then attaches two listeners: one
 * keeps the holder from being recycled while the animation runs, and the other sets the item back
 * to MATCH_PARENT by WRAP_CONTENT when the animation ends. The margins are read from the
 * application instance's resources once, when the class loads.
 */
package com.dalnezo.makefont.applysign.fold;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;

public class FoldAnimationHelper {
    public static int smallMargin;
    public static int foldMargin;
    static {
        smallMargin = (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_10);
        foldMargin = (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_60);
    }

    public static Animator createFoldAnimator(RecyclerView.ViewHolder holder, View foldView, boolean unfold) {
        View parent = (View) holder.itemView.getParent();
        // The holder's item view must be attached to a parent, otherwise the animation is refused
        // here.
        if (parent == null) {
            throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
        }
        // The height of folded view
        final int no = FoldAnimationHelper.foldMargin;
        final int smallMargin = FoldAnimationHelper.smallMargin;
        // The height of unfolded view
        final int full = no * 2 - smallMargin;
        final int from = !unfold ? full : no;
        final int to = unfold ? full : no;

        Animator animator = SignAnimations.createHeightAnimator(holder.itemView, foldView, from, to);
        animator.addListener(new RecyclableToggleListener(holder));
        // During the animation the height is a fixed pixel value; at the end WRAP_CONTENT replaces
        // it so the item sizes itself to its content again.
        animator.addListener(new LayoutSizeListener(holder.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return animator;
    }

    public static class LayoutSizeListener extends AnimatorListenerAdapter {
        private final View view;
        private final int targetWidth;
        private final int targetHeight;

        public LayoutSizeListener(View view, int targetWidth, int targetHeight) {
            this.view = view;
            this.targetWidth = targetWidth;
            this.targetHeight = targetHeight;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            view.setLayoutParams(layoutParams);
        }
    }

    public static class RecyclableToggleListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public RecyclableToggleListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // While the animation runs, RecyclerView may not reuse this holder for another
            // position, which would let the animation resize a view that now shows a different
            // item; the end and cancel callbacks lift this.
            holder.setIsRecyclable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            holder.setIsRecyclable(true);
        }
    }
}
