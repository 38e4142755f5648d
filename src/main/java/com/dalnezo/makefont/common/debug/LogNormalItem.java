/*
 * A Logcat-tab row holder whose only own code is the fixed text colour below.
 */
package com.dalnezo.makefont.common.debug;

import android.view.LayoutInflater;
import android.view.ViewGroup;

class LogNormalItem extends LogItemHolder {
    LogNormalItem(LayoutInflater inflater, ViewGroup parent) {
        super(inflater, parent);
    }

    @Override
    int textColor() {
        return 0xFF222222;
    }
}
