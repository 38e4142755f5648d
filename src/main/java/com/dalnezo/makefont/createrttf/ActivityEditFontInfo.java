/*
 * Activity screen that loads one font's record by the ID passed in the intent, shows its name and
 * description in two length-capped fields, and submits the edits. onCreate runs initData, initView
 * and loadData in that order; loadData fills the fields and also sets the "Old" baseline values
 * that checkEditContentChanged compares against to dim or enable the submit button. Submitting
 * goes through a storage-permission prompt and then ensureToEditFontInfo_QsPermission_0, which
 * validates the name. When the font has a TTF ("1") and the name changed, it fetches the font
 * detail, downloads the TTF if needed and regenerates preview images before calling editFontInfo;
 * otherwise editFontInfo runs directly. A non-cancelable waiting dialog covers this async chain,
 * and each failure branch shown closes it; success returns the new values through setResult and
 * posts an event before finishing.
 */
package com.dalnezo.makefont.createrttf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.DownloadListener;
import com.dalnezo.makefont.api.FontDownloadManager;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.model.PairBean;
import com.dalnezo.makefont.javaBean.FontDir;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.ScreenUtil;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the back button, both retry status views and the submit
 * button share one onClick dispatch.
 */
public class ActivityEditFontInfo extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Both limits count Java chars (String.length), are applied by getInfoText when loading and
     * are enforced by the TextWatchers while typing.
     */
    private static final int FONT_DESC_MAX_LENGTH = 40;             // 字体描述最大长度
    private static final int FONT_NAME_MAX_LENGTH = 10;             // 字体名称最大长度

    private EditText fontNameET;
    private EditText fontDescET;

    /**
     * Status views of which the showXxxViewOld methods keep exactly one visible at a time.
     */
    private View wrongDataView, loadingView, noNetworkView, contentLayout;
    private View ensureToEditBT;

    private TextView fontDescLimitTV;
    private View viewDividerName;
    private View viewDividerDes;

    /**
     * Last keyboard visibility seen by the layout listener; starts false, so a listener is only
     * told about changes.
     */
    private boolean isVisibleForLast = false;
    /**
     * Non-null only while the waiting dialog is shown; closeWaitingDialog sets it back to null.
     */
    private AppCompatDialog progressDialog;

    /**
     * Baselines set in loadData after truncation; compared against the fields to detect edits and
     * to decide isEditName, and fontNameOld names the local TTF file to rename.
     */
    private String fontNameOld;
    private String fontDescOld;

    /**
     * fontID comes from the intent; fontName and fontDesc start as the loaded values and are
     * overwritten from the fields when submitting.
     */
    private String fontID;
    private String fontName;
    private String fontDesc;
    /**
     * Copied from the fetched record; "1" switches on the TTF rename, download and image
     * regeneration paths.
     */
    private String isHaveTtf;
    /**
     * Fetched record, reused for image generation, export and the isEditName extra in
     * editInfoSuccess.
     */
    private FontDir data;

    /**
     * Returns false, and dims the button to 0.3 alpha, only when both the name and the description
     * equal their baselines, with null and empty treated alike; otherwise it sets alpha 1 and
     * returns true. Example: old name "ABC" with field "ABC", and empty old and field
     * descriptions, gives false; typing "ABCD" gives true.
     */
    private boolean checkEditContentChanged() {
        if ((TextUtils.isEmpty(fontNameOld) && TextUtils.isEmpty(fontNameET.getText())) ||
                ("" + fontNameOld).equals(TextUtils.isEmpty(fontNameET.getText()) ? "" : fontNameET.getText().toString())) {
            if ((TextUtils.isEmpty(fontDescOld) && TextUtils.isEmpty(fontDescET.getText())) ||
                    ("" + fontDescOld).equals(!TextUtils.isEmpty(fontDescET.getText()) ? fontDescET.getText().toString() : "")) {
                ensureToEditBT.setAlpha(0.3f);
                return false;
            }
        }
        ensureToEditBT.setAlpha(1f);
        return true;
    }

    /**
     * Stops the animation before dismissing; because both references are cleared, a second call
     * does nothing. Package-private so the inner callback classes can call it.
     */
    final void closeWaitingDialog() {
        if (progressDialog != null) {
            if (animationDrawable != null) {
                animationDrawable.stop();
                animationDrawable = null;
            }
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Sends the update for fontID with the current fontName and fontDesc; paths holds generated
     * image paths and is null when no regeneration happened.
     */
    private void editFontInfo(boolean isEditName, ArrayList<String> paths) {
        LogUtil.logWarning("qHp", "editFontInfo begin");
        FontRepository.getInstance().updateFontInfo(fontID, fontName, fontDesc, isEditName, true, new ResultCallback<CommonResponse>() {
            @Override
            public void onFailure(String errorMessage) {
                closeWaitingDialog();
                ToastUtils.showResId(R.string.network_bad);
            }

            @Override
            public void onSuccess(CommonResponse commonResponse) {
                if (commonResponse == null) {
                    closeWaitingDialog();
                    ToastUtils.showWithDuration(ActivityEditFontInfo.this, "提交失败", Toast.LENGTH_SHORT);
                    return;
                }
                switch (commonResponse.code) {
                    case 200:
                        // Only a successful name change of a font with a TTF renames the local
                        // file and exports the new images; every other success finishes at once.
                        if (isHaveTtf.equals("1") && isEditName) {
                            // The local file is found under the old name; if it is missing or
                            // renameTo fails, the local database is left alone but the export
                            // still runs.
                            File file = new File(UserConfig.getInstance().getDownloadTTFDirPath() + fontNameOld + ".ttf");
                            if (file.exists()) {
                                File renamedFile = new File(UserConfig.getInstance().getDownloadTTFDirPath() + fontName + ".ttf");
                                if (file.renameTo(renamedFile)) {
                                    // Keeps the stored local record's name in step with the
                                    // renamed file.
                                    FontItem item = LocalFontDb.getInstance().getLocalFont(UserSession.getInstance().getUserId() + "", fontID);
                                    if (item != null) {
                                        item.fontName = fontName;
                                        LocalFontDb.getInstance().updateLocalFont(item);
                                    }
                                }
                            }
                            LogUtil.logWarning("qHp", "uploadFontInfoImage begin");
                            FontRepository.getInstance().exportFontFiles(data, paths, new ResultCallback<Boolean>() {
                                @Override
                                public void onFailure(String errorMessage) {
                                    // The server already accepted the new name, so the baseline
                                    // moves to it and a retry with the same name is not treated as
                                    // a name change.
                                    fontNameOld = fontName;
                                    closeWaitingDialog();
                                    ToastUtils.showResId(R.string.network_bad);
                                }

                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    closeWaitingDialog();
                                    editInfoSuccess();
                                }
                            });
                        } else {
                            closeWaitingDialog();
                            editInfoSuccess();
                        }
                        break;
                    // The server refused the name change; the toast says the font is under a sale
                    // contract and its name cannot be changed.
                    case 527:
                        closeWaitingDialog();
                        ToastUtils.showText("该字体已经签约在售，字体名称不可修改");
                        break;
                    // Shows the server's message when present, otherwise a generic submit-failed
                    // text.
                    default:
                        closeWaitingDialog();
                        if (!TextUtils.isEmpty(commonResponse.msg))
                            ToastUtils.showWithDuration(ActivityEditFontInfo.this, commonResponse.msg, Toast.LENGTH_SHORT);
                        else
                            ToastUtils.showWithDuration(ActivityEditFontInfo.this, "提交失败", Toast.LENGTH_SHORT);
                        break;
                }
            }
        });
    }

    /**
     * Returns the submitted values to the caller. isEditName here compares with data.fontName, the
     * untruncated server value, not fontNameOld: a 12-char server name submitted as its 10-char
     * truncation counts as edited.
     */
    private void editInfoSuccess() {
        Intent intent = new Intent();
        intent.putExtra("fontId", fontID);
        intent.putExtra("fontName", fontName);
        intent.putExtra("fontDesc", fontDesc);
        intent.putExtra("isEditName", !data.fontName.equals(fontName));
        intent.putExtra("hasTTF", isHaveTtf);
        setResult(RESULT_OK, intent);
        // Also broadcasts the ID and new name as a PairBean for other event subscribers.
        EventHelper.eventPost(new PairBean(fontID, fontName));
        finish();
    }

    /**
     * Renders preview images for data with the new name and passes the resulting paths to
     * editFontInfo; called once the TTF is present locally.
     */
    final void generateFontInfoImage(boolean isEditName) {
        LogUtil.logWarning("qHp", "generateFontInfoImage begin");
        FontRepository.getInstance().generateFontImages(this, data, fontName, new ResultCallback<ArrayList<String>>() {
            @Override
            public void onFailure(String errorMessage) {
                closeWaitingDialog();
                ToastUtils.showText("提交失败");
            }

            @Override
            public void onSuccess(ArrayList<String> strings) {
                LogUtil.logWarning("qHp", "generateFontInfoImage ok");
                editFontInfo(isEditName, strings);
            }
        });
    }


    /**
     * Handles the fetchFontById result. fontItem is the placeholder built in
     * ensureToEditFontInfo_QsPermission_0, and nameEdited is passed as true there.
     */
    class FontDetailCallback implements ResultCallback<FontItem> {

        final ActivityEditFontInfo activity;
        final FontItem fontItem;
        final boolean nameEdited;

        FontDetailCallback(ActivityEditFontInfo activity, FontItem fontItem, boolean nameEdited) {
            this.activity = activity;
            this.fontItem = fontItem;
            this.nameEdited = nameEdited;
        }

        @Override
        public void onFailure(String errorMessage) {
            activity.closeWaitingDialog();
            ToastUtils.showResId(R.string.network_bad);
        }

        @Override
        public void onSuccess(FontItem item) {
            LogUtil.logWarning("qHp", "getJavaFontDetailInfo ok");
            if (item == null) {
                activity.closeWaitingDialog();
                ToastUtils.showResId(R.string.network_bad);
                return;
            }
            // The path uses the name currently on the server, which is still the old name because
            // the update has not been sent yet.
            String path = UserConfig.getInstance().getDownloadTTFDirPath() + item.fontName + ".ttf";
            // The placeholder's status is copied in so updateFontFileStatus can override it, and
            // the result is copied back afterwards.
            item.statusDownload = fontItem.statusDownload;
            activity.updateFontFileStatus(item, path);
            fontItem.statusDownload = item.statusDownload;
            // Status 1 means a local record existed but the file was missing or its TTF date
            // differed, so the TTF is downloaded first; any other value goes straight to image
            // generation.
            if (1 == fontItem.statusDownload) {
                FileDownload download = new FileDownload(item);
                DownloadListener listener = new FontEditDownloadListener(this, item);
                listener.setPath("fontEdit");
                // The listener is registered under the download URL before enqueueing so
                // completion and error events reach it.
                FontDownloadManager.getInstance().registerCallback(download.getDownloadUrl(), listener);
                FontDownloadManager.getInstance().enqueue(download);
            } else {
                activity.generateFontInfoImage(nameEdited);
            }
        }

        /**
         * Download listener tagged with path "fontEdit" that continues or ends the edit chain when
         * the TTF download finishes.
         */
        class FontEditDownloadListener extends DownloadListener {
            final FontDetailCallback callback;
            final FontItem fontItem;

            FontEditDownloadListener(FontDetailCallback callback, FontItem fontItem) {
                this.callback = callback;
                this.fontItem = fontItem;
            }

            /**
             * 下载结束后移除以 fontEdit 标记注册的下载回调
             */
            private void removeStaleEditTask() {
                // Looks up the callback stored under the normalized ttfPath and unregisters it
                // only when it carries the "fontEdit" tag, so a listener registered elsewhere for
                // that URL stays; exceptions such as a failed cast are only printed, so the next
                // step still runs.
                try {
                    DownloadListener current = (DownloadListener) FontDownloadManager.getInstance().getCallbacks()
                            .get(FontDownloadManager.normalizeUrl(fontItem.ttfPath));
                    if (current != null && "fontEdit".equals(current.getPath())) {
                        FontDownloadManager.getInstance().unregisterCallback(fontItem.ttfPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Cleanup first, then the chain resumes with image generation.
                removeStaleEditTask();
                callback.activity.generateFontInfoImage(callback.nameEdited);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Cleanup, then the chain ends: the dialog closes and a network error toast is
                // shown.
                removeStaleEditTask();
                callback.activity.closeWaitingDialog();
                ToastUtils.showResId(R.string.network_bad);
            }
        }
    }

    /**
     * Maps null or empty to "" and cuts longer text to maxLength; for example "ABCDEFGHIJKL" with
     * 10 becomes "ABCDEFGHIJ".
     */
    private String getInfoText(String inputStr, int maxLength) {
        if (TextUtils.isEmpty(inputStr)) {
            inputStr = "";
        }
        if (inputStr.length() > maxLength) {
            inputStr = inputStr.substring(0, maxLength);
        }
        return inputStr;
    }

    /**
     * A missing "fontID" extra leaves fontID null, since getStringExtra returns null when absent.
     */
    private void initData() {
        AnalyticsEvents.reportEvent(this, null, 115);
        fontID = getIntent().getStringExtra("fontID");
    }

    /**
     * Must run before loadData, which writes into the views found here.
     */
    private void initView() {
        setContentView(R.layout.activity_edit_font_info);
        findViewById(R.id.activity_edit_font_info_back).setOnClickListener(this);
        contentLayout = findViewById(R.id.activity_edit_font_info_content);
        ensureToEditBT = findViewById(R.id.create_font_bt);
        ensureToEditBT.setOnClickListener(this);
        ensureToEditBT.setAlpha(0.3f);
        fontNameET = (EditText) findViewById(R.id.create_font_name_et);
        viewDividerName = findViewById(R.id.create_font_name_divider);
        viewDividerDes = findViewById(R.id.create_font_desc_divider);
        fontNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint is hidden while focused; the divider becomes thicker and orange on
                // focus and returns to thin gray when focus leaves.
                fontNameET.setHint(hasFocus ? "" : "输入字体名少于10个字");
                viewDividerName.getLayoutParams().height = (int) getResources().getDimension(hasFocus ? R.dimen.width_2 : R.dimen.width_1);
                viewDividerName.requestLayout();
                viewDividerName.setBackgroundColor(getResources().getColor(hasFocus ? R.color.orange_FF762B : R.color.gray_C7C7C7));
            }
        });

        fontDescLimitTV = (TextView) findViewById(R.id.font_desc_tv_limit);
        fontDescET = (EditText) findViewById(R.id.font_desc_et);
        fontDescET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                viewDividerDes.getLayoutParams().height = (int) getResources().getDimension(hasFocus ? R.dimen.width_2 : R.dimen.width_1);
                viewDividerDes.requestLayout();
                viewDividerDes.setBackgroundColor(getResources().getColor(hasFocus ? R.color.orange_FF762B : R.color.gray_C7C7C7));
            }
        });
        //字体名称限制10个字
        fontNameET.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text before each change, already capped, used to revert an over-long
            // edit.
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                lastText = getInfoText(charSequence.toString(), FONT_NAME_MAX_LENGTH);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Reverting calls setText, which runs this watcher again; the restored text is
                // within the limit, so it does not loop. The cursor goes back to where the edit
                // started.
                if (fontNameET.getText().toString().length() > FONT_NAME_MAX_LENGTH) {
                    fontNameET.setText(lastText);
                    fontNameET.setSelection(start);
                    ToastUtils.showResIdWithDuration(ActivityEditFontInfo.this, R.string.create_font_name_limit_desc, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-evaluates the submit button after every change, including reverts.
                checkEditContentChanged();
            }
        });
        //字体描述限制40个字
        fontDescET.addTextChangedListener(new TextWatcher() {
            String lastText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                lastText = getInfoText(charSequence.toString(), FONT_DESC_MAX_LENGTH);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Updates the character counter, using the length after any revert.
                int length = fontDescET.getText().toString().length();
                if (length > FONT_DESC_MAX_LENGTH) {
                    fontDescET.setText(lastText);
                    fontDescET.setSelection(start);
                    length = fontDescET.getText().toString().length();
                    fontDescLimitTV.setText(String.valueOf(length));
                    ToastUtils.showResIdWithDuration(ActivityEditFontInfo.this, R.string.create_font_desc_limit_desc, Toast.LENGTH_LONG);
                } else {
                    fontDescLimitTV.setText(String.valueOf(length));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkEditContentChanged();
            }
        });
        // Consumes the editor action when it comes without a key event or with key code 66, so the
        // field's default action does not run for those.
        fontDescET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                return keyEvent == null || keyEvent.getKeyCode() == 66;
            }
        });

        ScreenUtils.setImmersiveMode(this);

        // When the keyboard hides, both fields lose focus, which runs their focus listeners and
        // restores the hint and thin dividers.
        addOnSoftKeyBoardVisibleListener(this, new SoftKeyBoardListener() {
            @Override
            public void onVisibilityChanged(boolean visiable, int softKeyboardHeight) {
                if (!visiable) {
                    fontNameET.clearFocus();
                    fontDescET.clearFocus();
                }
            }
        });

        // Tapping either the no-network view or the data-failure view reloads through onClick.
        loadingView = findViewById(R.id.common_ui_status_waiting);
        noNetworkView = findViewById(R.id.common_ui_status_no_network);
        noNetworkView.setOnClickListener(this);
        wrongDataView = findViewById(R.id.common_ui_status_data_fail);
        wrongDataView.setOnClickListener(this);
    }

    /**
     * 加载字体详情
     */
    private void loadData() {
        // The loading view is shown first; the no-network view replaces it after 500 ms.
        showLoadingViewOld();
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            contentLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNoNetworkViewOld();
                }
            }, 500);
            return;
        }
        FontRepository.getInstance().fetchFontDir(fontID, new ResultCallback<FontDir>() {
            @Override
            public void onFailure(String errorMessage) {
                showNetworkErrorViewOld();
            }

            @Override
            public void onSuccess(FontDir fontDir) {
                // Baselines are set before setText, whose watchers call checkEditContentChanged;
                // with matching baselines the button stays dimmed.
                data = fontDir;
                isHaveTtf = data.isHaveTtf;
                fontName = getInfoText(data.fontName, FONT_NAME_MAX_LENGTH);
                fontNameOld = fontName;
                fontDesc = getInfoText(data.fontDesc, FONT_DESC_MAX_LENGTH);
                fontDescOld = fontDesc;
                fontNameET.setText(fontName);
                fontNameET.setSelection(fontNameET.getText().length());

                // For fonts on sale the name field is disabled and taps on the name area only show
                // the not-editable message.
                if (data.isForSale()) {
                    fontNameET.setEnabled(false);
                    findViewById(R.id.view_edit_name).setOnClickListener(view -> ToastUtils.showText("该字体已经签约在售，字体名称不可修改"));
                }
                fontDescET.setText(fontDesc);
                fontDescET.setSelection(fontDescET.getText().length());
                showNormalViewOld();
            }
        });
    }

    /**
     * Each of the four show methods makes exactly one status view or the content visible and hides
     * the other three.
     */
    private void showLoadingViewOld() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNetworkErrorViewOld() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.VISIBLE);
    }

    private void showNoNetworkViewOld() {
        contentLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.VISIBLE);
        wrongDataView.setVisibility(View.GONE);
    }

    private void showNormalViewOld() {
        contentLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        noNetworkView.setVisibility(View.GONE);
        wrongDataView.setVisibility(View.GONE);
    }

    /**
     * Shared between startWaitingDialog and closeWaitingDialog so the animation can be stopped on
     * dismiss.
     */
    private AnimationDrawable animationDrawable;

    /**
     * Creates a new non-cancelable dialog on each call and replaces progressDialog; the window is
     * centered with navigation-hiding UI flags, and the content view is set after show.
     */
    private void startWaitingDialog() {
        progressDialog = new AppCompatDialog(ActivityEditFontInfo.this, R.style.progressdialog_backnotdim);
        ViewGroup group = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.font_detail_dialog, null);
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            } else {
                lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            window.setAttributes(lp);
        }
        ImageView imageView = (ImageView) group.findViewById(R.id.font_detail_dialog_progress_image);
        // Assumes the progress image's background is an AnimationDrawable; it is started before
        // the dialog is shown.
        animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setContentView(group);
    }

    /**
     * With a local record: if the file exists and both TTF update dates match, status becomes 2
     * and the file is kept; otherwise status becomes 1, and the record and any existing file are
     * deleted. With no local record, status is left unchanged and any existing file at path is
     * deleted.
     */
    final void updateFontFileStatus(FontItem item, String path) {
        File file = new File(path);
        ModelBaseFont localFont = LocalFontDb.getInstance().getLocalFont(UserSession.getInstance().getUserId() + "", item.fontId);
        if (localFont != null) {
            if (file.exists() && (item.getTTFUpdateDate() == localFont.getTTFUpdateDate())) {
                item.statusDownload = 2;
                return;
            } else {
                item.statusDownload = 1;
                LocalFontDb.getInstance().deleteLocalFont(UserSession.getInstance().getUserId() + "", localFont.fontId);
            }
        }
        if (file.exists()) {
            boolean result = file.delete();
            if (!result) {
                Log.e("cyl", "updateFontFileStatus delete error");
            }
        }
    }

    interface SoftKeyBoardListener {
        void onVisibilityChanged(boolean isVisiable, int softKeyboardHeight);
    }

    /**
     * Compares the visible window frame with the screen height. Example: screen 2000, visible
     * 1400, ratio 0.7 is below 0.8, so the keyboard counts as visible with height 600. The
     * listener is called only when visibility flips.
     */
    public void addOnSoftKeyBoardVisibleListener(Activity activity, final SoftKeyBoardListener softKeyBoardListener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.bottom - rect.top;
                int screenHeight = ScreenUtil.getScreenHeight(ActivityEditFontInfo.this);
                double visibleRatio = (double) displayHeight / (double) screenHeight;
                int nowSoftKeyboardHeight = screenHeight - displayHeight;
                boolean isVisiableNow = visibleRatio < 0.8;
                if (isVisiableNow != isVisibleForLast) {
                    softKeyBoardListener.onVisibilityChanged(isVisiableNow, nowSoftKeyboardHeight);
                }
                isVisibleForLast = isVisiableNow;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_edit_font_info_back:
                finish();
                break;
            case R.id.common_ui_status_data_fail:
            case R.id.common_ui_status_no_network:
                loadData();
                break;
            case R.id.create_font_bt:
                // Submit is ignored on a fast repeat click or when nothing differs from the
                // baselines.
                if (SystemUtil.isFastClick()) {
                    return;
                }
                if (!checkEditContentChanged()) {
                    return;
                }
                // The edit flow starts only if the permission is granted; ensureToEditFontInfo
                // checks the permission again before proceeding.
                PermissionDialogHelper.requestPermission(this, "请授予存储权限", "需要保存字体相关信息", new PermissionDialogHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean permissionGranted) {
                        if (permissionGranted)
                            ensureToEditFontInfo();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // Reported each time a submit passes both guards, whatever the permission outcome.
                AnalyticsEvents.reportEvent(this, null, 114);
                break;
        }
    }

    /**
     * Validates in order: network, non-empty name, allowed characters, supported characters; then
     * submits directly or through the TTF chain.
     */
    public void ensureToEditFontInfo_QsPermission_0(){
        if(!NetworkState.isNetworkAvailable(MainApplication.getInstance2())){
            ToastUtils.showResIdWithDuration(this,R.string.network_bad,Toast.LENGTH_SHORT);
            return;
        }
        fontName = fontNameET.getText().toString();
        if (fontName.length() <= 0) {
            ToastUtils.showResIdWithDuration(this,R.string.personalfont_fontcreate_fontname_null,Toast.LENGTH_SHORT);
            return;
        }
        // The dialog starts before the character checks, so each rejection below closes it again.
        startWaitingDialog();
        // Each single char must be CJK or alphanumeric; the first one that is neither rejects the
        // name.
        for (int i = 0; i < fontName.length(); i++) {
            String s = fontName.substring(i, i + 1);
            if (!StringUtils.containsCjk(s) && !StringUtils.isAlphanumeric(s)) {
                closeWaitingDialog();
                ToastUtils.showWithDuration(this, getString(R.string.create_font_name_limit_only_china), Toast.LENGTH_SHORT);
                return;
            }
        }

        ArrayList<String> unSupport = new ArrayList<>();
        // A non-empty result from textToChars rejects the name, and that text is shown inside the
        // message.
        String sName = UserFontDatabase.getInstance().textToChars(fontName, unSupport);
        if (null != sName && sName.length() > 0) {
            closeWaitingDialog();
            ToastUtils.showWithDuration(this, getString(R.string.create_font_name_limit_not_support) + sName + "”字", Toast.LENGTH_SHORT);
            return;
        }

        boolean isEditName = false;
        if (!fontNameOld.equals(fontName)) {
            isEditName = true;
            AnalyticsEvents.reportEvent(this, null, 111);
        }
        // The description is trimmed before comparing and sending, while the live button check
        // compares it untrimmed.
        fontDesc = fontDescET.getText().toString().trim();
        if (!fontDescOld.equals(fontDesc)) {
            AnalyticsEvents.reportEvent(this, null, 113);
        }
        /***
         * 手写字并且更改了字名需要重新生成字预览图
         * */
        if (isHaveTtf.equals("1") && isEditName) {
            // Placeholder carrying the font ID and the current user; FontDetailCallback copies its
            // download status back and forth.
            FontItem item = new FontItem();
            item.fontId = fontID;
            item.userId = UserSession.getInstance().getUserId() + "";
            item.userName = UserSession.getInstance().getUserName();

            LogUtil.logWarning("qHp", "getJavaFontDetailInfo begin");
            // Returns here so editFontInfo runs only at the end of the detail, download and image
            // chain.
            FontRepository.getInstance().fetchFontById(fontID, new FontDetailCallback(this, item, true));
            return;
        }
        // No regeneration is needed, so no image paths are passed.
        editFontInfo(isEditName, null);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setImmersiveMode(this);
        initData();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Closes any open waiting dialog so it does not outlive the activity.
        super.onDestroy();
        closeWaitingDialog();
    }

    /**
     * Proceeds directly when the permission is already held; otherwise asks PermissionHelper,
     * passing a listener created with this activity.
     */
    private void ensureToEditFontInfo() {
        String[] permissions = new String[1];
        permissions[0] = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (PermissionHelper.isPermissionGranted(permissions)) {
            ensureToEditFontInfo_QsPermission_0();
        } else {
            PermissionHelper.getInstance()
                    .startRequestPermission(new EditFontInfoPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }
}
