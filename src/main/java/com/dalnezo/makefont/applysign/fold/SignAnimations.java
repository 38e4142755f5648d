/*
 * Drives a fold or unfold frame by frame. A ValueAnimator runs over integer heights, and its
 * update listener writes each value into the item's layout height and also derives a top margin
 * for the fold view from it.
 */
package com.dalnezo.makefont.applysign.fold;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class SignAnimations {
    /**
     * Animates the item height from start to end with ValueAnimator's default duration and
     * interpolator. foldView's top margin moves along with it.
     */
    public static Animator createHeightAnimator(View view, View foldView, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new HeightUpdateListener(view, foldView));
        return animator;
    }

    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final View animatedView;
        private final View foldView;

        public HeightUpdateListener(View animatedView, View foldView) {
            this.animatedView = animatedView;
            this.foldView = foldView;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The margin follows the height offset. With foldMargin 60 and smallMargin 10, height
            // 110 gives 110-60+10 = 60 and height 60 gives 10. These match the margins that
            // SignFoldHelper sets without animation for the unfolded and folded states.
            SignFoldHelper.setTopMargin(foldView, (Integer) animation.getAnimatedValue() - FoldAnimationHelper.foldMargin + FoldAnimationHelper.smallMargin);

            ViewGroup.LayoutParams layoutParams = animatedView.getLayoutParams();
            layoutParams.height = (Integer) animation.getAnimatedValue();
            animatedView.setLayoutParams(layoutParams);
        }
    }
}
