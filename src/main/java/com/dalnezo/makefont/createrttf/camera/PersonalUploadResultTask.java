/*
 * Handles the result of a page-image upload on the UI thread, posted by
 * UploadCallback.onAliyunUploadInfo. A result of "0" hands the work to PersonalUploadSuccessTask
 * on a worker thread. Every other case closes the waiting dialog, shows a toast, reports event 63
 * and calls changeTheVisable(false), doTake() and showAnim(true); these cases are a failed call, a
 * null uploadInfo, or a result of "1", "2" or any other code. Only "2" shows the
 * verification-failure text, and only "1" also renames the saved file and clears it from the image
 * caches.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class PersonalUploadResultTask implements Runnable {
    final UploadCallback callback;
    /**
     * Holds the success and uploadInfo values as they were passed to onAliyunUploadInfo.
     */
    final boolean success;
    final PersonalFontCameraSendAliyunUploadInfoResult uploadInfo;

    PersonalUploadResultTask(UploadCallback callback, boolean success, PersonalFontCameraSendAliyunUploadInfoResult uploadInfo) {
        this.callback = callback;
        this.success = success;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void run() {
        if (success) {
            // A successful call without a payload is treated as a failure, and returning early
            // keeps the result checks from dereferencing null.
            if (uploadInfo == null) {
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                // 上传失败
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
                return;
            }
            if (uploadInfo.result.equals("0")) { //正确
                // Database and file work move to a worker thread, and the UI feedback comes back
                // later through PersonalUploadUiTask.
                ThreadUtils.runOnWorkThread(new PersonalUploadSuccessTask(this));
            } else if (uploadInfo.result.equals("1")) { //失败
                try {
                    String oldPath = callback.activity.mSavepath;
                    File f = new File(oldPath);
                    // Strips each ".tm" from the saved path, so /x/p.tm.jpg becomes /x/p.jpg. Any
                    // file already at that target is cleared before renaming, so the picture is
                    // kept under its final name even though the upload failed.
                    File nf = new File(oldPath.replace(".tm", ""));
                    if (nf.exists()) {
                        LogUtil.logWarning("Aliyun Upload", "fail!!!  file delete");
                        nf.delete();
                    }
                    f.renameTo(nf);
                    String cameraImageUri = "file://" + nf.getAbsolutePath();
                    // Removing the renamed path's URI from both ImageLoader caches makes the next
                    // display reload the file. Any exception is printed, and the UI reset below
                    // still runs.
                    ImageLoader.getInstance().getMemoryCache().remove(cameraImageUri);
                    ImageLoader.getInstance().getDiscCache().get(cameraImageUri).delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
                LogUtil.logWarning("Aliyun Upload", "Failed !!!");
            } else if (uploadInfo.result.equals("2")) { //验证失败
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "验证失败，请重新尝试", ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
            } else { //失败
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
            }
        } else {
            // The call itself failed, so uploadInfo is not read at all.
            callback.activity.closeWaitingDialog();
            ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
            AnalyticsEvents.reportEvent(callback.activity, null, 63);
            callback.activity.changeTheVisable(false);
            callback.activity.doTake();
            callback.activity.showAnim(true);
        }
    }
}
