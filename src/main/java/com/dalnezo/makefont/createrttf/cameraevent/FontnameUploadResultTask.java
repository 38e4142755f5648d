/*
 * Handles, on the UI thread, the server reply to an uploaded font-name picture, which
 * UploadResultCallback.onTitlePicUploaded posts. A result of "0" goes to FontnameUploadSuccessTask
 * on a worker thread. A failed request, a null reply or result "1" closes the waiting dialog,
 * shows the retry toast, reports event 63 and returns to the camera preview. For "1", the pending
 * file is first moved to its name without ".tm" and its cached images are evicted.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class FontnameUploadResultTask implements Runnable {

    FontnameUploadResultTask(UploadResultCallback callback, boolean isSucceed,
                             UploadCameraLocalFontnamePicInfo uploadInfo) {
        this.callback = callback;
        this.success = isSucceed;
        this.uploadInfo = uploadInfo;
    }

    @Override
    public void run() {
        // A false flag skips the reply entirely and goes straight to the failure UI.
        if (success) {
            if (null == uploadInfo) {
                final ActivityPersonalFontCreateActiveTakePic activity = callback.activity;
                activity.closeWaitingDialog();
                ToastUtils.showWithDuration(activity, "上传失败，请重新尝试",
                        ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(activity, null, 63);

                activity.changeTheVisable(false);
                activity.doTake();
                activity.showAnim(true);
            } else if (uploadInfo.result.equals("0")) {
                // File and database work for "0" runs off the UI thread, and
                // FontnameUploadSuccessTask reads the reply through this task.
                ThreadUtils.runOnWorkThread(new FontnameUploadSuccessTask(this));
            } else if (uploadInfo.result.equals("1")) {
                // The target is mSavepath with every ".tm" removed. A file already there is
                // deleted so the rename can take its place.
                try {
                    String path = callback.activity.mSavepath;
                    File f = new File(path);
                    String target = path.replace(".tm", "");
                    File target_file = new File(target);
                    if (target_file.exists()) {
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
     * The activity is reached through this field, which FontnameUploadSuccessTask and
     * FontnameUploadUiTask also follow.
     */
    final UploadResultCallback callback;

    final boolean success;

    final UploadCameraLocalFontnamePicInfo uploadInfo;

}
