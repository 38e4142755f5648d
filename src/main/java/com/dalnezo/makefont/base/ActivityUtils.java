/*
 * Holds static steps that the base screens call at set-up and while in use. onBeforeCreate must
 * run before the activity's view is built, since it sets window flags. State views are found again
 * by the integer tag that addStateView puts on them under R.id.view_state_key, so a view added to
 * the animator any other way is not found by findViewIndexByState. Fragment commits and activity
 * starts do nothing when given a null manager, activity, fragment or target.
 */
package com.dalnezo.makefont.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ViewAnimator;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalnezo.makefont.R;

/**
 * Work shared by the base activities and fragments: the state views (loading 0, content 1,
 * empty 2, error 3) in their ViewAnimator, fragment commits, starting activities and the window
 * set-up the activity asks for.
 */
public class ActivityUtils {

    /**
     * Window flags before the activity's view is made: full screen, transparent bars and dark
     * status icons, as the activity asks.
     */
    public static void onBeforeCreate(ISuperActivity activity) {
        Window window = activity.getActivity().getWindow();
        if (activity.isHideStatusNavigationBar() || activity.isFullScreenFix()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Starts from the flags already on the decor view, so the ones added here are OR-ed onto
        // them rather than replacing them.
        int flags = window.getDecorView().getSystemUiVisibility();
        if (activity.isTransparentStatusBar()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (activity.isTransparentNavigationBar()) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // The dark-icon flag exists only from Android 6.0 (API 23); below that, the bar keeps
        // light icons.
        if (activity.isBlackIconStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void initViewAnimator(ISuperView view, ViewAnimator viewAnimator) {
        if (viewAnimator == null) return;
        // An Animation object wins over a resource id; an id of 0 means none, and the animator
        // keeps its own animation.
        if (view.viewStateInAnimation() != null) {
            viewAnimator.setInAnimation(view.viewStateInAnimation());
        } else if (view.viewStateInAnimationId() != 0) {
            viewAnimator.setInAnimation(view.getContext(), view.viewStateInAnimationId());
        }
        if (view.viewStateOutAnimation() != null) {
            viewAnimator.setOutAnimation(view.viewStateOutAnimation());
        } else if (view.viewStateOutAnimationId() != 0) {
            viewAnimator.setOutAnimation(view.getContext(), view.viewStateOutAnimationId());
        }
        viewAnimator.setAnimateFirstView(view.viewStateAnimateFirstView());
    }

    /**
     * Adds a state view to the animator, tagged with its state.
     */
    public static void addStateView(View view, ViewAnimator viewAnimator, int state) {
        if (view == null || viewAnimator == null) return;
        view.setTag(R.id.view_state_key, state);
        // A view that already has a parent only gets the new tag and keeps its place; adding it
        // again would throw.
        if (view.getParent() == null) viewAnimator.addView(view);
    }

    /**
     * Index in the animator of the view tagged with state, or -1.
     */
    public static int findViewIndexByState(ViewAnimator viewAnimator, int state) {
        if (viewAnimator == null) return -1;
        for (int i = 0; i < viewAnimator.getChildCount(); i++) {
            Object tag = viewAnimator.getChildAt(i).getTag(R.id.view_state_key);
            // Tags are compared by value, so a child with no tag or with a non-Integer tag is
            // skipped.
            if (tag instanceof Integer && (Integer) tag == state) return i;
        }
        return -1;
    }

    /**
     * In the default state views, the reload button reloads the data.
     */
    public static void setDefaultViewClickListener(ISuperView view, View defView) {
        if (defView == null) return;
        View reload = defView.findViewById(R.id.btn_reload);
        if (reload != null) reload.setOnClickListener(v -> view.onReloadData());
    }

    /**
     * Depth-first search in child order: the view itself is checked first, then each child's whole
     * subtree before the next child, and the first match wins.
     */
    public static <T extends View> T findViewByClass(Class<T> clazz, View view) {
        if (view == null) return null;
        if (clazz.isInstance(view)) return clazz.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findViewByClass(clazz, group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Hides from (when given) and shows to in the container, adding to when it is not added yet.
     */
    public static void commitFragment(FragmentManager manager, Fragment from, int containerId, Fragment to, String tag, int enterAnim, int exitAnim) {
        if (manager == null || to == null) return;
        FragmentTransaction transaction = manager.beginTransaction();
        if (enterAnim != 0 || exitAnim != 0) transaction.setCustomAnimations(enterAnim, exitAnim);
        // from is hidden only when it is a different fragment that is already added, so passing
        // the same fragment as both just shows it.
        if (from != null && from != to && from.isAdded()) transaction.hide(from);
        if (to.isAdded()) {
            transaction.show(to);
        } else if (from == null) {
            // With no from, replace removes whatever else sits in the container; with a from, add
            // keeps that fragment there, hidden, so it can be shown again later.
            transaction.replace(containerId, to, tag);
        } else {
            transaction.add(containerId, to, tag);
        }
        // Commits even after the state is saved; a transaction committed then is not restored if
        // the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public static void intent2Activity(FragmentActivity activity, Class clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options) {
        if (activity == null || clazz == null) return;
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) intent.putExtras(bundle);
        Bundle optionBundle = options == null ? null : options.toBundle();
        // Only a positive requestCode starts for a result; 0 or a negative one starts plainly, so
        // no result comes back.
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode, optionBundle);
        } else {
            activity.startActivity(intent, optionBundle);
        }
    }

    public static void intent2Activity(Fragment fragment, Class clazz, Bundle bundle, int requestCode, ActivityOptionsCompat options) {
        if (fragment == null || fragment.getActivity() == null || clazz == null) return;
        Intent intent = new Intent(fragment.getActivity(), clazz);
        if (bundle != null) intent.putExtras(bundle);
        Bundle optionBundle = options == null ? null : options.toBundle();
        if (requestCode > 0) {
            fragment.startActivityForResult(intent, requestCode, optionBundle);
        } else {
            fragment.startActivity(intent, optionBundle);
        }
    }

    /**
     * Keeps the view above the navigation bar by its height as bottom margin.
     */
    public static void setMarginBottomToFixNavigationBar(Activity activity, View child) {
        if (child == null || !(child.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        // The system dimension is looked up by name; when it is missing, the id is 0 and the
        // margin becomes 0.
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Replaces any bottom margin the layout gave the view.
        params.bottomMargin = height;
        child.setLayoutParams(params);
    }

    /**
     * A list without dividers.
     */
    public static void setupListView(Activity activity, View view) {
        if (view instanceof ListView) {
            ((ListView) view).setDivider(null);
            ((ListView) view).setDividerHeight(0);
        }
    }
}
