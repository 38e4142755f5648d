/*
 * Builds a settings panel from the "setting_beautify_option_view_v41" layout: a header row with a
 * title and a switch, and below it a row of six style image buttons that starts hidden. Turning
 * the switch on or off shows or hides the button row, then passes the new state to the registered
 * BeautifyStyleButtonClickListener. Tapping a style button turns its tag into an index, reports
 * that index, then marks only that button as selected. The constructor must run initLayout before
 * setListener, because setListener walks the button list that initLayout fills. close drops the
 * listener fields and unbinds the drawables of the whole layout.
 */
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.sdk.pen.util.SPenUtilImage;
import com.samsung.android.sdk.pen.util.SPenUtilText;
import com.samsung.android.sdk.pen.util.SpenUtilLayout;

import java.util.ArrayList;

class SpenPenBeautifyOptionView extends RelativeLayout {
    private static String TAG = "SpenPenBeautifyOptionView";

    protected static final int BEAUTIFY_STYLEID_RUNNING_HAND_S = 0;
    protected static final int BEAUTIFY_STYLEID_CURSIVE_LM = 0;
    protected static final int BEAUTIFY_STYLEID_HUAI = 0;
    protected static final int BEAUTIFY_STYLEID_HUANG = 0;
    protected static final int BEAUTIFY_STYLEID_WANG = 0;
    protected static final int BEAUTIFY_STYLEID_HUI = 0;

    /**
     * Style buttons in layout order, so list index i matches the index stored in that button's tag
     * and the id that setSelectedButton checks.
     */
    private ArrayList<ImageButton> mBeautifyStyleBtnViews;

    private static final String popupBtnBgNomalPath = "snote_beautify_brush_normal";
    private static final String popupBtnBgPressPath = "snote_beautify_brush_select";
    private static final String popupBtnBgFocusPath = "snote_beautify_brush_focus";

    protected String mCustom_imagepath;
    private final Context mBeautifylayoutContext;
    private final int mSdkVersion = Build.VERSION.SDK_INT;

    private SPenUtilImage mDrawableImage;
    private SPenUtilText mSPenTextUtil;
    private SpenUtilLayout mLayoutUtil;

    private LinearLayout mTotallayout;
    private Switch mSwitch;
    private RelativeLayout mBeautifyStyleButtonLayout;

    /**
     * The list layout must hold at least this many ImageButton children, starting at child 0, for
     * the setup loop to work.
     */
    private static final int BEAUTIFY_MAX_STYLEID_COUNT = 6;

    /**
     * Outside listener set through setBeautifyStyleButtonClickListener; both internal listeners
     * check it for null, so events that arrive before it is set, or after close, are not
     * forwarded.
     */
    private BeautifyStyleButtonClickListener mStyleButtonClickListener;

    /**
     * onClick receives the style index, 0 to 5, taken from the tapped button's tag; onCheckChange
     * receives the new switch state.
     */
    public interface BeautifyStyleButtonClickListener {
        abstract public void onClick(int mode);
        abstract public void onCheckChange(boolean isChecked);
    }

    public SpenPenBeautifyOptionView(Context context, String custom_imagepath) {
        super(context);
        mBeautifylayoutContext = context;
        mCustom_imagepath = custom_imagepath;
        mDrawableImage = new SPenUtilImage(mBeautifylayoutContext, custom_imagepath, 1.0f);
        mSPenTextUtil = new SPenUtilText(mBeautifylayoutContext);
        mLayoutUtil = new SpenUtilLayout(mBeautifylayoutContext);
        new SPenUtilText(mBeautifylayoutContext);
        initLayout();
        setListener();
    }

    /**
     * Takes the buttons that already exist in the inflated layout instead of creating them; the
     * empty-list check means a second call changes nothing.
     */
    private void initBeautifyStyleButtons() {

        if (mBeautifyStyleBtnViews == null) {
            mBeautifyStyleBtnViews = new ArrayList<ImageButton>();
        }

        LinearLayout beautifyListLayout = (LinearLayout) mBeautifyStyleButtonLayout.getChildAt(0);

        if (mBeautifyStyleBtnViews.size() <= 0) {
            ImageButton imgbtn;
            String mBeautifyImgName = null;
            String mBeautifyPressImgName = null;
            int count;

            for (count = 0; count < BEAUTIFY_MAX_STYLEID_COUNT; count++) {
                // For count 0 the names end in "_01", so button k uses images numbered k+1.
                mBeautifyImgName = "snote_beautify_chinabrush_mode_0" + (count + 1);
                mBeautifyPressImgName = "snote_beautify_chinabrush_press_0" + (count + 1);

                imgbtn = (ImageButton) beautifyListLayout.getChildAt(count);
                // The click listener parses this string back into an int, so it must stay a plain
                // decimal index.
                imgbtn.setTag("" + count);

                // The press image is passed for both of the last two states, so a selected or
                // focused button looks the same as a pressed one.
                imgbtn.setImageDrawable(mDrawableImage.setDrawableSelectImg(mBeautifyImgName, mBeautifyPressImgName, mBeautifyPressImgName));
                mDrawableImage.setViewBackground(imgbtn, mDrawableImage.setDrawableSelectImg(popupBtnBgNomalPath, popupBtnBgPressPath, popupBtnBgFocusPath));
                imgbtn.setSelected(false);

                mBeautifyStyleBtnViews.add(imgbtn);
            }
        }
    }

