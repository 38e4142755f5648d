/*
 * Receives font list results from FontListLogic through one empty hook that subclasses override.
 */
package com.dalnezo.makefont.api;

import com.dalnezo.makefont.commbean.FontList;

public class FontListCallback {
    public void onFontListResult(boolean requestSuccess, FontList list, boolean isDown, int index, boolean isCache, boolean isDownData) {

    }
}
