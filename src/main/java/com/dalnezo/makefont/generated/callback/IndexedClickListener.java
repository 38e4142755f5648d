/*
 * Click listener that tags every click with a fixed number. One ClickCallback can then serve
 * several views and tell them apart by that number.
 */
package com.dalnezo.makefont.generated.callback;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    final ClickCallback callback;
    final int buttonId;

    public interface ClickCallback {
        void onButtonClick(int sourceId, View view);
    }

    public IndexedClickListener(ClickCallback callback, int buttonId) {
        this.callback = callback;
        this.buttonId = buttonId;
    }

    @Override
    public void onClick(View v) {
        callback.onButtonClick(buttonId, v);
    }
}
