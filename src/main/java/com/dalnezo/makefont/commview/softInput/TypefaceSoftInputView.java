/*
 * Provides a bottom panel that docks above the soft keyboard and edits a target TextView's
 * typeface, size, horizontal gravity, fake bold and color, while sliding the activity's content up
 * so the text stays visible. attach() stores the activity, text view and content root, adds the
 * panel to the decor view and creates a KeyboardHeightPopup. The popup's height callbacks show the
 * panel one bar height above the keyboard and animate the content Y, and hide both when the
 * keyboard closes. Edits and size changes trigger a debounced relocation, and font groups from
 * setTypefaceData are paged as one fragment per group.
 */
package com.dalnezo.makefont.commview.softInput;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commview.PagerSlidingTabStrip;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TypefaceLoader;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.settings.fragment.TypefaceViewPagerFragment;

import java.util.Objects;

/**
 * desc   : 字体  排版  颜色
 */
public class TypefaceSoftInputView extends FrameLayout implements View.OnClickListener {
    /**
     * Height in px of the tool bar that sits above the keyboard: 40 dp, which is 120 px at density
     * 3.
     */
    private int bottomBarHeight;
    /**
     * The last positive keyboard height that was reported; it is not reset when the keyboard
     * closes.
     */
    private int keyboardHeight;
    /**
     * Panel height applied on show, equal to the keyboard height plus the bar.
     */
    private int viewHeight;
    private View contentView;
    private FragmentActivity activity;
    private Rect visibleRect;
    private KeyboardHeightPopup keyboardPopup;
    private RelocateContentRunnable relocateRunnable;
    private ContentOffsetAnimator contentOffsetAnimator;
    private InputMethodManager inputMethodManager;
    private SoftInputEventListener listener;
    private ColorPickerView colorPicker;
    private TypefaceDataProvider typefaceController;
    private TypefacePagerAdapter pagerAdapter;
    private ImageView boldButton, gravityButton, sizeButton, colorButton;
    private SparseIntArray gravityIcons;
    private int[] fontSizeIcons;
    private float[] fontSizes;
    private TextView targetTextView;
    /**
     * True from a positive height report until the next zero one, so repeated positive reports
     * don't re-run the show logic.
     */
    private boolean keyboardShown;
    /**
     * Cleared for 800 ms after the typeface or color button hides the keyboard, so the resulting
     * close report does not hide the panel.
     */
    private boolean allowRelocate;
    /**
     * Whether the panel is up; relocation runs only while this is true.
     */
    private boolean panelShowing;
    /**
     * Panel top Y from the latest showPanel; the content is never slid so far that its bottom
     * rises above this line.
     */
    private int contentLimitY;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private View loadingView;
    private TextWatcher textWatcher;
    private ActivityLifecycleListener lifecycleListener;

    public TypefaceSoftInputView(Context context) {
        super(context);
        initView(null);
    }

    public TypefaceSoftInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TypefaceSoftInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The panel starts hidden, and the first keyboard report makes it visible.
        setVisibility(INVISIBLE);
        allowRelocate = true;
        visibleRect = new Rect();
        bottomBarHeight = (int) (40 * getResources().getDisplayMetrics().density);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        gravityIcons = new SparseIntArray();
        gravityIcons.put(Gravity.START, R.drawable.ic_text_gravity_left);
        gravityIcons.put(Gravity.CENTER_HORIZONTAL, R.drawable.ic_text_gravity_center);
        gravityIcons.put(Gravity.END, R.drawable.ic_text_gravity_right);

