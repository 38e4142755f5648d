/*
 * A Logcat-tab row holder that differs from its siblings only in the constant colour it returns.
 */
package com.dalnezo.makefont.common.debug;

import android.view.LayoutInflater;
import android.view.ViewGroup;

class LogHeaderItem extends LogItemHolder {
    LogHeaderItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    int textColor() {
        return 0xFF888888;
    }
}
