/*
 * Runs the app-update flow on top of SettingsLogic's update check: checkCallback gets the result,
 * stops if the activity is gone, and on the UI thread decides whether to prompt or to delete a
 * stale APK. Optional updates are spaced out by a stored count and time per target version and
 * stop once that count reaches 4. Forced updates prompt whenever no download is in progress. Each
 * dialog listener installs an APK that is already downloaded, downloads one in the foreground with
 * a progress bar, warns on mobile data, or hands the work to UpdateService. The downloading flag
 * and the apkFile path are shared by all dialogs and listeners.
 */
package com.dalnezo.makefont.main.update;

import android.widget.Toast;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commservice.UpdateService;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.settings.SettingsCallback;
import com.dalnezo.makefont.settings.SettingsLogic;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import android.content.Intent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 升级组件（升级包下载和安装）
 */

public class AppUpdater {

    /**
     * Progress dialog built by showProgressDialog; it is reused while it is showing and dismissed
     * by the download listener.
     */
    private Dialog dialog;
    /**
     * Stays null until showProgressDialog runs, so progress ticks that arrive earlier are dropped.
     */
    private ProgressBar progressBar;
    ActivityMainNew activity;
    /**
     * Main-looper handler used only for the delayed process kill; cancelPendingCallbacks empties
     * it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when an update dialog opens and cleared when the user defers, the download ends, or no
     * network is found; while it is true, both show methods return without prompting.
     */
    boolean downloading;
    /**
     * APK path chosen by whichever show method ran last; the click listeners and the download
     * listener all read it, so it must be set before any of them runs.
     */
    File apkFile;