        // Sizes are converted once to px so they can be compared with getTextSize(), which returns
        // px; at a scaled density of 3 they become 48, 54, 60 and 66.
        fontSizes = new float[]{16, 18, 20, 22};
        for (int i = 0; i < fontSizes.length; i++) {
            fontSizes[i] = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSizes[i], getResources().getDisplayMetrics());
        }
        // Icons line up with fontSizes by index.
        fontSizeIcons = new int[]{R.drawable.ic_font_size_black_1, R.drawable.ic_font_size_black_2,
                R.drawable.ic_font_size_black_3, R.drawable.ic_font_size_black_4};

        View rootView = inflate(getContext(), R.layout.view_typeface_soft_input, this);
        ImageView changeButton = rootView.findViewById(R.id.iv_change_typeface);
        loadingView = rootView.findViewById(R.id.vg_loading);
        sizeButton = rootView.findViewById(R.id.iv_change_size);
        gravityButton = rootView.findViewById(R.id.iv_change_gravity);
        boldButton = rootView.findViewById(R.id.iv_change_bold);
        colorButton = rootView.findViewById(R.id.iv_change_color);
        ImageView closeView = rootView.findViewById(R.id.iv_close);
        viewPager = rootView.findViewById(R.id.view_pager);
        colorPicker = rootView.findViewById(R.id.view_color_picker);
        tabStrip = rootView.findViewById(R.id.view_tab_strip);

        changeButton.setOnClickListener(this);
        sizeButton.setOnClickListener(this);
        gravityButton.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        typefaceController = new TypefaceDataProvider(this);

        colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color, boolean byUser) {
                LogUtil.logError("TypefaceSoftInputView", "onColorChanged.....color:" + Integer.toHexString(color) + ", byUser:" + byUser);
                // Only changes that the picker flags as coming from the user are applied to the
                // text.
                if (targetTextView != null && byUser) {
                    targetTextView.setTextColor(color);
                }
            }
        });

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TypefaceSoftInputView);
            // Each flag defaults to true, so a missing attribute leaves its control visible.
            setEnableChangeSize(typedArray.getBoolean(3, true));
            setEnableChangeGravity(typedArray.getBoolean(2, true));
            setEnableChangeColor(typedArray.getBoolean(1, true));
            setEnableChangeBold(typedArray.getBoolean(0, true));
            typedArray.recycle();
        }
    }

    private void setupListeners() {
        // Each attach gets a fresh popup bound to the new activity, and the old one is dismissed
        // first.
        if (keyboardPopup != null) {
            keyboardPopup.hide();
        }
        keyboardPopup = new KeyboardHeightPopup(activity) {
            @Override
            public void onKeyboardHeightChanged(int systemKeyboardHeight, int systemKeyboardY, int orientation) {
                LogUtil.logError("TypefaceSoftInputView", "onKeyboardHeightChanged.......systemKeyboardHeight:" + systemKeyboardHeight + ", systemKeyboardY:" + systemKeyboardY);
                // A positive height means the keyboard is open, and only the first report of an
                // opening runs the show logic.
                if (systemKeyboardHeight > 0) {
                    keyboardHeight = systemKeyboardHeight;
                    if (!keyboardShown) {
                        keyboardShown = true;
                        // If the panel is already up, for example with the typeface pager showing
                        // after the keyboard was hidden, reopening the keyboard leaves positions
                        // as they are.
                        if (!panelShowing) {
                            int textViewBottomY = getBottomY(targetTextView);
                            int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                            // Example: a screen of 2000, a keyboard of 800 and a bar of 120 put
                            // the panel top at 1080, so a text bottom at 1300 gives -220 and moves
                            // the content up 220. A text bottom above 1080 gives a positive value,
                            // which translateContentView ignores.
                            int offsetY = -(textViewBottomY - (screenHeight - (systemKeyboardHeight + bottomBarHeight)));
                            translateContentView(offsetY);

                            viewHeight = systemKeyboardHeight + bottomBarHeight;
                            // systemKeyboardY is the keyboard's top edge, so the panel starts one
                            // bar height above it: a top of 1200 and a bar of 120 put it at Y 1080
                            // with height 920.
                            showPanel(systemKeyboardY - bottomBarHeight);
                        }
                    }
                } else {
                    // When the keyboard closes, the panel hides and the content slides back,
                    // unless a button has just hidden the keyboard on purpose.
                    if (allowRelocate && keyboardShown) {
                        hidePanel();
                    }
                    keyboardShown = false;
                }
            }
        };
        // The popup is shown after one second; KeyboardHeightPopup.show() does nothing while the
        // content view has no window token.
        postDelayed(this::showKeyboardPopup, 1000);
        targetTextView.addTextChangedListener(textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.logError("TypefaceSoftInputView", "afterTextChanged............");
                // Edits can move the text's bottom edge, so the content is re-placed after they
                // settle.
                scheduleRelocate();
            }
        });
    }

    private void showKeyboardPopup() {
        keyboardPopup.show();
    }

    /**
     * Runs when the attached activity is destroyed; it dismisses the popup and releases the data
     * provider.
     */
    private void release() {
        if (keyboardPopup != null) {
            keyboardPopup.hide();
        }
        typefaceController.release();
    }

    private void scheduleRelocate() {
        // Ignored while the panel is hidden, since hidePanel has already sent the content back to
        // 0.
        if (panelShowing) {
            if (relocateRunnable == null) {
                relocateRunnable = new RelocateContentRunnable();
            }
            relocateRunnable.postRelocate();
        }
    }

    private void showPanel(int systemKeyboardY) {
        LogUtil.logError("TypefaceSoftInputView", "showKeyboard............. positionY:" + systemKeyboardY + ", viewHeight:" + viewHeight);
        panelShowing = true;
        // Later calls to translateContentView clamp the content against this top.
        contentLimitY = systemKeyboardY;

        setY(systemKeyboardY);
        // Size and visibility are applied only when the panel was hidden, and otherwise only its Y
        // follows the keyboard.
        if (getVisibility() != VISIBLE) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = viewHeight;
            setVisibility(View.VISIBLE);
            requestLayout();
            updateIcons();
        }
    }

    private int getBottomY(View targetView) {
        int[] pos = new int[2];
        // Gives the bottom edge of the view in window coordinates.
        targetView.getLocationInWindow(pos);
        return pos[1] + targetView.getHeight();
    }

    /**
     * offsetY is the target Y for contentView, not a delta; values above 0 are ignored, so the
     * content only moves up or back to 0.
     */
    private void translateContentView(float offsetY) {
        LogUtil.logError("TypefaceSoftInputView", "translateContentView......translate y:" + offsetY);
        if (contentView != null && offsetY <= 0) {
            float contentY = contentView.getY();
            contentView.getGlobalVisibleRect(visibleRect);

            // Clamp so the content's visible bottom stays at or below contentLimitY. With contentY
            // 0, a visible bottom of 2000 and a limit of 1080, a target of -1000 would leave the
            // bottom at 1000, so the target becomes 0 - (2000 - 1080) = -920.
            if (visibleRect.bottom + offsetY - contentY < contentLimitY) {
                float relocateOffset = contentY - (visibleRect.bottom - contentLimitY);
                offsetY = relocateOffset;
                LogUtil.logError("TypefaceSoftInputView", "translateContentView......translate y after calculate:" + offsetY);
            }

            if (contentOffsetAnimator == null) {
                contentOffsetAnimator = new ContentOffsetAnimator();
            }
            // One animator is reused, so a new target cancels the running slide and starts again
            // from the current Y.
            contentOffsetAnimator.startOffsetAnimation(offsetY);
        }
    }

    private void hidePanel() {
        // Sliding back to 0 uses the same animator and overrides any slide in progress.
        panelShowing = false;
        translateContentView(0);
        setVisibility(View.INVISIBLE);
        clearTextFocus();
    }

    private void hideKeyboard() {
        if (inputMethodManager != null) {
            // Uses this panel's window token, which is the activity window because the panel lives
            // in its decor view.
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            clearTextFocus();
        }
    }

    public void refreshPanel() {
        typefaceController.init();
    }

    void notifyTypefaceChanged(FontItem fontItem) {
        if (pagerAdapter != null) {
            pagerAdapter.updateItem(fontItem);
        }
    }

    private void updateIcons() {
        if (targetTextView == null) return;
        int gravityHorizontal = getHorizontalGravity(targetTextView);
        // SparseIntArray returns 0 for gravities that have no icon, such as LEFT, RIGHT or unset,
        // and then the current icon stays.
        int gravityIcon = gravityIcons.get(gravityHorizontal);
        if (gravityIcon != 0) {
            gravityButton.setImageResource(gravityIcon);
        }

        float textSize = targetTextView.getTextSize();
        for (int i = 0; i < fontSizes.length; i++) {
            // An exact float match against the px sizes; a size set elsewhere matches none, and
            // the icon stays as it is.
            if (fontSizes[i] == textSize) {
                int iconRes = fontSizeIcons[i];
                sizeButton.setImageResource(iconRes);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_change_typeface) {
            // Hiding the keyboard would otherwise reach hidePanel through the zero-height report,
            // so relocation is blocked for 800 ms and the pager shows in the keyboard's place.
            allowRelocate = false;
            viewPager.setVisibility(VISIBLE);
            colorPicker.setVisibility(GONE);
            hideKeyboard();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    allowRelocate = true;
                }
            }, 800);
        } else if (v.getId() == R.id.iv_change_color) {
            // Same as the typeface case, but it shows the color picker instead.
            allowRelocate = false;
            viewPager.setVisibility(GONE);
            colorPicker.setVisibility(VISIBLE);
            hideKeyboard();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    allowRelocate = true;
                }
            }, 800);
        } else if (v.getId() == R.id.iv_change_size) {
            if (targetTextView != null) {
                // Steps to the next size in the cycle, then updates the icon and re-places the
                // content because the text height changed.
                targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nextFontSize(targetTextView));
                updateIcons();
                scheduleRelocate();
            }
        } else if (v.getId() == R.id.iv_change_bold) {
            TextView textView = targetTextView;
            // -1 marks a plain TextView, which has no cursor to restore.
            int selection = -1;
            if (textView instanceof EditText) {
                EditText editText = (EditText) textView;
                selection = editText.getSelectionStart();
            }
            if (textView != null) {
                boolean isBold = textView.getPaint().isFakeBoldText();
                textView.getPaint().setFakeBoldText(!isBold);
                // Setting the same text again makes the view redraw with the new paint flag; on an
                // EditText it also resets the cursor, which is why the saved start is restored
                // next.
                textView.setText(textView.getText());
                if (selection != -1) {
                    ((EditText) textView).setSelection(selection);
                }
            }
        } else if (v.getId() == R.id.iv_change_gravity) {
            if (targetTextView != null) {
                int nextHorizontalGravity = nextHorizontalGravity(targetTextView);
                // The vertical bits are kept and only the horizontal part cycles.
                targetTextView.setGravity(getVerticalGravity(targetTextView) | nextHorizontalGravity);
                updateIcons();
            }
        } else if (v.getId() == R.id.iv_close) {
            hidePanel();
            hideKeyboard();
        }
    }

    private class RelocateContentRunnable implements Runnable {
        private void postRelocate() {
            // Debounce: each call cancels the pending run, so edits less than 80 ms apart lead to
            // a single relocation.
            removeCallbacks(this);
            postDelayed(this, 80L);
        }

        @Override
        public void run() {
            if (panelShowing) {
                int textViewBottomY = getBottomY(targetTextView);
                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
                // This is how far the text bottom lies below the panel top, and subtracting it
                // from the current Y gives the new target. Example: content at -220, a text bottom
                // of 1180 and a panel top of 1080 give 100, so the target is -320.
                int contentOffsetY = textViewBottomY - (screenHeight - (keyboardHeight + bottomBarHeight));
                LogUtil.logError("TypefaceSoftInputView", "RelocateContentRunnable.....textBottomY:" + textViewBottomY + ", contentOffsetY:" + contentOffsetY);
                if (contentView != null) {
                    float contentY = contentView.getY();
                    translateContentView((int) (contentY - contentOffsetY));
                }
            }
        }
    }

    private int getVerticalGravity(TextView textView) {
        return textView.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    private int getHorizontalGravity(TextView textView) {
        // The relative mask keeps the START/END flag, so START and LEFT compare as different
        // values here.
        return textView.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    private float nextFontSize(TextView textView) {
        float currentFontSize = textView.getTextSize();

        for (int i = 0; i < fontSizes.length; i++) {
            if (fontSizes[i] == currentFontSize) {
                // The cycle wraps from the largest size back to the smallest.
                if (i == fontSizes.length - 1) {
                    return fontSizes[0];
                } else {
                    return fontSizes[i + 1];
                }
            }
        }

        // Sizes outside the list fall back to the second entry, the size that attach sets.
        return fontSizes[1];
    }

    private int nextHorizontalGravity(TextView targetView) {
        int currentGravity = getHorizontalGravity(targetView);
        // The cycle runs START, then CENTER_HORIZONTAL, then END, then START again; any other
        // value, such as LEFT, restarts at START.
        if (Gravity.START == currentGravity) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (Gravity.CENTER_HORIZONTAL == currentGravity) {
            return Gravity.END;
        } else {
            return Gravity.START;
        }
    }

    private class ContentOffsetAnimator implements Runnable {
        /**
         * A decelerate factor of 2 gives 1 - (1 - t)^4, so at t = 0.5 the content has already
         * covered 93.75% of the distance.
         */
        private final Interpolator interpolator = new DecelerateInterpolator(2);
        private float progress;
        private float startY, endY;

        private void startOffsetAnimation(float offsetY) {
            // Cancels any pending step of an earlier slide before restarting from the current Y.
            removeCallbacks(this);

            progress = 0f;
            endY = offsetY;
            startY = contentView.getY();
            LogUtil.logError("TypefaceSoftInputView", "offsetY.......startY:" + startY + ", endY;" + endY);
            // No slide is needed, and the listener is not called.
            if (startY == endY) {
                return;
            }
            post(this);
        }

        @Override
        public void run() {
            // Progress advances 0.05 per frame, about 20 frames, until it passes 1; each frame
            // sets the content Y and reports it to the listener.
            if (progress <= 1f) {
                progress += 0.05f;
                float interpolation = interpolator.getInterpolation(progress);
                float newY = startY + (endY - startY) * interpolation;
                contentView.setY(newY);
                if (listener != null) listener.onContentOffsetChanged(newY);
                postOnAnimation(this);
            }
        }
    }

    private void clearTextFocus() {
        targetTextView.clearFocus();
    }

    public void setEnableChangeBold(boolean enable) {
        boldButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableChangeColor(boolean enable) {
        colorButton.setVisibility(enable ? VISIBLE : GONE);
        // Also hides the picker itself, not just its button.
        colorPicker.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableChangeGravity(boolean enable) {
        gravityButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableChangeSize(boolean enable) {
        sizeButton.setVisibility(enable ? VISIBLE : GONE);
    }

    public void attach(FragmentActivity activity, TextView targetTextView) {
        attach(activity, targetTextView, android.R.id.content);
    }

    public void attach(FragmentActivity activity, TextView targetTextView, int rootViewId) {
        // Nothing happens for a null or finishing activity or for a null text view.
        if (activity == null || activity.isFinishing() || targetTextView == null) {
            return;
        }

        // The watcher and lifecycle callback from a previous attach are removed, so repeated
        // attaches don't stack them.
        if (this.targetTextView != null && textWatcher != null) {
            this.targetTextView.removeTextChangedListener(textWatcher);
        }
        if (this.activity != null && lifecycleListener != null) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleListener);
        }
        this.activity = activity;
        this.targetTextView = targetTextView;
        // This root is the view that slides up; by default it is the activity's content view.
        this.contentView = activity.findViewById(rootViewId);

        int color = targetTextView.getCurrentTextColor();
        colorPicker.setSelectedColor(color);
        // Forces the text to the second preset size, so the size cycle and its icon start from a
        // known entry.
        targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizes[1]);
        // The panel adds itself to the decor view only once.
        if (getParent() == null) {
            ViewGroup windowDecorView = (ViewGroup) activity.getWindow().getDecorView();
            windowDecorView.addView(this);
        }
        setupListeners();
        // Releases the popup and data provider when this activity is destroyed.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleListener = new ActivityLifecycleListener() {
            @Override
            public void onActivityDestroyed(Activity destroyedActivity) {
                if (activity == destroyedActivity) {
                    destroyedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    release();
                }
            }
        });
    }

    void setTypefaceData(TypefaceData typefaceData) {
        // Data without groups is ignored, and the loading view stays up.
        if (typefaceData == null || typefaceData.groups == null) {
            return;
        }
        pagerAdapter = new TypefacePagerAdapter(typefaceData);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        FontItem selectedFontItem = typefaceData.findSelectedFont();
        setTypefaceToView(selectedFontItem);

        int index = typefaceData.findSelectedGroupIndex();
        // Opens the selected font's group without animation, then hides the loading view.
        viewPager.setCurrentItem(index, false);
        loadingView.setVisibility(GONE);
    }

    private void setTypefaceToView(FontItem selectedFontItem) {
        if (selectedFontItem == null) return;
        // Tries the font id first and then the file path; if both fail, the text gets the default
        // typeface.
        Typeface typeface = TypefaceLoader.loadTypefaceById(getContext(), selectedFontItem.fontId);
        if (typeface == null) {
            typeface = TypefaceLoader.loadTypefaceByPath(selectedFontItem.getTypefacePath());
        }
        if (typeface != null) {
            targetTextView.setTypeface(typeface);
        } else {
            targetTextView.setTypeface(Typeface.DEFAULT);
        }
        if (listener != null) {
            listener.onTypefaceSelected(selectedFontItem);
        }
    }

    public void close() {
        hidePanel();
        hideKeyboard();
    }

    /**
     * Holds one fragment per font group, all created up front and kept for the adapter's life; the
     * pages themselves are the fragments' views.
     */
    private class TypefacePagerAdapter extends PagerAdapter {
        private final TypefaceData typefaceData;
        private final TypefaceViewPagerFragment[] fragments;

        TypefacePagerAdapter(TypefaceData typefaceData) {
            this.typefaceData = typefaceData;
            fragments = new TypefaceViewPagerFragment[typefaceData.groups.size()];
            FontItemListener listener = this::onItemClick;
            for (int i = 0; i < typefaceData.groups.size(); i++) {
                // All fragments share one click listener, which routes to onItemClick.
                fragments[i] = TypefaceViewPagerFragment.create(typefaceData.groups.get(i).fonts, listener);
            }
        }

        private void updateAllFragments() {
            if (fragments != null && fragments.length > 0) {
                for (TypefaceViewPagerFragment fragment : fragments) {
                    fragment.updateView();
                }
            }
        }

        private void updateItem(FontItem fontItem) {
            TypefaceViewPagerFragment fragment = findFragment(fontItem);
            if (fragment != null) {
                fragment.updateItemView(fontItem);
            }
        }

        private TypefaceViewPagerFragment findFragment(FontItem fontItem) {
            if (fontItem == null || typefaceData == null || typefaceData.groups == null || fragments == null) {
                return null;
            }
            int groupIndex = typefaceData.findGroupIndex(fontItem);
            if (groupIndex >= 0 && groupIndex < fragments.length) {
                return fragments[groupIndex];
            }
            return null;
        }

        void onItemClick(FontItem typefaceItem) {
            // Color fonts are refused with a toast on systems older than KitKat.
            if (!SystemUtil.isKitKatOrLater() && typefaceItem.isColorFont()) {
                ToastUtils.showText("当前手机系统不支持该字体");
                return;
            }
            // Clicking the current font does nothing.
            if (typefaceItem.isSelected) {
                return;
            }
            // Status 2 applies the font at once, marks it selected and refreshes every page; any
            // other status hands the item to the provider's download.
            if (typefaceItem.statusDownload == 2) {
                setTypefaceToView(typefaceItem);
                typefaceData.selectFont(typefaceItem);
                updateAllFragments();
            } else {
                typefaceController.downloadFont(typefaceItem);
            }
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the fragment's view, so identity comparison matches pages to
            // their objects.
            return view == object;
        }

        @Override
        public int getCount() {
            return typefaceData.groups.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = fragments[position];
            if (!fragment.isAdded()) {
                // Fragments are added without a container and the transaction is executed at once,
                // so each fragment's view exists right away and can be placed into the pager by
                // hand; the tag is the class name plus the position.
                FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                ft.add(fragment, fragment.getClass().getSimpleName() + position);
                ft.commit();

                activity.getSupportFragmentManager().executePendingTransactions();
            }
            // Throws if the fragment produced no view.
            Objects.requireNonNull(fragment.getView(), "fragment has not view...");
            // After destroyItem the fragment stays added and keeps its view, so instantiating it
            // again only re-adds that view.
            if (fragment.getView().getParent() == null) {
                container.addView(fragment.getView());
            }
            return fragment.getView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return typefaceData.groups.get(position).title;
        }
    }

    public void setSoftInputEventListener(SoftInputEventListener listener) {
        this.listener = listener;
    }
}
