/*
 * Inflates the editor's bottom bar and routes every button to one click handler. It keeps local
 * copies of size, bold and alignment, and those copies decide which icon backgrounds are shown.
 * bindSection seeds these copies from a section; each tap then updates the copy and its icon
 * before calling the option listener.
 */
package com.dalnezo.makefont.product.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.util.ScreenUtil;

/**
 * Bottom toolbar of the product editor. Template, font, color and keyboard are mutually exclusive
 * highlighted icons. Size, bold and align cycle values for the current section and report them
 * through optionListener for the section bound with bindSection. optionListener must be set before
 * size, bold, align or color is tapped, since it is not null-checked. Without a section, size keeps
 * its current value.
 */
public class ProductEditBottomMenu extends FrameLayout implements View.OnClickListener {
    public interface EditMenuOptionListener {
        void onTextSizeChanged(ProductSection section, EditText editText, float newTextSize);

        void onTextBoldChanged(ProductSection section, EditText editText, boolean newBold);

        void onTextAlignChanged(ProductSection section, EditText editText, int newAlign);

        void onTextColorClick(ProductSection section, EditText editText);
    }

    /**
     * Template, font, color and keyboard icons form the highlight group in selectMenuIcon. Size,
     * bold and align icons show the current value instead.
     */
    private ImageView templateIcon;
    private ImageView fontIcon;
    private ImageView sizeIcon;
    private ImageView boldIcon;
    private ImageView alignIcon;
    private ImageView colorIcon;
    private ImageView keyboardIcon;

    /**
     * Tapping this view clears every highlight in the group.
     */
    private View keyboardHideView;
    /**
     * Set by bindSection and passed unchanged to every option callback; null before the first
     * binding.
     */
    private EditText editText;
    private EditMenuOptionListener optionListener;
    /**
     * Null until bindSection. While it is null, size cycling and size icon lookup treat the
     * section type as 0 and change nothing.
     */
    private ProductSection section;

    /**
     * Updated both by bindSection and by taps; the bold icon is redrawn from this flag on every
     * change.
     */
    private boolean textBold;
    // 0 = left, 1 = right, 2 = center
    private int textAlign = 0;
    /**
     * Starts at 1, a value that no size cycle contains, so a size tap before bindSection reports 1
     * to the listener.
     */
    private float textSize = 1;
    /**
     * Optional. It is called after the menu's own handling of every click, including buttons the
     * menu itself ignores.
     */
    private OnClickListener menuClickListener;