    /**
     * Result handler handed to SettingsLogic.checkUpdate; it does nothing once the activity is no
     * longer alive, and otherwise moves all further work onto the UI thread.
     */
    private SettingsCallback checkCallback = new SettingsCallback() {
        @Override
        public void onCheckUpdateResult(final boolean success, final CheckUpdateResponse result) {
            super.onCheckUpdateResult(success, result);
            if (!ActivityStack.isActivityAlive(activity)) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!success) {
                        return;
                    }
                    // A usable response needs both a download URL and a version string; without
                    // them the else branch only removes a leftover APK.
                    if (result != null && !TextUtils.isEmpty(result.url) && !TextUtils.isEmpty(result.mresver)) {
                        //上面已经判断下载链接和版本号不为空
                        MainApplication.debugEnabled = true;
                        // 非强制升级时按提示次数间隔 1 / 2 / 3 天再提示
                        if (!result.mustUpdateToNewVersion()) {
                            // Prompt count and last prompt time are kept per target version.
                            // Example: at count 1 with the last prompt 30 hours ago, 30h > 24h, so
                            // the dialog shows and the count becomes 2; at count 2 the gap must
                            // exceed 48 hours. A count of 4 or more never prompts again.
                            int tipNum = PersonalFontConfig.getInstance().getUpdateTipNum(result.getTargetVersion());
                            if (tipNum < 4) {
                                long tipTime = PersonalFontConfig.getInstance().getUpdateTipTime(result.getTargetVersion());
                                if (tipNum == 1) {
                                    if (System.currentTimeMillis() - tipTime > 24 * 60 * 60 * 1000) {
                                        // Time and count are saved before the dialog opens, so the
                                        // prompt is counted however the user answers it.
                                        PersonalFontConfig.getInstance().setUpdateTipTime(result.getTargetVersion(), System.currentTimeMillis());
                                        PersonalFontConfig.getInstance().setUpdateTipNum(result.getTargetVersion(), tipNum + 1);
                                        showUpdateDialog(result);
                                    }
                                } else if (tipNum == 2) {
                                    if (System.currentTimeMillis() - tipTime > 2 * 24 * 60 * 60 * 1000) {
                                        PersonalFontConfig.getInstance().setUpdateTipTime(result.getTargetVersion(), System.currentTimeMillis());
                                        PersonalFontConfig.getInstance().setUpdateTipNum(result.getTargetVersion(), tipNum + 1);
                                        showUpdateDialog(result);
                                    }
                                } else {
                                    // Counts below 4 other than 1 and 2, such as 0 or 3, need a
                                    // gap over three days (259,200,000 ms, which still fits in an
                                    // int).
                                    if (System.currentTimeMillis() - tipTime > 3 * 24 * 60 * 60 * 1000) {
                                        PersonalFontConfig.getInstance().setUpdateTipTime(result.getTargetVersion(), System.currentTimeMillis());
                                        PersonalFontConfig.getInstance().setUpdateTipNum(result.getTargetVersion(), tipNum + 1);
                                        showUpdateDialog(result);
                                    }
                                }
                            }
                        } else {
                            // Forced updates skip the spacing rules and use the cache-directory
                            // variant of the dialog.
                            showCacheUpdateDialog(result);
                        }
                    } else {
                        // With no usable download, any APK saved under the root path for this
                        // version string is deleted; the separator check keeps the built file name
                        // inside that directory.
                        if (result != null && !TextUtils.isEmpty(result.mresver) && isSingleNameComponent(result.mresver)) {
                            //判断是否存在安装包
                            File file = new File(AppConfig.getAppRootPath());
                            File oldApkFile = new File(file.getPath(), activity.getResources().getString(R.string.app_name) + "_" + result.mresver + ".apk");
                            if (oldApkFile.exists()) {
                                if (!oldApkFile.delete()) {
                                    LogUtil.logWarning("", "file delete error");
                                }
                            }
                        }
                    }
                }
            });

        }
    };

    /**
     * The activity is read by every callback, which is why checkCallback checks ActivityStack
     * before touching it.
     */
    public AppUpdater(ActivityMainNew activity) {
        this.activity = activity;
    }

    /**
     * True only for a non-null name with no '/' and no platform separator; for example "2.1.0"
     * passes and "../x" fails, so the version can be placed in a file name without leaving the
     * directory.
     */
    private static boolean isSingleNameComponent(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0;
    }

    /**
     * Prompts for an update stored under the app root path. It claims the downloading flag before
     * showing, so a second check result that arrives before the user answers is ignored.
     */
    private void showUpdateDialog(CheckUpdateResponse response) {
        if (downloading) return;
        if (!isSingleNameComponent(response.mresver)) {
            LogUtil.logWarning("", "invalid version name");
            return;
        }
        downloading = true;
        File file = new File(AppConfig.getAppRootPath());
        apkFile = new File(file.getPath(), activity.getResources().getString(R.string.app_name) + "_" + response.mresver + ".apk");
        // Nothing is written to this .apk.tm sibling here; the listener tests whether it exists,
        // together with the service check, to detect a background download.
        final File tempApkFile = new File(file.getPath(), activity.getResources().getString(R.string.app_name) + "_" + response.mresver + ".apk.tm");

        String message = response.attinfo;
        CommonDialog commonDialog = new CommonDialog();
        // The positive button sends id 1 to the listener, which also handles id -1.
        commonDialog.setTitle("新版本的自白")
                .setMessage(message)
                .setPositiveButton(1, "立即更新")
                .setOnClickListener(new RootUpdateListener(this, response, tempApkFile))
                .setCancelAble(false);
        commonDialog.setCloseIconVisibility(true);
        commonDialog.show(activity);
    }

    /**
     * Starts a FileDownloader task from response.url straight into targetFile, downloading again
     * even if the file exists. The listener holds this updater only weakly and learns up front
     * whether the update is forced.
     */
    final void download(CheckUpdateResponse response, File targetFile) {
        boolean mustUpdateToNewVersion = response.mustUpdateToNewVersion();
        FileDownloader.getImpl()
                .create(response.url)
                .addHeader("Referer", "https://www.font-maker.example")
                .setPath(targetFile.getAbsolutePath())
                .setForceReDownload(true)
                .setListener(new UpdateDownloadListener(this, mustUpdateToNewVersion))
                .start();
    }

    /**
     * Kills the process one second later on the main thread; cancelPendingCallbacks can still
     * cancel it during that second.
     */
    final void scheduleRestart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainApplication.getInstance2().killProcess();
            }
        }, 1000);
    }

    /**
     * 判断服务是否开启
     */
    static boolean isUpdateServiceRunning(Activity context) {
        // Looks at no more than 30 running services from ActivityManager and matches UpdateService
        // by its fully qualified class name; returns false when the manager is unavailable.
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (myManager != null) {
            ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(30);
            for (int i = 0; i < runningService.size(); i++) {
                if (runningService.get(i).service.getClassName().equals("com.dalnezo.makefont.commservice.UpdateService")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the progress dialog at most once at a time, because a call while it is showing returns
     * early. The progressBar found here is what UpdateDownloadListener.progress updates.
     */
    final void showProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        dialog = new Dialog(activity, R.style.dialog);
        View v = inflater.inflate(R.layout.dialog_update_layout, null);
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = dialog.findViewById(R.id.update_progress_bar);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Same flow as showUpdateDialog, but it places the APK in the cache directory and routes
     * clicks to CacheUpdateListener; the check callback uses it for forced updates.
     */
    private void showCacheUpdateDialog(CheckUpdateResponse response) {
        if (downloading) {
            return;
        }
        if (!isSingleNameComponent(response.mresver)) {
            LogUtil.logWarning("", "invalid version name");
            return;
        }
        downloading = true;

        File file = new File(AppConfig.getCacheDir());
        apkFile = new File(file.getPath(), activity.getResources().getString(R.string.app_name) + "_" + response.mresver + ".apk");
        final File tempApkFile = new File(file.getPath(), activity.getResources().getString(R.string.app_name) + "_" + response.mresver + ".apk.tm");

        String message = response.attinfo;
        CommonDialog commonDialog = new CommonDialog();
        commonDialog.setTitle("新版本的自白")
                .setMessage(message)
                .setPositiveButton(1, "立即更新")
                .setOnClickListener(new CacheUpdateListener(this, response, tempApkFile))
                .setCancelAble(false);
        commonDialog.setCloseIconVisibility(true);
        commonDialog.show(activity);
    }

    /**
     * Drops every pending task on the handler, including a scheduled process kill.
     */
    public void cancelPendingCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts an update check whose result arrives in checkCallback.
     */
    public void registerCheckCallback() {
        SettingsLogic.getInstance().checkUpdate(checkCallback);
    }

    /**
     * Static and holding the updater through a WeakReference, so an unfinished download does not
     * keep the updater or its activity reachable; once the updater is collected, every callback
     * returns without effect.
     */
    private static class UpdateDownloadListener extends com.dalnezo.makefont.api.DownloadListener {
        WeakReference<AppUpdater> appRef;
        boolean mustUpdate;

        UpdateDownloadListener(AppUpdater appUpdater, boolean mustUpdate) {
            super();
            appRef = new WeakReference<>(appUpdater);
            this.mustUpdate = mustUpdate;
        }

        @Override
        protected void completed(BaseDownloadTask baseDownloadTask) {
            AppUpdater appUpdater = appRef.get();
            if (appUpdater == null) {
                return;
            }
            appUpdater.downloading = false;
            ToastUtils.showText("下载成功");
            if (appUpdater.dialog != null) {
                appUpdater.dialog.dismiss();
            }
            // Installs whatever apkFile points to at completion, which is the same path that was
            // passed to download.
            FileUtils.installApk(appUpdater.activity, appUpdater.apkFile);
            if (mustUpdate) {
                appUpdater.scheduleRestart();
            }
        }

        @Override
        protected void error(BaseDownloadTask baseDownloadTask, Throwable e) {
            AppUpdater appUpdater = appRef.get();
            if (appUpdater == null) {
                return;
            }
            appUpdater.downloading = false;
            // A forced update cannot go on without the file, so the process is killed a second
            // later; an optional update only closes the progress dialog.
            if (mustUpdate) {
                ToastUtils.showResId(R.string.network_bad);
                appUpdater.scheduleRestart();
            } else {
                if (appUpdater.dialog != null) {
                    appUpdater.dialog.dismiss();
                }
                ToastUtils.showResId(R.string.network_bad);
            }
        }

        @Override
        protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {

            // Converts bytes to a percentage clamped to 0..100. Example: 512 of 2048 gives 25. A
            // negative total gives a negative value, clamped to 0; 0 of 0 is NaN, which casts to
            // 0; a positive count over 0 is Infinity, which casts to Integer.MAX_VALUE and is
            // clamped to 100.
            int percent = (int) (soFarBytes * 100f / totalBytes);
            if (percent < 0) {
                percent = 0;
            } else if (percent > 100) {
                percent = 100;
            }

            AppUpdater appUpdater = appRef.get();
            if (appUpdater == null) {
                return;
            }
            // Sets the flag again on each tick, so no new prompt opens while bytes are still
            // arriving.
            appUpdater.downloading = true;

            if (appUpdater.progressBar != null) {
                appUpdater.progressBar.setProgress(percent);
            }
        }
    }

    /**
     * Handles the update dialog for the cache-directory APK. As an inner class it reads the
     * enclosing AppUpdater's activity, the same object as updater.activity because
     * showCacheUpdateDialog creates it with this.
     */
    class CacheUpdateListener implements BaseDialog.ClickListener {

        final AppUpdater updater;
        final CheckUpdateResponse response;
        final File file;

        CacheUpdateListener(AppUpdater updater, CheckUpdateResponse response, File tempApkFile) {
            this.updater = updater;
            this.response = response;
            file = tempApkFile;
        }

        @Override
        public void onClick(int which) {
            if (which == 1) {
                // A finished APK is installed instead of being downloaded again; for a forced
                // update the process is then killed a second later.
                if (updater.apkFile.exists()) { // 应用缓存文件已存在（已下载完成）
                    FileUtils.installApk(updater.activity, updater.apkFile);
                    if (response.mustUpdateToNewVersion()) {
                        updater.scheduleRestart();
                    }
                } else if (NetworkState.isWifiConnectingOrConnected(updater.activity)) {
                    // On Wi-Fi, whether connected or still connecting, the download runs in the
                    // foreground under the progress dialog.
                    updater.showProgressDialog();
                    updater.download(response, updater.apkFile);
                } else if (NetworkState.isMobileDataConnected(updater.activity)) {
                    // On mobile data the user must confirm first, and CacheMobileDataListener
                    // handles the answer.
                    CommonDialog commonDialog = new CommonDialog();
                    commonDialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("您正在使用移动数据，建议在WiFi条件下更新")
                            .setPositiveButton(1, "立即更新")
                            .setNegativeButton(2, "稍后更新")
                            .setOnClickListener(new CacheMobileDataListener(this))
                            .setCancelAble(false);
                    commonDialog.show(updater.activity);
                } else {
                    // With no network, a forced update ends the process after the toast while an
                    // optional one only shows it; both clear the flag so a later check can prompt
                    // again.
                    if (response.mustUpdateToNewVersion()) {
                        ToastUtils.showResIdWithDuration(updater.activity, R.string.network_bad, Toast.LENGTH_SHORT);
                        updater.scheduleRestart();
                    } else {
                        ToastUtils.showResIdWithDuration(updater.activity, R.string.network_bad, Toast.LENGTH_SHORT);
                    }
                    updater.downloading = false;
                }
            } else if (which == -1) {
                // For id -1, when the temp file exists and UpdateService is running, the download
                // is left to the service and a forced update only sends the user to the home
                // screen.
                if (file.exists() && isUpdateServiceRunning(activity)) { // 后台下载进程存在
                    if (response.mustUpdateToNewVersion()) {  // 强制升级
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        updater.activity.startActivity(intent);
                    }
                } else if (!updater.apkFile.exists() && NetworkState.isWifiConnectingOrConnected(activity)) { // 应用缓存文件不存在
                    // Otherwise, with no finished APK and on Wi-Fi, UpdateService gets the URL and
                    // version and downloads in the background; without Wi-Fi nothing is
                    // downloaded.
                    Intent bgIntent = new Intent(activity, UpdateService.class);
                    bgIntent.putExtra("titleId", R.string.app_name);
                    bgIntent.putExtra("urldownload", response.url);
                    bgIntent.putExtra("verStr", response.mresver);
                    bgIntent.putExtra("isUpdate", false);
                    activity.startService(bgIntent);
                }
                // Whichever branch ran above, a forced update then closes every activity on the
                // stack.
                if (response.mustUpdateToNewVersion()) {
                    ActivityStack.finishAll();
                }
                updater.downloading = false;
            }
        }

        /**
         * Answers the mobile-data warning: id 1 downloads in the foreground anyway, and id 2
         * defers to the background service.
         */
        class CacheMobileDataListener implements BaseDialog.ClickListener {

            final CacheUpdateListener listener;

            CacheMobileDataListener(CacheUpdateListener updateListener) {
                this.listener = updateListener;
            }

            @Override
            public void onClick(int which) {
                if (which == 1) {
                    listener.updater.showProgressDialog();
                    listener.updater.download(listener.response, listener.updater.apkFile);
                } else if (which == 2) {
                    // Deferring starts the service only on Wi-Fi and only when no finished APK
                    // exists.
                    if (!listener.updater.apkFile.exists() && NetworkState.isWifiConnectingOrConnected(listener.updater.activity)) {
                        // When a background download is already running this returns before the
                        // forced-update and flag steps, so downloading stays true.
                        if (listener.file.exists() && AppUpdater.isUpdateServiceRunning(listener.updater.activity)) {
                            return;
                        }
                        Intent bgIntent = new Intent(listener.updater.activity, UpdateService.class);
                        bgIntent.putExtra("titleId", R.string.app_name);
                        bgIntent.putExtra("urldownload", listener.response.url);
                        bgIntent.putExtra("verStr", listener.response.mresver);
                        bgIntent.putExtra("isUpdate", false);
                        listener.updater.activity.startService(bgIntent);
                    }
                    if (listener.response.mustUpdateToNewVersion()) {
                        ActivityStack.finishAll();
                    }
                    listener.updater.downloading = false;
                }
            }
        }
    }

    /**
     * Same decision tree as CacheUpdateListener, applied to the APK under the app root path that
     * showUpdateDialog prepares for optional updates.
     */
    class RootUpdateListener implements BaseDialog.ClickListener {

        final AppUpdater updater;
        final CheckUpdateResponse response;
        final File file;

        RootUpdateListener(AppUpdater updater, CheckUpdateResponse response, File tempApkFile) {
            this.updater = updater;
            this.response = response;
            file = tempApkFile;
        }

        @Override
        public void onClick(int which) {
            if (which == 1) {
                //判断是否已有安装包
                if (updater.apkFile.exists()) {
                    FileUtils.installApk(updater.activity, updater.apkFile);
                    if (response.mustUpdateToNewVersion()) {
                        updater.scheduleRestart();
                    }
                } else if (NetworkState.isWifiConnectingOrConnected(updater.activity)) {
                    updater.showProgressDialog();
                    updater.download(response, updater.apkFile);
                } else if (NetworkState.isMobileDataConnected(updater.activity)) {
                    CommonDialog commonDialog = new CommonDialog();
                    commonDialog.setTitle(R.string.tip_dlg_title)
                            .setMessage("您正在使用移动数据，建议在WiFi条件下更新")
                            .setPositiveButton(1, "立即更新")
                            .setNegativeButton(2, "稍后更新")
                            .setOnClickListener(new RootMobileDataListener(this))
                            .setCancelAble(false);
                    commonDialog.show(updater.activity);
                } else {//没网
                    // Without a network a forced update still ends the process, while an optional
                    // one just reports the bad connection.
                    if (response.mustUpdateToNewVersion()) {
                        ToastUtils.showResIdWithDuration(updater.activity, R.string.network_bad, Toast.LENGTH_SHORT);
                        updater.scheduleRestart();
                    } else {
                        ToastUtils.showResIdWithDuration(updater.activity, R.string.network_bad, Toast.LENGTH_SHORT);
                    }
                    updater.downloading = false;
                }
            } else if (which == -1) {
                if (file.exists() && isUpdateServiceRunning(activity)) { // 后台下载进程存在
                    if (response.mustUpdateToNewVersion()) {  // 强制升级
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        updater.activity.startActivity(intent);
                    }
                } else if (!updater.apkFile.exists() && NetworkState.isWifiConnectingOrConnected(activity)) { // 应用缓存文件不存在
                    Intent bgIntent = new Intent(activity, UpdateService.class);
                    bgIntent.putExtra("titleId", R.string.app_name);
                    bgIntent.putExtra("urldownload", response.url);
                    bgIntent.putExtra("verStr", response.mresver);
                    bgIntent.putExtra("isUpdate", false);
                    activity.startService(bgIntent);
                }
                // Closing every activity here runs after either background branch, or after
                // neither, whenever the update is forced.
                if (response.mustUpdateToNewVersion()) {
                    ActivityStack.finishAll();
                }
                updater.downloading = false;
            }
        }

        /**
         * Mobile-data answer handler for RootUpdateListener, with the same id 1 and id 2 behaviour
         * as CacheMobileDataListener.
         */
        class RootMobileDataListener implements BaseDialog.ClickListener {

            final RootUpdateListener listener;

            RootMobileDataListener(RootUpdateListener updateListener) {
                this.listener = updateListener;
            }

            @Override
            public void onClick(int which) {
                if (which == 1) {
                    listener.updater.showProgressDialog();
                    listener.updater.download(listener.response, listener.updater.apkFile);
                } else if (which == 2) {
                    if (!listener.updater.apkFile.exists() && NetworkState.isWifiConnectingOrConnected(listener.updater.activity)) {
                        // An already running background download makes this return early and
                        // leaves the downloading flag set.
                        if (listener.file.exists() && AppUpdater.isUpdateServiceRunning(listener.updater.activity)) {

                            return;
                        }
                        Intent bgIntent = new Intent(listener.updater.activity, UpdateService.class);
                        bgIntent.putExtra("titleId", R.string.app_name);
                        bgIntent.putExtra("urldownload", listener.response.url);
                        bgIntent.putExtra("verStr", listener.response.mresver);
                        bgIntent.putExtra("isUpdate", false);
                        listener.updater.activity.startService(bgIntent);
                    }
                    if (listener.response.mustUpdateToNewVersion()) {
                        ActivityStack.finishAll();
                    }
                    listener.updater.downloading = false;
                }
            }
        }
    }
}
