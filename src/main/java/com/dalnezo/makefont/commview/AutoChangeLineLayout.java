/*
 * Shows a list of items as text chips that wrap onto new rows, with an optional cap on the number
 * of rows. setData turns each ListItem into a ViewItem that owns one TextView. It reuses an old
 * ViewItem when an equal item is found, and adds the views as children in list order. onMeasure
 * gives each ViewItem its left, top, width and height and records lastVisibleIndex. onLayout then
 * places only the views up to that index, at the stored positions. Styling fields are read when a
 * ViewItem builds its TextView, and clicks go to the OnItemClickListener with the child's index.
 */
package com.dalnezo.makefont.commview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.util.ColorStateListFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoChangeLineLayout extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView view, ListItem item);
    }

    /**
     * Plain data for one entry. Equality and hash cover id and text only, so two items that differ
     * only in selected count as equal, and setData can reuse the existing view and just rebind it.
     */
    public static class ListItem {
        public String id;
        public CharSequence text;
        public boolean selected;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || ListItem.class != o.getClass()) return false;
            ListItem other = (ListItem) o;
            // Both id and text are dereferenced here, so equality expects them to be non-null.
            if (!id.equals(other.id)) return false;
            return text.equals(other.text);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{id, text});
        }
    }

    /**
     * Display density, used to turn dp-style defaults and setTextSize arguments into pixels.
     */
    private float density;

    private int itemBackground;
    private float verticalSpacing;
    private float horizontalSpacing;
    private int rowNum;
    private int[] itemPadding;
    private ColorStateList textColor;
    private float textSize;
    private OnItemClickListener onItemClickListener;

    /**
     * Index of the last item that fit within rowNum rows in the latest onMeasure; onLayout skips
     * every item after it.
     */
    private int lastVisibleIndex;
    private List<ViewItem> items;

    public AutoChangeLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public AutoChangeLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private ViewItem createItem(int index, ListItem item) {
        ViewItem ret = new ViewItem(index, 0, 0, 0, 0);
        ret.bind(item);
        return ret;
    }

    private ViewItem findItem(List<ViewItem> oldItems, ListItem newItem) {
        if (oldItems == null || oldItems.isEmpty()) {
            return null;
        }

        for (ViewItem item : oldItems) {
            if (item.item.equals(newItem)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sets defaults and reads styled attributes. items and itemPadding are created here before
     * anything else, so the other methods can assume both are non-null. Without attrs,
     * itemBackground stays 0 and itemPadding stays all zero.
     */
    private void initAttributes(AttributeSet attrs) {
        density = getResources().getDisplayMetrics().density;
        items = new ArrayList<>();
        itemPadding = new int[4];
        if (attrs != null) {
            // attributes are read by their index in R.styleable.AutoChangeLineLayout
            TypedArray array = getResources().obtainAttributes(attrs, R.styleable.AutoChangeLineLayout);
            horizontalSpacing = array.getDimension(1, 5 * density);
            verticalSpacing = array.getDimension(2, 5 * density);
            // Integer.MAX_VALUE as the default means there is no row limit.
            rowNum = array.getInt(8, Integer.MAX_VALUE);
            textColor = array.getColorStateList(9);
            if (textColor == null) {
                textColor = ColorStateListFactory.selectedColor(Color.BLACK);
            }
            textSize = array.getDimension(10, 14 * density);

            // The per-side paddings are used if any of them is positive; otherwise one shared
            // padding fills all four entries. Both cases store values in left, top, right, bottom
            // order.
            float pLeft = array.getDimension(5, 0);
            float pTop = array.getDimension(7, 0);
            float pRight = array.getDimension(6, 0);
            float pBottom = array.getDimension(4, 0);
            if (pLeft > 0 || pTop > 0 || pRight > 0 || pBottom > 0)  {
                itemPadding[0] = (int) pLeft;
                itemPadding[1] = (int) pTop;
                itemPadding[2] = (int) pRight;
                itemPadding[3] = (int) pBottom;
            }
            else {
                int padding = (int) array.getDimension(3, 0);
                itemPadding[3] = padding;
                itemPadding[2] = padding;
                itemPadding[1] = padding;
                itemPadding[0] = padding;
            }

            itemBackground = array.getResourceId(0, 0);
            array.recycle();
        } else {
            horizontalSpacing = (int) (5 * density);
            verticalSpacing = (int) (5 * density);
            rowNum = Integer.MAX_VALUE;
            textColor = ColorStateListFactory.selectedColor(Color.BLACK);
            textSize = 14 * density;
            lastVisibleIndex = 0;
        }
    }

    /**
     * Returns a new list of the bound items in display order, or null rather than an empty list
     * when nothing is set.
     */
    public List<ListItem> getData() {
        List<ListItem> ret = null;
        if (!items.isEmpty()) {
            ret = new ArrayList<>(items.size());
            for (ViewItem item : items) {
                ret.add(item.item);
            }
        }
        return ret;
    }

    public void setSpacing(int h, int v) {
        horizontalSpacing = h;
        verticalSpacing = v;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from the last onMeasure; children after lastVisibleIndex are not laid out
        // in this pass.
        int ss = items.size();
        for (int i = 0; i < ss; i++) {
            if (i > lastVisibleIndex)
                break;
            ViewItem item = items.get(i);
            item.textView.layout((int) item.left, (int) item.top, (int) (item.left + item.width), (int) (item.top + item.height));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no items, or no room for content after padding, plain FrameLayout measuring is used
        // and no positions are computed.
        if (items.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        float remainWidth = width - paddingLeft - paddingRight;
        if (remainWidth <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // x and y mark where the next item goes, remainWidth is the space left on the current row,
        // and height grows one row at a time.
        float x = paddingLeft;
        float y = paddingTop;
        int rowReq = 0;

        int ss = items.size();
        float height = paddingTop + paddingBottom;
        for (int i = 0; i < ss; i++) {
            ViewItem item = items.get(i);
            // Each child is measured against the parent's specs with no space used, so a single
            // item may be as wide as the whole spec.
            measureChildWithMargins(item.textView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            item.width = item.textView.getMeasuredWidth();
            item.height = item.textView.getMeasuredHeight();
            lastVisibleIndex = i;
            // The first row's height is the first item's height; each later row adds its own
            // height when it begins.
            if (i == 0) {
                height += item.height;
            }
            // An item stays on the current row only if the remaining width is strictly larger than
            // it. Example: content width 300, spacing 10, three items 120 wide. The first two sit
            // at x 0 and 130, leaving 40, so the third wraps to a new row at x 0.
            if (remainWidth > item.width) {
                item.left = x;
                item.top = y;
                x += item.width + horizontalSpacing;
                remainWidth -= item.width + horizontalSpacing;
                continue;
            }
            // rowReq counts wraps, so rowNum rows allow rowNum - 1 wraps. With rowNum 1, the
            // example above stops before the third item and lastVisibleIndex becomes 1.
            rowReq++;
            if (rowReq < rowNum) {
                // The new row's top moves down by the wrapping item's height plus verticalSpacing.
                // The remaining width resets to the full content width minus this item and its
                // spacing. With items 40 high and spacing 10, the two example rows give a height
                // of 40 + 50 = 90, plus vertical padding.
                y += item.height + verticalSpacing;
                item.left = paddingLeft;
                item.top = y;
                x = item.width + horizontalSpacing + paddingLeft;
                remainWidth = (float) (width - paddingLeft - paddingRight) - item.width - horizontalSpacing;
                height += item.height + verticalSpacing;
            } else {
                lastVisibleIndex = i - 1;
                break;
            }
        }
        // The computed height is passed as EXACTLY, so the view's height follows its rows whatever
        // the parent asked for.
        int specHeight = MeasureSpec.makeMeasureSpec((int) Math.ceil(height), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, specHeight);
    }

    /**
     * Rebuilds all children from newItems; null or an empty list leaves the layout with no
     * children.
     */
    public void setData(List<ListItem> newItems) {
        List<ViewItem> oldItems = null;
        if (!items.isEmpty()) {
            // Matched entries are removed from this copy as they are found, so each old view is
            // reused at most once, even when newItems holds duplicates.
            oldItems = new ArrayList<>(items);
        }
        items.clear();
        removeAllViews();
        if (newItems != null && !newItems.isEmpty()) {
            int ss = newItems.size();
            for (int i = 0; i < ss; i++) {
                ListItem item = newItems.get(i);
                ViewItem itemView = findItem(oldItems, item);
                if (itemView != null) {
                    oldItems.remove(itemView);
                    // Rebinding copies the new item's text and selected state into the reused
                    // TextView.
                    itemView.bind(item);
                } else {
                    // New views get the item's position as their index; reused views keep their
                    // earlier index, which only shows in toString.
                    itemView = createItem(i, item);
                }

                addView(itemView.textView);
                items.add(itemView);
            }
        }
        requestLayout();
    }

    public void setItemBackground(int itemBackground) {
        this.itemBackground = itemBackground;
        requestLayout();
    }

    /**
     * Takes one value for all sides, or up to four values in left, top, right, bottom order. It is
     * read when a ViewItem builds its TextView.
     */
    public void setItemPadding(int... padding) {
        this.itemPadding = padding;
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
    
    public void setRowNum(int row) {
        rowNum = row;
    }

    /**
     * Wraps plain strings as unselected ListItems whose ids are their positions as strings. An
     * entry with the same position and text as before therefore keeps its view.
     */
    public void setSimpleData(List<String> data) {
        if (data != null && !data.isEmpty()) {
            List<ListItem> itemList = new ArrayList<>(data.size());
            for (int i = 0, ss = data.size(); i < ss; i++) {
                ListItem item = new ListItem();
                item.id = String.valueOf(i);
                item.text = data.get(i);
                item.selected = false;
                itemList.add(item);
            }
            setData(itemList);
        } else {
            setData(null);
        }
    }

    /**
     * Existing TextViews get the plain color at once; the stored ColorStateList is applied to
     * views built later.
     */
    public void setTextColor(int color) {
        textColor = ColorStateListFactory.uniformColor(color);
        if (items != null && !items.isEmpty()) {
            for (ViewItem item : items) {
                item.textView.setTextColor(color);
            }
        }
    }

    /**
     * The size is scaled by density. The pixel size is stored for the TextViews that ViewItems
     * build, and a layout is requested only when the value changes.
     */
    public void setTextSize(float size) {
        float newSize = size * density;
        if (textSize != newSize) {
            textSize = newSize;
            requestLayout();
        }
    }

    /**
     * Pairs a ListItem with its TextView and the position and size computed by onMeasure. The
     * TextView is styled from the layout's current fields when the ViewItem is constructed.
     */
    private class ViewItem {
        private final int index;

        private ListItem item;
        private final TextView textView;
        private float left;
        private float top;
        private float width;
        private float height;

        ViewItem(int i, float left, float top, float width, float height) {
            index = i;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;

            textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
            // A single padding value covers all four sides; otherwise any missing entries become
            // 0.
            if (itemPadding != null) {
                if (itemPadding.length == 1) {
                    textView.setPadding(itemPadding[0], itemPadding[0], itemPadding[0], itemPadding[0]);
                } else {
                    textView.setPadding(itemPadding.length > 0 ? itemPadding[0] : 0, itemPadding.length > 1 ? itemPadding[1] : 0, itemPadding.length > 2 ? itemPadding[2] : 0, itemPadding.length > 3 ? itemPadding[3] : 0);
                }
            }
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setOnClickListener(this::onItemClicked);
            textView.setBackgroundResource(itemBackground);
        }

        /**
         * Reports the view's current child index, which matches its position in items because
         * setData adds the children in list order.
         */
        private void onItemClicked(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(indexOfChild(view), textView, item);
            }
        }

        public void bind(ListItem item) {
            this.item = item;
            this.textView.setText(item.text);
            this.textView.setSelected(this.item.selected);
        }

        @Override
        public String toString() {
            return "ViewItem{" +
                    "index=" + index +
                    ", left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
