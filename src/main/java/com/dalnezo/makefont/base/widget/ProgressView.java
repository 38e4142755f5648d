/*
 * Content contract for CustomProgressView: show delay, view creation inside the overlay, message
 * text, and empty show and dismiss hooks.
 */
package com.dalnezo.makefont.base.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ProgressView {
    public abstract long getDuration();

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void setMessage(CharSequence message);

    public void onShown() {
    }

    public void onDismiss() {
    }
}
