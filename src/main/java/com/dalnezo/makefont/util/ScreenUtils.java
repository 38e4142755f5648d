/*
 * Converts dp to pixels and reads the heights of the system bars from Android system resources.
 * Also hides the navigation bar with immersive flags, and checks whether a navigation bar is
 * present by scanning the decor view. The dp conversions and getStatusBarHeight get resources from
 * MainApplication.getInstance2(), so the application must be set up before they are called.
 */
package com.dalnezo.makefont.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dalnezo.makefont.MainApplication;

import java.lang.reflect.Field;

public class ScreenUtils {
    /**
     * dp转px
     */
    public static int dpToPx(float dpVal)
    {
        // Rounds half away from zero: 0.5 is added or taken away by sign, and the int cast then
        // truncates toward zero. With density 3, 1.5dp gives 4.5 + 0.5 = 5, and -1.5dp gives -5.
        Resources resources=MainApplication.getInstance2().getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        int contansValue=(dpVal>=0?1:-1) ;// 是否为正负
        return (int)(dpVal*displayMetrics.density + contansValue * 0.5f);
    }

    /**
     * Does the same as dpToPx; the int is widened to float before it is multiplied by density.
     */
    public static int dpToPxInt(int dpVal)
    {
        Resources resources=MainApplication.getInstance2().getResources();
        DisplayMetrics displayMetrics=resources.getDisplayMetrics();
        int contansValue=(dpVal>=0?1:-1) ;// 是否为正负
        return (int)(dpVal*displayMetrics.density + contansValue * 0.5f);
    }

    /**
     * There is no fallback. If the dimen is not found, getIdentifier returns 0 and
     * getDimensionPixelSize throws.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.
                getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Reads the status_bar_height resource id by reflection from the platform's internal dimen
     * class, then turns it into pixels through the app's resources. Returns 0 if any step throws.
     */
    @SuppressLint("PrivateApi")
    public static int getStatusBarHeight() {
        int result = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = MainApplication.getInstance2().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    @SuppressLint("NewApi")
    public static void setImmersiveMode(Activity activity){
        Window window = activity.getWindow();
        setImmersiveWindow(window);
    }

    @SuppressLint("NewApi")
    public static void setImmersiveWindow(Window window){
        if (window == null){
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int dst = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility= dst;
        window.setAttributes(params);
    }

    /**
     * Returns true only if a direct child of the decor view has a resource id whose entry name is
     * navigationBarBackground. Children with no id (-1) are skipped.
     */
    public static boolean hasNavigationBar(Activity activity) {
        boolean hasNoComp = false;
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < vp.getChildCount(); i++) {
            vp.getChildAt(i).getContext().getPackageName();
            if (vp.getChildAt(i).getId() != -1) {
                String idName = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                if ("navigationBarBackground".equals(idName)) {
                    hasNoComp = true;
                    break;
                }
            }
        }
        return hasNoComp;
    }
}
