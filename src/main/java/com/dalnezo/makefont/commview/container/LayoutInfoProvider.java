/*
 * Lets layout params carry a LayoutInfo that MaskDrawer reads for each child.
 */
package com.dalnezo.makefont.commview.container;

public interface LayoutInfoProvider {
    LayoutInfo getLayoutInfo();
}
