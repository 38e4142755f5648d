/*
 * A Logcat-tab row holder that only fixes the text colour LogItemHolder's bindData paints with.
 */
package com.dalnezo.makefont.common.debug;

import android.view.LayoutInflater;
import android.view.ViewGroup;

class LogErrorItem extends LogItemHolder {
    LogErrorItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    int textColor() {
        return 0xFFD32F2F;
    }
}
