/*
 * Shows the handwritten characters collected for one font in a four-column grid, with a header of
 * progress counts, and runs the capture, edit and delete flows around them. readData loads the
 * character sets and the font's local ini on a work thread, then posts showList to build the rows,
 * update the counts and refresh the Delete button. Each private wrapper hands its arguments to a
 * runnable through QsThreadPollHelper. The matching public method with the _QsThread_ suffix and
 * the same parameters holds the body of that step. charEditing must be set by an adapter item
 * event before any single-character edit result arrives, because both edit paths read it.
 */
package com.dalnezo.makefont.createrttf.ocr;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.base.SuperRecyclerActivity;
import com.dalnezo.makefont.base.baseadapter.AdapterItem2;
import com.dalnezo.makefont.base.model.SelectableItem;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.ocr.adapter.CharItemAdapter;
import com.dalnezo.makefont.createrttf.ocr.fontsync.FontSyncUtil;
import com.dalnezo.makefont.createrttf.ocr.fontsync.OcrTimesManager;
import com.dalnezo.makefont.createrttf.ocr.fragment.BitmapEditFragment;
import com.dalnezo.makefont.createrttf.ocr.fragment.OcrCreateTipFragment;
import com.dalnezo.makefont.createrttf.ocr.model.FontIni;
import com.dalnezo.makefont.databinding.OcrPreviewBinding;
import com.dalnezo.makefont.databinding.OcrPreviewHeaderBinding;
import com.dalnezo.makefont.model.ToggleBean;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelUserOcrTimes;
import com.dalnezo.makefont.util.ClickEventCode;
import com.dalnezo.makefont.util.EventTracker;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Rows are wrapped in SelectableItem so select mode can mark them; the header comes from
 * onCreateListHeaderView and each row from CharItemAdapter.
 */
public class OcrPreviewActivity extends SuperRecyclerActivity<SelectableItem<FontIni.FontIniItem>> {

    /**
     * BK_FONT_INFO is also the Intent extra key used when passing the font on to
     * OcrFilterActivity.
     */
    public static final String BK_FONT_INFO = "font_info";
    public static final String BK_FONT_NEW_CREATE = "font_new_create";
    /**
     * Package-visible so PayTimesClickListener can read its fontId. This same object is given to
     * every CharItemAdapter, and select mode toggles its isSelectMode flag.
     */
    FontItem fontItem;
    /**
     * True when the screen opens right after a font is created; initData then opens the camera or
     * the create tip.
     */
    private boolean isNewCreate;

    /**
     * Character sets are loaded once by readData_QsThread_0 and passed to computeCharStats; if
     * loading throws they stay null and are tried again on the next read.
     */
    private HashSet<FileUtils.CharRecord> m6763;
    private HashSet<FileUtils.CharRecord> m6886;
    private OcrPreviewHeaderBinding headerBinding;
    private OcrPreviewBinding contentBinding;
    /**
     * Both codes are matched in onActivityResult: 0x6f for a full page photo, 0x70 for a single
     * character photo.
     */
    private static final int REQUEST_CODE_PHOTO_CAPTURE = 0x6f;
    private static final int REQUEST_CODE_SINGLE_PIC_EDIT = 0x70;
    /**
     * Fixed temp.jpeg target under AppConstants.beautyTempPath, so each capture overwrites the
     * previous one.
     */
    private File cameraPicFile;
    /**
     * Reused buffer for getLocationOnScreen in onScrolled; index 1 holds the header's screen y.
     */
    private int[] locationTop = new int[2];
    private FontIni.FontIniItem charEditing; // 编辑中的字库条目

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public boolean isTransparentStatusBar() {
        return true;
    }

    @Override public boolean isBlackIconStatusBar() {
        return true;
    }

    @Override public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        // With no bundle, fontItem stays null and initData finishes the activity.
        if (bundle == null) return;
        fontItem = (FontItem) ViewBindHelper.get(bundle, BK_FONT_INFO);

