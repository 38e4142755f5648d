/*
 * Static helpers that show and hide the soft keyboard through InputMethodManager. The show methods
 * focus the EditText before asking for the keyboard, because the input method attaches to the
 * focused view. showKeyboardDelayed defers that request by 300 ms through the view's message
 * queue.
 */
package com.dalnezo.makefont.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    /**
     * A null context or view is ignored; hiding uses the view's window token.
     */
    public static void hideKeyboard(EditText et, Context ctx) {
        if (ctx == null || et == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
     */
    public static void hideKeyboardForActivity(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static void showKeyboard(Activity activity, EditText et) {
        if (et == null) {
            return;
        }
        et.requestFocus();
        InputMethodManager manager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(et, 0);
    }

    public static void showKeyboardForView(EditText et) {
        if (et == null) {
            return;
        }
        et.requestFocus();
        InputMethodManager manager = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(et, 0);
    }

    /**
     * et must not be null, because postDelayed is called on it before the null check in
     * showKeyboard; the 300 ms delay lets the view finish attaching first.
     */
    public static void showKeyboardDelayed(Activity activity, EditText et) {
        et.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(activity, et);
            }
        }, 300);
    }

}
