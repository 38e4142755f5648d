/*
 * Shows a full-screen dialog where the user picks a color: hue and saturation come from a round
 * wheel, brightness from a seek bar, and a strip of up to seven recent colors can be tapped to
 * reuse them. The wheel, the seek bar and the recent buttons all write into one shared HSV array
 * and into mCurrentColor, and each change repaints the "new" swatch next to the untouched starting
 * color. The constructor builds the views from a named layout, sets the starting color, and only
 * then attaches the listeners. Pressing Done sends the color to the registered listener, saves it
 * to the recent list in SharedPreferences and dismisses. close() then drops every view and helper.
 * When the anchor view passed to show(View) is laid out in a new orientation, the whole view tree
 * is rebuilt and keyboard focus is put back where it was.
 */
package com.samsung.android.sdk.pen.settingui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsSeekBar;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Compiled against API 17, but each newer call below is guarded by SDK_VERSION checks, with older
 * fallbacks for API 16 and 21 features.
 */
@TargetApi(17)
class SpenColorGradationPopup extends Dialog {
    private static final String TAG = "SpenColorGradationPopup";
    private static final String RECENT_COLORS = "RECENT_COLORS";
    /**
     * Radius of the circle the cursor center may move on, set to the wheel radius minus half the
     * content point size. For example, a 300 px wheel and a 40 px point give 150 - 20 = 130 px,
     * which keeps the cursor inside the painted disk.
     */
    private final int ORBITAL_RADIUS;
    /**
     * Stored under a file named after the package plus RECENT_COLORS, so each app that hosts the
     * popup keeps its own recent list.
     */
    private final SharedPreferences mSharedPreferences;
    private static final int DEFAULT_COLOR = 0xFFE6E6E6;
    private static final String COLOR_PICKER_LAYOUT_VERSION = "setting_color_picker_layout_v41";
    private SPenUtilImage mUtilImage;
    private SPenUtilText mUtilText;
    private SpenUtilLayout mUtilLayout;
    private final int SDK_VERSION;
    private int mCurrenLayoutDirection;
    /**
     * The color the popup would hand back on Done. The wheel, the seek bar and the recent buttons
     * all overwrite it, and it is always opaque after construction.
     */
    private int mCurrentColor;
    private int mCurrentOrientation;
    private Context mColorGradationContext;
    /**
     * Set by show(View) when it hid the soft keyboard, so dismiss() knows to bring it back.
     */
    private boolean mIsSoftInputShow;

    private ViewGroup totalLayout;
    /**
     * The color passed in, kept exactly as given, including its alpha, and painted in the
     * "current" swatch for comparison.
     */
    private final int mOldColor;

    private static final String colorPickerBg = "snote_popup_bg";
    private static final String colorPickerPreviewBg = "color_picker_preview_bg";
    private static final String pointCircle = "color_picker_point_circle";
    private static final String thumbColorSeekbar = "color_picker_point_circle_2";
    private static final String colorFocusStringPath = "snote_popup_color_picker_focused";
    private static final String showDialogActionPath = "dialog_action_button";
    /**
     * These sizes are static, yet every constructor reloads them from resources, so the newest
     * popup's values apply to all instances.
     */
    private static int PORTRAIT_POINT_SIZE_DP;
    private static int THUMB_SEEK_SIZE;
    private static int RIPPLE_EFFECT_OPACITY;
    private static int SEEKBAR_OFFSET;
    private static int TRACK_SEEK_HEIHT;
    private static int PORTRAIT_POINT_SIZE;
    private static int COLOR_FOCUS_WHEEL_THICKNESS;
    private static int PORTRAIT_WHEEL_SIZE;
    private static int SCROLL_VIEW_MARGIN_TOP;
    protected static int CONTENT_POINT_SIZE;
    /**
     * Number of recent-color slots. Load, save and the button loops all assume the layout holds
     * this many buttons after its label.
     */
    private static int RECENT_COLOR_BUTTON_MAX = 7;

    /**
     * Shared hue, saturation and value. The wheel writes H and S, the seek bar writes V, and
     * setColorForGradient fills all three from a color.
     */
    private float[] mHsv = new float[3];

    /**
     * Half the wheel size in pixels. It is both the wheel's radius and its center coordinate
     * inside GradientView, whose size is twice this.
     */
    private final int mRadius;
    /**
     * Stops of the seek bar track: index 0 stays opaque black and index 1 is replaced with the
     * brightest form of the current hue and saturation.
     */
    private int[] mColors;
    private View mColorFocusedCursor;
    private RelativeLayout mParentlayout;
    private RelativeLayout pickerRound;
    private View pickedColorView;

    private SeekBar mColorSeekBar;
    private GradientDrawable progressDrawable;

    private TextView mNewColorTextView;
    private TextView mCurrentColorTextView;
    private TextView doneTextView;

    private RelativeLayout mRecentColorLayout;
    private View[] mColorButtons;
    /**
     * Seven recent colors, most recent first, where 0 marks an empty slot. It is null when nothing
     * has ever been saved.
     */
    private int[] mColorTableSet;

