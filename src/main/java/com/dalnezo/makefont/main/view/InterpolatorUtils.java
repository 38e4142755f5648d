package com.dalnezo.makefont.main.view;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.a.a.a;
import androidx.interpolator.a.a.b;

class InterpolatorUtils {

    static final Interpolator interpolator;
    /**
     * Interpolates and rounds: lerp(10, 20, 0.25f) = 10 + round(2.5) = 13.
     */
    static int lerp(int a, int b, float alpha) {
        return a + Math.round(alpha * (b - a));
    }

    static {
        // linear
        new LinearInterpolator();

        interpolator = new b();
        new a();
        new androidx.interpolator.a.a.c_2();

        // deceleration
        new DecelerateInterpolator();

    }
}
