/*
 * Shows a grid of character records for one FontItem in one of two modes. The draft mode can
 * switch into a zoomable preview and can import a TTF. The beautify mode edits a pair of ratios
 * through BeautifyFontsFragment and submits them through CreateFontHelper. Extras are read in
 * bindBundleByQsPlugin, and views and one shared click listener are wired in bindViewByQsPlugin.
 * initData then hands loading to WritingPreviewPresenter. The mode flags, scale and ratios live in
 * fields read by updateOperationView, getSpanCount and the adapter, so each change is followed by
 * one of those refreshes, and one-time tips are laid on the window's decor view until the next
 * touch.
 */
package com.dalnezo.makefont.createrttf.write;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.BaseRecyclerActivity;
import com.dalnezo.makefont.base.baseadapter.BaseItemHolder;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.SimpleTextWatcher;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.commpaylogic.CreateFontHelper;
import com.dalnezo.makefont.createrttf.write.fragment.BeautifyFontsFragment;
import com.dalnezo.makefont.createrttf.write.preview.WrittenPreviewViewHolder;
import com.dalnezo.makefont.createrttf.write.presenter.WritingPreviewPresenter;
import com.dalnezo.makefont.model.KeyValueBean;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.model.ResponseBean;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 写中预览界面
 */
public class WritingPreviewActivity extends BaseRecyclerActivity<WritingPreviewPresenter, SelectableItem<FileUtils.CharRecord>> {
    /**
     * Values for the show-type extra; any value other than TYPE_BEAUTIFY is handled as a draft,
     * since isBeautifyType compares only against TYPE_BEAUTIFY.
     */
    public static final int         TYPE_DRAFT         = 0; //普通草稿预览
    public static final int         TYPE_BEAUTIFY      = 1; //美化界面预览
    /**
     * Preview scale bounds; getSpanCount turns a scale into 9 minus the scale columns, so 1 gives
     * 8 columns, DEFAULT_SCALE gives 4 and MAX_SCALE gives 1.
     */
    public static final int         DEFAULT_SCALE      = 5;
    public static final int         MAX_SCALE          = 8;
    public static final int         MIN_SCALE          = 1;
    /**
     * Bundle keys read once in bindBundleByQsPlugin; a missing font extra leaves fontItem null,
     * which makes initData finish the activity.
     */
    public static final String      BK_SHOW_TYPE       = "bk_show_type";
    public static final String      BK_FONT_DATA       = "bk_font_data";
    public static final String      BK_SELECTED_WORD   = "bk_selected_code";
    public static final String      BK_WRITTEN_NUM     = "bk_written_num";
    /**
     * Current scale while in preview style; exchangePreview loads it from and saves it to
     * AppConfig, and resets it to DEFAULT_SCALE on leaving preview.
     */
    private              int        previewScale       = DEFAULT_SCALE;
    /**
     * True while the zoomable preview layout is shown; it changes the column count and the visible
     * operation bar, and it is passed to the presenter on each text change.
     */
    private              boolean    isPreviewStyle;
    private              int        showType;
    private              int        writtenNum;
    private              FontItem   fontItem;
    private              String     selectedChar;
    /**
     * Set when a TTF import completes and read back through getTypefacePath; it stays null until
     * then.
     */
    private              String     typefacePath;
    private              TextView   tv_actionbar_title, tv_actionbar_right;
    private              EditText   et_input;
    private              ImageView  iv_eye;
    private              TextView   tv_beautify_cancel;
    private              TextView   tv_scale_size, tv_import_ttf;
    private              ViewGroup  vg_operation_beautify, vg_operation_draft, vg_operation_preview;
    private              View       line_draft_center;
    /**
     * Beautify edit result, where zero means no edit; the cancel button, the back confirmation and
     * the dialog preset each test these values against zero.
     */
    private              float      beautifyRatioX, beautifyRatioY;
    /**
     * Tags of tip views that showTips placed on the decor view, kept so cleanAddedView can find
     * and remove them; created lazily on the first tip.
     */
    private              List<Object> addedViewTagList;

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_writing_preview_new;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_writing_preview;
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // With no bundle every extra keeps its default, which leaves fontItem null so initData
        // finishes.
        if (bundle == null) {
            return;
        }
        showType = ViewBindHelper.getInt(bundle, BK_SHOW_TYPE);
        fontItem = (FontItem) ViewBindHelper.get(bundle, BK_FONT_DATA);
        selectedChar = ViewBindHelper.getString(bundle, BK_SELECTED_WORD);
        writtenNum = ViewBindHelper.getInt(bundle, BK_WRITTEN_NUM);
    }

    @Override
    public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        // Each view is kept only if found, so a missing id leaves its field null; initData,
        // updateOperationView and the tip code use these fields without checks and so need the
        // layout to provide them.
        if (view == null) {
            return;
        }
        View titleView = view.findViewById(R.id.tv_actionbar_title);
        if (titleView != null) {
            tv_actionbar_title = (TextView) titleView;
        }
        View rightView = view.findViewById(R.id.tv_actionbar_right);
        if (rightView != null) {
            tv_actionbar_right = (TextView) rightView;
        }
        View inputView = view.findViewById(R.id.et_input);
        if (inputView != null) {
            et_input = (EditText) inputView;
        }
        View eyeView = view.findViewById(R.id.iv_eye);
        if (eyeView != null) {
            iv_eye = (ImageView) eyeView;
        }
        View beautifyGroup = view.findViewById(R.id.vg_operation_beautify);
        if (beautifyGroup != null) {
            vg_operation_beautify = (ViewGroup) beautifyGroup;
        }
        View beautifyCancelView = view.findViewById(R.id.tv_beautify_cancel);
        if (beautifyCancelView != null) {
            tv_beautify_cancel = (TextView) beautifyCancelView;
        }
        View draftGroup = view.findViewById(R.id.vg_operation_draft);
        if (draftGroup != null) {
            vg_operation_draft = (ViewGroup) draftGroup;
        }
        View importTtfView = view.findViewById(R.id.tv_import_ttf);
        if (importTtfView != null) {
            tv_import_ttf = (TextView) importTtfView;
        }
        View draftCenterLine = view.findViewById(R.id.line_draft_center);
        if (draftCenterLine != null) {
            line_draft_center = draftCenterLine;
        }
        View previewGroup = view.findViewById(R.id.vg_operation_preview);
        if (previewGroup != null) {
            vg_operation_preview = (ViewGroup) previewGroup;
        }
        View scaleSizeView = view.findViewById(R.id.tv_scale_size);
        if (scaleSizeView != null) {
            tv_scale_size = (TextView) scaleSizeView;
        }
        // A single listener instance serves every clickable view below, and onViewClick switches
        // on the clicked view's id.
        DebouncedClickListener clickListener = new DebouncedClickListener(this);
        View backView = view.findViewById(R.id.iv_actionbar_left);
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
        if (rightView != null) {
            rightView.setOnClickListener(clickListener);
        }
        if (beautifyCancelView != null) {
            beautifyCancelView.setOnClickListener(clickListener);
        }
        View submitView = view.findViewById(R.id.tv_submit_create_font);
        if (submitView != null) {
            submitView.setOnClickListener(clickListener);
        }
        if (importTtfView != null) {
            importTtfView.setOnClickListener(clickListener);
        }
        View previewStyleView = view.findViewById(R.id.tv_preview_style);
        if (previewStyleView != null) {
            previewStyleView.setOnClickListener(clickListener);
        }
        if (eyeView != null) {
            eyeView.setOnClickListener(clickListener);
        }
        View exitPreviewView = view.findViewById(R.id.tv_exist_preview);
        if (exitPreviewView != null) {
            exitPreviewView.setOnClickListener(clickListener);
        }
        View scaleDownView = view.findViewById(R.id.iv_scale_down);
        if (scaleDownView != null) {
            scaleDownView.setOnClickListener(clickListener);
        }
        View scaleUpView = view.findViewById(R.id.iv_scale_up);
        if (scaleUpView != null) {
            scaleUpView.setOnClickListener(clickListener);
        }
    }

    @Override
    public void bindEventByQsPlugin() {
        // Both handlers are built with this activity and an event class; unbindEventByQsPlugin
        // drops every registration for this activity at once.
        EventHelper.register(this, new EventHandler[]{
                new WritingPreviewPairEventHandler(this, PairBean.class),
                new WritingPreviewKeyValueEventHandler(this, KeyValueBean.class)
        });
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isPreviewStyle is read at each text change rather than captured here, so switching
        // preview on or off changes what later edits report to the presenter.
        et_input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().onAfterTextChanged(s, selectedChar, isPreviewStyle);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The edit action is shown only in beautify mode; this runs before the null check, so the
        // visibility is set even when the activity then finishes.
        tv_actionbar_right.setVisibility(isBeautifyType() ? View.VISIBLE : View.GONE);
        // Without a font there is nothing to show, so the activity finishes and no load is
        // started.
        if (fontItem == null) {
            activityFinish();
            ToastUtils.showText("参数异常");
            return;
        }
        tv_actionbar_title.setText(fontItem.fontName);
        updateOperationView();
        getPresenter().loadDataAsync(fontItem, writtenNum, showType, selectedChar);
    }

    /**
     * 数据加载完成后回调，实际处理在QsThread_0方法中
     */
    public void onDataLoaded(int scrollToPosition) {
        // The scroll position travels inside the posted runnable rather than in a field, so each
        // load keeps its own position.
        QsThreadPollHelper.post(new DataLoadRunnable(this, scrollToPosition));
    }

    public void onDataLoaded_QsThread_0(int scrollToPosition) {
        // Beautify mode opens the edit dialog on every load; in draft mode the import tip shows at
        // most once, since its flag is set and committed before the tip is posted.
        if (isBeautifyType()) {
            showBeautifyFontsDialog();
        } else if (fontItem.isHaveTTF() && !UserConfig.getInstance().isShowWritingPreviewTips1) {
            UserConfig.getInstance().isShowWritingPreviewTips1 = true;
            UserConfig.getInstance().commit();
            // Posting to the button delays the tip until the button has been laid out, so
            // getLocationInWindow in showImportTtfTips reads its real position.
            tv_import_ttf.post(() -> showImportTtfTips());
        }
        // Posted so the scroll runs after the grid has laid out and the RecyclerView has a height
        // to take the offset from.
        getRecyclerView().post(() -> scrollToPosition(scrollToPosition));
    }

    /**
     * 导入字库成功后回调，实际处理在QsThread_1方法中
     */
    public void onTTFImported(String typefacePath, boolean needShowSuccessDialog) {
        QsThreadPollHelper.post(new WritingPreviewTtfImportedRunnable(this, typefacePath, needShowSuccessDialog));
    }

    public void onTTFImported_QsThread_1(String typefacePath, boolean needShowSuccessDialog) {
        this.typefacePath = typefacePath;
        // The eye button appears only once a typeface exists and starts in the shown state;
        // showTypeface already refreshes the adapter, so updateAdapter below refreshes it a second
        // time.
        iv_eye.setVisibility(View.VISIBLE);
        showTypeface(true);
        updateAdapter();
        // Without the flag only the view state changes, so an import can refresh the grid without
        // a dialog, tip or broadcast.
        if (needShowSuccessDialog) {
            if (!UserConfig.getInstance().isShowWritingPreviewTips2) {
                UserConfig.getInstance().isShowWritingPreviewTips2 = true;
                UserConfig.getInstance().commit();
                // Tip 2 is placed 100 pixels from the left and halfway down the screen, for
                // example at y 1200 on a screen 2400 pixels high.
                showTips(2, 100, MainApplication.getInstance2().getScreenHeight() / 2);
            }
            showLoadTTFSuccessDialog();
            EventHelper.eventPost(new MessageEventRefresh(10, fontItem.fontId, "", ""));
        }
    }

    @Override
    public void onBackPressed() {
        // In beautify mode only beautifyRatioY is tested: a nonzero value means there are edits
        // and asks for confirmation, otherwise an empty ResponseBean, the type
        // WritingPicCloseHandler casts to, is posted before leaving.
        if (isBeautifyType()) {
            if (beautifyRatioY > 0) {
                showCancelBeautifyTipsDlg();
            } else {
                EventHelper.eventPost(new ResponseBean());
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onEvent(PairBean pairBean) {
        // Renames only when the pair's first value equals this font's id as text, for example
        // fontId 42 matches first "42"; other pairs are ignored.
        if (String.valueOf(fontItem.fontId).equals(pairBean.first)) {
            fontItem.fontName = pairBean.second;
            tv_actionbar_title.setText(fontItem.fontName);
        }
    }

    public void onEvent(KeyValueBean booleanBean) {
        // Any KeyValueBean closes the screen; its contents are not read.
        activityFinish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch first removes all tips, and the event is still dispatched, so a tap both
        // dismisses the tips and reaches the view underneath.
        cleanAddedView();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_left://返回按钮
                onBackPressed();
                break;
            case R.id.tv_actionbar_right://编辑按钮
                if (isBeautifyType()) {
                    EventTracker.trackEvent(ClickEventCode.美化_编辑);
                    showBeautifyFontsDialog();
                }
                break;
            case R.id.tv_beautify_cancel://撤销按钮
                EventTracker.trackEvent(ClickEventCode.美化_撤销编辑);
                // Zeroing both ratios disables the cancel button, lets back leave without
                // confirmation and drops the edit from the grid.
                beautifyRatioX = beautifyRatioY = 0;
                updateOperationView();
                updateAdapter();
                break;
            case R.id.tv_submit_create_font://提交造字按钮
                EventTracker.trackEvent(ClickEventCode.美化_提交造字);
                // The current ratios are passed as a two-element array together with the font's
                // small image; with no edit both values are 0.
                new CreateFontHelper(this, 4, fontItem.fontId, fontItem.fontName)
                        .startCreateWithPoints(new float[]{beautifyRatioX, beautifyRatioY}, fontItem.smallImagePath);
                break;
            case R.id.tv_import_ttf://导入按钮
                getPresenter().prepareFontAsync(fontItem, true);
                break;
            case R.id.tv_preview_style://预览界面-预览按钮
                exchangePreview(true);
                break;
            case R.id.iv_eye://预览界面-眼睛按钮
                // The first item's typefaceMode stands for all items, since showTypeface sets
                // every item alike; an empty list leaves the toggle unchanged.
                if (!getData().isEmpty()) {
                    showTypeface(!(getData().get(0).typefaceMode == 1));
                }
                break;
            case R.id.tv_exist_preview://预览界面-退出按钮
                exchangePreview(false);
                break;
            case R.id.iv_scale_down://预览界面-放大按钮
                // A lower scale means more columns: going from 5 to 4 takes getSpanCount from 4 to
                // 5; the lower limit of 1 equals MIN_SCALE.
                if (previewScale > 1) {
                    previewScale--;//数值变小，每行字更多，看到更多
                    updateRecyclerViewSpanCont();
                } else {
                    ToastUtils.showText("已放大到最大值");
                }
                break;
            case R.id.iv_scale_up://预览界面-缩小按钮
                // A higher scale means fewer columns, down to a single column at MAX_SCALE.
                if (previewScale < MAX_SCALE) {
                    previewScale++;//数值变大，每行字更少，看到更清晰
                    updateRecyclerViewSpanCont();
                } else {
                    ToastUtils.showText("已缩小到最小值");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called from the beautify dialog's listener; refreshing the operation bar enables the cancel
     * button once both ratios are positive.
     */
    private void setBeautifyRatio(float ratioX, float ratioY) {
        this.beautifyRatioX = ratioX;
        this.beautifyRatioY = ratioY;
        updateOperationView();
        updateAdapter();
    }

    private void exchangePreview(boolean isPreview) {
        // Set first because updateOperationView and getSpanCount read it below.
        isPreviewStyle = isPreview;
        if (isPreview) {
            int temp = AppConfig.getInstance().writtenPreviewScale;
            // A saved scale outside 1 to 8 is ignored and the current scale is kept.
            if (temp >= MIN_SCALE && temp <= MAX_SCALE) {
                previewScale = temp;
            }
        } else {
            // The scale is written back only when it changed, then reset, so the draft grid and a
            // later entry into preview start from the default or the saved value.
            if (AppConfig.getInstance().writtenPreviewScale != previewScale) {
                AppConfig.getInstance().writtenPreviewScale = previewScale;
                AppConfig.getInstance().commit();
            }
            previewScale = DEFAULT_SCALE;
        }
        updateOperationView();
        GridLayoutManager layoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        // The layout manager is replaced only when the column count differs; for example a saved
        // scale of 5 gives 4 columns, the same as the draft grid, so the existing manager is kept.
        if (layoutManager == null || layoutManager.getSpanCount() != getSpanCount()) {
            getRecyclerView().setLayoutManager(getLayoutManager());
        }
        // Every item is stamped with the new mode before the single adapter refresh below.
        for (SelectableItem<FileUtils.CharRecord> data : getData()) {
            data.previewMode = isPreview ? 1 : 0;
        }
        updateAdapter();
    }

    private boolean isBeautifyType() {
        return showType == TYPE_BEAUTIFY;
    }

    private void showImportTtfTips() {
        int[] rects = new int[2];
        tv_import_ttf.getLocationInWindow(rects);
        // The tip is placed at the button's window x and 80 dp above the button's top.
        showTips(1, rects[0], rects[1] - ScreenUtils.dpToPxInt(80));
    }

    private void scrollToPosition(int position) {
        RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // scrollToPositionWithOffset measures the offset from the top, so the target item
            // starts halfway down the visible grid; other layout managers are not scrolled at all.
            int offset = getRecyclerView().getHeight() / 2;
            ((GridLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
        }
    }

    /**
     * 显示美化编辑弹窗
     */
    private void showBeautifyFontsDialog() {
        BeautifyFontsFragment fragment = new BeautifyFontsFragment();
        // Picks the first written record whose image file exists and is non-empty; records with
        // written 0 are skipped, and if none qualify the fragment gets no image.
        for (SelectableItem<FileUtils.CharRecord> data : getData()) {
            if (data.data.written == 0) {//找到一个字的图片，填充到美化预览界面
                continue;
            }
            File    original = new File(data.data.getImagePath(fontItem.fontId));
            boolean isExist  = original.exists();
            if (isExist && original.length() > 0) {
                fragment.setImagePath(original.getAbsolutePath());
                break;
            }
        }
        // Earlier ratios are handed back only when both are positive, so reopening the dialog
        // continues the last edit.
        if (beautifyRatioX > 0 && beautifyRatioY > 0) {
            fragment.setBeautifyRatio(beautifyRatioX, beautifyRatioY);
        }
        fragment.setOnBeautifyListener((ratioX, ratioY) -> {
            setBeautifyRatio(ratioX, ratioY);//编辑成功后，立即刷新预览界面
        });
        fragment.setOnDismissListener(dialog -> {
            // Tip 3 shows once, after the dialog first closes, with its flag committed first; it
            // sits the width_70 dimension left of and the width_35 dimension below the edit
            // button's window position.
            if (!UserConfig.getInstance().isShowWritingPreviewTips3) {
                UserConfig.getInstance().isShowWritingPreviewTips3 = true;
                UserConfig.getInstance().commit();
                int[] rects = new int[2];
                tv_actionbar_right.getLocationInWindow(rects);
                float toDp70Px = -getResources().getDimension(R.dimen.width_70);
                float toDp35Px = getResources().getDimension(R.dimen.width_35);
                showTips(3, rects[0] + toDp70Px, rects[1] + toDp35Px);
            }
        });
        fragment.show(this);
    }

    /**
     * 取消美化的确认提示
     */
    private void showCancelBeautifyTipsDlg() {
        EventTracker.trackEvent(ClickEventCode.美化_返回);
        // Button id 0 leads back and id 1 continues editing; onCancelBeautifyConfirm acts only on
        // 0.
        new CommonDialog().setTitle("温馨提示")
                .setMessage("返回上一步将丢失本次编辑效果")
                .setNegativeButton(0, "返回")
                .setPositiveButton(1, "继续编辑")
                .setCancelAble(true)
                .setOnClickListener(this::onCancelBeautifyConfirm)
                .show(this);
    }

    private void showLoadTTFSuccessDialog() {
        // The total in the message is fixed text and only the written count comes from the extras;
        // for example, 120 puts 120 into the second line.
        String msg = "共导入6886个字\r\n其中包括您书写的" + writtenNum + "字";
        // Not cancelable, so the single button is the only way to close it.
        new CommonDialog().setTitle(R.string.tip_dlg_title)
                .setMessage(msg)
                .setPositiveButton(1, "我知道了")
                .setCancelAble(false)
                .show(this);
    }

    private void onCancelBeautifyConfirm(int which) {
        // Only the back button, id 0, leaves; like onBackPressed, it posts an empty ResponseBean
        // before finishing.
        if (which == 0) {
            EventHelper.eventPost(new ResponseBean());
            activityFinish();
        }
    }

    private void showTypeface(boolean show) {
        // One mode is applied to all items, so the eye toggle in onViewClick can read it from the
        // first item.
        iv_eye.setImageResource(show ? R.drawable.show_create_font_pic : R.drawable.close_create_font_pic);
        for (SelectableItem<FileUtils.CharRecord> data : getData()) {
            data.typefaceMode = show ? 1 : 0;
        }
        updateAdapter();
    }

    private void updateOperationView() {
        // INVISIBLE rather than GONE keeps the hidden bars' space, so the grid does not shift when
        // the bars switch.
        if (isBeautifyType()) {
            vg_operation_beautify.setVisibility(View.VISIBLE);
            vg_operation_draft.setVisibility(View.INVISIBLE);
            vg_operation_preview.setVisibility(View.INVISIBLE);
            tv_beautify_cancel.setEnabled(beautifyRatioX > 0 && beautifyRatioY > 0);
        } else {
            vg_operation_beautify.setVisibility(View.INVISIBLE);
            if (isPreviewStyle) {
                vg_operation_draft.setVisibility(View.INVISIBLE);
                vg_operation_preview.setVisibility(View.VISIBLE);
                // Shows the raw scale value, not the column count it produces.
                tv_scale_size.setText(String.valueOf(previewScale));
            } else {
                vg_operation_draft.setVisibility(View.VISIBLE);
                // The center divider and the import button appear only when the font has a TTF.
                line_draft_center.setVisibility(fontItem.isHaveTTF() ? View.VISIBLE : View.GONE);
                vg_operation_preview.setVisibility(View.INVISIBLE);
                tv_import_ttf.setVisibility(fontItem.isHaveTTF() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void updateRecyclerViewSpanCont() {
        // A new manager is needed because the column count changed; updateOperationView then shows
        // the new scale.
        getRecyclerView().setLayoutManager(getLayoutManager());
        updateAdapter();
        updateOperationView();
    }

    @Override
    public BaseItemHolder<SelectableItem<FileUtils.CharRecord>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new WrittenPreviewViewHolder(inflater, parent, fontItem);
    }

    @Override
    public Object createPresenter() {
        WritingPreviewPresenter presenter = new WritingPreviewPresenter();
        // Attaching before returning means the presenter already holds this activity when the base
        // class starts using it.
        presenter.attachView(this);
        return presenter;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, getSpanCount());
    }

    public int getSpanCount() {
        // Preview style gives 9 minus the scale, so scales 1 to 8 give 8 down to 1 columns; the
        // draft view always uses 4 columns.
        return isPreviewStyle ? (9 - previewScale) : 4;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new PreviewItemDecoration();
    }

    /**
     * The ratios read 0 until an edit is made, and getTypefacePath returns null until an import
     * completes.
     */
    public float getBeautifyRatioX() {
        return beautifyRatioX;
    }

    public float getBeautifyRatioY() {
        return beautifyRatioY;
    }

    public String getTypefacePath() {
        return typefacePath;
    }

    public int getScaleSize() {
        return previewScale;
    }

    private static class PreviewItemDecoration extends RecyclerView.ItemDecoration {
        private final int itemSpacing;

        public PreviewItemDecoration() {
            // The spacing is read once, from the application resources, when the decoration is
            // created.
            itemSpacing = (int) MainApplication.getInstance2().getResources().getDimension(R.dimen.width_20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final int               itemPosition = parent.getChildAdapterPosition(view);
            GridLayoutManager       manager      = (GridLayoutManager) parent.getLayoutManager();
            if (manager != null) {
                // Only the last adapter position gets bottom space, padding the end of the grid
                // while every other item has no offset; nothing is set when no layout manager is
                // attached.
                if (itemPosition == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, itemSpacing);    // left, top, right, bottom
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }
    }

    public void showTips(int tag, float x, float y) {
        // Tips are skipped once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        LogUtil.logError(initTag(), "showTips....tag:" + tag + ", " + x + ", " + y);
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();

        // A view with this tag already on the decor view means the tip is showing, so a repeat
        // call adds nothing and records no duplicate tag.
        if (decorView.findViewWithTag(tag) != null) {//已经显示
            return;
        }

        if (addedViewTagList == null) {
            addedViewTagList = new ArrayList<>();
        }
        // The tag is recorded before the view is built, so a tag other than 0 to 3 is recorded
        // even though no view is added for it.
        addedViewTagList.add(tag);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tags 0, 1 and 3 are images at the given position; tag 2 is a text bubble with a
        // background drawable.
        if (tag == 0) {
            ImageView imageView = new ImageView(this);
            imageView.setTag(tag);
            imageView.setImageResource(R.drawable.item_write_pic_tip);
            imageView.setLayoutParams(params);
            imageView.setX(x);
            imageView.setY(y);
            decorView.addView(imageView);
        } else if (tag == 1) {
            ImageView imageView = new ImageView(this);
            imageView.setTag(tag);
            imageView.setImageResource(R.drawable.write_input_ttf_tip);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setX(x);
            imageView.setY(y);
            decorView.addView(imageView);
        } else if (tag == 2) {
            TextView textView = new TextView(this);
            textView.setTag(tag);
            textView.setX(x);
            textView.setY(y);
            textView.setTextColor(getResources().getColor(R.color.orange_FF762B));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setText("这种浅色的字为造字\n生成，若不满意可直\n接点击修改。");
            textView.setLineSpacing(ScreenUtils.dpToPxInt(3), 1f);
            textView.setTextSize(14);
            textView.setBackgroundResource(R.drawable.make_font_fix_tip_pic);
            decorView.addView(textView);
        } else if (tag == 3) {
            ImageView imageView = new ImageView(this);
            imageView.setTag(tag);
            imageView.setImageResource(R.drawable.ic_beautify_edit_tips);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setX(x);
            imageView.setY(y);
            decorView.addView(imageView);
        }
    }

    private void cleanAddedView() {
        // Each recorded tag is looked up and removed from the decor view, then the list is
        // cleared, so later touches do nothing until new tips are added.
        if (addedViewTagList != null && !addedViewTagList.isEmpty()) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            for (Object tag : addedViewTagList) {
                View view = decorView.findViewWithTag(tag);
                decorView.removeView(view);
            }
            addedViewTagList.clear();
        }
    }
}
