/*
 * Runs the settings "About" screen: it shows the app version, a recommend icon fetched from the
 * network, and rows that open rating, help, agreement and feedback pages. The update check goes
 * like this: tapping the update row disables it, shows a waiting dialog and calls
 * SettingsLogic.checkUpdate. The result comes back in mListener, which runs on the UI thread and
 * shows either a notice or ShowUpdateDlg. ShowUpdateDlg sets updateFile and hands the rest to
 * UpdateDialogListener, which may call showDownProgresDialog and downloadFile. The download thread
 * reports to UpdateHandler through messages 99 (progress), 98 (failure) and 100 (done, install).
 * The handler is created in onCreate, so it exists before any download can start.
 */
package com.dalnezo.makefont.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CheckUpdateResponse;
import com.dalnezo.makefont.commbean.RecommendIcon;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.login.ActivityLoginAgreementH5Show;
import com.dalnezo.makefont.settings.recommend.RecommendCallback;
import com.dalnezo.makefont.settings.recommend.RecommendLogic;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.ImageLoader2;
import com.dalnezo.makefont.util.IoUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.PermissionDialogHelper;
import com.dalnezo.makefont.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ActivitySettingsAbout extends BaseActivitySupport implements View.OnClickListener {

    /**
     * Monitor object that startWaitingDialog and closeWaitingDialog both lock, so that creating
     * and dismissing waitingDialog never interleave.
     */
    public static final String SYNCHRONIZED = "synchronized"; //同步锁
    /**
     * Counts taps on the version row; it goes back to 0 once the fifth tap shows the channel
     * codes.
     */
    private int mVersionTouchCount = 0;

    /**
     * Full-screen download dialog built by showDownProgresDialog; UpdateHandler dismisses it on
     * message 98 or 100.
     */
    private Dialog updateDialog;
    /**
     * Only non-null while a waiting dialog is in use; closeWaitingDialog nulls it so the next
     * start builds a fresh one.
     */
    private MessageProgressDialog waitingDialog;
    /**
     * Taken from updateDialog's layout; UpdateHandler moves it on each message 99.
     */
    private ProgressBar progressBar;
    private UpdateHandler handler;
    /**
     * Percentage from 0 to 100, written by the download thread and sent as the obj of each message
     * 99.
     */
    private int progress = 0;
    private ImageView recommendIV;

    /**
     * Shows a waiting dialog that does not close on an outside touch, then starts the asynchronous
     * check. The dialog is closed and the update row re-enabled only in mListener.
     */
    private void checkTheVersion() {
        startWaitingDialog(ActivitySettingsAbout.this, "", false, false);
        SettingsLogic.getInstance().checkUpdate(mListener);
    }

    /**
     * Callback for SettingsLogic.checkUpdate; the UI work is wrapped in runOnUiThread because it
     * touches views and dialogs.
     */
    private SettingsCallback mListener = new SettingsCallback() {
        @Override
        public void onCheckUpdateResult(final boolean success,
                                        final CheckUpdateResponse result) {
            super.onCheckUpdateResult(success, result);
            runOnUiThread(new Runnable() {
                public void run() {
                    closeWaitingDialog();
                    // The row is re-enabled on every outcome, so the user can retry after a
                    // failure.
                    ActivitySettingsAbout.this.findViewById(R.id.about_version_update_rl).setEnabled(true);
                    if (!success) {
                        CommonDialog dialog = new CommonDialog();
                        dialog.setTitle(R.string.tip_dlg_title)
                                .setMessage(R.string.str_settingsOthersActivity_connect_fail)
                                .setPositiveButton(1, "好的")
                                .setCancelAble(false);
                        dialog.show(ActivitySettingsAbout.this);
                    } else {
                        // A missing response, download URL or version string is treated as
                        // "already the newest", not as an error.
                        if (result == null
                                || TextUtils.isEmpty(result.url)
                                || TextUtils.isEmpty(result.mresver)) {
                            CommonDialog dialog = new CommonDialog();
                            dialog.setTitle(R.string.tip_dlg_title)
                                    .setMessage(R.string.str_settingsOthersActivity_is_newest)
                                    .setPositiveButton(1, "好的")
                                    .setOnClickListener(new BaseDialog.ClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            if (which == 1) {
                                                // Only a version string can name a stale file: with
                                                // mresver "2.1" this deletes "<app_name>_2.1.apk" in
                                                // the app root if it exists. The url is empty on
                                                // this branch, so no download is offered.
                                                if (result == null
                                                        || TextUtils.isEmpty(result.mresver)) {
                                                    return;
                                                }
                                                File dir = new File(AppConfig.getAppRootPath());
                                                File file = new File(dir.getPath(), getResources().getString(R.string.app_name) + "_"
                                                        + result.mresver + ".apk");
                                                if (file.exists()) {
                                                    // 文件存在 则删除apk
                                                    file.delete();
                                                }
                                            }
                                        }
                                    }).setCancelAble(false);
                            dialog.show(ActivitySettingsAbout.this);
                        } else {
                            // Stores 3 in PersonalFontConfig as the update-tip number for the
                            // target version before the update dialog appears.
                            PersonalFontConfig.getInstance().setUpdateTipNum(result.getTargetVersion(), 3);
                            ShowUpdateDlg(result, false);
                        }
                    }
                }
            });

        }
    };

    /**
     * Exceptions from dismiss are caught and printed, so a late callback cannot crash the screen.
     */
    private void closeWaitingDialog() {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks ActivityManager for at most 30 running services and compares each one's class name
     * exactly with strname. A matching service beyond the first 30 returned gives false.
     */
    public static boolean isServiceRunning(Activity activity, String strname) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        int MAX_COUNT = 30;
        ArrayList<ActivityManager.RunningServiceInfo> list = (ArrayList<ActivityManager.RunningServiceInfo>) manager.getRunningServices(MAX_COUNT);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).service.getClassName().equals(strname)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handler created in onCreate on the UI thread, so messages from the download thread are
     * handled there. Code 99 carries an Integer percent, 98 dismisses the dialog and shows a
     * network-bad toast, and 100 toasts success, dismisses the dialog and installs updateFile.
     */
    @SuppressLint("HandlerLeak")
    private class UpdateHandler extends Handler {

        WeakReference<ActivitySettingsAbout> activityWeakReference;

        UpdateHandler(ActivitySettingsAbout settingsAbout) {
            activityWeakReference = new WeakReference<>(settingsAbout);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is read through a weak reference on each message; codes other than 98,
            // 99 and 100 are passed on to the base handler unchanged.
            ActivitySettingsAbout settingsAbout = activityWeakReference.get();
            switch (msg.what) {
                case 99:
                    int p = (Integer) msg.obj;
                    if (settingsAbout.progressBar != null) {
                        settingsAbout.progressBar.setProgress(p);
                    }
                    break;
                case 98:
                    if (settingsAbout.updateDialog != null) {
                        settingsAbout.updateDialog.dismiss();
                    }
                    ToastUtils.showResIdWithDuration(settingsAbout, R.string.network_bad, ToastUtils.defaultShortDuration);
                    break;
                case 100:
                    ToastUtils.showWithDuration(settingsAbout, "下载成功", ToastUtils.defaultShortDuration);
                    if (settingsAbout.updateDialog != null) {
                        settingsAbout.updateDialog.dismiss();
                    }
                    // updateFile was set by ShowUpdateDlg before the download started, and
                    // downloadFile renamed the temp file to it just before posting 100.
                    FileUtils.installApk(ActivitySettingsAbout.this, settingsAbout.updateFile);
                    break;
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Builds both paths from the app name and mresver; for version "3.0" these are
     * "<app_name>_3.0.apk" and "<app_name>_3.0.apk.tm" in the app root. Setting
     * MainApplication.debugEnabled makes onCreate label the version as having a newer release. The
     * dialog text is response.attinfo, it has a close icon and cannot be cancelled, and its clicks
     * go to UpdateDialogListener.
     */
    public void ShowUpdateDlg(CheckUpdateResponse response, boolean exitToHome) {
        File dir = new File(AppConfig.getAppRootPath());
        updateFile = new File(dir.getPath(), getResources().getString(
                R.string.app_name) + "_" + response.mresver + ".apk");
        File tempFile = new File(dir.getPath(), getResources().getString(
                R.string.app_name) + "_" + response.mresver + ".apk.tm");
        MainApplication.debugEnabled = true;
        String attinfo = response.attinfo;
        CommonDialog dialog = new CommonDialog();
        dialog.setTitle("新版本的自白")
                .setMessage(attinfo)
                .setPositiveButton(1, "立即更新")
                .setOnClickListener(new UpdateDialogListener(this, response, dir, tempFile, exitToHome))
                .setCancelAble(false);
        dialog.setCloseIconVisibility(true);
        dialog.show(ActivitySettingsAbout.this);
    }

    /**
     * Final APK path, set by ShowUpdateDlg and read by both dialog listeners and UpdateHandler; it
     * must be set before either one calls downloadFile or installs.
     */
    File updateFile;


    /**
     * Streams downloadurl into tempFile on a new thread, 8192 bytes per read, and posts a 99
     * message after each chunk. When the temp file is complete it is renamed to updateFile, and
     * 100 is posted on success or 98 if the rename fails. Any exception posts 98.
     */
    public void downloadFile(final String downloadurl, final String updateDir,
                             final File tempFile, final File updateFile) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                byte[] buffer = new byte[8192];
                HttpURLConnection conn = null;
                RandomAccessFile raf = null;
                FileOutputStream fos = null;
                InputStream is = null;
                try {
                    URL url = new URL(downloadurl);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    // Sends a fixed Referer header and uses a 10-second connect timeout and a
                    // 20-second read timeout.
                    conn.setRequestProperty("Referer", "https://zz.fontapp.example");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);

                    conn.connect();
                    // The directory must exist before createNewFile, which throws when the parent
                    // folder is missing.
                    File updateDirFile = new File(updateDir);
                    if (!updateDirFile.exists()) {
                        updateDirFile.mkdirs();
                    }

                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                    raf = new RandomAccessFile(tempFile, "rwd");
                    // Opening with append set to false truncates any leftover partial temp file,
                    // so each download starts from byte zero.
                    fos = new FileOutputStream(tempFile, false);
                    is = conn.getInputStream();
                    int len = -1;
                    // getContentLength is -1 when the server sends no length; then percentages
                    // stay 0 and completion is handled after the loop.
                    long fileLength = conn.getContentLength();
                    progress = 0;
                    long total = 0;
                    while ((len = is.read(buffer)) != -1) {

                        // 写入到文件
                        fos.write(buffer, 0, len);
                        total += len;

                        // With a length of 8192 and 4096 bytes read so far, this gives 4096 * 100
                        // / 8192 = 50.
                        progress = fileLength > 0 ? (int) (total * 100 / fileLength) : 0;

                        // The rename happens as soon as the byte count reaches the declared
                        // length. The 99 message below still follows, so the bar can show 100 just
                        // before the handler dismisses it.
                        if (total == fileLength) {
                            if (tempFile.renameTo(updateFile)) {
                                Message msg = new Message();
                                msg.what = 100;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = 98;
                                handler.sendMessage(msg);
                            }
                        }

                        Message msg = new Message();
                        msg.what = 99;
                        msg.obj = progress;
                        handler.sendMessage(msg);
                    }
                    // When the length is unknown, the end of the stream counts as complete, and
                    // the rename decides between 100 and 98.
                    if (fileLength < 0) {
                        Message msg = new Message();
                        msg.what = tempFile.renameTo(updateFile) ? 100 : 98;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 98;
                    handler.sendMessage(msg);
                } finally {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(fos);
                    IoUtils.closeQuietly(raf);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Does nothing if the download dialog is already showing, so a second entry from either
     * listener does not stack dialogs. Otherwise it inflates the progress layout into a
     * non-cancelable dialog and keeps its progress bar for UpdateHandler.
     */
    final void showDownProgresDialog() {
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        updateDialog = new Dialog(ActivitySettingsAbout.this,
                R.style.dialog);
        View uprogress = factory.inflate(R.layout.dialog_update_layout,
                null);
        updateDialog.addContentView(uprogress,
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        // This sets the layout of the activity's own window to full size, not the dialog's.
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        progressBar = (ProgressBar) updateDialog.findViewById(R.id.update_progress_bar);
        updateDialog.setCancelable(false);
        updateDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.activity_settings_about_agreement));
        // The handler must exist before any click can reach downloadFile, which posts to it from
        // the background thread.
        handler = new UpdateHandler(this);
        recommendIV = (ImageView) findViewById(R.id.my_recommend_icon);
        findViewById(R.id.activity_settings_about_back).setOnClickListener(this);
        findViewById(R.id.about_judge_rl).setOnClickListener(this);
        findViewById(R.id.layout_recommend).setOnClickListener(this);
        findViewById(R.id.layout_settings_about_version).setOnClickListener(this);
        findViewById(R.id.about_version_update_rl).setOnClickListener(this);
        findViewById(R.id.about_feedback_rl).setOnClickListener(this);
        findViewById(R.id.about_guide_rl).setOnClickListener(this);
        findViewById(R.id.about_font_manual_rl).setOnClickListener(this);
        findViewById(R.id.fz_shouji_rule).setOnClickListener(this);
        findViewById(R.id.fz_shouji_privacy).setOnClickListener(this);
        findViewById(R.id.fz_ziku_rule).setOnClickListener(this);
        TextView about_version_name_tv = (TextView) findViewById(R.id.about_version_tv);
        String appVersionName = SystemUtil.getVersionName(MainApplication.getInstance2());
        about_version_name_tv.setText("Version" + " " + appVersionName);
        TextView versionStateTV = (TextView) findViewById(R.id.version_state_tv);
        // debugEnabled is only set to true by ShowUpdateDlg, so this label reads "new version"
        // after an update dialog has been shown during this process.
        if (MainApplication.debugEnabled) {
            versionStateTV.setText("有新版");
        } else {
            versionStateTV.setText("无新版");
        }

        getRecommendImage();
    }

    /**
     * Only asks for the icon when a network is available, which leaves the layout's icon in place
     * otherwise. The activity-alive check runs twice: once in the callback and again on the UI
     * thread, because the screen may finish in between. The placeholder drawable is shown while
     * the image loads.
     */
    public void getRecommendImage() {
        if (NetworkState.isNetworkAvailable(this)) {
            RecommendLogic.getInstance().getRecommendIcon(new RecommendCallback() {
                @Override
                public void onRecommendIconResult(boolean success, RecommendIcon result) {
                    super.onRecommendIconResult(success, result);
                    if (!ActivityStack.isActivityAlive(ActivitySettingsAbout.this)) {
                        return;
                    }
                    if (result != null) {
                        final String url = result.app_pic;
                        if (url != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!ActivityStack.isActivityAlive(ActivitySettingsAbout.this)) {
                                        return;
                                    }
                                    ImageLoader2.loadImageWithPlaceholder(ActivitySettingsAbout.this, recommendIV, "" + url, R.drawable.icon_main_mine_recommend);
                                }
                            });

                        }
                    }

                }
            });
        }
    }

    /**
     * Creates a dialog only if none exists and just re-shows an existing one that is hidden, so
     * repeated calls never stack dialogs. The dialog can be cancelled with back.
     */
    private void startWaitingDialog(Context context, String message,
                                    boolean touchOutSizeClose, boolean showAnimation) {
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, message,
                            touchOutSizeClose, showAnimation, null, null);
                    waitingDialog.setCancelable(true);
                    waitingDialog.show();
                } else if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while SystemUtil.isFastClick() returns true.
        if (SystemUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.activity_settings_about_back:
                finish();
                break;
            case R.id.about_judge_rl:
                // startActivity throws ActivityNotFoundException when no app handles the market
                // scheme; the catch keeps the screen alive in that case.
                try {
                    Intent goMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dalnezo.makefont"));
                    startActivity(goMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.about_version_update_rl:
                // The row stays disabled until mListener re-enables it, so a second check cannot
                // start while one is still running.
                ActivitySettingsAbout.this.findViewById(R.id.about_version_update_rl).setEnabled(false);
                checkTheVersion();
                break;
            case R.id.about_feedback_rl:
                AnalyticsEvents.reportEvent(this, null, 224);
                // The rationale text is shown before storage and camera permissions are requested;
                // openFeedbackIfGranted receives the outcome.
                PermissionDialogHelper.requestPermission(
                        this,
                        "权限告知",
                        "您即将进入在线意见反馈模块，在您编辑反馈内容时，如果上传图片，会申请存储、相机权限，这两个权限是用来读取本地图片和从相机捕获图片而申请的，仅当您需要上传图片时申请。",
                        this::openFeedbackIfGranted,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);


                break;
            case R.id.about_guide_rl:
                Intent intent = new Intent(this, HtmlShowActivty.class);
                intent.putExtra("url", "https://zz.fontapp.example/help/help/help.html");
                startActivityForResult(intent, 10000);
                break;
            case R.id.about_font_manual_rl:
                final Intent manualIntent = new Intent(this, HtmlShowActivty.class);
                manualIntent.putExtra("url", "https://image.fontapp.example/help/sjzz/personal_font_user_manual/index.html");
                startActivity(manualIntent);
                break;
            case R.id.layout_settings_about_version:
                // Taps 1 to 4 only count up; on the fifth the count is above 4, so it resets and a
                // toast shows the internal and Umeng channel codes.
                mVersionTouchCount++;
                if (mVersionTouchCount > 4) {
                    mVersionTouchCount = 0;
                    ToastUtils.showText("内部渠道号:" + ChannelHelper.getChannelCode() + "\r\n友盟渠道号:" + ChannelHelper.getUmengChannel());
                }
                break;
            case R.id.layout_recommend:
                Intent recommendIntent = new Intent(this, ActivityRecommend.class);
                startActivity(recommendIntent);
                break;
            case R.id.fz_shouji_rule:
                // The three agreement rows open the same activity and differ only in
                // protocol_type: 0, 1 or 2.
                startActivity(new Intent(this, ActivityLoginAgreementH5Show.class).putExtra("protocol_type", 0));
                break;

            case R.id.fz_ziku_rule:
                startActivity(new Intent(this, ActivityLoginAgreementH5Show.class).putExtra("protocol_type", 1));
                break;
            case R.id.fz_shouji_privacy:
                startActivity(new Intent(this, ActivityLoginAgreementH5Show.class).putExtra("protocol_type", 2));
                break;
        }
    }

    /**
     * Does nothing when permission was denied. Otherwise it sets up FeedbackAPI (back icon, title
     * height from the width_44 dimension, nickname "userName_userId" and translucency) before
     * opening the feedback activity. The unread-count callback has empty bodies, so its result is
     * ignored.
     */
    private void openFeedbackIfGranted(boolean granted) {
        if (granted) {
            FeedbackAPI.setBackIcon(R.drawable.ic_back_new);
            int titleHeight = (int) getResources().getDimension(R.dimen.width_44);
            FeedbackAPI.setTitleBarHeight(titleHeight);
            FeedbackAPI.setUserNick(UserSession.getInstance().getUserName() + "_" + UserSession.getInstance().getUserId());
            FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
                @Override
                public void onSuccess(int count) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
            FeedbackAPI.setTranslucent(true);
            FeedbackAPI.openFeedbackActivity();
        }
    }
}