    public ProductEditBottomMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductEditBottomMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Inflates the layout into this FrameLayout, then appends a grey divider 0.5 dp high across
     * the full width. Index -1 adds it last, so it is drawn above the inflated content at the top
     * of the frame.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.product_edit_bottom_menu, this);

        findViewById(R.id.activity_note_edit_bottom_menu_note_template).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_text_font).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_text_size).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_text_bold).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_text_align).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_text_color).setOnClickListener(this);
        // The add-image button has no internal case and reaches the host only through
        // menuClickListener.
        findViewById(R.id.activity_note_edit_bottom_menu_add_image).setOnClickListener(this);
        findViewById(R.id.activity_note_edit_bottom_menu_keyboard_show).setOnClickListener(this);
        keyboardHideView = findViewById(R.id.activity_note_edit_bottom_menu_keyboard_hide);
        keyboardHideView.setOnClickListener(this);

        templateIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_note_template_iv);
        fontIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_text_font_iv);
        sizeIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_text_size_iv);
        boldIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_text_bold_iv);
        alignIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_text_align_iv);
        colorIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_text_color_iv);
        keyboardIcon = (ImageView) findViewById(R.id.activity_note_edit_bottom_menu_keyboard_show_iv);

        View divideLine = new View(context);
        divideLine.setBackgroundResource(R.color.grey_d6d6d6);
        ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.height = ScreenUtil.dp2px(0.5f);
        addView(divideLine, -1, lineParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_note_edit_bottom_menu_note_template:
                selectMenuIcon(templateIcon);
                break;
            case R.id.activity_note_edit_bottom_menu_text_font:
                selectMenuIcon(fontIcon);
                break;
            case R.id.activity_note_edit_bottom_menu_text_size:
                switchTextSize();
                break;
            case R.id.activity_note_edit_bottom_menu_text_bold:
                toggleTextBold();
                break;
            case R.id.activity_note_edit_bottom_menu_text_align:
                toggleTextAlign();
                break;
            case R.id.activity_note_edit_bottom_menu_text_color:
                selectMenuIcon(colorIcon);
                // Called without a binding check, so section and editText are null if no section
                // has been bound yet.
                optionListener.onTextColorClick(section, editText);
                break;
            case R.id.activity_note_edit_bottom_menu_keyboard_show:
                selectMenuIcon(keyboardIcon);
                break;
            case R.id.activity_note_edit_bottom_menu_keyboard_hide:
                selectMenuIcon(null);
                break;
            default:
                break;
        }
        if (menuClickListener != null) menuClickListener.onClick(v);
    }

    /**
     * Resets all four group icons to normal, then selects the given one. Passing null, or an icon
     * outside the group, leaves all four normal.
     */
    private void selectMenuIcon(ImageView imageView) {
        templateIcon.setBackgroundResource(R.drawable.product_edit_template_normal);
        fontIcon.setBackgroundResource(R.drawable.product_edit_text_font_normal);
        colorIcon.setBackgroundResource(R.drawable.product_edit_text_color_normal);
        keyboardIcon.setBackgroundResource(R.drawable.product_edit_keyboard_normal);

        if (imageView != null) {
            if (imageView == templateIcon) {
                templateIcon.setBackgroundResource(R.drawable.product_edit_template_selected);
            } else if (imageView == fontIcon) {
                fontIcon.setBackgroundResource(R.drawable.product_edit_text_font_selected);
            } else if (imageView == colorIcon) {
                colorIcon.setBackgroundResource(R.drawable.product_edit_text_color_selected);
            } else if (imageView == keyboardIcon) {
                keyboardIcon.setBackgroundResource(R.drawable.product_edit_keyboard_selected);
            }
        }
    }

    /**
     * Cycles left (0) to center (2) to right (1) and back to left. A bound alignment outside 0..2
     * stays as it is and keeps the previous icon, but it is still reported to the listener.
     */
    private void toggleTextAlign() {
        switch (textAlign) {
            case 0:
                textAlign = 2;
                break;
            case 2:
                textAlign = 1;
                break;
            case 1:
                textAlign = 0;
                break;
        }
        setTextAlign(textAlign);
        optionListener.onTextAlignChanged(section, editText, textAlign);
    }

    /**
     * Flips the bold flag, redraws its icon and reports the new value.
     */
    private void toggleTextBold() {
        textBold = !textBold;
        setTextBold(textBold);
        optionListener.onTextBoldChanged(section, editText, textBold);
    }

    @SuppressLint("SwitchIntDef")
    private void switchTextSize() {
        float fontSize = textSize;
        int sectionType = section == null ? 0 : section.getSectionType();
        switch (sectionType) {
            case 3:
                if (textSize == 22f) {
                    fontSize = 24f;
                } else if (textSize == 24f) {
                    fontSize = 28f;
                } else if (textSize == 28f) {
                    fontSize = 32f;
                } else if (textSize == 32f) {
                    fontSize = 22f;
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            case 2:
                if (textSize == 16f) {
                    fontSize = 18f;
                } else if (textSize == 18f) {
                    fontSize = 20f;
                } else if (textSize == 20f) {
                    fontSize = 22f;
                } else if (textSize == 22f) {
                    fontSize = 16f;
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            case 1:
                if (textSize == 28f) {
                    fontSize = 32f;
                } else if (textSize == 32f) {
                    fontSize = 34f;
                } else if (textSize == 34f) {
                    fontSize = 36f;
                } else if (textSize == 36f) {
                    fontSize = 28f;
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            default:
                break;
        }
        textSize = fontSize;
        setTextSize(fontSize);
        optionListener.onTextSizeChanged(section, editText, textSize);
    }

    /**
     * Only 0, 1 and 2 have icons. Other values are stored but leave the previous icon in place.
     */
    private void setTextAlign(int align) {
        textAlign = align;
        switch (textAlign) {
            case 0:
                alignIcon.setBackgroundResource(R.drawable.product_edit_text_align_left);
                break;
            case 2:
                alignIcon.setBackgroundResource(R.drawable.product_edit_text_align_center);
                break;
            case 1:
                alignIcon.setBackgroundResource(R.drawable.product_edit_text_align_right);
                break;
        }
    }

    private void setTextBold(boolean bold) {
        textBold = bold;
        if (bold) {
            boldIcon.setBackgroundResource(R.drawable.product_edit_text_bold_selected);
        } else {
            boldIcon.setBackgroundResource(R.drawable.product_edit_text_bold_normal);
        }
    }

    /**
     * Maps the four sizes of the section type's cycle, in cycle order, to size icons 1 to 4; for
     * example, type 3 at 28 shows size3. A size outside the cycle is logged and keeps the previous
     * icon. A type other than 1, 2 or 3 also keeps the icon, without a log.
     */
    @SuppressLint("SwitchIntDef")
    private void setTextSize(float fontSizeSp) {
        this.textSize = fontSizeSp;
        int sectionType = section == null ? 0 : section.getSectionType();
        switch (sectionType) {
            case 1:
                if (fontSizeSp == 28f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size1);
                } else if (fontSizeSp == 32f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size2);
                } else if (fontSizeSp == 34f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size3);
                } else if (fontSizeSp == 36f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size4);
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            case 2:
                if (fontSizeSp == 16f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size1);
                } else if (fontSizeSp == 18f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size2);
                } else if (fontSizeSp == 20f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size3);
                } else if (fontSizeSp == 22f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size4);
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            case 3:
                if (fontSizeSp == 22f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size1);
                } else if (fontSizeSp == 24f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size2);
                } else if (fontSizeSp == 28f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size3);
                } else if (fontSizeSp == 32f) {
                    sizeIcon.setBackgroundResource(R.drawable.product_edit_text_size4);
                } else {
                    Log.e("cyl", "NoteEditBottomMenu switchTextSize 没有找到这个字号");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the section and its text field that size, bold, align and color act on, and shows the
     * section's own size, bold and alignment on the icons, so the cycles start from its values.
     */
    public void bindSection(ProductSection section, EditText editText) {
        this.section = section;
        this.editText = editText;
        // Runs after this.section is assigned, because setTextSize chooses its size table by the
        // bound section's type. section must not be null.
        setTextSize(section.getFontSize());
        // Only 1 counts as bold; any other value shows as not bold.
        setTextBold(section.getIsBold() == 1);
        setTextAlign(section.getAlignType());
    }

    public void setOnMenuButtonClickListener(View.OnClickListener l) {
        menuClickListener = l;
    }

    public void setOnEditMenuOptionListener(EditMenuOptionListener optionListener) {
        this.optionListener = optionListener;
    }
}
