/*
 * Handles the server reply to an uploaded camera page on the UI thread, where UploadResultCallback
 * posts it with the request's success flag and the parsed reply. A result of "0" is handed to
 * AliyunUploadSuccessTask on a worker thread. Every other outcome closes the waiting dialog, shows
 * the "upload failed, please try again" toast (or "verification failed" for "2"), reports event 63
 * and returns the activity to the camera preview. The activity reached through callback is the
 * shared state: its mSavepath, dialog and camera views are read and driven here.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class AliyunUploadResultTask implements Runnable {

    AliyunUploadResultTask(UploadResultCallback callback, boolean isSucceed,
                           PersonalFontCameraSendAliyunUploadInfoResult uploadInfo) {
        this.callback = callback;
        this.success = isSucceed;
        this.uploadResult = uploadInfo;
    }

    @Override
    public void run() {
        // A false flag means the request itself failed, so the reply object is never examined in
        // that case.
        if (success) {
            // A successful request that produced no parsed reply gets the same failure handling as
            // a failed request.
            if (null == uploadResult) {
                final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
                activity.closeWaitingDialog();
                ToastUtils.showWithDuration(activity, "上传失败，请重新尝试",
                        ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(activity, null, 63);

                activity.changeTheVisable(false);
                activity.doTake();
                activity.showAnim(true);
            } else if (uploadResult.result.equals("0")) {
                // Renaming the file, writing the database and evicting caches happen off the UI
                // thread. AliyunUploadSuccessTask reads callback and uploadResult back through
                // this task.
                ThreadUtils.runOnWorkThread(new AliyunUploadSuccessTask(this));
            } else if (uploadResult.result.equals("1")) {

                // For "1" the pending file is moved to mSavepath with every ".tm" removed, for
                // example ".../p3.jpg.tm" becomes ".../p3.jpg". Any file already at that name is
                // deleted first so renameTo has a free destination.
                try {
                    String path = callback.activity.mSavepath;
                    File f = new File(path);
                    String target = path.replace(".tm", "");
                    File target_file = new File(target);
                    if (target_file.exists()) {
                        LogUtil.logWarning("Aliyun Upload", "fail!!!  file delete");
                        target_file.delete();
                    }
                    f.renameTo(target_file);

                    ImageLoader.getInstance().getMemoryCache().remove("file://" + target_file
                            .getAbsolutePath());
                    ImageLoader.getInstance().getDiscCache().get("file://" + target_file
                            .getAbsolutePath()).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
                activity.closeWaitingDialog();
                ToastUtils.showWithDuration(activity, "上传失败，请重新尝试",
                        ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(activity, null, 63);

                activity.changeTheVisable(false);
                activity.doTake();
                activity.showAnim(true);
                LogUtil.logWarning("Aliyun Upload", "Failed !!!");
            } else if (uploadResult.result.equals("2")) {
                final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
                activity.closeWaitingDialog();
                ToastUtils.showWithDuration(activity, "验证失败，请重新尝试",
                        ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(activity, null, 63);

                activity.changeTheVisable(false);
                activity.doTake();
                activity.showAnim(true);
            } else {
                final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
                activity.closeWaitingDialog();
                ToastUtils.showWithDuration(activity, "上传失败，请重新尝试"
                        , ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(activity, null, 63);

                activity.changeTheVisable(false);
                activity.doTake();
                activity.showAnim(true);
            }
        } else {
            final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
            activity.closeWaitingDialog();
            ToastUtils.showWithDuration(activity, "上传失败，请重新尝试",
                    ToastUtils.defaultShortDuration);
            AnalyticsEvents.reportEvent(activity, null, 63);

            activity.changeTheVisable(false);
            activity.doTake();
            activity.showAnim(true);
        }
    }

    /**
     * Package-visible because AliyunUploadSuccessTask and UploadSuccessUiTask reach the activity
     * through it.
     */
    final UploadResultCallback callback;

    final boolean success;

    /**
     * May be null even when success is true; run() checks for that before reading result.
     */
    final PersonalFontCameraSendAliyunUploadInfoResult uploadResult;

}
