/*
 * Plays a throw animation from one view toward an assist view, which is looked up by id in the
 * activity. A full-screen ThrowAnimView is added to the window's decor view and tagged with the
 * assist view, so later calls for the same assist reuse it instead of stacking overlays. The
 * overlay removes itself from the decor view when its animation ends. Both public entry points
 * pass no end listener.
 */
package com.dalnezo.makefont.throwanim;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalnezo.makefont.common.animator.throwAnim.ThrowAnimView;

public class ThrowAnimHelper {

    public static void showThrowAnim(Activity activity, View throwView, int assistViewId) {
        // Only null is checked here; a finishing activity is rejected later in throwAnim.
        if (activity == null) {
            return;
        }
        View assistView = activity.findViewById(assistViewId);
        throwAnim(activity, throwView, assistView, 0, null);
    }

    public static void showThrowAnimWithDrawable(Activity activity, View throwView, int assistViewId, int drawableResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View assistView = activity.findViewById(assistViewId);
        throwAnim(activity, throwView, assistView, drawableResId, null);
    }

    private static void throwAnim(Activity activity, final View throwView, final View assist,
                                  int drawableResId, final AnimEndListener listener) {

        // An id that matches no view makes findViewById return null, so nothing is shown.
        if (activity == null || activity.isFinishing() || throwView == null || assist == null) {
            return;
        }
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        ThrowAnimView aniView = findThrowAnimView(root, assist);
        if (aniView == null) {
            aniView = new ThrowAnimView(activity);
            // Zero means no custom drawable. A drawable applies only when a new overlay is
            // created, so a reused overlay keeps the one it was given first.
            if (drawableResId != 0) {
                aniView.setThrowDrawable(activity.getResources().getDrawable(drawableResId));
            }
            aniView.setTag(assist);
            // The overlay fills the decor view in both directions.
            aniView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ThrowAnimView finalAniView = aniView;
            aniView.setAnimListener(() -> {
                root.removeView(finalAniView);
                if (listener != null) {
                    listener.onAnimEnd();
                }
            });
            root.addView(aniView);
        }
        aniView.throwBitmap(throwView, assist);
    }

    // Reuses an animation view already attached for the same target view.
    private static ThrowAnimView findThrowAnimView(ViewGroup viewGroup, Object tag) {
        int count = viewGroup.getChildCount();
        for (int a = 0; a < count; a++) {
            View temp = viewGroup.getChildAt(a);
            // Only direct children of the decor view are searched, and the tag is matched by
            // identity, not equals.
            if (temp instanceof ThrowAnimView && temp.getTag() == tag) {
                return (ThrowAnimView) temp;
            }
        }
        return null;
    }
}
