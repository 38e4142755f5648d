/*
 * Provides a panel for adjusting the brush used to write glyphs: pen head style, stroke thickness,
 * speed versus pressure mode, and which guide-line overlays appear behind the writing area.
 * Callers pass the stored values through setSettings before the view is attached, because
 * onAttachedToWindow builds the grid and thickness bar from them. Each edit updates the working
 * fields and is pushed to the SettingListener through onSettingChanged. Pressing save compares the
 * working fields with the saved copies and, if any differ, posts them to the server; they become
 * saved only after a successful reply. Toggling a guide overlay flips a flag in PersonalFontConfig
 * and redraws a square demo bitmap that is handed to the listener.
 */
package com.dalnezo.makefont.createrttf.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.PersonalFontCallback;
import com.dalnezo.makefont.api.PersonalFontLogic;
import com.dalnezo.makefont.commbean.CommRequestResponse;
import com.dalnezo.makefont.commview.CustomProgressBarWidthNew;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.write.handView.BrushConfig;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.dalnezo.makefont.util.TouchForceHelper;

/**
 * 设置参数项页面
 */

public class  WritingPicSettingView extends FrameLayout implements View.OnClickListener {

    /**
     * Horizontal scroller around the pen head grid; its scroll position decides which arrow
     * buttons are visible.
     */
    private ObservableScrollView penHeadScrollView;

    private Context context;

    private View thicknessLayout;
    private CustomProgressBarWidthNew thicknessProgressBar;
    private GridView penHeadGrid;
    private LinearLayout writeStyleLayout;
    private LinearLayout pressSpeedLayout;
    private LinearLayout pressLayout;
    private RelativeLayout auxiliaryLineLayout;
    private RadioButton penStyleRadio;
    private RadioButton penThicknessRadio;
    private RadioButton penWriteStyleRadio;
    private RadioButton auxiliaryLineRadio;
    private RelativeLayout leftArrowLayout;
    private RelativeLayout rightArrowLayout;
    private RelativeLayout penHeadStyleLayout;

    private RadioButton pressSpeapSelectdRadio;
    private RadioButton pressSelectdRadio;

    /**
     * Identifies the font whose brush settings are posted on save; it is set only by setSettings.
     */
    private int fontId;
    /**
     * Working mode: 0 means speed mode and 1 means pressure mode, matching the values onClick
     * writes when either option is tapped.
     */
    private int pressMode;
    /**
     * The saved fields hold the last values known to be stored; save compares the working fields
     * against them to decide whether a request is needed.
     */
    private int savedPressMode;
    private int penThickness;
    private int savedPenThickness;
    private int penHeadStyle;
    private int savedPenHeadStyle;
    /**
     * The posted fields snapshot what the pending request sent, so an edit made while the request
     * runs is not recorded as saved when the reply arrives.
     */
    private int postedPenHeadStyle;
    private int postedPenThickness;
    private int postedPressMode;
    /**
     * Width of one grid cell, a third of the usable screen width; it stays 0 until setupPanels
     * runs, so arrow scrolling before attachment goes to x 0.
     */
    private int penHeadItemWidth;
    /**
     * Compared against 4.5.0 to choose between two style codes for the second grid cell.
     */
    private String fontVersion;

    /**
     * When both flags are false, the device can sense pressure but the chosen pen head cannot; the
     * pressure option uses this to pick its toast.
     */
    private boolean pressSupported;
    private boolean pressUnsupported;
    /**
     * Side length in pixels of the demo bitmap; it must be positive before renderDemoBitmap, or
     * bitmap creation throws and the listener receives null.
     */
    private int bitmapSize;

    /**
     * Owned by this view and recycled on every re-render and on detach, so the listener must not
     * keep using an earlier instance.
     */
    private Bitmap demoBitmap;

    private ImageView copywritingMiImage;
    private ImageView copywriting2Image;
    private ImageView copywriting11Image;

    private SettingListener settingListener;

