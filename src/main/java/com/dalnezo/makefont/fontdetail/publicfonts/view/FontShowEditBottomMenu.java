/*
 * A bottom editing bar for previewed text. It inflates a layout with close, size, bold, color and
 * keyboard controls plus a color picker, and reports each change to a single
 * OnEditMenuOptionListener. Size and bold are held here as state: a size click moves to the next
 * of 28, 32, 34 and 36, and a bold click flips the flag. In both cases the icon is updated before
 * the listener is told. applyStyle sets size and bold without a callback, so callers can sync the
 * bar with existing text, while picker color changes pass straight through to the listener.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.softInput.ColorPickerView;
import com.dalnezo.makefont.util.ScreenUtil;

public class FontShowEditBottomMenu extends FrameLayout implements View.OnClickListener {

    /**
     * Current step in the 28/32/34/36 cycle; the initial 1 matches no step, so size clicks change
     * nothing until applyStyle supplies one of the four values.
     */
    private float textSize = 1;
    private boolean bold;

    /**
     * Sole receiver of menu events; each event is dropped while this is null.
     */
    private FontShowEditBottomMenu.OnEditMenuOptionListener editMenuListener;


    private View closeButton;
    private ImageView sizeButton, boldButton, colorButton, keyboardButton;

    private ColorPickerView colorPicker;

    public FontShowEditBottomMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontShowEditBottomMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);

    }


    private void initView(Context context) {

        // Inflating with this as root attaches the layout's children directly, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_fontdetail_show_edit_bottom_menu, this);

        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        sizeButton = (ImageView) findViewById(R.id.image_size);
        boldButton = (ImageView) findViewById(R.id.image_bold);
        colorButton = (ImageView) findViewById(R.id.image_color);
        keyboardButton = (ImageView) findViewById(R.id.image_keyboard);

        sizeButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);


        colorPicker = (ColorPickerView) findViewById(R.id.text_option_color_seek_bar);
        colorPicker.setOnColorChangedListener(colorChangeListener);


        // A 0.5dp grey line; index MATCH_PARENT is -1, which appends it after the inflated
        // children, so the FrameLayout draws it over them.
        View divider = new View(context);
        divider.setBackgroundResource(R.color.grey_d6d6d6);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ScreenUtil.dpToPx(0.5f);
        addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, params);
    }


    /**
     * The flipped value updates the icon before the listener hears it, so the bar already shows
     * the state being reported.
     */
    private void toggleBold() {
        bold = !bold;

        setTextBold(bold);

        if (editMenuListener != null) {
            editMenuListener.onBoldChanged(bold);
        }
    }

    @SuppressLint("SwitchIntDef")
    private void changeTextSize() {


        // Cycles 28 → 32 → 34 → 36 → 28; any other value, such as the initial 1, falls through
        // unchanged and is still reported to the listener.
        if (textSize == 28f) {
            textSize = 32f;
        } else if (textSize == 32f) {
            textSize = 34f;
        } else if (textSize == 34f) {
            textSize = 36f;
        } else if (textSize == 36f) {
            textSize = 28f;
        }


        setTextSize(textSize);
        if (editMenuListener != null) {
            editMenuListener.onSizeChanged(textSize);
        }

    }

    private void setTextBold(boolean bold) {
        this.bold = bold;
        if (bold) {
            boldButton.setImageResource(R.drawable.ic_detail_fontshow_bold_yes);
        } else {
            boldButton.setImageResource(R.drawable.ic_detail_fontshow_bold_no);
        }
    }


    @SuppressLint("SwitchIntDef")
    private void setTextSize(float size) {
        textSize = size;
        // A size other than these four keeps the previous icon, while textSize still takes the new
        // value.
        if (size == 28f) {
            sizeButton.setImageResource(R.drawable.ic_detail_fontshow_size1);
        } else if (size == 32f) {
            sizeButton.setImageResource(R.drawable.ic_detail_fontshow_size2);
        } else if (size == 34f) {
            sizeButton.setImageResource(R.drawable.ic_detail_fontshow_size3);
        } else if (size == 36f) {
            sizeButton.setImageResource(R.drawable.ic_detail_fontshow_size4);
        }


    }


    /**
     * Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on a
     * string it cannot parse. Example: applyStyle(30, ...) stores 30, leaves the size icon as it
     * was, and later size clicks match no step.
     */
    public void applyStyle(int size, String color, boolean bold) {

        setTextSize(size);
        setTextBold(bold);
        colorPicker.setSelectedColor(Color.parseColor(color));
    }

    @Override
    public void onClick(View view) {

        // Only the close, size, bold and keyboard ids are handled; a click from any other view
        // does nothing here.
        switch (view.getId()) {
            case R.id.close: {
                if (editMenuListener != null) {
                    editMenuListener.onClose();
                }
            }
            break;
            case R.id.image_size:
                changeTextSize();
                break;
            case R.id.image_bold:
                toggleBold();
                break;
            case R.id.image_keyboard:
                if (editMenuListener != null) {
                    editMenuListener.onKeyboardClick();
                }
                break;
        }

    }


    /**
     * Forwards only the color int; the picker's boolean argument is not passed on.
     */
    private ColorPickerView.OnColorChangedListener colorChangeListener = new ColorPickerView.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color, boolean flag) {
            if (editMenuListener != null) {
                editMenuListener.onColorChanged(color);
            }
        }
    };


    public void setOnEditMenuOptionListener(FontShowEditBottomMenu.OnEditMenuOptionListener listener) {
        editMenuListener = listener;
    }

    public interface OnEditMenuOptionListener {
        void onSizeChanged(float size);

        void onBoldChanged(boolean bold);

        void onColorChanged(int color);

        void onClose();

        void onKeyboardClick();
    }
}
