/*
 * Routes a font item from the server to one of four creation screens (camera, template activity,
 * handwriting, OCR), first syncing local tables and files when the server copy is newer or the
 * local written-character count disagrees. loadFontById fetches the item and branches on isDelete,
 * fontType, actName and status. Each sync path starts an asynchronous download whose callback
 * chain of small static classes writes to per-user database tables and then hops to the UI thread
 * with runOnUiThread to dismiss a dialog and start the target activity. The stored update time per
 * user and font is the sync marker: flows compare it with the item's update date and write it back
 * after a successful sync. Two dialog mechanisms coexist: the instance dialog used by
 * loadFontById, the template flow and fetchFontAndOpen, and the shared LoadingDialog and
 * PdfUrlLoadingDialog singletons used by the static flows.
 */
package com.dalnezo.makefont.createrttf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.FontRepository;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.api.PersonalFontCameraLogic;
import com.dalnezo.makefont.api.ResultCallback;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.BigPicItem;
import com.dalnezo.makefont.commbean.CameraSplittedSmallPicNamesArr;
import com.dalnezo.makefont.commbean.MovableCodePageList;
import com.dalnezo.makefont.commview.LoadingDialog;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.PdfUrlLoadingDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.createrttf.camera.ActivityCameraDetail;
import com.dalnezo.makefont.createrttf.cameraevent.ActivityPersonalFontCreateActiveDetailNew;
import com.dalnezo.makefont.createrttf.cameraevent.FontCameraCallback;
import com.dalnezo.makefont.createrttf.cameraevent.FontCameraLogic;
import com.dalnezo.makefont.createrttf.database.FontDbHelper2;
import com.dalnezo.makefont.createrttf.database.FontDbHelper3;
import com.dalnezo.makefont.createrttf.database.UserFontDatabase;
import com.dalnezo.makefont.createrttf.ocr.OcrPreviewActivity;
import com.dalnezo.makefont.createrttf.write.ActivityFontCreateWritingPic;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.upload.FontUploader;
import com.dalnezo.makefont.upload.UploadTaskQueue;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.BitmapUtils;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.FontPaths;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.StorageUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletix.qsbase.plugin.route.QsRoute;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 字体创作入口类，根据字体信息决定跳转逻辑。
 */
public class FontCreateDispatcher {

    /**
     * Zero-length array used only as a monitor; FontConfigLoadTask holds it around the existence
     * check and creation of the character table so two concurrent load tasks cannot both see the
     * table missing and both create it.
     */
    static final byte[] LOCK = new byte[0];