        isNewCreate = ViewBindHelper.getBoolean(bundle, BK_FONT_NEW_CREATE);
    }

    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new PreviewEventHandler(this, ToggleBean.class)});
    }




    @Override public RecyclerView.LayoutManager getLayoutManager() {
        return new GridLayoutManager(this, 4);
    }


    /**
     * Everything below needs fontItem, so a missing font ends the screen at once.
     */
    @Override public void initData(Bundle bundle) {
        if (fontItem == null) {
            ToastUtils.showText("数据错误");
            activityFinish();
            return;
        }
        initView();
        // Refreshing the OCR count early lets beforeDoTakePic read it later from
        // OcrTimesManager.getTimes.
        OcrTimesManager.getInstance().refreshAsync();
        readData(true, false);

        // For a new font, the camera opens at once if isShowOcrFontCreateTip is already set;
        // otherwise the tip fragment opens it through its callback.
        if (isNewCreate) {
            if (UserConfig.getInstance().isShowOcrFontCreateTip) {
                startCameraTake();
            } else {
                OcrCreateTipFragment fragment = new OcrCreateTipFragment();
                fragment.setOcrCreateTipFragment(this::startCameraTake);
                commitFragment(fragment);
            }
        }
    }

    private void initView() {
        // Each column gets (screenWidth − width_30) / 4. For example, a 1080 screen with width_30
        // of 90 gives maxWidth 247 against a plain quarter of 270.
        int maxWidth = (MainApplication.getInstance2().getScreenWidth() - (int) getResources().getDimension(R.dimen.width_30)) / 4;
        int marProtrait = (int) getResources().getDimension(R.dimen.width_15);

        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The header is skipped, and the other views are placed by adapter position modulo
                // 4. With the numbers above, column 0 gets left −23 and right width_15, column 1
                // gets left width_15 and right −23, column 2 gets left 23, and column 3 gets right
                // 23.
                if (view != headerBinding.getRoot()) {
                    int endCount = parent.getChildAdapterPosition(view) % 4;
                    switch (endCount) {
                        case 0:
                            outRect.left = maxWidth - MainApplication.getInstance2().getScreenWidth() / 4;
                            outRect.right = marProtrait;
                            break;
                        case 1:
                            outRect.left = marProtrait;
                            outRect.right = maxWidth - MainApplication.getInstance2().getScreenWidth() / 4;
                            break;
                        case 2:
                            outRect.left = MainApplication.getInstance2().getScreenWidth() / 4 - maxWidth;
                            break;
                        case 3:
                            outRect.right = MainApplication.getInstance2().getScreenWidth() / 4 - maxWidth;
                            break;
                    }
                }
            }
        });
    }

    @Override public View onCreateListHeaderView(LayoutInflater inflater) {
        headerBinding = OcrPreviewHeaderBinding.inflate(inflater);
        headerBinding.setViewHandler(this);
        return headerBinding.getRoot();
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup group) {
        contentBinding = OcrPreviewBinding.inflate(inflater, group, true);
        contentBinding.setHandler(this);

        if (fontItem != null)
            contentBinding.tvFontName.setText(fontItem.fontName);

        if (fontItem != null)
            contentBinding.tvFontNameTitle.setText(fontItem.fontName);

        return contentBinding.getRoot();
    }

    @Override public AdapterItem2<SelectableItem<FontIni.FontIniItem>> getRecycleAdapterItem(LayoutInflater inflater, ViewGroup group, int type) {
        return new CharItemAdapter(inflater, group, fontItem);
    }

    /**
     * Fades the pinned title bar in as the header scrolls off the top.
     */
    @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (getRecyclerView().getLayoutManager() != null) {
            headerBinding.layoutTop.getLocationOnScreen(locationTop);
            // A negative y means the header's top has left the screen, and v measures how far in
            // units of width_44. For example, y −66 with width_44 132 gives v 0.5, so both bars
            // get alpha 0.5; once v passes 1 the title stays fully opaque.
            if (locationTop[1] < 0) {
                contentBinding.layoutTitle.setVisibility(View.VISIBLE);
                float v = -locationTop[1] / getResources().getDimension(R.dimen.width_44);
                contentBinding.layoutTitle.setAlpha(v - 1 > 0 ? 1 : v);
                contentBinding.layoutTitleTransparent.setAlpha(1 - (-locationTop[1] / getResources().getDimension(R.dimen.width_44)));
            } else {
                // Once y is back at or above 0, the title is hidden only while adapter position 0
                // is the first visible item.
                if (((GridLayoutManager) getRecyclerView().getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                    contentBinding.layoutTitle.setVisibility(View.GONE);
                    contentBinding.layoutTitleTransparent.setAlpha(1);
                }
            }
        }
    }

    @Override public void onViewClick(View v) {
        if (contentBinding.ivBack == v || contentBinding.ivBackTitle == v) {// 返回
            activityFinish();
        } else if (contentBinding.ivHelp == v || contentBinding.ivHelpTitle == v) {// 查看造字提示
            OcrCreateTipFragment fragment = new OcrCreateTipFragment();
            fragment.setInterceptBackPressed();
            commitFragment(fragment);
        } else if (contentBinding.tvNext == v) {// 下一步
            EventTracker.trackEvent(ClickEventCode.识别_下一步);
            Intent intent = new Intent(this, OcrFilterActivity.class);
            intent.putExtra(BK_FONT_INFO, fontItem);
            startActivity(intent);
        } else if (contentBinding.tvContinueAdd == v) {// 继续添加
            EventTracker.trackEvent(ClickEventCode.识别_继续添加);
            beforeDoTakePic();
        } else if (headerBinding.tvFilter == v) {// 筛选字稿
            changeFilterState(); // 切换筛选状态
        } else if (contentBinding.tvDelete == v) {// 删除
            // The button is disabled before the delete starts, so a second tap cannot send it
            // again; onDeleteFailed_QsThread_6 enables it again on failure.
            ArrayList<FontIni.FontIniItem> selectedItems = new ArrayList<>();
            for (SelectableItem<FontIni.FontIniItem> item : getData()) {
                if (item.selected) {
                    selectedItems.add(item.data);
                }
            }

            if (selectedItems.size() > 0) {
                contentBinding.tvDelete.setEnabled(false);
                deleteChars(selectedItems);
            }
        } else if (contentBinding.layoutDeleteTip == v) {// 关闭删除提示
            contentBinding.layoutDeleteTip.setVisibility(View.GONE);
        }
    }

    /**
     * A ToggleBean reloads the list and scrolls to the top when enabled is true. The first time
     * enabled arrives, the delete tip is shown and the UserConfig flag is committed, so the tip
     * appears only once.
     */
    public void onEvent(ToggleBean event) {
        readData(false, event.enabled);

        if (event.enabled && !UserConfig.getInstance().isShowOcrFontDeleteTip) {
            UserConfig.getInstance().isShowOcrFontDeleteTip = true;
            UserConfig.getInstance().commit();
            contentBinding.layoutDeleteTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Event 1 is a tap on a character and opens the edit choice dialog; event 2 is a selection
     * change and refreshes the Delete button. charEditing is set for every event, so later edit
     * results know which entry they belong to.
     */
    @Override public void onReceiveAdapterItemEvent(int event, SelectableItem<FontIni.FontIniItem> item, int position) {
        super.onReceiveAdapterItemEvent(event, item, position);
        charEditing = item.data;
        switch (event) {
            case 1:
                EventTracker.trackEvent(ClickEventCode.识别_单字);

                // The entry's code is read in base 16 and cast to char for the title; for example,
                // "4e00" gives the character U+4E00.
                String text = String.format("“%s” 字修改", String.valueOf((char) NumberUtils.fromRadixString(charEditing.code, 16)));
                // The neutral button's id is 0 and the positive button's id is 1; onCharEditChoice
                // branches on that id.
                new CommonDialog().setTitle(text).setMessage("调整图片或者拍摄单字")
                    .setNeutralButton(0, "拍摄")
                    .setPositiveButton(1, "调整")
                    .setOnClickListener(this::onCharEditChoice)
                    .show(this);
                break;
            case 2:
                checkDeleteSelectState();
                break;
        }
    }

    /**
     * Camera permission is checked again after the explanation dialog; if it is still missing,
     * EditCharCameraPermissionListener handles the request.
     */
    private void startEditCharCamera() {
        String[] permissions = {Manifest.permission.CAMERA};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            startEditCharCamera_QsPermission_1();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new EditCharCameraPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }

    public void startEditCharCamera_QsPermission_1() {
        // The photo path comes back as the "pic_path" extra under REQUEST_CODE_SINGLE_PIC_EDIT.
        startActivityForResult(new Intent(this, OcrSinglePicCameraActivity.class), REQUEST_CODE_SINGLE_PIC_EDIT);
    }

    private void onCharEditChoice(int choice) {
        if (choice == 0) { // 拍摄
            PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过拍照获取单字图像", grant -> {
                if (grant) startEditCharCamera();
            }, Manifest.permission.CAMERA);
            EventTracker.trackEvent(ClickEventCode.识别_单字拍摄);
        } else { // 调整
            EventTracker.trackEvent(ClickEventCode.识别_单字修改);
            Bundle bundle = new Bundle();
            // Edits the stored image, whose path is the font's OCR chars directory joined with the
            // entry's pic name.
            bundle.putString("IMAGE_PATH", FontPaths.getOcrCharsDir(fontItem.fontId) + charEditing.pic);

            BitmapEditFragment fragment = new BitmapEditFragment();
            fragment.setArguments(bundle);
            // The fragment reports success and the edited file path; onCharEditResult then uploads
            // the result.
            fragment.setEditImageListener((grant, result) -> onCharEditResult(grant, result));
            commitFragment(fragment);
        }
    }

    private void onCharEditResult(boolean grant, String result) {
        if (grant) {// 调整成功
            loading();
            // The loading view stays until onCharPicResult closes it.
            updateCharPic(charEditing.code, charEditing.pic, result);
        } else {
            ToastUtils.showText("单字修改失败，请重试");
        }
    }

    private void updateCharPic(String code, String originPic, String newPicPath) {
        QsThreadPollHelper.runOnWorkThread(new UpdateCharPicRunnable(this, code, originPic, newPicPath));
    }

    public void updateCharPic_QsThread_10(String code, String originPic, String newPicPath) {
        // Replaces originPic for this code with the new picture; the callback carries a success
        // flag and an error message.
        FontSyncUtil.updateCharacterPic(fontItem.fontId, code, originPic, newPicPath, (success, errMsg) -> onCharPicResult(newPicPath, success, errMsg));
    }

    private void onCharPicResult(String newPicPath, boolean success, String msg) {
        loadingClose();
        if (success) {
            // The temporary new image is deleted only on success. On failure the file is kept and
            // the message, or a default, is shown.
            new File(newPicPath).delete();
        } else {
            ToastUtils.showText(CharSequenceUtil.isEmpty(msg) ? "单字修改失败，请重试" : msg);
        }
    }

    private void readData(boolean isFirstTime, boolean scrollTop) {
        QsThreadPollHelper.runOnWorkThread(new ReadDataRunnable(this, isFirstTime, scrollTop));
    }

    /**
     * Runs on a work thread, so the file reads below stay off the UI thread.
     */
    public void readData_QsThread_0(boolean isFirstTime, boolean scrollTop) {
        if (m6763 == null || m6886 == null) {
            try {
                m6763 = FileUtils.getCharSet6763(true);
                m6886 = FileUtils.getCharSet6886();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The ini is read here, and showList posts the result back to the UI thread.
        FontIni fontIni = FontSyncUtil.loadLocalIni(fontItem.fontId);
        showList(fontIni, scrollTop, isFirstTime);
    }

    private void showList(FontIni fontIni, boolean scrollTop, boolean isFirstTime) {
        QsThreadPollHelper.post(new ShowListRunnable(this, fontIni, scrollTop, isFirstTime));
    }

    public void showList_QsThread_1(FontIni fontIni, boolean scrollTop, boolean isFirstTime) {
        // Only indexes 0, 2 and 3 of the stats array are used: the collected, filtered and
        // qualified counts shown in the header.
        int[] nums = FontSyncUtil.computeCharStats(fontIni, m6886, m6763);
        setData(getDatas(fontIni));
        updateWritenCounts(nums[0], nums[2], nums[3], isFirstTime);
        checkDeleteSelectState();
        if (scrollTop) getRecyclerView().scrollToPosition(0);
    }

    private void updateWritenCounts(int originCount, int filterCount, int correctCount, boolean isFirstTime) {
        QsThreadPollHelper.post(new UpdateWrittenCountsRunnable(this, originCount, filterCount, correctCount, isFirstTime));
    }

    /**
     * The filtered count is shown as written. Next is enabled once the qualified count reaches
     * 100; below that the tip asks for 100 − correctCount more, so 73 qualified asks for 27.
     */
    public void updateWritenCounts_QsThread_2(int originCount, int filterCount, int correctCount, boolean isFirstTime) {
        headerBinding.tvWrittenCount.setText(String.valueOf(filterCount));
        if (correctCount >= 100) {
            contentBinding.tvNext.setEnabled(true);
            headerBinding.tvWrittenTip.setText(String.format("从字稿共采集%s个字，经过筛选可提交造字数为%s个。",
                    Integer.valueOf(originCount), Integer.valueOf(filterCount)));
            // 字稿收齐的提示每个字库只弹一次
            if (!PersonalFontConfig.getInstance().isOcrCharsEnoughTipShown(fontItem.fontId)) {
                PersonalFontConfig.getInstance().setOcrCharsEnoughTipShown(fontItem.fontId);
                // The flag is set on the first load too, so a font already at 100 when opened is
                // marked without a dialog. Only a later reload that finds the font at 100 shows
                // the dialog.
                if (!isFirstTime) {
                    CommonDialog dialog = new CommonDialog();
                    dialog.setTitle("造字提示")
                            .setMessage("哇哦，字稿已收齐，马上提交造字吧！\n温馨提示：添加更多字稿，造字效果更好")
                            .setPositiveButton(0, "好的");
                    dialog.show(this);
                }
            }
        } else {
            contentBinding.tvNext.setEnabled(false);
            headerBinding.tvWrittenTip.setText(String.format("从字稿共采集%s个字，经过筛选可提交造字数为%s个，至少还需提交%s个合格汉字字稿。",
                    Integer.valueOf(originCount), Integer.valueOf(filterCount), Integer.valueOf(100 - correctCount)));
        }
        // Below 100, the bar shows filterCount directly against "/100". From 100 on it shows
        // filterCount * 100 / 6886 with integer division, so 344 gives 4.
        if (filterCount >= 100) {
            headerBinding.tvTotalCount.setText("/6886");
            headerBinding.progressBar.setProgress(filterCount * 100 / 6886);
        } else {
            headerBinding.tvTotalCount.setText("/100");
            headerBinding.progressBar.setProgress(filterCount);
        }
    }

    private void checkDeleteSelectState() {
        QsThreadPollHelper.post(new CheckDeleteSelectRunnable(this));
    }

    /**
     * Any selected row enables Delete; with no selection, or only the empty placeholder, it stays
     * disabled.
     */
    public void checkDeleteSelectState_QsThread_8() {
        boolean hasSelected = false;
        for (SelectableItem<FontIni.FontIniItem> item : getData()) {
            if (item.selected) {
                hasSelected = true;
                break;
            }
        }
        contentBinding.tvDelete.setEnabled(hasSelected);
    }

    private void changeFilterState() {
        QsThreadPollHelper.post(new ChangeFilterStateRunnable(this));
    }

    public void changeFilterState_QsThread_7() {
        // The flag lives on fontItem, the object each CharItemAdapter was built with.
        fontItem.isSelectMode = !fontItem.isSelectMode; // 切换筛选状态
        headerBinding.tvFilter.setText(fontItem.isSelectMode ? "取消" : "筛选字稿");
        contentBinding.layoutSelectBottom.setVisibility(fontItem.isSelectMode ? View.VISIBLE : View.GONE);
        contentBinding.layoutNormalBottom.setVisibility(fontItem.isSelectMode ? View.GONE : View.VISIBLE);
        // Leaving select mode clears every selection before the adapter refresh, so no stale
        // choice reaches the next delete.
        if (!fontItem.isSelectMode) { // 清除选中状态
            for (SelectableItem<FontIni.FontIniItem> item : getData()) {
                item.selected = false;
            }
        } else {
            EventTracker.trackEvent(ClickEventCode.识别_筛选字稿);
        }
        updateAdapter();
        checkDeleteSelectState();
    }

    /**
     * Wraps each ini entry as unselected. If there are none, one placeholder with a null code is
     * added, the empty layout is shown, and the filter button is greyed and disabled so select
     * mode cannot start.
     */
    private ArrayList<SelectableItem<FontIni.FontIniItem>> getDatas(FontIni fontIni) {
        ArrayList<SelectableItem<FontIni.FontIniItem>> items = new ArrayList<>();
        if (fontIni != null && fontIni.chars != null) {
            for (FontIni.FontIniItem i : fontIni.chars) {
                items.add(new SelectableItem<>(i));
            }
        }
        if (items.size() == 0) {
            FontIni.FontIniItem empty = new FontIni.FontIniItem();
            empty.code = null;
            items.add(new SelectableItem<>(empty));
            contentBinding.layoutEmpty.setVisibility(View.VISIBLE);
            headerBinding.tvFilter.setTextColor(0xFFFFD6BF);
            headerBinding.tvFilter.setEnabled(false);
        } else {
            contentBinding.layoutEmpty.setVisibility(View.GONE);
            headerBinding.tvFilter.setTextColor(0xFFFF762B);
            headerBinding.tvFilter.setEnabled(true);
        }
        LogUtil.logWarning("test", "getDatas");
        return items;
    }

    private void deleteChars(ArrayList<FontIni.FontIniItem> chars) {
        QsThreadPollHelper.runOnWorkThread(new DeleteCharsRunnable(this, chars));
    }

    /**
     * The loading view is closed in onDeleteResult, whether the delete succeeds or fails.
     */
    public void deleteChars_QsThread_5(ArrayList<FontIni.FontIniItem> chars) {
        loading();
        FontSyncUtil.removeCharacterList(fontItem.fontId, chars, (success, msg) -> onDeleteResult(success, msg));
    }

    private void onDeleteResult(boolean success, String msg) {
        loadingClose();
        if (success) {
            // On success, select mode is toggled off, which also clears the selections and
            // refreshes the Delete button.
            changeFilterState();
        } else {
            onDeleteFailed(msg);
        }
    }

    private void onDeleteFailed(String msg) {
        QsThreadPollHelper.post(new DeleteFailedRunnable(this, msg));
    }

    public void onDeleteFailed_QsThread_6(String msg) {
        contentBinding.tvDelete.setEnabled(true);
        ToastUtils.showText(CharSequenceUtil.isEmpty(msg) ? "删除失败，请重试" : msg);
    }


    private void beforeDoTakePic() {
        // Runs on the HTTP thread; the loading view covers the getTimes call.
        QsThreadPollHelper.runOnHttpThread(new BeforeDoTakePicRunnable(this));
    }

    public void beforeDoTakePic_QsThread_3() {
        loading(false);
        ModelUserOcrTimes ocrTimes = OcrTimesManager.getInstance().getTimes();
        loadingClose();

        // A null result is treated as a network failure. A remaining count of 0 or less asks for
        // payment and passes ocrFreeIsOver == 1 as isVip, which only picks the dialog text.
        if (ocrTimes == null) {
            ToastUtils.showResId(R.string.network_bad);
        } else if (ocrTimes.ocrRemainingCount <= 0) {
            needPayTimes(ocrTimes.ocrFreeIsOver == 1);
        } else {
            startCameraTake();
        }
    }

    private void needPayTimes(boolean isVip) {
        QsThreadPollHelper.post(new OcrNeedPayTimesRunnable(this, isVip));
    }

    public void needPayTimes_QsThread_4(boolean isVip) {
        String text = isVip ? "呃，次数已用完，支付1元再来3次吧\n提交字稿越多，造字效果越好哒" : "呃，免费次数已用完，支付1元再来3次吧\n提交字稿越多，造字效果越好哒";
        CommonDialog dialog = new CommonDialog();
        // The pay button opens OcrTimesPayActivity through PayTimesClickListener.
        dialog.setTitle("提示").setMessage(text).setPositiveButton(0, "去支付").setOnClickListener(new PayTimesClickListener(this));
        dialog.show(this);
    }

    /**
     * Public so the create tip fragment can call it back. Permission is first asked with an
     * explanation dialog, then checked again in startCameraTakeDo_QsThread_9.
     */
    public void startCameraTake() {
        PermissionDialogHelper.requestPermission(this, "请授予拍照权限", "需要通过拍照获取图像进行识别", grant -> {
            if (grant) startCameraTakeDo();
        }, Manifest.permission.CAMERA);
    }

    public void startCameraTakeDo() {
        QsThreadPollHelper.post(new StartCameraTakeRunnable(this));
    }

    public void startCameraTakeDo_QsThread_9() {
        String[] cameraPermission = {Manifest.permission.CAMERA};
        if (PermissionHelper.isPermissionGranted(cameraPermission)) {
            startCameraTakeDo_QsPermission_0();
        } else {
            PermissionHelper.getInstance().startRequestPermission(new CameraPermissionListener2(this), false, "未打开相应权限", cameraPermission);
        }
    }

    public void startCameraTakeDo_QsPermission_0() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraPicFile = new File(AppConstants.beautyTempPath, "temp.jpeg");
        // If the temp directory cannot be created, the method returns without launching the
        // camera.
        if (!cameraPicFile.getParentFile().exists()) {
            boolean mkdirs = cameraPicFile.getParentFile().mkdirs();
            if (!mkdirs) return;
        }
        // Read and write access to the AppFileProvider URI is granted to every activity that can
        // handle the capture intent, so the camera app can write the photo.
        Uri uri = AppFileProvider.getUriForFile(intent, cameraPicFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        List<ResolveInfo> resInfoList = getActivity().getPackageManager()
            .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            LogUtil.logError(initTag(), "授权：" + packageName);
            getActivity().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Asks the camera app to shoot in portrait.
        intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CAPTURE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == REQUEST_CODE_PHOTO_CAPTURE) { // 拍照新的图片
                if (resultCode == RESULT_OK) {
                    // The field may be null in this instance; the same fixed path is rebuilt so
                    // the photo can still be found.
                    if (cameraPicFile == null) cameraPicFile = new File(AppConstants.beautyTempPath, "temp.jpeg");
                    if (cameraPicFile.exists()) {
                        LogUtil.logError("test", "相机拍照图片：" + cameraPicFile.getAbsolutePath());
                        Bundle bundle = new Bundle();
                        bundle.putString("bk_font_id", fontItem.fontId);
                        bundle.putString("pic_path", cameraPicFile.getAbsolutePath());
                        // PicPreviewActivity receives the font id and the photo path.
                        intent2Activity(PicPreviewActivity.class, bundle);
                    } else {
                        ToastUtils.showText("图片获取失败");
                    }
                }
            } else if (requestCode == REQUEST_CODE_SINGLE_PIC_EDIT) { // 拍照单字
                // A missing data Intent is ignored; otherwise the returned "pic_path" replaces the
                // picture of charEditing.
                if (resultCode == RESULT_OK && data != null) {
                    loading();
                    updateCharPic(charEditing.code, charEditing.pic, data.getStringExtra("pic_path"));
                }
            }
        } catch (Exception e) {
            // Exceptions from either branch are printed and swallowed, so the screen stays open.
            e.printStackTrace();
        }
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

}