    private ColorPickerGradientChangedListener mColorPickerGradientChangedListener;

    private GradientView mGradientView;
    private SpenShowButtonBgObserver mSpenSettingObserver;

    public SpenColorGradationPopup(Context context, int color) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Read once, so the API checks below compare against a field rather than calling Build
        // each time.
        SDK_VERSION = Build.VERSION.SDK_INT;
        mCurrentColor = -1;
        mCurrenLayoutDirection = 0;
        mCurrentOrientation = 1;
        mIsSoftInputShow = false;
        mColorGradationContext = context;
        // The per-package preferences file has to exist before initView, because initColorPalette
        // reads the recent colors from it.
        mSharedPreferences = context.getSharedPreferences(context.getPackageName() + RECENT_COLORS, Context.MODE_PRIVATE);
        mUtilImage = new SPenUtilImage(context, "", 1.0f);
        mUtilText = new SPenUtilText(context);
        mUtilLayout = new SpenUtilLayout(context);
        mSpenSettingObserver = new SpenShowButtonBgObserver(context, mUtilImage);

        // ORing with -16777216 sets the top byte, the alpha, to 0xFF, so the working color is
        // fully opaque even when the caller's color is not.
        mCurrentColor = (-16777216) | color;
        mOldColor = color;
        // Recorded so the layout-change listener can tell a real orientation switch from an
        // ordinary relayout.
        mCurrentOrientation = this.mColorGradationContext.getResources().getConfiguration().orientation;
        PORTRAIT_POINT_SIZE_DP = mUtilLayout.getInteger("color_picker_popup_point_circle_size");
        THUMB_SEEK_SIZE = mUtilLayout.getInteger("color_picker_popup_seekbar_thumb_size");
        RIPPLE_EFFECT_OPACITY = mUtilLayout.getInteger("common_ripple_effect_opacity");
        SEEKBAR_OFFSET = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_offset");
        TRACK_SEEK_HEIHT = mUtilLayout.getDimensionPixelSize("color_picker_popup_seekbar_track_height");
        PORTRAIT_WHEEL_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_wheel_size");
        PORTRAIT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_point_size_v41");
        COLOR_FOCUS_WHEEL_THICKNESS = mUtilLayout.getDimensionPixelSize("color_picker_popup_color_focus_wheel_thickness");
        SCROLL_VIEW_MARGIN_TOP = mUtilLayout.getDimensionPixelSize("color_picker_popup_scroll_view_margin_top");
        CONTENT_POINT_SIZE = mUtilLayout.getDimensionPixelSize("color_picker_popup_content_point_size_v41_2");

        // These two radii depend on the static sizes read just above, so they must come after
        // them.
        mRadius = PORTRAIT_WHEEL_SIZE / 2;
        ORBITAL_RADIUS = mRadius - (CONTENT_POINT_SIZE / 2);

