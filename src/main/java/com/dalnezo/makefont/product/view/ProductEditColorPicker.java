/*
 * A horizontal color strip with a sliding bar: a touch on the strip snaps the bar to the cell
 * under the finger, tints the bar with that cell's color and reports a newly chosen color. Cell
 * sizes are only known after layout, so a one-shot global layout listener measures the strip,
 * stores the geometry that moveBarTo uses and applies the pending initial color. Colors come from
 * a string array resource and each is parsed with Color.parseColor. setInitColor either keeps a
 * color for that first layout or shows it at once.
 */
package com.dalnezo.makefont.product.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnezo.makefont.R;

public class ProductEditColorPicker extends LinearLayout {

    /**
     * Static, so every picker shares this array, and each new instance loads it again.
     */
    private static String[] colorNames;

    /**
     * 颜色横栏
     */
    private ImageView colorLine;

    /**
     * bar在颜色横栏上占有的宽度
     */
    private int cellWidth;

    /**
     * 颜色横栏一共的宽度
     */
    private int colorsTotalWidth;

    private View linePickerLayout;

    private LinearLayout barLayout;

    private ImageView barColor;

    private int barLayoutWidth;

    /**
     * Gap between the picker's left edge and the narrower strip, which is added when the bar is
     * placed.
     */
    private int lineOffset;

    private String initColor;

    private int currentIndex;

    /**
     * Last index reported, so the listener fires only when the cell changes.
     */
    private int lastIndex;

    private OnColorSelectedListener colorPickerListener;

    public interface OnColorSelectedListener {
        void onColorSelected(String selectedColor);
    }

    public ProductEditColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        colorNames = getResources().getStringArray(R.array.note_edit_color);
        initColor = colorNames[0];
        linePickerLayout = LayoutInflater.from(context).inflate(R.layout.view_product_edit_color_picker, null);
        LinearLayout colorLineLayout = (LinearLayout) linePickerLayout.findViewById(R.id.view_note_edit_color_picker_color_line_layout);
        colorLine = (ImageView) linePickerLayout.findViewById(R.id.view_note_edit_color_picker_color_line);

        barLayout = (LinearLayout) linePickerLayout.findViewById(R.id.view_note_edit_color_picker_bar_layout);
        barColor = (ImageView) linePickerLayout.findViewById(R.id.view_note_edit_color_picker_bar_color);

        colorLineLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        moveBarTo((int) event.getX());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveBarTo((int) event.getX());
                        break;
                }
                // Returning true keeps the gesture's MOVE events coming to this listener.
                return true;
            }
        });
        addView(linePickerLayout);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            if (cellWidth == 0) {
                int viewWidth = colorLine.getWidth();
                if (viewWidth == 0) {
                    return;
                }
                // Removed only once the strip has a width; layouts before that return here and run
                // the check again on the next pass.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Integer division: a 500 px strip with 12 colors gives 41 px cells and a used
                // width of 492, so a touch at 495 is clamped to the last cell, index 11.
                cellWidth = viewWidth / colorNames.length;
                colorsTotalWidth = cellWidth * colorNames.length;
                barLayoutWidth = barLayout.getWidth();
                lineOffset = (linePickerLayout.getWidth() - viewWidth) / 2;
                setShowColor(initColor);
            }
        }
    };

    private void moveBarTo(int position) {

        // A negative position that isn't a whole number of cells returns early and leaves the bar
        // where it is.
        if(position % cellWidth < 0){
            return;
        }

        // Assumes the bar's parent in the inflated layout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) barLayout.getLayoutParams();

        int x = (position / cellWidth) * cellWidth;

        if (x < 0) {
            x = 0;
        } else if (x > colorsTotalWidth - cellWidth) {
            x = colorsTotalWidth - cellWidth;
        }
        // Centers the bar on the chosen cell: with lineOffset 50, a 60 px bar and 41 px cells, a
        // touch at 100 gives x 82, index 2 and a margin of 50 + 82 - 9 = 123.
        int leftMargin = lineOffset + x - (barLayoutWidth - cellWidth) / 2;
        layoutParams.setMargins(leftMargin, 0, 0, 0);
        barLayout.setLayoutParams(layoutParams);

        currentIndex = x / cellWidth;
        barColor.setBackgroundColor(Color.parseColor(colorNames[currentIndex]));

        if (lastIndex != currentIndex) {

            lastIndex = currentIndex;
            if (colorPickerListener != null) {
                colorPickerListener.onColorSelected(colorNames[currentIndex]);
            }
        }
    }

    private void setShowColor(String color) {
        int index = 0;
        for (int i = 0; i < colorNames.length; i++) {
            if (colorNames[i].equalsIgnoreCase(color)) {
                index = i;
                break;
            }
        }
        currentIndex = index;
        // Setting lastIndex to the target first stops the moveBarTo below from calling the
        // listener; a color not in the list falls back to index 0.
        lastIndex = currentIndex;
        moveBarTo(cellWidth * index);
    }

    public void setColorPickerListener(OnColorSelectedListener colorPickerListener) {
        this.colorPickerListener = colorPickerListener;
    }

    public void setInitColor(String color) {
        // Before the first measured layout cellWidth is 0 and moveBarTo can't place the bar, so
        // the color is kept for the layout listener.
        if (cellWidth == 0) {
            initColor = color;
        } else {
            setShowColor(color);
        }
    }
}
