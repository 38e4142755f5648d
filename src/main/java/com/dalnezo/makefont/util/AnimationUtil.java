/*
 * Slides a view vertically in or out, and pulses an image's scale, using property animators.
 * slideView relies on two static flags shared by every caller: one for whether a slide is running,
 * kept by a common listener, and one for the last requested visibility. The whole app therefore
 * behaves as if only one view is being slid at a time.
 */
package com.dalnezo.makefont.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class AnimationUtil {
    /**
     * Set true when any slide starts and false on end, cancel or repeat; while it is true,
     * slideView drops new requests instead of queuing them.
     */
    private static boolean isAnimating = false;
    /**
     * Starts as true, so a first request to show does nothing and only a hide request can start
     * the first slide.
     */
    private static boolean isVisible = true;

    private static Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            isAnimating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            isAnimating = false;
        }
    };

    /**
     * Showing animates translationY from -height to 0 and hiding animates it from 0 to -height,
     * each over 300 ms; for example, height 120 leaves the hidden view 120 px above its laid-out
     * position. The visibility flag is recorded as soon as the slide starts.
     */
    public static void slideView(View view, boolean isVisible, int height) {
        if (!isAnimating && AnimationUtil.isVisible != isVisible) {
            AnimationUtil.isVisible = isVisible;
            if (isVisible) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                        "translationY", -height, 0);
                objectAnimator.setDuration(300);
                objectAnimator.addListener(animatorListener);
                objectAnimator.start();
            } else {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view,
                        "translationY", 0, -height);
                objectAnimator.setDuration(300);
                objectAnimator.addListener(animatorListener);
                objectAnimator.start();
            }
        }
    }

    /**
     * Scales X and Y together from 1 to 1.3 and back to 1 in 300 ms on an accelerating curve; it
     * never reads or writes the slide flags.
     */
    public static void pulseImage(ImageView view) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "scaleX",
                1, 1.3f, 1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "scaleY",
                1, 1.3f, 1);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(objectAnimator1).with(objectAnimator2);
        animatorSet.start();
    }

}