        // initView creates the seek bar and GradientView that setColorForGradient uses.
        // setListener runs last, so the programmatic setProgress here fires no change callback and
        // does not rewrite mCurrentColor from the rounded seek bar value.
        initView();
        setContentView(mParentlayout);
        setColorForGradient(color);
        setListener();
    }

    /**
     * Scans the recent buttons in order and returns the index of the first one holding focus. It
     * returns -1 when none has focus or the buttons were never built.
     */
    private int getFocusedRecentColorIndex() {
        int i;
        for (i = 0; mColorButtons != null && i < mColorButtons.length; i++) {
            if (mColorButtons[i] != null) {
                if (mColorButtons[i].hasFocus()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Relies on the layout's shape: child 4 of totalLayout is the recent strip, its child 0 is the
     * label, and children 1 to 7 are the buttons.
     */
    private void initColorPalette() {
        mColorTableSet = loadRecentColors();

        mRecentColorLayout = (RelativeLayout) totalLayout.getChildAt(4);

        mColorFocusedCursor = new View(mColorGradationContext);
        // The focus ring is the size of the first button plus COLOR_FOCUS_WHEEL_THICKNESS on every
        // side, so it surrounds a button without covering it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mRecentColorLayout.getChildAt(1).getLayoutParams().width + COLOR_FOCUS_WHEEL_THICKNESS * 2,
                mRecentColorLayout.getChildAt(1).getLayoutParams().height + COLOR_FOCUS_WHEEL_THICKNESS * 2);
        mColorFocusedCursor.setLayoutParams(params);
        mUtilImage.setViewBackground(mColorFocusedCursor, mUtilImage.setDrawableImg(colorFocusStringPath));
        mColorFocusedCursor.setVisibility(View.GONE);
        // Added after the buttons, so the RelativeLayout draws it on top of them.
        mRecentColorLayout.addView(mColorFocusedCursor);

        TextView textLabel = (TextView) mRecentColorLayout.getChildAt(0);
        textLabel.setText(mUtilText.setString("string_recent_color"));

        // Without saved colors the strip is hidden and mColorButtons keeps whatever it held
        // before.
        if (mColorTableSet != null) {
            mRecentColorLayout.setVisibility(View.VISIBLE);
            mColorButtons = new View[RECENT_COLOR_BUTTON_MAX];
            int i = 0;
            while (i < RECENT_COLOR_BUTTON_MAX) {
                GradientDrawable drawable;
                View colorButton = mRecentColorLayout.getChildAt(i + 1);

                // From API 21 the shape is wrapped in a ripple with no mask. Layer 0 of that
                // ripple is the shape itself, which is why getDrawable(0) gives back the
                // GradientDrawable to tint.
                if (SDK_VERSION >= 21) {
                    colorButton.setBackground(new RippleDrawable(
                            mUtilImage.getColorStateList(Color.argb(61, 0, 0, 0)), mUtilImage.setDrawableImg("color_circle_shape"), null));
                    drawable = (GradientDrawable) ((RippleDrawable) colorButton.getBackground()).getDrawable(0);
                } else {
                    mUtilImage.setViewBackground(colorButton, mUtilImage.setDrawableImg("color_circle_shape"));
                    drawable = (GradientDrawable) colorButton.getBackground();
                }
                // A slot holding 0 is treated as empty. It is painted DEFAULT_COLOR, disabled,
                // made unfocusable and hidden from accessibility, so taps and focus skip it.
                if (mColorTableSet[i] != 0) {
                    drawable.setColor(mColorTableSet[i]);
                    colorButton.setOnClickListener(mRecentColorClickListener);
                    colorButton.setFocusable(true);
                    colorButton.setOnFocusChangeListener(mColorFocusChangeListener);
                    colorButton.setContentDescription(mUtilText.setString("string_color") + " " + mUtilText.setString("string_color_tap_to_apply"));
                } else {
                    drawable.setColor(DEFAULT_COLOR);
                    colorButton.setEnabled(false);
                    colorButton.setFocusable(false);
                    if (SDK_VERSION >= 16) {
                        colorButton.setImportantForAccessibility(2);
                    } else {
                        colorButton.setContentDescription("\u00a0");
                    }
                }
                mColorButtons[i] = colorButton;
                i++;
            }
            return;
        }
        mRecentColorLayout.setVisibility(View.GONE);
    }

    @TargetApi(21)
    private void initColorSeekBar() {
        // Child 3 of totalLayout holds a label at index 0 and the SeekBar at index 1.
        ViewGroup seekBarLayout = (ViewGroup) totalLayout.getChildAt(3);
        seekBarLayout.setClickable(true);
        seekBarLayout.getChildAt(0).setContentDescription(mUtilText.setString("string_select_color") + " " + mUtilText.setString("string_color_tap_to_apply"));
        mColorSeekBar = (SeekBar) seekBarLayout.getChildAt(1);
        if (SDK_VERSION >= 21) {
            try {
                // setSplitTrack(false) is invoked by reflection so the gradient track is drawn as
                // one piece under the thumb. Any lookup or call failure is printed and the bar
                // keeps its default.
                Method method = AbsSeekBar.class.getMethod("setSplitTrack", Boolean.TYPE);
                try {
                    method.invoke(mColorSeekBar, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e2) {
                    e2.printStackTrace();
                } catch (InvocationTargetException e3) {
                    e3.printStackTrace();
                }
            } catch (NoSuchMethodException e4) {
                e4.printStackTrace();
            }
        }

        // The track starts as a gradient from opaque black to -1, which setColorForGradient later
        // replaces at index 1.
        mColors = new int[]{-16777216, -1};

        progressDrawable = initProgressDrawable();
        // The background is cleared so only the gradient drawable shows. On API 21 and up a
        // ripple-only background is set again at the end.
        mUtilImage.setViewBackground(mColorSeekBar, null);
        mColorSeekBar.setProgressDrawable(progressDrawable);
        mColorSeekBar.setThumb(mUtilImage.setDrawableImg(thumbColorSeekbar, THUMB_SEEK_SIZE, THUMB_SEEK_SIZE));
        mColorSeekBar.setThumbOffset(SEEKBAR_OFFSET);
        mColorSeekBar.setOnTouchListener(mColorSeekBarOnTouchListener);

        if (SDK_VERSION >= 21) {
            mColorSeekBar.setBackground(new RippleDrawable(mUtilImage.getColorStateList(
                    Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0)), null, null));
        }
    }

    /**
     * Builds the left-to-right track from whatever mColors holds at the time of the call. The
     * drawable is rounded by the track height, reports twice that as its height, and has a 1 px
     * outline.
     */
    private GradientDrawable initProgressDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, mColors);
        gradientDrawable.setCornerRadius((float) TRACK_SEEK_HEIHT);
        gradientDrawable.setSize(0, TRACK_SEEK_HEIHT * 2);
        gradientDrawable.setStroke(1, -7500403);
        return gradientDrawable;
    }

    /**
     * Finds the tapped button by comparing it against each slot.
     */
    private View.OnClickListener mRecentColorClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int i = 0;
            while (i < RECENT_COLOR_BUTTON_MAX) {
                if (view.equals(mColorButtons[i])) {
                    // setColorForGradient moves the seek bar, which fires onProgressChanged and
                    // rebuilds mCurrentColor from the rounded value. The assignment two lines down
                    // therefore has to come last so the exact stored color wins.
                    setColorForGradient(mColorTableSet[i]);
                    pickedColorView.setBackgroundColor(mColorTableSet[i]);
                    mCurrentColor = mColorTableSet[i];
                    return;
                }
                i++;
            }
        }
    };

    /**
     * Order matters here. saveRecentColors needs mColorTableSet and mCurrentColor before close()
     * clears them. dismiss() already calls close(), so the second close() returns at once because
     * mUtilImage is null.
     */
    private View.OnClickListener mDoneButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (mColorPickerGradientChangedListener != null) {
                mColorPickerGradientChangedListener.onColorChanged(mCurrentColor);
            }
            saveRecentColors();
            dismiss();
            close();
        }
    };

    /**
     * Moves the single shared focus ring onto whichever recent button gains focus, and hides it
     * when focus leaves.
     */
    private View.OnFocusChangeListener mColorFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean isFocus) {
            if (mColorFocusedCursor == null) {
                return;
            }

            RelativeLayout.LayoutParams focusParams;
            if (isFocus) {
                RelativeLayout.LayoutParams colorButtonParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                focusParams = (RelativeLayout.LayoutParams) mColorFocusedCursor.getLayoutParams();

                // Shifting by the ring thickness lines up the ring's corner with the button's
                // corner, so the ring is centered on it.
                focusParams.topMargin = colorButtonParams.topMargin - COLOR_FOCUS_WHEEL_THICKNESS;

                // An RTL view anchors the ring by its right margin and latches
                // mCurrenLayoutDirection to 1. Later non-RTL callbacks then take the second
                // branch, which places the ring from the right using the button's left margin.
                if (SDK_VERSION >= 17 && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    mCurrenLayoutDirection = 1;
                    focusParams.rightMargin = colorButtonParams.rightMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                    focusParams.leftMargin = 0;
                } else if (mCurrenLayoutDirection == 1) {
                    focusParams.rightMargin = colorButtonParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                    focusParams.leftMargin = 0;
                } else {
                    focusParams.leftMargin = colorButtonParams.leftMargin - COLOR_FOCUS_WHEEL_THICKNESS;
                    focusParams.rightMargin = 0;
                }
                mColorFocusedCursor.setLayoutParams(focusParams);
                mColorFocusedCursor.setVisibility(View.VISIBLE);
                return;
            }
            mColorFocusedCursor.setVisibility(View.GONE);
        }
    };

    /**
     * Stops the ScrollView and HorizontalScrollView around the popup from taking over a drag on
     * the bar. Returning true for ACTION_DOWN consumes that event before the SeekBar's own
     * onTouchEvent, while later events still reach the bar.
     */
    private View.OnTouchListener mColorSeekBarOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            if (motionEvent.getAction() == 0) {
                return true;
            }
            return false;
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnColorSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // Progress is read on a 0 to 255 scale. For example, progress 128 gives V of about 0.502,
        // and the color is rebuilt from the wheel's current hue and saturation.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            mHsv[2] = ((float) progress) / 255.0f;
            mCurrentColor = Color.HSVToColor(mHsv);
            pickedColorView.setBackgroundColor(mCurrentColor);
            pickedColorView.invalidate();
        }
    };

    /**
     * Attached to the anchor view in show(View). It runs on every relayout of that view but acts
     * only when the orientation differs from the recorded one.
     */
    private final View.OnLayoutChangeListener mLayoutChangeListener =
            new View.OnLayoutChangeListener() {
                public void onLayoutChange(View v,
                                           int left, int top, int right, int bottom,
                                           int previousOldLeft, int previousOldTop,
                                           int previousOldRight, int previousOldBottom) {
                    // After close() the context is null, so late layout passes do nothing.
                    if (mColorGradationContext == null) {
                        return;
                    }

                    int orientation = mColorGradationContext.getResources().getConfiguration().orientation;
                    if (orientation == mCurrentOrientation) {
                        return;
                    } else {
                        mCurrentOrientation = orientation;
                    }

                    if (mParentlayout == null) {
                        return;
                    }

                    // Focus is captured before removeAllViews destroys the focused view. After the
                    // rebuild, Done gets focus first, and otherwise the recent button at the same
                    // index does.
                    boolean isDoneButtonFocused = doneTextView.isFocused();
                    int colorFocusedIndex = getFocusedRecentColorIndex();

                    mParentlayout.removeAllViews();
                    initView();
                    setContentView(mParentlayout);
                    // setColorForGradient runs before setListener, so the rebuild keeps
                    // mCurrentColor instead of rederiving it from the seek bar.
                    setColorForGradient(mCurrentColor);
                    setListener();
                    if (isDoneButtonFocused) {
                        doneTextView.requestFocus();
                    }
                    if (!isDoneButtonFocused && colorFocusedIndex != -1) {
                        mColorButtons[colorFocusedIndex].requestFocus();
                    }
                }
            };

    /**
     * Keeps the list free of repeats. With [A,B,C,D,E,F,G] and current C, j stops at 2 and the
     * list becomes [C,A,B,D,E,F,G]. For a new color X, j reaches 6 and G is dropped, giving
     * [X,A,B,C,D,E,F].
     */
    private void saveRecentColors() {
        int i = 0;
        if (mColorTableSet == null) {
            // On the first save the rest of the table stays 0, which marks empty slots in
            // initColorPalette.
            mColorTableSet = new int[RECENT_COLOR_BUTTON_MAX];
            Arrays.fill(mColorTableSet, 0);
        } else {
            // Move the current color (or the oldest entry) to the front, shifting the rest back
            int j = 0;
            while (j < RECENT_COLOR_BUTTON_MAX - 1 && mCurrentColor != mColorTableSet[j]) {
                j++;
            }
            for (int index = j; index > 0; index--) {
                mColorTableSet[index] = mColorTableSet[index - 1];
            }
        }
        mColorTableSet[0] = mCurrentColor;

        // Written as seven integers, each followed by a space, which is the format
        // loadRecentColors splits on.
        StringBuffer sb = new StringBuffer();
        while (i < RECENT_COLOR_BUTTON_MAX) {
            sb.append(mColorTableSet[i]);
            sb.append(" ");
            i++;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(RECENT_COLORS, sb.toString());
        // commit() writes synchronously, so the list is on disk before the popup tears itself
        // down.
        editor.commit();
    }

    /**
     * Returns null when nothing was saved. Otherwise it expects at least seven space-separated
     * integers, as saveRecentColors writes, and parses the first seven.
     */
    private int[] loadRecentColors() {
        int[] colors = null;
        if (mSharedPreferences.contains(RECENT_COLORS)) {
            String buf = mSharedPreferences.getString(RECENT_COLORS, "");
            String[] savedColors = buf.split(" ");
            colors = new int[RECENT_COLOR_BUTTON_MAX];
            for (int i = 0; i < RECENT_COLOR_BUTTON_MAX; i++) {
                colors[i] = Integer.parseInt(savedColors[i]);
            }
        }
        return colors;
    }

    /**
     * Splits a color into the shared HSV array and syncs both controls to it. For example, V = 0.5
     * gives seek bar progress 127, since the cast truncates.
     */
    private void setColorForGradient(int color) {
        Color.colorToHSV(color, mHsv);
        mColorSeekBar.setProgress((int) (mHsv[2] * 255.0f));
        // The track's bright end uses the same hue and saturation at full value, so sliding the
        // bar sweeps that color's brightness from black.
        float[] fullValueHsv = new float[]{mHsv[0], mHsv[1], 1.0f};
        mColors[1] = Color.HSVToColor(fullValueHsv);
        LayerDrawable layerDrawable;
        // GradientDrawable.setColors exists only from API 16, so older devices get a new drawable,
        // inset 6 px top and bottom while the bar is visible.
        if (SDK_VERSION < 16) {
            progressDrawable = initProgressDrawable();
            if (mColorSeekBar.isShown()) {
                layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable});
                layerDrawable.setLayerInset(0, 0, 6, 0, 6);
                mColorSeekBar.setProgressDrawable(layerDrawable);
            } else {
                mColorSeekBar.setProgressDrawable(progressDrawable);
            }
        } else {
            // mutate() keeps the color change from reaching other drawables that share the same
            // constant state.
            progressDrawable.mutate();
            progressDrawable.setColors(mColors);
            mColorSeekBar.setProgressDrawable(progressDrawable);
        }
        // Moves the wheel cursor to the new hue and saturation. It needs mGradientView, so this
        // method cannot run before initView.
        mGradientView.updateCursorPosition();
    }

    /**
     * Called from the constructor and again on each orientation change. Every call inflates a new
     * tree and replaces totalLayout, doneTextView, pickedColorView, the seek bar, the wheel and
     * the recent buttons.
     */
    @TargetApi(17)
    private void initView() {
        ViewGroup colorPickerLayout = (ViewGroup) mUtilLayout.getLayout(COLOR_PICKER_LAYOUT_VERSION);

        // totalLayout's children are used by index: 0 is the title bar, 1 the preview, 2 the wheel
        // holder, 3 the seek bar row and 4 the recent colors.
        totalLayout = (ViewGroup) colorPickerLayout.getChildAt(0);
        mUtilImage.setViewBackground(totalLayout, mUtilImage.setDrawableImg(colorPickerBg));

        if (SDK_VERSION >= 16) {
            totalLayout.setImportantForAccessibility(2);
        } else {
            totalLayout.setContentDescription("\u00a0");
        }

        // Nesting in a HorizontalScrollView inside a ScrollView lets the fixed-size panel scroll
        // both ways when the screen is too small.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(mColorGradationContext);
        horizontalScrollView.addView(colorPickerLayout);

        ScrollView scrollView = new ScrollView(mColorGradationContext);
        scrollView.addView(horizontalScrollView);
        RelativeLayout.LayoutParams paramsScrollView = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Landscape centers the panel, while portrait pins it to the top margin and centers it
        // horizontally.
        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            paramsScrollView.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            paramsScrollView.setMargins(0, SCROLL_VIEW_MARGIN_TOP, 0, 0);
            paramsScrollView.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        paramsScrollView.alignWithParent = true;
        scrollView.setLayoutParams(paramsScrollView);

        mParentlayout = new RelativeLayout(mColorGradationContext);
        // Fills the rest of the full-screen dialog with a translucent dark layer behind the panel.
        mParentlayout.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mParentlayout.addView(scrollView);

        RelativeLayout controlLayout = (RelativeLayout) totalLayout.getChildAt(0);
        TextView titleTextView = (TextView) controlLayout.getChildAt(0);
        titleTextView.setText(mUtilText.setString("string_color_picker_tts"));
        try {
            // The font setting is reduced to its last path segment. If that names a default font
            // or is empty, the title uses the Roboto Medium system file; otherwise it uses
            // Typeface.DEFAULT. Any failure, including a missing method, leaves the title font
            // unchanged.
            String fontPath = mUtilText.getFontPathFlipFont(mColorGradationContext, 1);
            String[] arrSplitFontBoldPath = fontPath.split("/");
            if (!(arrSplitFontBoldPath == null || arrSplitFontBoldPath.length - 1 <= 0)) {
                fontPath = arrSplitFontBoldPath[arrSplitFontBoldPath.length - 1];
            }
            if ("monotype".equalsIgnoreCase(fontPath) || "default".equalsIgnoreCase(fontPath) || "".equals(fontPath)) {
                titleTextView.setTypeface(Typeface.createFromFile("/system/fonts/Roboto-Medium.ttf"));
            } else {
                titleTextView.setTypeface(Typeface.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e2) {
            e2.printStackTrace();
        }

        doneTextView = (TextView) controlLayout.getChildAt(1);
        doneTextView.setFocusable(true);
        doneTextView.setText(mUtilText.setString("string_done").toUpperCase());
        doneTextView.setContentDescription(mUtilText.setString("string_done") + " " + mUtilText.setString("string_button"));
        if (SDK_VERSION >= 21) {
            mSpenSettingObserver.addButtonBackground(doneTextView, showDialogActionPath,
                    Color.BLACK, Color.argb(RIPPLE_EFFECT_OPACITY, 0, 0, 0));
        }


        // Landscape uses a drawable behind the preview, while portrait uses a flat light fill.
        RelativeLayout previewContainer = (RelativeLayout) totalLayout.getChildAt(1);

        if (mCurrentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mUtilImage.setViewBackground(previewContainer, mUtilImage.setDrawableImg(colorPickerPreviewBg));
        } else {
            previewContainer.setBackgroundColor(0xfff0f0f0);
        }
        LinearLayout previewColorLayout = (LinearLayout) previewContainer.getChildAt(0);

        mCurrentColorTextView = (TextView) previewContainer.getChildAt(1);
        mCurrentColorTextView.setText(mUtilText.setString("string_color_current"));
        mNewColorTextView = (TextView) previewContainer.getChildAt(2);
        mNewColorTextView.setText(mUtilText.setString("string_color_new"));

        // The left swatch shows the original color and the right one, pickedColorView, tracks
        // every change.
        previewColorLayout.getChildAt(0).setBackgroundColor(mOldColor);
        pickedColorView = previewColorLayout.getChildAt(1);
        pickedColorView.setBackgroundColor(mCurrentColor);

        RelativeLayout pickerLayout = (RelativeLayout) totalLayout.getChildAt(2);
        pickerRound = (RelativeLayout) pickerLayout.getChildAt(0);
        pickerRound.setSoundEffectsEnabled(true);
        pickerRound.setContentDescription(mUtilText.setString("string_select_color") + " " + mUtilText.setString("string_color_tap_to_apply"));
        // The wheel is appended last, after the layout's own children, so index 0 below is still
        // the layout's FrameLayout.
        mGradientView = new GradientView(mColorGradationContext);
        pickerRound.addView(mGradientView);

        FrameLayout pickerFrameLayout = (FrameLayout) pickerRound.getChildAt(0);
        if (SDK_VERSION >= 17) {
            // Forcing left-to-right here keeps the picker frame from being mirrored in RTL
            // locales.
            pickerFrameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Both need totalLayout set above. The seek bar must exist before the constructor calls
        // setColorForGradient.
        initColorSeekBar();
        initColorPalette();
    }

    /**
     * Null checks let this run safely after a rebuild.
     */
    private void setListener() {
        if (doneTextView != null) {
            doneTextView.setOnClickListener(mDoneButtonClickListener);
        }
        if (mColorSeekBar != null) {
            mColorSeekBar.setOnSeekBarChangeListener(mOnColorSeekBarChangeListener);
        }
    }

    /**
     * The mUtilImage check makes any call after the first a no-op, because mUtilImage is cleared
     * last. After this, the touch handler and layout listener return early on the null context.
     */
    protected void close() {
        if (mUtilImage == null) {
            return;
        }

        mColorGradationContext = null;

        if (mSpenSettingObserver != null) {
            mSpenSettingObserver.close();
            mSpenSettingObserver = null;
        }

        if (mColorFocusChangeListener != null) {
            mColorFocusChangeListener = null;
        }
        if (mDoneButtonClickListener != null) {
            mDoneButtonClickListener = null;
        }
        if (mColorPickerGradientChangedListener != null) {
            mColorPickerGradientChangedListener = null;
        }
        if (mRecentColorClickListener != null) {
            mRecentColorClickListener = null;
        }
        if (mColorSeekBarOnTouchListener != null) {
            mColorSeekBarOnTouchListener = null;
        }
        if (mOnColorSeekBarChangeListener != null) {
            mOnColorSeekBarChangeListener = null;
        }

        // Each view's drawables are released through the helper before the reference is dropped.
        mUtilImage.unbindDrawables(pickedColorView);
        pickedColorView = null;
        mUtilImage.unbindDrawables(doneTextView);
        doneTextView = null;
        mUtilImage.unbindDrawables(mRecentColorLayout);
        mRecentColorLayout = null;
        mUtilImage.unbindDrawables(pickerRound);
        pickerRound = null;
        mUtilImage.unbindDrawables(totalLayout);
        totalLayout = null;
        mUtilImage.unbindDrawables(mParentlayout);
        mParentlayout = null;

        // Must run before mUtilImage is cleared below, because GradientView.close uses it.
        if (mGradientView != null) {
            mGradientView.close();
            mGradientView = null;
        }

        if (mColorButtons != null) {
            for (int i = 0; i < mColorButtons.length; i++) {
                mUtilImage.unbindDrawables(mColorButtons[i]);
                mColorButtons[i] = null;
            }
            mColorButtons = null;
        }

        progressDrawable = null;
        mColorFocusedCursor = null;
        mColors = null;
        mHsv = null;
        mColorTableSet = null;
        mUtilLayout = null;
        mUtilText = null;
        mUtilImage = null;
    }

    /**
     * Draws the hue and saturation wheel and turns touches into hue and saturation in the shared
     * mHsv. It reads and writes the outer popup's fields directly.
     */
    public class GradientView extends View {
        private Paint mCursorPaint;
        private Paint mHuePaint;
        private int[] mHueColors;

        private Paint mSaturationPaint;

        private Bitmap mCursorBitmap;
        private float mCurX;
        private float mCurY;

        public GradientView(Context context) {
            super(context);
            this.mCursorPaint = new Paint();
            // Seven hue stops whose first and last match, so the sweep has no seam where it wraps.
            this.mHueColors = new int[]{-65536, -65281, -16776961, -16711681, -16711936, -256, -65536};
            SweepGradient hueGradient = new SweepGradient((float) mRadius, (float) mRadius, this.mHueColors, null);
            this.mHuePaint = new Paint(1);
            this.mHuePaint.setShader(hueGradient);
            this.mHuePaint.setStyle(Paint.Style.FILL);

            // An opaque white (-1) center fades to fully transparent (0) at ORBITAL_RADIUS. Drawn
            // over the hue disk, it makes the center white and the edge fully saturated.
            RadialGradient saturationGradient = new RadialGradient((float) mRadius, (float) mRadius, (float) ORBITAL_RADIUS, -1, 0, Shader.TileMode.CLAMP);
            this.mSaturationPaint = new Paint(1);
            this.mSaturationPaint.setShader(saturationGradient);

            this.mCursorBitmap = ((BitmapDrawable) mUtilImage.setDrawableImg(pointCircle, PORTRAIT_POINT_SIZE_DP, PORTRAIT_POINT_SIZE_DP)).getBitmap();
            // A square of twice mRadius, so the point (mRadius, mRadius) is the wheel's center.
            setLayoutParams(new RelativeLayout.LayoutParams(mRadius * 2, mRadius * 2));
        }

        public void close() {
            mCursorPaint = null;
            mHueColors = null;
            mHuePaint = null;
            mSaturationPaint = null;
            mUtilImage.unbindDrawables(this);
            if (mCursorBitmap != null) {
                mCursorBitmap.recycle();
                mCursorBitmap = null;
            }
        }

        /**
         * The hue disk fills the whole radius, the white fade covers only the orbital radius, and
         * the cursor bitmap is centered on (mCurX, mCurY).
         */
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawCircle((float) mRadius, (float) mRadius, (float) mRadius, this.mHuePaint);
            canvas.drawCircle((float) mRadius, (float) mRadius, (float) ORBITAL_RADIUS, this.mSaturationPaint);
            canvas.drawBitmap(this.mCursorBitmap, mCurX - (((float) PORTRAIT_POINT_SIZE) / 2.0f), mCurY - (((float) PORTRAIT_POINT_SIZE) / 2.0f), this.mCursorPaint);
        }

        /**
         * Returns true once the popup is closed, so touches are swallowed instead of reaching a
         * torn-down view.
         */
        public boolean onTouchEvent(MotionEvent motionEvent) {
            if (mColorGradationContext == null) {
                return true;
            }

            float distance = (float) Math.sqrt(Math.pow((double) (motionEvent.getX() - ((float) mRadius)), 2.0d) + Math.pow((double) (motionEvent.getY() - ((float) mRadius)), 2.0d));
            // An ACTION_DOWN outside the disk returns false, leaving the gesture to others. Moves
            // that follow a down inside are still taken even when they leave the disk.
            if (motionEvent.getAction() == 0 && distance > ((float) mRadius)) {
                return false;
            }
            mCurX = motionEvent.getX();
            mCurY = motionEvent.getY();
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            // Touching the wheel resets brightness to full and puts the bar at its 255 end to
            // match.
            mHsv[2] = 1.0f;
            mColorSeekBar.setProgress(255);
            // Keep the cursor inside the wheel
            if (distance > ((float) ORBITAL_RADIUS)) {
                // Scales the offset from the center to length ORBITAL_RADIUS. For example, with
                // mRadius 150, ORBITAL_RADIUS 130 and a touch at (410, 150), distance is 260 and
                // the cursor lands at (280, 150).
                mCurX = ((float) mRadius) + (((float) ORBITAL_RADIUS) * ((motionEvent.getX() - ((float) mRadius)) / distance));
                mCurY = ((float) mRadius) + (((float) ORBITAL_RADIUS) * ((motionEvent.getY() - ((float) mRadius)) / distance));
            }
            // Hue from the angle around the center, saturation from the distance to it
            mHsv[0] = (float) ((Math.atan2((double) (mCurY - ((float) mRadius)), (double) (((float) mRadius) - mCurX)) * 180.0d) / 3.141592653589793d) + 180.0f;
            // Saturation scales with the distance from the center. For example, a touch at half of
            // ORBITAL_RADIUS gives 0.5.
            mHsv[1] = distance / ((float) ORBITAL_RADIUS);
            mCurrentColor = Color.HSVToColor(mHsv);
            // The seek bar track is refreshed with the same API 16 split as setColorForGradient,
            // so the bar's bright end follows the picked color.
            mColors[1] = mCurrentColor;

            if (Build.VERSION.SDK_INT < 16) {
                progressDrawable = initProgressDrawable();
                LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{progressDrawable});
                layerDrawable.setLayerInset(0, 0, 6, 0, 6);
                mColorSeekBar.setProgressDrawable(layerDrawable);
            } else {
                progressDrawable.mutate();
                progressDrawable.setColors(mColors);
                mColorSeekBar.setProgressDrawable(progressDrawable);
            }
            pickedColorView.setBackgroundColor(mCurrentColor);
            pickedColorView.invalidate();
            // The click sound plays only on the initial press, not on every move.
            if (motionEvent.getAction() == 0) {
                pickerRound.playSoundEffect(0);
            }
            invalidate();
            return true;
        }

        /**
         * Does the reverse of onTouchEvent, placing the cursor from mHsv. For example, hue 90 and
         * saturation 1 give (mRadius, mRadius - ORBITAL_RADIUS), straight above the center.
         * Results are truncated to whole pixels.
         */
        protected void updateCursorPosition() {
            float sat = mHsv[1] * ((float) ORBITAL_RADIUS);
            double angle = (((double) mHsv[0]) * 3.141592653589793d) / 180.0d;
            this.mCurX = (int) (((double) mRadius) + (((double) sat) * Math.cos(angle)));
            this.mCurY = (int) (((double) mRadius) - (((double) sat) * Math.sin(angle)));
            invalidate();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If show(View) hid the keyboard, it is reopened through the hidden showSoftInputUnchecked
        // method found by reflection. Any lookup or call failure is printed and the keyboard stays
        // hidden.
        if (mIsSoftInputShow) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) mColorGradationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                Method method = inputMethodManager.getClass().getMethod("showSoftInputUnchecked", new Class[]{Integer.TYPE, ResultReceiver.class});
                method.invoke(inputMethodManager, new Object[]{0, null});
                mIsSoftInputShow = false;
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (InvocationTargetException e2) {
                e2.printStackTrace();
            } catch (NoSuchMethodException e3) {
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
            }
        }
        // Runs after the keyboard step because close() clears mColorGradationContext, which that
        // step needs.
        close();
    }

    public void onBackPressed() {
        // The base call cancels and so dismisses the dialog, which already runs close(); this
        // second call returns at once.
        super.onBackPressed();
        close();
    }

    public void setColorPickerGradientChangeListener(ColorPickerGradientChangedListener listener) {
        mColorPickerGradientChangedListener = listener;
    }

    /**
     * Use this overload instead of show(): it needs the anchor view for its window token and for
     * watching orientation changes.
     */
    @SuppressLint("InlinedApi")
    public void show(View view) {
        InputMethodManager imm = (InputMethodManager) mColorGradationContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The result is true only if a keyboard was
        // actually hidden.
        mIsSoftInputShow = imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        show();
        view.addOnLayoutChangeListener(mLayoutChangeListener);
    }

    public interface ColorPickerGradientChangedListener {
        /**
         * Receives the picked opaque color when Done is pressed, before the recent list is saved.
         */
        void onColorChanged(int i);
    }
}
