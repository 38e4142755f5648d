/*
 * Mask settings read from layout attributes, for a container or one child; toString reports only
 * clipMask and maskColor, the latter in hex.
 */
package com.dalnezo.makefont.commview.container;

class LayoutInfo {
    boolean clipMask;
    boolean touchThrough;
    boolean showFrame;
    int maskColor;
    int frameColor;

    @Override
    public String toString() {
        return "LayoutInfo{" +
                "clipMask=" + clipMask +
                ", maskColor=" + Integer.toHexString(maskColor) +
                '}';
    }
}
