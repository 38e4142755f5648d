/*
 * Measures the soft keyboard with an invisible popup that has zero width and full height, whose
 * window resizes when the keyboard opens, and reports the result to a subclass. After show()
 * places it over the activity's content view, each global layout of the popup's content compares
 * the content view's height with the popup's visible display frame and calls
 * onKeyboardHeightChanged. A lifecycle callback registered in the constructor dismisses the popup
 * and unregisters itself when the owning activity finishes or is destroyed.
 */
package com.dalnezo.makefont.commview.softInput;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garletix.qsbase.LifecycleCallbacksAdapter;

public abstract class KeyboardHeightPopup extends PopupWindow {
    private final View contentLayout;
    private final View anchorView;
    private final Activity activity;

    public KeyboardHeightPopup(Activity context) {
        super(context);
        this.activity = context;
        context.getApplication().registerActivityLifecycleCallbacks(new LifecycleCallbacksAdapter() {
            @Override
            public void onActivityPaused(Activity aty) {
                // This acts on pause only when the activity is finishing, so the popup goes away
                // before destruction; unregistering here stops the destroy callback from
                // dismissing a second time.
                if (activity == aty && aty.isFinishing()) {
                    aty.getApplication().unregisterActivityLifecycleCallbacks(this);
                    dismiss();
                }
            }

            @Override
            public void onActivityDestroyed(Activity aty) {
                // Also covers recreation, where the activity is destroyed without finishing.
                if (activity == aty) {
                    aty.getApplication().unregisterActivityLifecycleCallbacks(this);
                    dismiss();
                }
            }
        });

        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setLayoutParams(viewGroupParams);

        View v = new View(context);
        v.setBackgroundColor(Color.RED);
        view.addView(v, viewGroupParams);
        contentLayout = view;
        setContentView(contentLayout);
        // Resize mode lets the keyboard shrink the popup's visible frame, and INPUT_METHOD_NEEDED
        // lets the popup stay up alongside the keyboard, which the measurement depends on.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        anchorView = context.findViewById(android.R.id.content);
        // Zero width keeps the popup unseen and out of the way of touches, while full height makes
        // its visible frame span the window when no keyboard is open.
        setWidth(0);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (contentLayout != null) handleGlobalLayout();
            }
        });
    }

    private int getOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleGlobalLayout() {
        int screenHeight = anchorView.getHeight();
        Rect rect = new Rect();
        contentLayout.getWindowVisibleDisplayFrame(rect);
        // Example: a content view 2000 px tall and a visible frame 1200 px tall give 800;
        // rect.bottom, here 1200, is passed on as the keyboard's top edge.
        int keyboardHeight = screenHeight - rect.height();
        String msg = "handleOnGlobalLayout...contentHeight:" + screenHeight + ", popRect:" + rect.toShortString();
        onKeyboardHeightChanged(keyboardHeight, rect.bottom, getOrientation());
    }

    abstract public void onKeyboardHeightChanged(int systemKeyboardHeight, int systemKeyboardY, int orientation);

    public void hide() {
        dismiss();
    }

    public void show() {
        // The anchor must be attached to a window, otherwise this call does nothing and has to be
        // repeated later; exceptions from showAtLocation are swallowed.
        if (!isShowing() && anchorView.getWindowToken() != null) {
            try {
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