    /**
     * Maps each tab radio to its panel index for showPenPanel; unknown ids leave the panels
     * unchanged.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_pen_style:
                    showPenPanel(0);
                    break;
                case R.id.rb_pen_thickness:
                    showPenPanel(1);
                    break;
                case R.id.rb_pen_write_style:
                    showPenPanel(2);
                    break;
                case R.id.rb_auxiliary_line:
                    showPenPanel(3);
                    break;

            }
        }
    };

    /**
     * Shows only the right arrow near the start, only the left arrow once scrollX passes the view
     * width minus 50, and both arrows in between; for a 1000-pixel-wide view, scrollX 30 hides the
     * left arrow and 960 hides the right one.
     */
    private ObservableScrollView.ScrollViewListener scrollListener = new ObservableScrollView.ScrollViewListener() {
        @Override
        public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
            int scrollX = scrollView.getScrollX();
            int width = scrollView.getWidth();
            if (scrollX < 50) {
                rightArrowLayout.setVisibility(VISIBLE);
                leftArrowLayout.setVisibility(INVISIBLE);
            } else if (scrollX > (width - 50)) {
                rightArrowLayout.setVisibility(INVISIBLE);
                leftArrowLayout.setVisibility(VISIBLE);
            } else {
                rightArrowLayout.setVisibility(VISIBLE);
                leftArrowLayout.setVisibility(VISIBLE);
            }
        }
    };

    /**
     * Handles the server reply to a save; the result is applied on the view's thread because the
     * reply may arrive elsewhere.
     */
    private PersonalFontCallback saveCallback = new PersonalFontCallback() {
        @Override
        public void onBrushInfoResult(final boolean success, final CommRequestResponse response) {
            // Checked before posting, so a reply that arrives after the writing screen has closed
            // touches no views or fields.
            if (!ActivityStack.isRunning(ActivityFontCreateWritingPic.class)) return;
            post(new Runnable() {
                @Override
                public void run() {
                    // Saved values advance only on a successful reply with a listener attached;
                    // otherwise they keep their old values, so the next save still sees the
                    // difference and sends again.
                    if (success && response != null && response.isSuccess()) {
                        if (settingListener != null) {
                            savedPenHeadStyle = postedPenHeadStyle;
                            savedPenThickness = postedPenThickness;
                            savedPressMode = postedPressMode;
                            settingListener.onSettingsSaved();
                        }
                    } else {
                        // Any failure, including a null response, shows the network error toast
                        // and leaves the saved values as they were.
                        ToastUtils.showResIdWithDuration(context, R.string.network_bad_null_refresh, ToastUtils.defaultDuration);
                    }
                }
            });
        }
    };

    /**
     * Inflation constructor; it delegates with a default style attribute of 0.
     */
    public WritingPicSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WritingPicSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Only finds views and wires listeners here; setup that depends on values from setSettings
        // waits for attachment.
        initViews();
    }

    /**
     * Inflates the layout into this frame and caches every child that the panels later toggle or
     * read.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.writing_pic_setting, this);

        findViewById(R.id.save_settings_rl).setOnClickListener(this);

        penStyleRadio = (RadioButton) findViewById(R.id.rb_pen_style);
        penThicknessRadio = (RadioButton) findViewById(R.id.rb_pen_thickness);
        penWriteStyleRadio = (RadioButton) findViewById(R.id.rb_pen_write_style);
        auxiliaryLineRadio = (RadioButton) findViewById(R.id.rb_auxiliary_line);

        penHeadStyleLayout = (RelativeLayout) findViewById(R.id.pen_head_style_ll);
        penHeadGrid = (GridView) findViewById(R.id.pen_head_style_gv);
        // A transparent selector leaves the adapter's own selected index as the only mark on the
        // chosen pen head.
        penHeadGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        leftArrowLayout = (RelativeLayout) findViewById(R.id.rl_pen_style_left);
        leftArrowLayout.setOnClickListener(this);
        rightArrowLayout = (RelativeLayout) findViewById(R.id.rl_pen_style_right);
        rightArrowLayout.setOnClickListener(this);
        penHeadScrollView = (ObservableScrollView) findViewById(R.id.horizontal_scrollview_pen_head_style);

        thicknessLayout = findViewById(R.id.pen_head_thickness_ll);
        thicknessProgressBar = (CustomProgressBarWidthNew) findViewById(R.id.pen_head_thickness_cpbwn);
        // The bar's track runs from one dimension inset to the screen width minus another; the
        // last two arguments are passed to the bar unchanged.
        thicknessProgressBar.setRange((int) getResources().getDimension(R.dimen.width_66), (int)(MainApplication.getInstance2().getScreenWidth() - getResources().getDimension(R.dimen.width_70)), 5, 30);
        writeStyleLayout = (LinearLayout) findViewById(R.id.write_style_ll);

        pressLayout = (LinearLayout) findViewById(R.id.write_style_press_ll);
        pressLayout.setOnClickListener(this);
        pressSelectdRadio = (RadioButton) findViewById(R.id.write_style_press_rb);

        pressSpeedLayout = (LinearLayout) findViewById(R.id.write_style_speed_ll);
        pressSpeedLayout.setOnClickListener(this);
        pressSpeapSelectdRadio = (RadioButton) findViewById(R.id.write_style_speed_rb);

        findViewById(R.id.write_style_adjust_ll).setOnClickListener(this);

        auxiliaryLineLayout = (RelativeLayout) findViewById(R.id.auxiliary_line_ll);

        ((LinearLayout) findViewById(R.id.layout_popmenus_copywriting_mi)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_popmenus_copywriting_2)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.layout_popmenus_copywriting_11)).setOnClickListener(this);
        copywritingMiImage = (ImageView) findViewById(R.id.img_popmenus_copywriting_mi);
        copywriting2Image = (ImageView) findViewById(R.id.img_popmenus_copywriting_2);
        copywriting11Image = (ImageView) findViewById(R.id.img_popmenus_copywriting_11);

        (((RadioGroup) findViewById(R.id.rg_pen_style))).setOnCheckedChangeListener(checkedChangeListener);
        penHeadScrollView.setScrollViewListener(scrollListener);
    }

    /**
     * Builds the pen head grid and copies the working values into the controls; it runs on every
     * attachment, so a new adapter is created each time.
     */
    private void setupPanels() {
        int [] brushStyles = BrushConfig.brushDrawables;
        int styleCount = brushStyles.length;
        // Usable width is the screen minus a fixed inset; one cell is a third of it and the grid
        // is six cells wide, so three cells show at a time. For example, a usable width of 999
        // gives 333-pixel cells and a 1998-pixel grid.
        int width = MainApplication.getInstance2().getScreenWidth() - ((int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_80));
        penHeadItemWidth = width / 3;
        int gridViewWidth = penHeadItemWidth * 6;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(gridViewWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        penHeadGrid.setLayoutParams(layoutParams);
        penHeadGrid.setColumnWidth(penHeadItemWidth);
        penHeadGrid.setStretchMode(GridView.NO_STRETCH);
        // One column per brush drawable keeps every style on a single scrolling row.
        penHeadGrid.setNumColumns(styleCount);
        BrushStyleAdapter adapter = new BrushStyleAdapter(context, brushStyles, BrushConfig.brushNames);
        penHeadGrid.setAdapter(adapter);
        // Map the stored pen head style to its grid position
        int position;
        // Several style codes share a cell: 6 and 7 go to cell 1, 9 and 3 to cell 2, 10 and 4 to
        // cell 3, 1 and 12 to cell 4, 0 and 14 to cell 5, and 15 or any unknown code to cell 0.
        // Fields still at 0 because setSettings was not called therefore select cell 5.
        switch (penHeadStyle) {
            case 0:
                position = 5;
                break;
            case 1:
                position = 4;
                break;
            case 10:
                position = 3;
                break;
            case 9:
                position = 2;
                break;
            case 6:
            case 7:
                position = 1;
                break;
            case 12:
                position = 4;
                break;
            case 3:
                position = 2;
                break;
            case 14:
                position = 5;
                break;
            case 4:
                position = 3;
                break;
            case 15:
            default:
                position = 0;
                break;
        }
        // The click handler uses the adapter built in this call, so the highlight always lands in
        // the grid's current adapter.
        penHeadGrid.setOnItemClickListener((parent, view, position1, id) -> onPenHeadItemSelected(adapter, parent, view, position1, id));
        // Pressure availability depends on the cell, so it is recomputed from the mapped position
        // before the stored mode is shown.
        setPressModeAfterItemChoose(position);
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();

        thicknessProgressBar.setProgress(penThickness);
        thicknessProgressBar.setOnProgressChangedListener(new CustomProgressBarWidthNew.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Progress 0 is lifted to 1, so the bar never produces a thickness of zero.
                int thicknessValue = progress == 0 ? 1 : progress;
                penThickness = thicknessValue;
                notifySettingChanged(pressMode, penThickness, penHeadStyle);
            }
        });

        //是否显示米字格
        if(PersonalFontConfig.getInstance().isCopyWritingMi()){
            copywritingMiImage.setSelected(true);
        }else{
            copywritingMiImage.setSelected(false);
        }


        // Each overlay icon's selected state mirrors its PersonalFontConfig flag, so the icons
        // match what renderDemoBitmap draws.
        if(PersonalFontConfig.getInstance().isCopyWriting2()){
            copywriting2Image.setSelected(true);
        }else{
            copywriting2Image.setSelected(false);
        }

        if(PersonalFontConfig.getInstance().isCopyWriting11()){
            copywriting11Image.setSelected(true);
        }else{
            copywriting11Image.setSelected(false);
        }
    }

    /**
     * Handles a tap on a grid cell: highlights it, reports an analytics event and turns the cell
     * back into a style code. Cells 0 to 5 yield 15, 7 or 6, 9, 10, 12 and 14, while any other
     * position keeps the previous style.
     */
    private void onPenHeadItemSelected(BrushStyleAdapter adapter,
                                       AdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedIndex(position);
        adapter.notifyDataSetChanged();
        switch (position) {
            case 0:
                AnalyticsEvents.reportEvent(context, null, 18);
                penHeadStyle = 15;
                break;
            case 1:
                AnalyticsEvents.reportEvent(context, null, 23);
                // Cell 1 gets code 7 for fonts at version 4.5.0 or later and 6 for older ones.
                if (StringUtils.compareVersions(fontVersion, "4.5.0") >= 0) {
                    penHeadStyle = 7;
                } else {
                    penHeadStyle = 6;
                }
                break;
            case 2:
                AnalyticsEvents.reportEvent(context, null, 19);
                penHeadStyle = 9;
                break;
            case 3:
                AnalyticsEvents.reportEvent(context, null, 20);
                penHeadStyle = 10;
                break;
            case 4:
                AnalyticsEvents.reportEvent(context, null, 21);
                penHeadStyle = 12;
                break;
            case 5:
                AnalyticsEvents.reportEvent(context, null, 22);
                penHeadStyle = 14;
                break;
            default:
                break;
        }
        // Runs before the notification, so the listener receives a pressure mode already forced to
        // 0 where the new cell cannot use pressure.
        setPressModeAfterItemChoose(position);
        notifySettingChanged(pressMode, penThickness, penHeadStyle);
    }

    /**
     * Sets the pressure flags from device support and the cell index, then selects the matching
     * option. Cells 0 to 3 allow pressure and keep the current mode; cells 4 and above force mode
     * 0. Without device support, mode 0 is also written to PersonalFontConfig. Example: pressMode
     * 1 with cell 5 becomes 0 and the speed option is selected.
     */
    private void setPressModeAfterItemChoose(int chosenPenHead) {
        if (TouchForceHelper.getInstance().detectPressSupport()) {
            pressUnsupported = false;
            if (chosenPenHead < 4) {
                pressSupported = true;
                // Any nonzero mode is shown as pressure.
                if (pressMode == 0) {
                    setPressModeChoose(1);
                } else {
                    setPressModeChoose(2);
                }
            } else {
                pressSupported = false;
                if (pressMode == 0) {
                    setPressModeChoose(1);
                } else {
                    pressMode = 0;
                    setPressModeChoose(1);
                }
            }
        } else {
            PersonalFontConfig.getInstance().setPressMode(0);
            pressMode = 0;
            pressSupported = false;
            pressUnsupported = true;
            setPressModeChoose(1);
        }
    }

    /**
     * 1 selects the speed option and 2 the pressure option, setting both the row and its radio so
     * the two agree; other values change nothing.
     */
    private void setPressModeChoose(int speedOrPress) {
        switch (speedOrPress) {
            case 1:
                pressSpeedLayout.setSelected(true);
                pressSpeapSelectdRadio.setChecked(true);
                pressLayout.setSelected(false);
                pressSelectdRadio.setChecked(false);
                break;
            case 2:
                pressSpeedLayout.setSelected(false);
                pressSpeapSelectdRadio.setChecked(false);
                pressLayout.setSelected(true);
                pressSelectdRadio.setChecked(true);
                break;
            default:
                break;
        }

    }

    /**
     * The listener is optional; changes made before one is set are not replayed.
     */
    private void notifySettingChanged(int pressMode, int penThickness, int penHeadStyle) {
        if (settingListener != null) {
            settingListener.onSettingChanged(pressMode, penThickness, penHeadStyle);
        }
    }

    /**
     * Rebuilds the demo bitmap from scratch: frees the old one, creates a bitmapSize square and
     * draws each enabled overlay in the order mi, 2, 11, so later overlays land on top.
     */
    private void renderDemoBitmap() {
        try {

            // The old bitmap is recycled before the new one is sent, so anything still holding it
            // must switch to the instance passed to onBitmapRendered.
            if (demoBitmap != null && !demoBitmap.isRecycled()) {
                demoBitmap.recycle();
                demoBitmap = null;
            }
            // ARGB_4444 uses two bytes per pixel; a bitmapSize of 0 or less throws here, and the
            // outer catch handles it.
            demoBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_4444);
            Canvas bitmapCanvas = new Canvas(demoBitmap);
            Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            if(PersonalFontConfig.getInstance().isCopyWritingMi()) {
                try {
                    Bitmap oldBitmap = BitmapUtils.loadRawBitmap(R.drawable.writing_demopath_bg);
                    // A source that already matches the square is drawn directly; any other size
                    // is stretched.
                    boolean isWqualsWhRequredWH = oldBitmap.getWidth() == bitmapSize && oldBitmap.getHeight() == bitmapSize;
                    if (isWqualsWhRequredWH) {
                        bitmapCanvas.drawBitmap(oldBitmap, 0, 0, bitmapPaint);
                    } else {
                        // Width and height are scaled separately so the overlay exactly fills the
                        // square even when its aspect ratio differs; a 500 by 400 source drawn
                        // into 750 gets scales 1.5 and 1.875.
                        float scaleToDraw = bitmapSize / (float) oldBitmap.getWidth();
                        float nheightToDraw = bitmapSize / (float) oldBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleToDraw, nheightToDraw);
                        bitmapCanvas.drawBitmap(oldBitmap, matrix, bitmapPaint);
                    }
                    bitmapCanvas.save();
                    oldBitmap.recycle();
                } catch (Exception e) {
                    // A failed overlay is skipped and the remaining overlays still draw.
                    e.printStackTrace();
                }
            }
            if(PersonalFontConfig.getInstance().isCopyWriting2()) {
                try {
                    Bitmap oldBitmap = BitmapUtils.loadRawBitmap(R.drawable.writing_demopath_bg_2);
                    boolean isWqualsWhRequredWH = oldBitmap.getWidth() == bitmapSize && oldBitmap.getHeight() == bitmapSize;
                    if (isWqualsWhRequredWH) {
                        bitmapCanvas.drawBitmap(oldBitmap, 0, 0, bitmapPaint);
                    } else {
                        float scaleToDraw = bitmapSize / (float) oldBitmap.getWidth();
                        float nheightToDraw = bitmapSize / (float) oldBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleToDraw, nheightToDraw);
                        bitmapCanvas.drawBitmap(oldBitmap, matrix, bitmapPaint);
                    }
                    bitmapCanvas.save();
                    oldBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(PersonalFontConfig.getInstance().isCopyWriting11()) {
                try {
                    Bitmap oldBitmap = BitmapUtils.loadRawBitmap(R.drawable.writing_demopath_bg_11);
                    boolean isWqualsWhRequredWH = oldBitmap.getWidth() == bitmapSize && oldBitmap.getHeight() == bitmapSize;
                    if (isWqualsWhRequredWH) {
                        bitmapCanvas.drawBitmap(oldBitmap, 0, 0, bitmapPaint);
                    } else {
                        float scaleToDraw = bitmapSize / (float) oldBitmap.getWidth();
                        float nheightToDraw = bitmapSize / (float) oldBitmap.getHeight();
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleToDraw, nheightToDraw);
                        bitmapCanvas.drawBitmap(oldBitmap, matrix, bitmapPaint);
                    }
                    bitmapCanvas.save();
                    oldBitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmapCanvas.save();
            bitmapCanvas.restore();
        } catch (Exception e) {
            // On an exception the reference is cleared and a garbage collection is requested, so
            // the listener receives null.
            e.printStackTrace();
            System.gc();
            demoBitmap = null;
        }
        // The listener is called even after a failure and must handle a null bitmap.
        if (settingListener != null) {
            settingListener.onBitmapRendered(demoBitmap);
        }
    }

    /**
     * Shows exactly one of the four panels and marks its tab checked, selected and pressed while
     * clearing the other three tabs; indexes outside 0 to 3 change nothing.
     */
    public void showPenPanel(int panel) {
        switch (panel) {
            case 0: {
                penHeadStyleLayout.setVisibility(VISIBLE);
                thicknessLayout.setVisibility(INVISIBLE);
                writeStyleLayout.setVisibility(INVISIBLE);
                auxiliaryLineLayout.setVisibility(INVISIBLE);
                penStyleRadio.setChecked(true);
                penStyleRadio.setSelected(true);
                penStyleRadio.setPressed(true);
                penThicknessRadio.setChecked(false);
                penThicknessRadio.setSelected(false);
                penThicknessRadio.setPressed(false);
                penWriteStyleRadio.setChecked(false);
                penWriteStyleRadio.setSelected(false);
                penWriteStyleRadio.setPressed(false);
                auxiliaryLineRadio.setChecked(false);
                auxiliaryLineRadio.setSelected(false);
                auxiliaryLineRadio.setPressed(false);
            }
            break;
            case 1: {
                penHeadStyleLayout.setVisibility(INVISIBLE);
                thicknessLayout.setVisibility(VISIBLE);
                writeStyleLayout.setVisibility(INVISIBLE);
                auxiliaryLineLayout.setVisibility(INVISIBLE);
                penThicknessRadio.setChecked(true);
                penThicknessRadio.setSelected(true);
                penThicknessRadio.setPressed(true);
                penStyleRadio.setChecked(false);
                penStyleRadio.setSelected(false);
                penStyleRadio.setPressed(false);
                penWriteStyleRadio.setChecked(false);
                penWriteStyleRadio.setSelected(false);
                penWriteStyleRadio.setPressed(false);
                auxiliaryLineRadio.setChecked(false);
                auxiliaryLineRadio.setSelected(false);
                auxiliaryLineRadio.setPressed(false);
            }
            break;
            case 2: {
                penHeadStyleLayout.setVisibility(INVISIBLE);
                thicknessLayout.setVisibility(INVISIBLE);
                writeStyleLayout.setVisibility(VISIBLE);
                auxiliaryLineLayout.setVisibility(INVISIBLE);
                penWriteStyleRadio.setChecked(true);
                penWriteStyleRadio.setSelected(true);
                penWriteStyleRadio.setPressed(true);
                penThicknessRadio.setChecked(false);
                penThicknessRadio.setSelected(false);
                penThicknessRadio.setPressed(false);
                penStyleRadio.setChecked(false);
                penStyleRadio.setSelected(false);
                penStyleRadio.setPressed(false);
                auxiliaryLineRadio.setChecked(false);
                auxiliaryLineRadio.setSelected(false);
                auxiliaryLineRadio.setPressed(false);
            }
            break;
            case 3: {
                penHeadStyleLayout.setVisibility(INVISIBLE);
                thicknessLayout.setVisibility(INVISIBLE);
                writeStyleLayout.setVisibility(INVISIBLE);
                auxiliaryLineLayout.setVisibility(VISIBLE);

                penWriteStyleRadio.setChecked(false);
                penWriteStyleRadio.setSelected(false);
                penWriteStyleRadio.setPressed(false);
                penThicknessRadio.setChecked(false);
                penThicknessRadio.setSelected(false);
                penThicknessRadio.setPressed(false);
                penStyleRadio.setChecked(false);
                penStyleRadio.setSelected(false);
                penStyleRadio.setPressed(false);
                auxiliaryLineRadio.setChecked(true);
                auxiliaryLineRadio.setSelected(true);
                auxiliaryLineRadio.setPressed(true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Sets the working and saved values together, so nothing counts as changed until the user
     * edits; it must be called before attachment because setupPanels reads these fields then.
     */
    public void setSettings(int fontId, String fontVersion, int penStyle, int penThickness, int pressMode) {
        this.fontId = fontId;
        this.penHeadStyle = penStyle;
        this.savedPenHeadStyle = penStyle;
        this.penThickness = penThickness;
        this.savedPenThickness = penThickness;
        this.pressMode = pressMode;
        this.savedPressMode = pressMode;
        this.fontVersion = fontVersion;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Panels are built here rather than in the constructor so the values from setSettings are
        // already in place.
        setupPanels();
    }

    @Override
    public void onClick(View v) {

        // Dispatches every clickable row; only the save branch contacts the server.
        switch (v.getId()) {
            case R.id.save_settings_rl: {
                // Each differing field reports its own analytics event, so one save can report up
                // to three.
                boolean changed = false;
                if (penHeadStyle != savedPenHeadStyle) {
                    AnalyticsEvents.reportEvent(context, null, 106);
                    changed = true;
                }
                if (penThickness != savedPenThickness) {
                    AnalyticsEvents.reportEvent(context, null, 107);
                    changed = true;
                }
                if (pressMode != savedPressMode) {
                    AnalyticsEvents.reportEvent(context, null, 108);
                    changed = true;
                }
                if (changed) {
                    // Snapshot of what is sent; saveCallback promotes these, not the live fields,
                    // to saved.
                    postedPenHeadStyle = penHeadStyle;
                    postedPenThickness = penThickness;
                    postedPressMode = pressMode;
                    PersonalFontLogic.getInstance().postBrushInfo(fontId, penHeadStyle, penThickness, pressMode, saveCallback);
                } else {
                    // With nothing changed, no request is made and the listener is told at once.
                    if (settingListener != null) {
                        settingListener.onSettingsUnchanged();
                    }
                }
            }
            break;
            case R.id.rl_pen_style_left: {
                // The left arrow returns to the first three cells.
                penHeadScrollView.smoothScrollTo(0, 0);
            }
            break;
            case R.id.rl_pen_style_right: {
                // The right arrow scrolls by three cell widths, bringing the last three of the six
                // cells into view.
                penHeadScrollView.smoothScrollTo(penHeadItemWidth * 3, 0);
            }
            break;
            case R.id.write_style_press_ll: {
                // Taps within 300 ms of the previous one are ignored.
                boolean fast = SystemUtil.isFastClickWithin(300);
                if (fast) return;
                // Mode 1 is set only when both the device and the current pen head allow pressure;
                // otherwise the toast says which of the two lacks it.
                if (pressSupported) {
                    setPressModeChoose(2);
                    pressMode = 1;
                    notifySettingChanged(pressMode, penThickness, penHeadStyle);
                } else if (pressUnsupported) {
                    ToastUtils.showWithDuration(context, "您的设备不支持压感模式", Toast.LENGTH_LONG);
                } else {
                    ToastUtils.showWithDuration(context, "您的笔头样式不支持压感模式", Toast.LENGTH_LONG);
                }

            }
            break;
            case R.id.write_style_speed_ll: {
                boolean fast = SystemUtil.isFastClickWithin(300);
                if (fast) return;

                // Once setupPanels has run, pressMode is already 0 whenever pressSupported is
                // false, so the tap only acts while pressure is possible.
                if (pressSupported) {
                    setPressModeChoose(1);
                    pressMode = 0;
                    notifySettingChanged(pressMode, penThickness, penHeadStyle);
                }
            }
            break;
            case R.id.write_style_adjust_ll: {
                // Uses the default fast-click window rather than 300 ms.
                if (SystemUtil.isFastClick()) return;
                if (settingListener != null) {
                    settingListener.onAdjustRequested(true);
                }
            }
            break;

            case R.id.layout_popmenus_copywriting_11: {
                // Each overlay row flips its flag, syncs its icon and redraws the demo bitmap; all
                // three report the same analytics event.
                PersonalFontConfig.getInstance().setCopyWriting11(!PersonalFontConfig.getInstance().isCopyWriting11());
                if (PersonalFontConfig.getInstance().isCopyWriting11()) {
                    copywriting11Image.setSelected(true);
                } else {
                    copywriting11Image.setSelected(false);
                }
                renderDemoBitmap();
                AnalyticsEvents.reportEvent(context, null, 109);
            }
            break;

            case R.id.layout_popmenus_copywriting_2: {
                PersonalFontConfig.getInstance().setCopyWriting2(!PersonalFontConfig.getInstance().isCopyWriting2());
                if (PersonalFontConfig.getInstance().isCopyWriting2()) {
                    copywriting2Image.setSelected(true);
                } else {
                    copywriting2Image.setSelected(false);
                }
                renderDemoBitmap();
                AnalyticsEvents.reportEvent(context, null, 109);
            }
            break;

            case R.id.layout_popmenus_copywriting_mi: {
                PersonalFontConfig.getInstance().setCopyWritingMi(!PersonalFontConfig.getInstance().isCopyWritingMi());
                if (PersonalFontConfig.getInstance().isCopyWritingMi()) {
                    copywritingMiImage.setSelected(true);
                } else {
                    copywritingMiImage.setSelected(false);
                }
                renderDemoBitmap();
                AnalyticsEvents.reportEvent(context, null, 109);
            }
            break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the demo bitmap when the view leaves the window; a later attachment reruns
        // setupPanels, but the bitmap is rebuilt only by setWritingSize or an overlay toggle.
        if (demoBitmap != null) {
            demoBitmap.recycle();
            demoBitmap = null;
        }
    }

    /**
     * Jumps without animation to the same offset the right arrow uses; before setupPanels sets the
     * cell width it scrolls to x 0.
     */
    public void scrollToEnd() {
        penHeadScrollView.scrollTo(penHeadItemWidth * 3, 0);
    }

    /**
     * Set this before setWritingSize, which renders and reports at once.
     */
    public void setOnSettingListener(SettingListener listener) {
        this.settingListener = listener;
    }

    /**
     * Every call triggers a fresh render and a listener call, even when the size is unchanged.
     */
    public void setWritingSize(int writingSize) {
        this.bitmapSize = writingSize;
        renderDemoBitmap();
    }

    /**
     * Callbacks the host implements: onSettingChanged carries the working values after each edit,
     * onSettingsSaved follows a successful save, and onSettingsUnchanged follows a save with
     * nothing to send.
     */
    interface SettingListener {

        void onSettingsUnchanged();

        void onSettingsSaved();

        void onSettingChanged(int pressMode, int penThickness, int penHeadStyle);

        /**
         * This view always passes true.
         */
        void onAdjustRequested(boolean manualRequest);

        /**
         * Receives null when rendering failed.
         */
        void onBitmapRendered(Bitmap demoBitmap);

    }

}
