package com.dalnezo.makefont.createrttf.cameraevent;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page on the left slides as usual. The page on the right is held in place while it fades and
 * shrinks, so it looks as if it appears underneath.
 */
public class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        int width = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition
            page.setAlpha(1);
            // These resets clear the translation and scale left from when this page was on the
            // right side.
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            page.setAlpha(1 - position);

            // Counteract the default slide transition
            page.setTranslationX(width * -position);

            // Scale the page down (between 0.75 and 1)
            float scaleFactor = 0.75f + 0.25f * (1 - position);
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
        }
    }
}
