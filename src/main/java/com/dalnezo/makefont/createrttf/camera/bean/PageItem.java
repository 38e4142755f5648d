/*
 * Carries a page's completion state, which the grid adapter reads to choose a cell's look.
 */
package com.dalnezo.makefont.createrttf.camera.bean;

public class PageItem {
    private int state;

    public PageItem(String cloudGallery, String page, int index, String path, int state, String file) {
        this.state = state;
    }

    public int getState(){
        return state;
    }
}
