/*
 * A Logcat-tab row holder that only supplies its own constant text colour.
 */
package com.dalnezo.makefont.common.debug;

import android.view.LayoutInflater;
import android.view.ViewGroup;

class LogWarningItem extends LogItemHolder {
    LogWarningItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    int textColor() {
        return 0xFFE08A00;
    }
}
