/*
 * Shows a font color palette in a popup placed above an anchor view, and passes the chosen color
 * to a caller's listener. The constructor reads pixel sizes, builds the views in totalLayout and
 * then wires the close button and palette in setListener. show() places the popup above the
 * anchor, clamped to a minimum y, and registers a layout listener that repeats the same
 * calculation whenever the anchor lays out again. dismiss() removes that listener and calls
 * close(), which releases the views and helpers. Color picks flow from the palette through
 * mOnColorChangedListener to the outer ColorChangedListener.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SpenTextFontColorPopup extends PopupWindow {
    protected static final int COLOR_NUM_MAX = 10;
    private static final int COLOR_PICKER_ITEM = 9;
    protected static final int COLOR_TABLE_NUM = 2;
    /**
     * Static, yet every constructor overwrites it from the ripple opacity integer resource, so all
     * instances share the last value read.
     */
    private static int RIPPLE_EFFECT_OPACITY = 0;
    private static final String TAG = "SpenTextFontColorPopup";
    private static final String popupBg = "snote_popup_bg";
    private static final String showDialogActionPath = "dialog_action_button";
    private final View mAnchor;
    private ImageView mBgLayout;
    private TextView mCloseButton;
    private ColorChangedListener mColorChangedListener;
    private SpenColorPalleteView mColorPalleteView;
    private Context mFontColorContext;
    private RelativeLayout mPopupLayout;
    private SpenShowButtonBgObserver mSpenSettingObserver;
    private RelativeLayout mTotalLayout;
    private AccessibilityManager mAccessibilityManager;
    private SpenUtilLayout mUtilLayout;
    private SPenUtilText mUtilText;
    private SPenUtilImage mUtilImage;
    private static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * Opaque black in ARGB, replaced by the constructor argument.
     */
    private int mCurrentColor = -16777216;
    private int mPositionY = 0;
    /**
     * Pixel sizes loaded once in the constructor; totalLayout and both positioning paths depend on
     * them.
     */
    private int FONT_LAYOUT_WIDTH = 0;
    private int FONT_LAYOUT_HEIGHT = 0;
    private int FONT_LAYOUT_MARGINE_BOTTOM = 0;
    private int MIN_POSITION_Y = 0;
    private SpenColorPalleteView.OnColorChangedListener mOnColorChangedListener = new SpenColorPalleteView.OnColorChangedListener() {
        @Override
        public void colorChanged(int color, int tableNum, String listNum) {
            String str = "Color: " + color + " - index: " + tableNum + " - colorDescrition: " + listNum;
            // Stored before the outer listener runs, so the popup already holds the new color
            // during that callback.
            SpenTextFontColorPopup.this.mCurrentColor = color;
            if (SpenTextFontColorPopup.this.mColorChangedListener != null) {
                SpenTextFontColorPopup.this.mColorChangedListener.onColorChanged(color, tableNum, listNum);
            }
            // Choosing the color picker item closes this popup
            if (tableNum == 9) {
                SpenTextFontColorPopup.this.dismiss();
            }
        }
    };
    private final View.OnClickListener mCloseButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SpenTextFontColorPopup.this.dismiss();
        }
    };
    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // close() sets the context to null, so a layout pass arriving after dismissal leaves
            // the window alone.
            if (SpenTextFontColorPopup.this.mFontColorContext != null) {
                int[] locations = new int[2];
                SpenTextFontColorPopup.this.mAnchor.getLocationInWindow(locations);
                // Top edge equals anchor top minus popup height minus bottom margin; for example
                // 800 - 300 - 20 = 480, while an anchor at 200 gives -120, which is raised to
                // MIN_POSITION_Y.
                SpenTextFontColorPopup.this.mPositionY = (locations[1] - SpenTextFontColorPopup.this.FONT_LAYOUT_HEIGHT) - SpenTextFontColorPopup.this.FONT_LAYOUT_MARGINE_BOTTOM;
                if (SpenTextFontColorPopup.this.mPositionY < SpenTextFontColorPopup.this.MIN_POSITION_Y) {
                    SpenTextFontColorPopup.this.mPositionY = SpenTextFontColorPopup.this.MIN_POSITION_Y;
                }
                // Keeps x at 0 and the fixed width and height, so only the vertical position
                // follows the anchor.
                SpenTextFontColorPopup.this.update(0, SpenTextFontColorPopup.this.mPositionY, SpenTextFontColorPopup.this.FONT_LAYOUT_WIDTH, SpenTextFontColorPopup.this.FONT_LAYOUT_HEIGHT);
            }
        }
    };

    public interface ColorChangedListener {
        void onColorChanged(int color, int index, String colorDescription);
    }

    public SpenTextFontColorPopup(Context context, View anchor, int currentColor) {
        // -2 is WRAP_CONTENT for both width and height.
        super(-2, -2);
        this.mFontColorContext = context;
        this.mCurrentColor = currentColor;
        this.mAnchor = anchor;
        // A background drawable is set so that outside touches reach the popup and can close it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        this.mUtilImage = new SPenUtilImage(context, "", 1.0f);
        this.mUtilLayout = new SpenUtilLayout(context);
        this.mUtilText = new SPenUtilText(context);
        this.mSpenSettingObserver = new SpenShowButtonBgObserver(context, this.mUtilImage);
        this.mAccessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // These sizes must be read before totalLayout(), which sizes the layout with them.
        this.FONT_LAYOUT_WIDTH = this.mUtilLayout.getDimensionPixelSize("common_total_layout_width");
        this.FONT_LAYOUT_HEIGHT = this.mUtilLayout.getDimensionPixelSize("text_font_color_popup_height");
        this.FONT_LAYOUT_MARGINE_BOTTOM = this.mUtilLayout.getDimensionPixelSize("text_font_color_popup_margine_bottom");
        this.MIN_POSITION_Y = this.mUtilLayout.getDimensionPixelSize("text_font_color_popup_min_y");
        RIPPLE_EFFECT_OPACITY = this.mUtilLayout.getInteger("common_ripple_effect_opacity");
        totalLayout();
        setContentView(this.mPopupLayout);
        setFocusable(true);
        // Runs after totalLayout() because it needs the close button and palette created there.
        setListener();
    }

    private void close() {
        // close() nulls mUtilImage at the end, so a second call does nothing.
        if (this.mUtilImage != null) {
            this.mUtilImage.unbindDrawables(this.mPopupLayout);
            this.mUtilImage.unbindDrawables(this.mBgLayout);
            this.mBgLayout = null;
            if (this.mColorPalleteView != null) {
                this.mColorPalleteView.close();
                this.mColorPalleteView = null;
            }
            if (this.mSpenSettingObserver != null) {
                this.mSpenSettingObserver.close();
                this.mSpenSettingObserver = null;
            }
            this.mFontColorContext = null;
            this.mAccessibilityManager = null;
            this.mColorChangedListener = null;
            this.mOnColorChangedListener = null;
            this.mUtilLayout = null;
            this.mUtilText = null;
            this.mUtilImage = null;
        }
    }

    // Shrinks both texts one pixel at a time until they fit side by side in the given width
    private void findMinValue(TextView title, TextView button, int landLayoutWidth) {
        float titleTextSize = title.getTextSize();
        float buttonTextSize = button.getTextSize();
        while (true) {
            // measure(0, 0) measures with unspecified bounds, giving each text's natural
            // single-pass width.
            title.measure(0, 0);
            button.measure(0, 0);
            int titleWidth = title.getMeasuredWidth();
            int buttonWidth = button.getMeasuredWidth();
            if (titleWidth + buttonWidth <= landLayoutWidth) {
                break;
            }
            titleTextSize -= 1.0f;
            buttonTextSize -= 1.0f;
            title.setTextSize(0, titleTextSize);
            button.setTextSize(0, buttonTextSize);
        }
        title.setTextSize(0, titleTextSize);
        button.setTextSize(0, buttonTextSize);
    }

    /**
     * Calls InputMethodManager.isAccessoryKeyboardState by reflection; a missing method or failed
     * call is reported as 0, which show() treats as needing no focus.
     */
    private int isAccessoryKeyboardState() {
        InputMethodManager inputManager = (InputMethodManager) this.mAnchor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Class[] cArg = null;
        Class inputMgrCls = inputManager.getClass();
        try {
            Method mthd = inputMgrCls.getMethod("isAccessoryKeyboardState", cArg);
            try {
                int state = ((Integer) mthd.invoke(inputManager)).intValue();
                return state;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return 0;
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
                return 0;
            } catch (InvocationTargetException e3) {
                e3.printStackTrace();
                return 0;
            }
        } catch (NoSuchMethodException e4) {
            e4.printStackTrace();
            return 0;
        }
    }

    private boolean isTalkBackOn() {
        // Treated as TalkBack being active only when touch exploration is on as well as
        // accessibility.
        return this.mAccessibilityManager.isEnabled() && this.mAccessibilityManager.isTouchExplorationEnabled();
    }

    private void setListener() {
        if (this.mCloseButton != null) {
            this.mCloseButton.setOnClickListener(this.mCloseButtonClickListener);
        }
        if (this.mColorPalleteView != null) {
            this.mColorPalleteView.setColorChangeListener(this.mOnColorChangedListener);
        }
    }

    @SuppressLint({"InlinedApi"})
    private void totalLayout() {
        this.mPopupLayout = new RelativeLayout(this.mFontColorContext);
        if (SDK_VERSION >= 17) {
            // Layout direction 0 forces left-to-right, available from API 17.
            this.mPopupLayout.setLayoutDirection(0);
        }
        // The inflated layout is read by child index: 0 is the background image, 1 the header
        // holding the title and the close button's container, 2 the palette container.
        this.mTotalLayout = (RelativeLayout) this.mUtilLayout.getLayout("setting_font_color_layout_v40");
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(this.FONT_LAYOUT_WIDTH, this.FONT_LAYOUT_HEIGHT);
        this.mPopupLayout.setLayoutParams(param1);
        this.mBgLayout = (ImageView) this.mTotalLayout.getChildAt(0);
        // Below API 16 only the older setBackgroundDrawable call exists.
        if (SDK_VERSION < 16) {
            this.mBgLayout.setBackgroundDrawable(this.mUtilImage.setDrawableImg(popupBg));
        } else {
            this.mBgLayout.setBackground(this.mUtilImage.setDrawableImg(popupBg));
        }
        RelativeLayout headerLayout = (RelativeLayout) this.mTotalLayout.getChildAt(1);
        TextView title = (TextView) headerLayout.getChildAt(0);
        try {
            String path = this.mUtilText.getFontPathFlipFont(this.mAnchor.getContext(), 1);
            // Only the last path segment is compared, for example "/x/y/default" becomes
            // "default"; a single-piece path is compared whole.
            String[] sTempList = path.split("/");
            if (sTempList != null && sTempList.length - 1 > 0) {
                path = sTempList[sTempList.length - 1];
            }
            if ("monotype".equalsIgnoreCase(path) || "default".equalsIgnoreCase(path) || "".equals(path)) {
                // Monotype, default or empty font settings get Roboto Medium from the system font
                // folder; any other setting uses the default typeface.
                title.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf"));
            } else {
                title.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e2) {
            e2.printStackTrace();
        }
        title.setText(this.mUtilText.setString("string_font_color"));
        RelativeLayout button = (RelativeLayout) headerLayout.getChildAt(1);
        this.mCloseButton = (TextView) button.getChildAt(0);
        this.mCloseButton.setText(this.mUtilText.setString("string_close").toUpperCase());
        // The spoken description joins the close, popup and button strings instead of the
        // upper-cased label.
        this.mCloseButton.setContentDescription(this.mUtilText.setString("string_close") + " " + this.mUtilText.setString("string_popup") + "," + this.mUtilText.setString("string_button"));
        // Runs after both texts are set, so the final strings are the ones that are measured.
        findMinValue(title, this.mCloseButton, this.FONT_LAYOUT_WIDTH);
        if (SDK_VERSION > 19) {
            // Above API 19 the close button gets a black ripple background whose alpha comes from
            // RIPPLE_EFFECT_OPACITY.
            this.mSpenSettingObserver.addButtonBackground(this.mCloseButton, showDialogActionPath, -16777216, Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0));
        }
        this.mColorPalleteView = new SpenColorPalleteView(this.mFontColorContext, "", this.mCurrentColor);
        // Seeds the palette with the color given to the constructor.
        this.mColorPalleteView.setColor(this.mCurrentColor);
        if (isTalkBackOn()) {
            // With TalkBack on, the palette is told to move focus onto its colors.
            this.mColorPalleteView.setColorFocusOnTalkback(true);
        }
        ((RelativeLayout) this.mTotalLayout.getChildAt(2)).addView(this.mColorPalleteView);
        // The same size params used for the outer layout are reused for the inner one, so both
        // share the fixed width and height.
        this.mPopupLayout.addView(this.mTotalLayout, param1);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The anchor outlives the popup, so the listener must be removed here or later anchor
        // layouts would keep calling update().
        this.mAnchor.removeOnLayoutChangeListener(this.mLayoutChangeListener);
        // close() runs last, after the window is gone and the listener is removed.
        close();
    }

    public void setColorChangeListener(ColorChangedListener colorChangedListener) {
        this.mColorChangedListener = colorChangedListener;
    }

    public void setColorPalette(int color) {
        // After dismissal the palette is null and this call does nothing.
        if (this.mColorPalleteView != null) {
            this.mColorPalleteView.setColor(color);
        }
    }

    public void show(View v) {
        // With a result of 0 the popup takes no focus; otherwise it takes focus and hides the soft
        // keyboard.
        if (isAccessoryKeyboardState() == 0) {
            setFocusable(false);
        } else {
            setFocusable(true);
            InputMethodManager imm = (InputMethodManager) this.mFontColorContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flag 2 is HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
        int[] locations = new int[2];
        this.mAnchor.getLocationInWindow(locations);
        // The same clamped calculation as the layout listener, so the first placement and later
        // updates agree.
        this.mPositionY = (locations[1] - this.FONT_LAYOUT_HEIGHT) - this.FONT_LAYOUT_MARGINE_BOTTOM;
        if (this.mPositionY < this.MIN_POSITION_Y) {
            this.mPositionY = this.MIN_POSITION_Y;
        }
        // Gravity 49 is TOP | CENTER_HORIZONTAL, so the popup is centered across the window and
        // offset from its top.
        showAtLocation(this.mAnchor, 49, 0, this.mPositionY);
        // Registered only after showing, so it handles only layout changes that follow the first
        // placement.
        this.mAnchor.addOnLayoutChangeListener(this.mLayoutChangeListener);
    }
}
