package com.dalnezo.makefont.base.model;

/**
 * A list datum with the state its row shows: selected, view type, edit, swipe and preview state.
 */
public class SelectableItem<T> {
    public T data;
    public boolean selected;
    /**
     * Kind of row the datum is shown in.
     */
    public int type;
    public int viewType;
    /**
     * 1 while the list is in edit mode.
     */
    public int editMode;
    /**
     * 1 when the row is marked (e.g. newly written).
     */
    public int markState;
    /**
     * 1 while the row's swipe menu is open.
     */
    public int swipeState;
    /**
     * 1 while the list shows the preview of each item.
     */
    public int previewMode;
    /**
     * 1 while the list shows each item in the made typeface.
     */
    public int typefaceMode;
    /**
     * Text and count an item without data (an empty or header row) shows.
     */
    public String text;
    public int count;

    public SelectableItem(T data) {
        this.data = data;
    }
}
