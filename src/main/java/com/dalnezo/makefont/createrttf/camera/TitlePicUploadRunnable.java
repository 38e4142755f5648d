/*
 * Handles the server reply to a font name picture upload after PicUploadCallback posts it to the
 * UI thread. A successful call whose info has result "0" goes on to TitlePicSaveRunnable on a work
 * thread. A failed call, a null info or result "1" closes the waiting dialog, shows the failure
 * toast, reports analytics event 63 and restarts the camera. Result "1" first renames the
 * temporary file and evicts it from the image caches.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class TitlePicUploadRunnable implements Runnable {
    /**
     * TitlePicSaveRunnable reads this field, along with info, through its parent.
     */
    final PicUploadCallback callback;
    final boolean success;
    final UploadCameraLocalFontnamePicInfo info;

    TitlePicUploadRunnable(PicUploadCallback callback, boolean success, UploadCameraLocalFontnamePicInfo info) {
        this.callback = callback;
        this.success = success;
        this.info = info;
    }

    @Override
    public void run() {
        if (success) {
            // A null info on a successful call counts as a failure, and the method returns before
            // info.result is read.
            if (info == null) {
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
                return;
            }
            if (info.result.equals("0")) {
                ThreadUtils.runOnWorkThread(new TitlePicSaveRunnable(this));
            } else if (info.result.equals("1")) {
                try {

                    String path = callback.activity.mSavepath;

                    File file = new File(path);
                    File finalFile = new File(path.replace(".tm", ""));
                    if(finalFile.exists()) {
                        finalFile.delete();
                    }
                    file.renameTo(finalFile);

                    ImageLoader.getInstance().getMemoryCache().remove("file://"+finalFile.getAbsolutePath());
                    File cachedFile = ImageLoader.getInstance().getDiscCache().get("file://"+finalFile.getAbsolutePath());
                    cachedFile.delete();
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
            }
        } else {
            callback.activity.closeWaitingDialog();
            ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
            AnalyticsEvents.reportEvent(callback.activity, null, 63);
            callback.activity.changeTheVisable(false);
            callback.activity.doTake();
            callback.activity.showAnim(true);
        }
    }
}
