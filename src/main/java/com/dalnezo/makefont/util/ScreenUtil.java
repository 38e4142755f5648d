/*
 * Reads screen sizes and unit conversions from the given context's DisplayMetrics, resources and
 * theme. dp2px and getScreenWidthPx are alternative names that delegate to other members.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.dalnezo.makefont.MainApplication;

/**
 * Context-taking screen helpers beside {@link ScreenUtils} (whose static members it shares).
 */
public class ScreenUtil extends ScreenUtils {

    public static int dpToPx(Context context, float dp) {
        // Rounds half away from zero, because the int cast truncates toward zero. At density 2.75,
        // 10 dp gives 27.5 + 0.5 = 28, and -10 dp gives -27.5 - 0.5 = -28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /**
     * Has no context and uses the inherited single-argument dpToPx.
     */
    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale, so the same px gives fewer sp when larger
        // text is set.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name. getIdentifier returns 0 when it is absent, and
        // that case gives a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getActionBarHeight(Context context) {
        // Reads actionBarSize from the context's theme. It is 0 when the theme does not set it,
        // and the TypedArray is recycled after the single read.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = a.getDimensionPixelSize(0, 0);
        a.recycle();
        return height;
    }
}
