/*
 * Holds one shared fast-out-slow-in interpolator and an integer linear-interpolation helper. The
 * other interpolators built in the static block are created and dropped.
 */
package com.dalnezo.makefont.main.view;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

class InterpolatorUtils {

    static final Interpolator interpolator;
    static int lerp(int a, int b, float alpha) {
        // Example: lerp(10, 20, 0.25f) = 10 + round(2.5) = 13.
        return a + Math.round(alpha * (b - a));
    }

    static {
        // linear
        new LinearInterpolator();

        interpolator = new FastOutSlowInInterpolator();
        new FastOutLinearInInterpolator();
        new LinearOutSlowInInterpolator();

        // deceleration
        new DecelerateInterpolator();

    }
}
