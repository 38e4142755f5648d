/*
 * Passes Back key releases to an optional listener before the input method sees them.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An edit field that tells its listener when Back closes the soft keyboard it has open.
 */
public class EditTextView extends AppCompatEditText {
    private OnBackListener backListener;

    public interface OnBackListener {
        void onBack(TextView view);
    }

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(OnBackListener listener) {
        backListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release counts, so one press of Back gives one call.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backListener != null) {
            backListener.onBack(this);
        }
        // The default result is still returned, so the listener cannot consume the key and the
        // usual Back handling goes on.
        return super.onKeyPreIme(keyCode, event);
    }
}