    private void initLayout() {

        // Expected structure: child 0 is the header row (title at index 1, switch at index 2);
        // child 1 wraps the LinearLayout of style buttons.
        mTotallayout = (LinearLayout) mLayoutUtil.getLayout("setting_beautify_option_view_v41");

        RelativeLayout layout = (RelativeLayout) mTotallayout.getChildAt(0);

        layout.setBackgroundColor(Color.TRANSPARENT);

        TextView title = (TextView) layout.getChildAt(1);
        title.setText(mSPenTextUtil.setString("string_beutify"));

        mSwitch = (Switch) layout.getChildAt(2);

        mBeautifyStyleButtonLayout = (RelativeLayout) mTotallayout.getChildAt(1);
        // The row stays hidden until the switch listener calls
        // showBeautifyStyleButtonLayout(true).
        mBeautifyStyleButtonLayout.setVisibility(View.GONE);

        initBeautifyStyleButtons();

        // The layout is attached only after it is fully set up, so the panel never shows
        // half-built.
        addView(mTotallayout);
    }

    private void setListener() {
        if (mSwitch != null) {
            mSwitch.setOnCheckedChangeListener(mSwithChangeListener);
        }

        if (mBeautifyStyleBtnViews != null) {
            for (int i = 0; i < mBeautifyStyleBtnViews.size(); i++) {
                // All buttons share one listener, which tells them apart by their tag.
                mBeautifyStyleBtnViews.get(i).setOnClickListener(mBeautifyStyleButtonClickListener);
            }
        }
    }

    /**
     * Clears the listener fields first. A second call returns at the null check below, because the
     * first call already set mDrawableImage to null.
     */
    public void close() {
        mStyleButtonClickListener = null;
        mBeautifyStyleButtonClickListener = null;
        mSwithChangeListener = null;

        if (mDrawableImage == null) {
            return;
        }
        mDrawableImage.unbindDrawables(mTotallayout);

        mTotallayout = null;
        mSPenTextUtil = null;
        mDrawableImage = null;
        mLayoutUtil = null;
    }

    /**
     * Reports GONE when the button row does not exist, which callers can read as "not shown".
     */
    public int getBeautifyStyleButtonVisibility() {
        if (mBeautifyStyleButtonLayout != null) {
            return mBeautifyStyleButtonLayout.getVisibility();
        } else {
            return View.GONE;
        }
    }

    public boolean isSwitchChecked() {
        if (mSwitch != null) {
            return mSwitch.isChecked();
        } else {
            return false;
        }
    }

    public void setBeautifyStyleButtonClickListener(BeautifyStyleButtonClickListener listener) {
        mStyleButtonClickListener = listener;
    }

    public void setChecked(boolean check) {
        if (mSwitch != null) {
            mSwitch.setChecked(check);
        }
    }

    /**
     * Exactly one button ends up selected when id is in range. For example, id 2 selects only the
     * third button, while an out-of-range id such as 6 or -1 deselects them all.
     */
    protected void setSelectedButton(int id) {
        if (mBeautifyStyleBtnViews != null) {
            for (int i = 0; i < mBeautifyStyleBtnViews.size(); i++) {
                if (i == id) {
                    mBeautifyStyleBtnViews.get(i).setSelected(true);
                } else {
                    mBeautifyStyleBtnViews.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * Changes only the row's visibility, not the switch state, so a caller can show the row while
     * the switch is off.
     */
    public void showBeautifyStyleButtonLayout(boolean isShow) {
        if (isShow) {
            mBeautifyStyleButtonLayout.setVisibility(View.VISIBLE);
        } else {
            mBeautifyStyleButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the row's visibility before telling the outside listener, so the listener already
     * sees the new visibility when it runs.
     */
    private CompoundButton.OnCheckedChangeListener mSwithChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            showBeautifyStyleButtonLayout(isChecked);
            if (mStyleButtonClickListener != null) {
                mStyleButtonClickListener.onCheckChange(isChecked);
            }
        }
    };

    /**
     * Tag "3" becomes mode 3. The outside listener hears about it before the highlight moves, and
     * nothing happens when no listener is set.
     */
    private View.OnClickListener mBeautifyStyleButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mStyleButtonClickListener != null) {
                int mode = Integer.parseInt((String) view.getTag());
                mStyleButtonClickListener.onClick(mode);
                setSelectedButton(mode);
            }
        }
    };
}
