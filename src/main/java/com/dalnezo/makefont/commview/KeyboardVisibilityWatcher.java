/*
 * Detects the soft keyboard opening and closing by comparing the root view's height with the
 * window's visible frame on each global layout pass, and tells registered listeners only when the
 * shown or hidden state flips. The constructor registers the watcher on the view's tree observer
 * at once, and keyboardShown is the only state carried from one pass to the next.
 */
package com.dalnezo.makefont.commview;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class KeyboardVisibilityWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View targetView;
    private final List<OnKeyboardStateListener> listeners = new LinkedList<OnKeyboardStateListener>();

    private boolean keyboardShown;

    public KeyboardVisibilityWatcher(View targetView) {
        this(targetView, false);
    }

    /**
     * initialState seeds keyboardShown, so passing true makes the first pass without a keyboard
     * report hidden instead of staying silent.
     */
    public KeyboardVisibilityWatcher(View targetView, boolean initialState) {
        super();
        this.targetView = targetView;
        this.keyboardShown = initialState;

        targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (OnKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardHeightInPx) {
        for (OnKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(keyboardHeightInPx);
            }
        }
    }

    public void addListener(OnKeyboardStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        targetView.getWindowVisibleDisplayFrame(r);

        int weightDiff = r.bottom - r.top;
        // Whatever the visible frame leaves out of the root height counts as keyboard: a root of
        // 1920 px with a frame from 0 to 1100 gives 820, which is above 100, so shown fires with
        // 820. A gap of exactly 100 matches neither branch and leaves the state unchanged.
        int keyboardHeight = targetView.getRootView().getHeight() - weightDiff;

        if (!keyboardShown && keyboardHeight > 100) {
            // keyboard shown
            keyboardShown = true;
            notifyKeyboardShown(keyboardHeight);
        } else if (keyboardShown && keyboardHeight < 100) {
            // keyboad hidden
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    public static interface OnKeyboardStateListener {
        public void onKeyboardShown(int keyboardHeightInPx);

        public void onKeyboardHidden();
    }
}