    /**
     * Screen used to show dialogs and toasts and to start activities; the asynchronous paths cast
     * it to Activity to reach the UI thread, so callers must pass an Activity.
     */
    private Context context;
    /**
     * Instance progress dialog; null whenever it is not in use, and reset to null on dismiss so
     * the next show builds a fresh dialog for the current context.
     */
    private MessageProgressDialog loadingDialog;
    /**
     * Bound to the main looper so a result delivered on another thread can start an activity on
     * the UI thread; used by the refresh step of openActiveFontFlow.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public FontCreateDispatcher(Context context) {
        this.context = context;
    }

    /**
     * 从服务器拉取字体信息，并决定跳转到哪个模块。
     */
    public void loadFontById(String fontId) {
        // Checked before the dialog is shown, so an offline tap only shows a toast and never
        // flashes a dialog.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        // The true argument is forwarded to the dialog constructor; the dialog stays until the
        // server answers or release is called.
        showLoadingDialog(context, true);
        FontRepository.getInstance().fetchFontById(fontId, new ResultCallback<FontItem>() {
            @Override
            public void onSuccess(FontItem bean) {
                // Dismissed first so that every outcome below, including a null bean or an unknown
                // type, leaves no dialog on screen.
                dismissLoadingDialog();
                // A null bean is reported the same way as a failed request.
                if (bean == null) {
                    ToastUtils.showResId(R.string.network_bad);
                    return;
                }
                // isDelete "0" means the font is live and is routed by type; "1" means it was
                // removed elsewhere; any other value, null included, falls through to the network
                // toast, since "0".equals(null) is false.
                if ("0".equals(bean.isDelete)) {
                    // Type "1" splits on actName: a non-empty activity name goes to the template
                    // flow, otherwise to the camera flow. For example, fontType "1" with actName
                    // "" opens openNewFont.
                    if ("1".equals(bean.fontType)) {
                        if (!CharSequenceUtil.isEmpty(bean.actName)) {
                            openActiveFontFlow(context, bean);
                        } else {
                            openNewFont(context, bean);
                        }
                    } else if ("2".equals(bean.fontType)) {
                        openWritingFlow(context, bean);
                    } else if ("3".equals(bean.fontType)) {
                        // Type "3" with status "1" only shows a toast and does not navigate. A
                        // fontType other than "1", "2" or "3" does nothing at all, and the dialog
                        // is already gone.
                        if ("1".equals(bean.status)) {
                            ToastUtils.showText("字体正在生成中");
                        } else {
                            openOcrFlow(context, bean);
                        }
                    }
                } else if ("1".equals(bean.isDelete)) {
                    ToastUtils.showText("字体已在其它设备删除");
                } else {
                    ToastUtils.showResId(R.string.network_bad);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // Any request failure ends the same way as a null bean: no dialog and a network
                // toast.
                dismissLoadingDialog();
                ToastUtils.showResId(R.string.network_bad);
            }
        });
    }

    /**
     * 释放资源，关闭 loading dialog。
     */
    public void release() {
        // Call when the hosting screen goes away so the instance dialog does not outlive it.
        dismissLoadingDialog();
    }

    /**
     * Package-private rather than private so the static callback classes can close the dialog
     * through their dispatcher reference. If dismiss throws, the exception is printed and the
     * field keeps its old dialog.
     */
    final void dismissLoadingDialog() {
        try {
            // A string literal is interned, so this block and the one in showLoadingDialog lock
            // the same monitor around the check-and-set of loadingDialog.
            synchronized ("synchronized") {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses an existing dialog and only calls show again when it is hidden; the boolean is passed
     * unchanged as the constructor's fourth argument and has no effect on a dialog that already
     * exists.
     */
    private void showLoadingDialog(Context context, boolean dismissed) {
        try {
            synchronized ("synchronized") {
                if (loadingDialog == null) {
                    loadingDialog = new MessageProgressDialog(context, "",
                            false, dismissed, null, null);
                    // Cancelable, so the user can close it with back; the field still holds it,
                    // and a later call re-shows it because isShowing is then false.
                    loadingDialog.setCancelable(true);
                    loadingDialog.show();
                } else if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- 拍照字体流程 ---

    private static void openNewFont(final Context context, final FontItem item) {
        // Offline entry into this flow uses a different message and the long toast duration,
        // unlike the later checks in the sync branch.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad_null_refresh, ToastUtils.defaultDuration);
            return;
        }

        // Selects the table family for every later read and write: FontDbHelper3 tables when true,
        // UserFontDatabase tables otherwise. The flag is passed to FontDownloadCallback and
        // FontSyncCallback so the callbacks write to the same family.
        final boolean isNewFont = "1".equals(item.isNewFont);
        AnalyticsEvents.reportEvent(context, null, 1);

        // Stored update time for this user and font, parsed so it can be compared numerically with
        // the server's update date.
        Long updateTime = Long.valueOf(PersonalFontConfig.getInstance().getUpdateTime(UserConfig.getInstance().userId, item.getFontId()));
        // Stays 0 if the count query throws; 0 is below any positive server count, so a failed
        // count sends a font with written characters down the sync branch.
        int databaseCountFinished = 0;
        try {
            if (isNewFont) {
                databaseCountFinished = FontDbHelper3.getInstance().countWrittenChars(UserSession.getInstance().getUserId(),
                        NumberUtils.parseIntOrZero(item.getFontId()));
            } else {
                databaseCountFinished = UserFontDatabase.getInstance().countWritten(UserSession.getInstance().getUserId(),
                        NumberUtils.parseIntOrZero(item.getFontId()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logWarning("databaseCountFinished -------> ", "" + databaseCountFinished);

        // Sync when the server has written characters and either the server changed since the last
        // sync or the local copy has fewer characters. Example: completeCount 10, stored time 100,
        // server date 100, local count 7 gives 7 < 10, so it downloads; a local count of 12 does
        // not trigger a sync here, unlike the != test in openActiveFontFlow.
        if (item.completeCount > 0 &&
                (updateTime < item.getFontUpdateDate() ||
                        databaseCountFinished < NumberUtils.parseIntOrZero(item.getCompleteCount()))) {
            // A true result stops the flow with the storage toast before any download starts.
            if (StorageUtils.checkStorageOrWarn(context, false)) {
                ToastUtils.showWithDuration(context, "存储卡无法访问或空间不足", ToastUtils.defaultShortDuration);
                return;
            }
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                return;
            }

            // The static flow has no instance dialog, so it uses the shared LoadingDialog;
            // FontDownloadCallback or SyncSuccessRunnable or SyncFailRunnable dismisses it.
            LoadingDialog.getInstance().show(context, "", false, true, null, null);
            // Starts the chain FontDownloadCallback, then FontDownloadPostRunnable, then
            // ActiveFontDataCallback, ending in SyncSuccessRunnable or SyncFailRunnable. The user
            // id is sent as a string.
            PersonalFontCameraLogic.getInstance().getBigPic(UserSession.getInstance().getUserId() + "",
                    item.getFontId(), new FontDownloadCallback(context, item, isNewFont));
        } else {
            // No sync needed; the stored small-picture failure time decides whether the small
            // pictures are refreshed before opening the camera screen.
            String localFaileTime = PersonalFontConfig.getInstance().getCameraSmallPicFailureTime(
                    UserSession.getInstance().getUserId(), NumberUtils.parseIntOrZero(item.getFontId()));
            LogUtil.logWarning("System.currentTimeMillis", "" + System.currentTimeMillis());
            LogUtil.logWarning("localDeadline", "" + localFaileTime);

            // Refresh only while AppConstants.isProcessing is set and the current time is past the
            // stored value. Example: stored "1000" and a current time of 2000 refreshes through
            // FontSyncCallback; with isProcessing false the screen opens at once.
            if (AppConstants.isProcessing && System.currentTimeMillis() > Long.valueOf(localFaileTime)) {
                LoadingDialog.getInstance().show(context, "", false, false, null, null);
                PersonalFontCameraLogic.getInstance().getAllPic(item.getFontId(),
                        new FontSyncCallback(isNewFont, item, context));
            } else {
                openCameraDetail(context, item);
            }
        }
    }

    /**
     * Finishes any running camera detail screen first so only one instance is on the stack, then
     * passes the item as the "font_info" extra.
     */
    static void openCameraDetail(Context context, FontItem item) {
        if (ActivityStack.isRunning(ActivityCameraDetail.class)) {
            ActivityStack.finishMatching(ActivityCameraDetail.class);
        }
        Intent intent = new Intent(context, ActivityCameraDetail.class);
        intent.putExtra("font_info", item);
        context.startActivity(intent);
        // The cast is inside try so a context that is not an Activity still launches the screen
        // and only skips the transition animation.
        try {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- 激活字体流程 ---

    private void openActiveFontFlow(final Context context, final FontItem item) {
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
            ToastUtils.showResIdWithDuration(context, R.string.network_bad_null_refresh, ToastUtils.defaultDuration);
            return;
        }
        // parseIntOrZero turns a missing or non-numeric id into 0, and these ints build the table
        // names below.
        final int userId = UserSession.getInstance().getUserId();
        final int modelId = NumberUtils.parseIntOrZero(item.modelId);
        final int fontId = NumberUtils.parseIntOrZero(item.getFontId());

        Long updateTime = Long.valueOf(PersonalFontConfig.getInstance().getUpdateTime(UserConfig.getInstance().userId, item.fontId));
        int databaseCountFinished = 0;
        try {
            // Count of finished characters in the per-user template tables for this font and
            // model; stays 0 if the query throws.
            databaseCountFinished = FontDbHelper2.getInstance().countWrittenCategory4(userId, fontId, modelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.logWarning("databaseCountFinished -------> ", "" + databaseCountFinished);

        // Uses != rather than <, so a local count above the server's also forces a sync. Example:
        // server 10, local 12 gives a sync here but not in openNewFont.
        if (item.completeCount > 0 &&
                (updateTime < item.getFontUpdateDate() ||
                        databaseCountFinished != NumberUtils.parseIntOrZero(item.getCompleteCount()))) {
            if (StorageUtils.checkStorageOrWarn(context, false)) {
                ToastUtils.showWithDuration(context, "存储卡无法访问或空间不足", ToastUtils.defaultShortDuration);
                return;
            }
            if (!NetworkState.isNetworkAvailable(context)) {
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                return;
            }

            // This flow uses the instance dialog; fetchFontAndOpen or ActiveCodeLoadRunnable
            // dismisses it on every outcome.
            showLoadingDialog(context, true);
            // Per-user table names built from user, font and model. For user 5, font 12, model 3
            // they are "tb_font_acitve_5_12_3" and "tb_font_active_page_info_5_12_3"; these exact
            // strings are what copyFontTable and copyPageTable create below, so both spellings
            // must stay in step.
            String userTableName = "tb_font_acitve_" + userId + "_" + fontId + "_" + modelId;
            String userPageTable = "tb_font_active_page_info_" + userId + "_" + fontId + "_" + modelId;

            // Both per-user tables already exist, so only the server data needs refreshing.
            if (FontDbHelper2.getInstance().tableExists(userTableName) &&
                    FontDbHelper2.getInstance().tableExists(userPageTable)) {
                fetchFontAndOpen(context, item);
            } else {
                // Model-level template tables, for example "tb_acitve_3" and
                // "tb_active_page_info_3" for model 3, are the source copied into the per-user
                // tables.
                String globalTableName = "tb_acitve_" + modelId;
                String globalPageTable = "tb_active_page_info_" + modelId;

                if (FontDbHelper2.getInstance().tableExists(globalTableName) &&
                        FontDbHelper2.getInstance().tableExists(globalPageTable)) {
                    // && short-circuits, so the page table is not copied when the font table copy
                    // fails; either failure shows the init toast and closes the dialog.
                    boolean tableReady = FontDbHelper2.getInstance().copyFontTable(userTableName, modelId) &&
                            FontDbHelper2.getInstance().copyPageTable(userPageTable, modelId);
                    if (tableReady) {
                        fetchFontAndOpen(context, item);
                    } else {
                        ToastUtils.showWithDuration(context, "初始化数据库表失败", ToastUtils.defaultDuration);
                        dismissLoadingDialog();
                    }
                } else {
                    // No template tables exist locally: the model's code pages are downloaded and
                    // ActiveCodeLoadCallback stores them, copies them into the per-user tables and
                    // then calls fetchFontAndOpen, with the dialog kept open throughout.
                    FontCameraLogic.getInstance().getModelCodeInfo(modelId + "",
                            new ActiveCodeLoadCallback(this, context, userTableName, modelId, userPageTable, item));
                }
            }
        } else {
            // No sync needed; any running detail screen is finished so the new launch replaces it.
            LogUtil.logError("ActivityPersonalFontCreateDetail", "Fragment1");

            if (ActivityStack.isRunning(ActivityPersonalFontCreateActiveDetailNew.class)) {
                ActivityStack.finishMatching(ActivityPersonalFontCreateActiveDetailNew.class);
            }

            if (AppConstants.isProcessing) {
                String localFaileTime = PersonalFontConfig.getInstance().getCameraSmallPicFailureTime(
                        UserSession.getInstance().getUserId(), fontId);
                LogUtil.logWarning("System.currentTimeMillis", "" + System.currentTimeMillis());
                LogUtil.logWarning("localDeadline", "" + localFaileTime);
                // Same time test as openNewFont: past the stored failure time, the small-picture
                // names are refreshed before the detail screen opens.
                if (System.currentTimeMillis() > Long.valueOf(localFaileTime)) {
                    showLoadingDialog(context, false);
                    PersonalFontCameraLogic.getInstance().getAllPic(fontId + "", new PersonalFontCallback2() {
                        @Override
                        public void onAllPic(boolean success, CameraSplittedSmallPicNamesArr picNames) {
                            // Names are stored only when the list is non-empty; a failed or empty
                            // result still opens the detail screen.
                            if (success && picNames != null && picNames.picarr != null && picNames.picarr.size() > 0) {
                                UserFontDatabase.getInstance().saveDownloadedImages(
                                        UserSession.getInstance().getUserId(), fontId,
                                        new ArrayList<String>(picNames.picarr),
                                        AppConstants.isProcessing ? picNames.deadline : "0");
                            }
                            // Posted to the main handler because the callback's thread is not
                            // known; the dialog is closed and the screen launched whether or not
                            // the download succeeded.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    // font_id and modelID are ints and the other extras are
                                    // strings from the item; the same eight extras are built in
                                    // every launch of this screen in this class.
                                    Intent intent = new Intent(context, ActivityPersonalFontCreateActiveDetailNew.class);
                                    intent.putExtra("font_id", fontId);
                                    intent.putExtra("font_name", item.fontName);
                                    intent.putExtra("split_pic_url", item.getSmallImagePath());
                                    intent.putExtra("zoom_param", item.zoom);
                                    intent.putExtra("modelID", NumberUtils.parseIntOrZero(item.modelId));
                                    intent.putExtra("actID", item.actId);
                                    intent.putExtra("modelName", item.modelName);
                                    intent.putExtra("actName", item.actName);
                                    context.startActivity(intent);
                                    try {
                                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Before the stored failure time, the detail screen opens without a refresh.
                    Intent detailIntent = new Intent(context, ActivityPersonalFontCreateActiveDetailNew.class);
                    detailIntent.putExtra("font_id", fontId);
                    detailIntent.putExtra("font_name", item.fontName);
                    detailIntent.putExtra("split_pic_url", item.getSmallImagePath());
                    detailIntent.putExtra("zoom_param", item.zoom);
                    detailIntent.putExtra("modelID", NumberUtils.parseIntOrZero(item.modelId));
                    detailIntent.putExtra("actID", item.actId);
                    detailIntent.putExtra("modelName", item.modelName);
                    detailIntent.putExtra("actName", item.actName);
                    context.startActivity(detailIntent);
                    try {
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With isProcessing false no refresh is attempted at all.
                Intent detailIntent = new Intent(context, ActivityPersonalFontCreateActiveDetailNew.class);
                detailIntent.putExtra("font_id", fontId);
                detailIntent.putExtra("font_name", item.fontName);
                detailIntent.putExtra("split_pic_url", item.getSmallImagePath());
                detailIntent.putExtra("zoom_param", item.zoom);
                detailIntent.putExtra("modelID", NumberUtils.parseIntOrZero(item.modelId));
                detailIntent.putExtra("actID", item.actId);
                detailIntent.putExtra("actName", item.actName);
                detailIntent.putExtra("modelName", item.modelName);
                context.startActivity(detailIntent);
                try {
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // --- 手写字流程 ---

    private static void openWritingFlow(final Context context, final FontItem item) {
        AnalyticsEvents.reportEvent(context, null, 1);

        Long updateTime = Long.valueOf(PersonalFontConfig.getInstance().getUpdateTime(UserConfig.getInstance().userId, item.getFontId()));
        // Local path the server's configuration file is downloaded to; FontConfigLoadTask writes
        // to it and reads the character codes back from it.
        String codeFilePath = FontPaths.getConfFile(item.getFontId());
        LogUtil.logWarning("test", "complete_count = " + item.getCompleteCount() +
                "   updateTime = " + updateTime + "   date = " + item.getFontUpdateDate());

        // Syncs only when the server has written characters, is newer than the stored time and
        // gives a non-empty config URL; the local character count is not consulted. Example:
        // completeCount 5 with an empty config path opens the writing page directly.
        if (item.completeCount > 0 && updateTime < item.getFontUpdateDate() &&
                !CharSequenceUtil.isEmpty(item.getConfigPath())) {
            if (StorageUtils.checkStorageOrWarn(context, false)) {
                ToastUtils.showWithDuration(context, "存储卡无法访问或空间不足", ToastUtils.defaultShortDuration);
                return;
            }
            if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                return;
            }

            LoadingDialog.getInstance().show(context, "", false, true, null, null);

            if (!CharSequenceUtil.isEmpty(item.getConfigPath())) {
                // Download and table rebuild run on a worker thread; FontConfigLoadTask ends on
                // the UI thread with FontConfigFinishRunnable or an error toast, each dismissing
                // LoadingDialog.
                ThreadUtils.runOnWorkThread(new FontConfigLoadTask(item, codeFilePath, context));
            } else {
                ToastUtils.showWithDuration(context, "配置文件链接为空，无法下载", ToastUtils.defaultShortDuration);
                LoadingDialog.getInstance().dismiss();
            }
        } else {
            // Any running writing screen is finished before deciding whether to refresh first.
            if (ActivityStack.isRunning(ActivityFontCreateWritingPic.class)) {
                ActivityStack.finishMatching(ActivityFontCreateWritingPic.class);
            }
            if (AppConstants.isProcessing) {
                // Uses the writing-specific failure time, a separate stored value from the camera
                // one.
                String localFaileTime = PersonalFontConfig.getInstance().getWritingSmallPicFailureTime(
                        UserSession.getInstance().getUserId(), NumberUtils.parseIntOrZero(item.getFontId()));
                if (System.currentTimeMillis() > Long.valueOf(localFaileTime)) {
                    // This path shows PdfUrlLoadingDialog with a message, and
                    // FontUploadFinishRunnable is what dismisses it.
                    PdfUrlLoadingDialog.getInstance().show(context, "字体下载中…", false, false, null, null);
                    PersonalFontCameraLogic.getInstance().getAllPic(item.getFontId(),
                            new FontUploadCallback(item, context));
                } else {
                    openWritingPage(context, item);
                }
            } else {
                openWritingPage(context, item);
            }
        }
    }

    // --- OCR 流程 ---

    private static void openOcrFlow(final Context context, final FontItem item) {
        AnalyticsEvents.reportEvent(context, null, 1);

        // Kept as a string: this flow tests equality with the server date as text, not less-than.
        // Example: stored "100" and server date 100 match; stored "101" does not, so the config is
        // downloaded again.
        String updateTime = PersonalFontConfig.getInstance().getUpdateTime(UserConfig.getInstance().userId, item.getFontId());
        LogUtil.logWarning("test", "complete_count = " + item.getCompleteCount() +
                "   updateTime = " + updateTime + "   date = " + item.getFontUpdateDate());
        // OCR configuration file for this font; its existence is part of the skip-download test.
        File ocrConfFile = new File(FontPaths.getOcrConfFile(item.fontId));

        // A font with no completed characters opens the preview directly, without a configuration
        // file.
        if (item.completeCount > 0) {
            // Both the update time must match and the local file must exist; a deleted file forces
            // a new download even when the times match.
            if (updateTime.equals(String.valueOf(item.getFontUpdateDate())) && ocrConfFile.exists()) {
                openOcrPreview(context, item);
            } else {
                if (StorageUtils.checkStorageOrWarn(context, false)) {
                    ToastUtils.showWithDuration(context, "存储卡无法访问或空间不足", ToastUtils.defaultShortDuration);
                    return;
                }
                if (!NetworkState.isNetworkAvailable(MainApplication.getInstance2())) {
                    ToastUtils.showResIdWithDuration(context, R.string.network_bad, ToastUtils.defaultShortDuration);
                    return;
                }
                LoadingDialog.getInstance().show(context, "", false, true, null, null);
                if (!CharSequenceUtil.isEmpty(item.getConfigPath())) {
                    // FontConfigDownloadTask deletes the font directory, downloads the OCR config
                    // into ocrConfFile and on success stores the update time and opens the
                    // preview.
                    ThreadUtils.runOnWorkThread(new FontConfigDownloadTask(item, ocrConfFile, context));
                } else {
                    ToastUtils.showText("下载配置文件失败，请重试");
                    LoadingDialog.getInstance().dismiss();
                }
            }
        } else {
            openOcrPreview(context, item);
        }
    }

    static void openOcrPreview(Context context, FontItem item) {
        // Opens the preview through QsRoute with the item as a serializable "font_info" extra.
        QsRoute.withClass(OcrPreviewActivity.class)
                .putSerializable("font_info", item)
                .start(context);
    }

    /**
     * Restores the last character position from preferences under a key built from font id and
     * user id, default 0. Example: font "12" and user 5 read "12local_char_index5".
     */
    static void openWritingPage(Context context, FontItem item) {
        if (ActivityStack.isRunning(ActivityFontCreateWritingPic.class)) {
            ActivityStack.finishMatching(ActivityFontCreateWritingPic.class);
        }
        Intent intent = new Intent(context, ActivityFontCreateWritingPic.class);
        intent.putExtra("font_bean", item);
        intent.putExtra("char_index", ConfigPrefs.getInt(context,
                item.getFontId() + "local_char_index" + UserSession.getInstance().getUserId(), 0));
        // setFlags replaces all flags with NEW_TASK, which lets this launch work from a context
        // that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        try {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- 同步活动字体数据后打开详情页 ---

    final void fetchFontAndOpen(final Context context, final FontItem item) {
        // Non-static so its callbacks can close the instance dialog; called from
        // openActiveFontFlow and ActiveCodeLoadRunnable. Steps: fetch the big pictures and record
        // page images, clear the font directory, then on the UI thread save the name picture in
        // the background and fetch small-picture names to mark codes and page states before
        // opening the detail screen.
        PersonalFontCameraLogic.getInstance().getBigPic(UserSession.getInstance().getUserId() + "",
                item.getFontId(), new PersonalFontCallback2() {
            @Override
            public void onBigPic(boolean success, BigPicItem bigPicItem) {
                super.onBigPic(success, bigPicItem);
                // An empty picurl or the literal text "null" is treated like a failed request: the
                // dialog closes on the UI thread with a server-error toast and nothing is changed
                // locally.
                if (!success || bigPicItem == null ||
                        bigPicItem.picurl == null ||
                        bigPicItem.picurl.equals("") ||
                        bigPicItem.picurl.equals("null")) {
                    ((Activity) context).runOnUiThread(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            dismissLoadingDialog();
                            ToastUtils.showWithDuration(context, "服务器或网络故障，请稍候再试", ToastUtils.defaultShortDuration);
                        }
                    });
                    return;
                }

                if (success && bigPicItem != null && bigPicItem.picarray != null &&
                        bigPicItem.picarray.size() > 0) {
                    // Page images are recorded only when the server sent a non-empty array.
                    FontDbHelper2.getInstance().updatePageImages(UserSession.getInstance().getUserId(),
                            NumberUtils.parseIntOrZero(item.getFontId()),
                            NumberUtils.parseIntOrZero(item.modelId),
                            new ArrayList<String>(bigPicItem.picarray));
                }

                // Local files for this font are deleted so the screens rebuild them from the fresh
                // data.
                FileUtils.deleteDir(
                        new File(FontPaths.getFontDir(item.fontId)), false);

                // Cleared after the directory deletion so images cached in memory from the deleted
                // files are not shown again.
                ImageLoader.getInstance().clearMemoryCache();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The name picture is fetched and saved on a worker thread and is not
                        // awaited; the detail screen may open before it is written.
                        if (!CharSequenceUtil.isEmpty(item.getNamePic())) {
                            ThreadUtils.runOnWorkThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = BitmapUtils.fetchBitmap(item.getNamePic());
                                        if (bitmap != null) {
                                            BitmapUtils.savePngToPath(bitmap,
                                                    FontPaths.getGrzkFontImageFile(item.getFontId() + ""), 100);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        PersonalFontCameraLogic.getInstance().getAllPic(item.getFontId(), new PersonalFontCallback2() {
                            @Override
                            public void onAllPic(boolean success, CameraSplittedSmallPicNamesArr picNames) {
                                if (success && picNames != null && picNames.picarr != null && picNames.picarr.size() > 0) {
                                    int userId = UserSession.getInstance().getUserId();
                                    int modelId = NumberUtils.parseIntOrZero(item.modelId);
                                    int fontId = NumberUtils.parseIntOrZero(item.getFontId());
                                    // Codes from the server are marked done in the per-user
                                    // tables; the deadline is stored only while isProcessing is
                                    // set, otherwise "0".
                                    FontDbHelper2.getInstance().markCodesDone(userId, fontId, modelId,
                                            new ArrayList<String>(picNames.picarr),
                                            AppConstants.isProcessing ? picNames.deadline : "0");

                                    // Unwritten count per page, with list index i standing for
                                    // page i + 1 as an unpadded string. Example: [0, 2] marks page
                                    // "1" status 4 and page "2" status 3; a negative count leaves
                                    // its page unchanged.
                                    ArrayList<Integer> unwrittenCounts = FontDbHelper2.getInstance()
                                            .getUnwrittenCounts(userId, NumberUtils.parseIntOrZero(item.getFontId()), modelId);
                                    for (int i = 0; i < unwrittenCounts.size(); i++) {
                                        if (unwrittenCounts.get(i) == 0) {
                                            FontDbHelper2.getInstance().updatePageStatusByIndex(userId,
                                                    NumberUtils.parseIntOrZero(item.getFontId()), modelId, 4, (i + 1) + "");
                                        } else if (unwrittenCounts.get(i) > 0) {
                                            FontDbHelper2.getInstance().updatePageStatusByIndex(userId,
                                                    NumberUtils.parseIntOrZero(item.getFontId()), modelId, 3, (i + 1) + "");
                                        }
                                    }
                                }
                                // The dialog closes and the screen opens even when the
                                // small-picture request failed.
                                dismissLoadingDialog();

                                if (ActivityStack.isRunning(ActivityPersonalFontCreateActiveDetailNew.class)) {
                                    ActivityStack.finishMatching(ActivityPersonalFontCreateActiveDetailNew.class);
                                }
                                Intent intent = new Intent(context, ActivityPersonalFontCreateActiveDetailNew.class);
                                intent.putExtra("font_id", NumberUtils.parseIntOrZero(item.getFontId()));
                                intent.putExtra("font_name", item.fontName);
                                intent.putExtra("split_pic_url", item.getSmallImagePath());
                                intent.putExtra("zoom_param", item.zoom);
                                intent.putExtra("modelID", NumberUtils.parseIntOrZero(item.modelId));
                                intent.putExtra("modelName", item.modelName);
                                intent.putExtra("actID", item.actId);
                                intent.putExtra("actName", item.actName);
                                context.startActivity(intent);
                                try {
                                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slowly_alpha_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Written after the launch so the next open sees the server date
                                // and skips this sync; it is saved even when the name list was
                                // empty.
                                PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId, item.getFontId(), String.valueOf(item.getFontUpdateDate()));
                            }
                        });
                    }
                });
            }
        });
    }

    // --- 内部回调类 ---

    static class FontDownloadCallback extends PersonalFontCallback2 {

        /**
         * State captured by openNewFont and read by the whole chain through
         * FontDownloadPostRunnable and ActiveFontDataCallback.
         */
        final Context context;
        final FontItem item;
        final boolean isNewFont;

        FontDownloadCallback(Context context, FontItem item, boolean isNewFont) {
            this.context = context;
            this.item = item;
            this.isNewFont = isNewFont;
        }

        /**
         * Handles the big-picture response of the camera flow: rejects an empty result, clears the
         * font directory, makes sure the tables for the chosen family exist, records page images
         * and continues on the UI thread.
         */
        @Override
        public void onBigPic(boolean success, BigPicItem bigPicItem) {
            super.onBigPic(success, bigPicItem);
            // Rejected like in fetchFontAndOpen, but closes the shared LoadingDialog instead of an
            // instance dialog.
            if (!success || bigPicItem == null ||
                    bigPicItem.picurl == null ||
                    bigPicItem.picurl.equals("") ||
                    bigPicItem.picurl.equals("null")) {
                ((Activity) context).runOnUiThread(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        LoadingDialog.getInstance().dismiss();
                        ToastUtils.showWithDuration(context, "服务器或网络故障，请稍候再试", ToastUtils.defaultShortDuration);
                    }
                });
                return;
            }

            FileUtils.deleteDir(
                    new File(FontPaths.getFontDir(item.fontId)), false);

            int userId = UserSession.getInstance().getUserId();
            int fontId = NumberUtils.parseIntOrZero(item.getFontId());

            // Missing tables are created before any write. For user 5 and font "12" the new family
            // uses "tb_ttf_chars_info_5_12" and "tb_ttf_page_info_5_12", the old family
            // "tb_usercreatedfontcharsinfo_5_12" and "tb_usercreatedfont_page_info_5_12".
            if (isNewFont) {
                if (!FontDbHelper3.getInstance().tableExists("tb_ttf_chars_info_" +
                        UserSession.getInstance().getUserId() + "_" + item.getFontId())) {
                    FontDbHelper3.getInstance().createCharTable(userId, fontId);
                }
                if (!FontDbHelper3.getInstance().tableExists("tb_ttf_page_info_" +
                        UserSession.getInstance().getUserId() + "_" + item.getFontId())) {
                    FontDbHelper3.getInstance().createPageTable(userId, fontId);
                }
            } else {
                if (!UserFontDatabase.getInstance().tableExists("tb_usercreatedfontcharsinfo_" +
                        UserSession.getInstance().getUserId() + "_" + item.getFontId())) {
                    UserFontDatabase.getInstance().createCharsTable(userId, fontId);
                }
                if (!UserFontDatabase.getInstance().tableExists("tb_usercreatedfont_page_info_" +
                        UserSession.getInstance().getUserId() + "_" + item.getFontId())) {
                    UserFontDatabase.getInstance().createPageTable(userId, fontId);
                }
            }

            if (success && bigPicItem != null && bigPicItem.picarray != null &&
                    bigPicItem.picarray.size() > 0) {
                if (isNewFont) {
                    FontDbHelper3.getInstance().updatePageImages(userId, fontId,
                            new ArrayList<String>(bigPicItem.picarray));
                } else {
                    UserFontDatabase.getInstance().updatePageImages(userId, fontId,
                            new ArrayList<String>(bigPicItem.picarray));
                }
            }

            // The next step runs on the UI thread, from which the name-picture save and the
            // small-picture request are started.
            ImageLoader.getInstance().clearMemoryCache();
            ((Activity) context).runOnUiThread(new FontDownloadPostRunnable(this));
        }
    }

    static class FontDownloadPostRunnable implements Runnable {

        /**
         * Link back to the download callback, through which the later steps reach the context,
         * item and family flag.
         */
        final FontDownloadCallback callback;

        FontDownloadPostRunnable(FontDownloadCallback callback) {
            this.callback = callback;
        }

        /**
         * Starts the name-picture save on a worker thread only when the item has one, then
         * requests the small-picture names independently of it.
         */
        @Override
        public void run() {
            if (!CharSequenceUtil.isEmpty(callback.item.getNamePic())) {
                ThreadUtils.runOnWorkThread(new SaveNamePicRunnable(this));
            }
            PersonalFontCameraLogic.getInstance().getAllPic(callback.item.getFontId(),
                    new ActiveFontDataCallback(this));
        }
    }

    static class SaveNamePicRunnable implements Runnable {

        /**
         * Link back through which the item's name picture URL and font id are read.
         */
        final FontDownloadPostRunnable postRunnable;

        SaveNamePicRunnable(FontDownloadPostRunnable postRunnable) {
            this.postRunnable = postRunnable;
        }

        /**
         * Failures are printed and swallowed, so a missing name picture never stops the sync.
         */
        @Override
        public void run() {
            try {
                Bitmap bitmap = BitmapUtils.fetchBitmap(postRunnable.callback.item.getNamePic());
                if (bitmap != null) {
                    BitmapUtils.savePngToPath(bitmap,
                            FontPaths.getGrzkFontImageFile(postRunnable.callback.item.getFontId() + ""), 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static class ActiveFontDataCallback extends PersonalFontCallback2 {

        /**
         * Link back to the chain, used for the ids, family flag and context.
         */
        final FontDownloadPostRunnable postRunnable;

        ActiveFontDataCallback(FontDownloadPostRunnable postRunnable) {
            this.postRunnable = postRunnable;
        }

        /**
         * Stores the downloaded character names, recomputes every page's status and opens the
         * camera screen; an empty or failed result ends in SyncFailRunnable, which saves no update
         * time, so the next open tries the sync again.
         */
        @Override
        public void onAllPic(boolean success, CameraSplittedSmallPicNamesArr picNames) {
            if (success && picNames != null && picNames.picarr != null && picNames.picarr.size() > 0) {
                int userId = UserSession.getInstance().getUserId();
                int fontId = NumberUtils.parseIntOrZero(postRunnable.callback.item.getFontId());
                boolean isNewFont = postRunnable.callback.isNewFont;

                if (isNewFont) {
                    FontDbHelper3.getInstance().saveWrittenChars(userId, fontId,
                            new ArrayList<String>(picNames.picarr),
                            AppConstants.isProcessing ? picNames.deadline : "0");
                } else {
                    UserFontDatabase.getInstance().saveDownloadedImages(userId, fontId,
                            new ArrayList<String>(picNames.picarr),
                            AppConstants.isProcessing ? picNames.deadline : "0");
                }

                // Written characters per page and character capacity per page, from the same table
                // family as the save above.
                ArrayList<Integer> writtenCounts = null;
                ArrayList<Integer> charCounts = null;
                if (isNewFont) {
                    writtenCounts = FontDbHelper3.getInstance().getWrittenCounts(userId, fontId);
                    charCounts = FontDbHelper3.getInstance().getPageCharCounts();
                } else {
                    writtenCounts = UserFontDatabase.getInstance().getWrittenCountsPerPage(userId, fontId);
                    charCounts = UserFontDatabase.getInstance().getCharCountsPerPage();
                    LogUtil.logWarning("test", "sourceList = " + charCounts);
                }

                // Pages are updated only when the written list is non-empty and not longer than
                // the capacity list, which keeps charCounts.get(i) in range.
                if (writtenCounts != null && charCounts != null &&
                        writtenCounts.size() <= charCounts.size() && writtenCounts.size() > 0) {
                    for (int i = 0; i < writtenCounts.size(); i++) {
                        // A page is complete (4) only when its written count equals its capacity
                        // and is above zero; every other page gets 3, including pages with nothing
                        // written. Page ids are zero-padded: i = 0 gives "001", i = 11 gives
                        // "012".
                        if (writtenCounts.get(i).intValue() == charCounts.get(i).intValue() && writtenCounts.get(i) > 0) {
                            if (isNewFont) {
                                FontDbHelper3.getInstance().updatePageStatus(userId, fontId, 4,
                                        String.format(Locale.getDefault(), "%03d", i + 1));
                            } else {
                                UserFontDatabase.getInstance().updatePageStatusByIndex(userId, fontId, 4,
                                        String.format(Locale.getDefault(), "%03d", i + 1));
                            }
                        } else {
                            if (isNewFont) {
                                FontDbHelper3.getInstance().updatePageStatus(userId, fontId, 3,
                                        String.format(Locale.getDefault(), "%03d", i + 1));
                            } else {
                                UserFontDatabase.getInstance().updatePageStatusByIndex(userId, fontId, 3,
                                        String.format(Locale.getDefault(), "%03d", i + 1));
                            }
                        }
                    }
                }
                ((Activity) postRunnable.callback.context).runOnUiThread(new SyncSuccessRunnable(this));
            } else {
                ((Activity) postRunnable.callback.context).runOnUiThread(new SyncFailRunnable(this));
            }
        }
    }

    static class SyncFailRunnable implements Runnable {

        /**
         * Link back used only to reach the context.
         */
        final ActiveFontDataCallback dataCallback;

        SyncFailRunnable(ActiveFontDataCallback dataCallback) {
            this.dataCallback = dataCallback;
        }

        /**
         * Closes the shared dialog and shows the sync-failure toast; no screen is opened.
         */
        @Override
        public void run() {
            LoadingDialog.getInstance().dismiss();
            ToastUtils.showWithDuration(dataCallback.postRunnable.callback.context,
                    "数据同步失败，请稍候再试", ToastUtils.defaultShortDuration);
        }
    }

    static class SyncSuccessRunnable extends SafeRunnable {

        /**
         * Link back used to reach the item and context.
         */
        final ActiveFontDataCallback dataCallback;

        SyncSuccessRunnable(ActiveFontDataCallback dataCallback) {
            this.dataCallback = dataCallback;
        }

        /**
         * Stores the server's update date as the sync marker before opening the camera screen, so
         * the next open of this font can skip the download.
         */
        @Override
        protected void safeRun() {
            LoadingDialog.getInstance().dismiss();
            PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId,
                    dataCallback.postRunnable.callback.item.getFontId(),
                    String.valueOf(dataCallback.postRunnable.callback.item.getFontUpdateDate()));
            openCameraDetail(dataCallback.postRunnable.callback.context,
                    dataCallback.postRunnable.callback.item);
        }
    }

    static class FontSyncCallback extends PersonalFontCallback2 {

        /**
         * Family flag, item and context passed from openNewFont's refresh branch.
         */
        final boolean isNewFont;
        final FontItem fontItem;
        final Context context;

        FontSyncCallback(boolean isNewFont, FontItem fontItem, Context context) {
            this.isNewFont = isNewFont;
            this.fontItem = fontItem;
            this.context = context;
        }

        /**
         * Saves the names only when the list is non-empty, then always continues to the camera
         * screen, so a failed refresh still opens it.
         */
        @Override
        public void onAllPic(boolean success, CameraSplittedSmallPicNamesArr picNames) {
            if (success && picNames != null && picNames.picarr != null && picNames.picarr.size() > 0) {
                if (isNewFont) {
                    FontDbHelper3.getInstance().saveWrittenChars(UserSession.getInstance().getUserId(),
                            NumberUtils.parseIntOrZero(fontItem.getFontId()),
                            new ArrayList<String>(picNames.picarr),
                            AppConstants.isProcessing ? picNames.deadline : "0");
                } else {
                    UserFontDatabase.getInstance().saveDownloadedImages(UserSession.getInstance().getUserId(),
                            NumberUtils.parseIntOrZero(fontItem.getFontId()),
                            new ArrayList<String>(picNames.picarr),
                            AppConstants.isProcessing ? picNames.deadline : "0");
                }
            }
            ((Activity) context).runOnUiThread(new FontSyncFinishRunnable(this));
        }
    }

    static class FontSyncFinishRunnable implements Runnable {

        /**
         * Link back used to reach the context and item.
         */
        final FontSyncCallback callback;

        FontSyncFinishRunnable(FontSyncCallback callback) {
            this.callback = callback;
        }

        /**
         * Closes the shared dialog and opens the camera screen; no update time is written on this
         * path.
         */
        @Override
        public void run() {
            LoadingDialog.getInstance().dismiss();
            openCameraDetail(callback.context, callback.fontItem);
        }
    }

    static class ActiveCodeLoadCallback extends FontCameraCallback {

        /**
         * Everything the template-table setup needs to finish and hand over to fetchFontAndOpen on
         * the same dispatcher.
         */
        final FontCreateDispatcher dispatcher;
        final Context context;
        final String activeTableName;
        final int modelId;
        final String activePageTableName;
        final FontItem fontItem;

        ActiveCodeLoadCallback(FontCreateDispatcher dispatcher, Context context,
                               String activeTableName, int modelId, String activePageTableName,
                               FontItem fontItem) {
            this.dispatcher = dispatcher;
            this.context = context;
            this.activeTableName = activeTableName;
            this.modelId = modelId;
            this.activePageTableName = activePageTableName;
            this.fontItem = fontItem;
        }

        /**
         * Calls the superclass handler, then moves the result to the UI thread; the table work in
         * ActiveCodeLoadRunnable therefore runs there.
         */
        @Override
        public void onCodePageResult(boolean success, MovableCodePageList pageList) {
            super.onCodePageResult(success, pageList);
            ((Activity) context).runOnUiThread(new ActiveCodeLoadRunnable(this, success, pageList));
        }
    }

    static class ActiveCodeLoadRunnable implements Runnable {

        /**
         * Origin of the request plus the raw result, which run checks before any table is touched.
         */
        final ActiveCodeLoadCallback callback;
        final boolean success;
        final MovableCodePageList pageList;

        ActiveCodeLoadRunnable(ActiveCodeLoadCallback callback, boolean success, MovableCodePageList pageList) {
            this.callback = callback;
            this.success = success;
            this.pageList = pageList;
        }

        /**
         * Each failure closes the instance dialog with the init toast; success copies the
         * templates and passes to fetchFontAndOpen, which then owns the dialog.
         */
        @Override
        public void run() {
            // A failed request, null list or empty modelcode list stops here before anything is
            // written.
            if (!success || pageList == null || pageList.modelcode == null || pageList.modelcode.size() <= 0) {
                ToastUtils.showWithDuration(callback.context, "初始化数据库表失败", ToastUtils.defaultDuration);
                callback.dispatcher.dismissLoadingDialog();
                return;
            }
            // Stores the downloaded code pages; a false result stops the flow before the copy is
            // attempted.
            boolean needNewTable = FontDbHelper2.getInstance().saveMovablePages(pageList.modelcode);
            if (!needNewTable) {
                ToastUtils.showWithDuration(callback.context, "初始化数据库表失败", ToastUtils.defaultDuration);
                callback.dispatcher.dismissLoadingDialog();
                return;
            }
            // Copies the stored model templates into the per-user tables named in
            // openActiveFontFlow; page copy runs only when the font copy succeeded.
            boolean tableReady = FontDbHelper2.getInstance().copyFontTable(callback.activeTableName, callback.modelId) &&
                    FontDbHelper2.getInstance().copyPageTable(callback.activePageTableName, callback.modelId);
            if (tableReady) {
                callback.dispatcher.fetchFontAndOpen(callback.context, callback.fontItem);
            } else {
                ToastUtils.showWithDuration(callback.context, "初始化数据库表失败", ToastUtils.defaultDuration);
                callback.dispatcher.dismissLoadingDialog();
            }
        }
    }

    static final class FontConfigLoadTask implements Runnable {

        /**
         * Item, target path of the configuration file and the screen to report back to.
         */
        final FontItem fontItem;
        final String configFilePath;
        final Context context;

        FontConfigLoadTask(FontItem fontItem, String configFilePath, Context context) {
            this.fontItem = fontItem;
            this.configFilePath = configFilePath;
            this.context = context;
        }

        /**
         * The whole body sits in a try, so any failure ends with the dialog closed and an error
         * toast on the UI thread.
         */
        @Override
        public void run() {
            try {
                // Old local files for this font are deleted before the new configuration is
                // fetched.
                FileUtils.deleteDir(
                        new File(FontPaths.getFontDir(fontItem.fontId)), false);

                // The file's existence afterwards is the only success test of the download.
                FileUtils.downloadFile(fontItem.getConfigPath(), configFilePath);
                File configFile = new File(configFilePath);
                if (configFile.exists()) {
                    synchronized (LOCK) {
                        if (!FontDbHelper3.getInstance().tableExists("tb_ttf_chars_info_" +
                                UserSession.getInstance().getUserId() + "_" + fontItem.getFontId())) {
                            FontDbHelper3.getInstance().createCharTable(UserSession.getInstance().getUserId(),
                                    NumberUtils.parseIntOrZero(fontItem.getFontId()));
                        }
                    }

                    // Character codes listed in the downloaded configuration file.
                    ArrayList<String> codes = FontPaths.loadWritingCodes(configFilePath);
                    if (codes != null && codes.size() > 0) {
                        // Codes the local table holds with status two for this user and font.
                        ArrayList<String> uploadYet = FontDbHelper3.getInstance().getStatusTwoCodes(
                                UserSession.getInstance().getUserId(),
                                NumberUtils.parseIntOrZero(fontItem.getFontId()));
                        LogUtil.logWarning("test", "codes = " + codes + "   uploadYet = " + uploadYet);
                        // Local codes missing from the configuration are appended so saving does
                        // not drop them. Example: config [A, B] and local [B, C] gives [A, B, C]
                        // and marks an upload; an empty local list keeps the config list
                        // unchanged.
                        boolean mayNeedUpload = !codes.containsAll(uploadYet);
                        if (mayNeedUpload) {
                            for (String code : uploadYet) {
                                if (!codes.contains(code)) {
                                    codes.add(code);
                                }
                            }
                        }
                        // Saves the merged list with deadline "0".
                        FontDbHelper3.getInstance().saveWrittenCharsWithImages(
                                UserSession.getInstance().getUserId(),
                                NumberUtils.parseIntOrZero(fontItem.getFontId()), codes, "0");
                        LogUtil.logWarning("test", "needUploadIni = " + mayNeedUpload);
                        // Upload starts only when merging was needed, no upload is already running
                        // and Wi-Fi is connecting or connected; it is started from the UI thread.
                        if (mayNeedUpload && !UploadTaskQueue.getInstance().isUploading() &&
                                NetworkState.isWifiConnectingOrConnected(MainApplication.getInstance2())) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FontUploader.startUpload(NumberUtils.parseIntOrZero(fontItem.getFontId()));
                                }
                            });
                        }
                    }
                    // Success continues on the UI thread with FontConfigFinishRunnable, which
                    // stores the update time and opens the writing page.
                    ImageLoader.getInstance().clearMemoryCache();
                    ((Activity) context).runOnUiThread(new FontConfigFinishRunnable(this));
                } else if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            ToastUtils.showWithDuration(context, "下载配置文件失败", ToastUtils.defaultShortDuration);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (context != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            ToastUtils.showWithDuration(context, "更新数据出错，请联系客服人员", ToastUtils.defaultShortDuration);
                        }
                    });
                }
            }
        }
    }

    static class FontConfigFinishRunnable implements Runnable {

        /**
         * Link back to the finished task for its item and context.
         */
        final FontConfigLoadTask task;

        FontConfigFinishRunnable(FontConfigLoadTask task) {
            this.task = task;
        }

        /**
         * Closes the shared dialog, finishes any running writing screen, stores the server date as
         * the sync marker and opens the writing page at the saved character index.
         */
        @Override
        public void run() {
            LoadingDialog.getInstance().dismiss();
            if (ActivityStack.isRunning(ActivityFontCreateWritingPic.class)) {
                ActivityStack.finishMatching(ActivityFontCreateWritingPic.class);
            }
            PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId,
                    task.fontItem.getFontId(), String.valueOf(task.fontItem.getFontUpdateDate()));
            openWritingPage(task.context, task.fontItem);
        }
    }

    static class FontConfigDownloadTask implements Runnable {

        /**
         * Item, OCR configuration file and screen to report back to.
         */
        final FontItem fontItem;
        final File configFile;
        final Context context;

        FontConfigDownloadTask(FontItem fontItem, File configFile, Context context) {
            this.fontItem = fontItem;
            this.configFile = configFile;
            this.context = context;
        }

        /**
         * Deletes the font directory, downloads the OCR configuration and on success hands over to
         * FontConfigDownloadSuccess; each failure closes the dialog with a toast and stores no
         * update time.
         */
        @Override
        public void run() {
            try {
                FileUtils.deleteDir(
                        new File(FontPaths.getFontDir(fontItem.fontId)), false);

                // The inner try tells download failures apart from other failures by their toast
                // text; both return without opening the preview.
                try {
                    // Downloads from the item's ocrConfigPath; a missing file afterwards counts as
                    // a failure.
                    FileUtils.downloadFile(fontItem.ocrConfigPath, configFile.getAbsolutePath());
                    if (!configFile.exists()) {
                        ((Activity) context).runOnUiThread(new SafeRunnable() {
                            @Override
                            protected void safeRun() {
                                LoadingDialog.getInstance().dismiss();
                                ToastUtils.showText("下载配置文件失败，请重试");
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ((Activity) context).runOnUiThread(new SafeRunnable() {
                        @Override
                        protected void safeRun() {
                            LoadingDialog.getInstance().dismiss();
                            ToastUtils.showText("下载配置文件失败，请重试");
                        }
                    });
                    return;
                }
                ((Activity) context).runOnUiThread(new FontConfigDownloadSuccess(this));
            } catch (Exception e) {
                e.printStackTrace();
                ((Activity) context).runOnUiThread(new SafeRunnable() {
                    @Override
                    protected void safeRun() {
                        LoadingDialog.getInstance().dismiss();
                        ToastUtils.showText("同步失败，请重试");
                    }
                });
            }
        }
    }

    static class FontConfigDownloadSuccess implements Runnable {

        /**
         * Link back to the finished task for its item and context.
         */
        final FontConfigDownloadTask task;

        FontConfigDownloadSuccess(FontConfigDownloadTask task) {
            this.task = task;
        }

        /**
         * Stores the server date so the next openOcrFlow finds equal times and the file present,
         * and opens the preview without downloading again.
         */
        @Override
        public void run() {
            LoadingDialog.getInstance().dismiss();
            PersonalFontConfig.getInstance().setUpdateTime(UserConfig.getInstance().userId,
                    task.fontItem.getFontId(), String.valueOf(task.fontItem.getFontUpdateDate()));
            openOcrPreview(task.context, task.fontItem);
        }
    }

    static class FontUploadCallback extends PersonalFontCallback2 {

        /**
         * Item and context passed from openWritingFlow's refresh branch.
         */
        final FontItem fontItem;
        final Context context;

        FontUploadCallback(FontItem fontItem, Context context) {
            this.fontItem = fontItem;
            this.context = context;
        }

        /**
         * Saves the names into the FontDbHelper3 tables when the list is non-empty, then always
         * continues to the writing page, even after a failed refresh.
         */
        @Override
        public void onAllPic(boolean success, CameraSplittedSmallPicNamesArr picNames) {
            if (success && picNames != null && picNames.picarr != null && picNames.picarr.size() > 0) {
                FontDbHelper3.getInstance().saveWrittenCharsWithImages(UserSession.getInstance().getUserId(),
                        NumberUtils.parseIntOrZero(fontItem.getFontId()),
                        new ArrayList<String>(picNames.picarr),
                        AppConstants.isProcessing ? picNames.deadline : "0");
            }
            ((Activity) context).runOnUiThread(new FontUploadFinishRunnable(this));
        }
    }

    static class FontUploadFinishRunnable implements Runnable {

        /**
         * Link back used to reach the context and item.
         */
        final FontUploadCallback callback;

        FontUploadFinishRunnable(FontUploadCallback callback) {
            this.callback = callback;
        }

        /**
         * Closes the PdfUrlLoadingDialog opened by openWritingFlow and opens the writing page; no
         * update time is written on this path.
         */
        @Override
        public void run() {
            PdfUrlLoadingDialog.getInstance().dismiss();
            openWritingPage(callback.context, callback.fontItem);
        }
    }
}
