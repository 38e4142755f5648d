/*
 * Handles the server reply to a page photo upload after PicUploadCallback posts it to the UI
 * thread. A successful call with result code "0" hands the rest of the work to an
 * AliyunUploadSaveRunnable on a work thread, and that runnable reads this object's callback and
 * result fields. Every other outcome closes the waiting dialog, shows a toast, reports analytics
 * event 63 and restarts the camera through changeTheVisable(false), doTake() and showAnim(true).
 * Code "1" first renames the temporary file and evicts it from the image caches.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class AliyunUploadInfoRunnable implements Runnable{
    /**
     * Gives access to the activity whose save path, dialog and camera controls every branch uses;
     * AliyunUploadSaveRunnable also reaches the activity through this field.
     */
    final PicUploadCallback callback;
    final boolean success;
    /**
     * The server reply can be null even when success is true, and that case is handled as a
     * failure below.
     */
    final PersonalFontCameraSendAliyunUploadInfoResult result;

    AliyunUploadInfoRunnable(PicUploadCallback callback, boolean success, PersonalFontCameraSendAliyunUploadInfoResult result) {
        this.callback = callback;
        this.success = success;
        this.result = result;
    }

    @Override
    public void run() {
        if(success&&result!=null) {
            if(result.result.equals("0")) {
                ThreadUtils.runOnWorkThread(new AliyunUploadSaveRunnable(this));
            } else {
                if(result.result.equals("1")) {
                    // Gives the photo its final name even on failure: every ".tm" in the path is
                    // removed, so x/p3.jpg.tm becomes x/p3.jpg, after any file already at that
                    // name is deleted.
                    try {

                        String path = callback.activity.mSavepath;

                        File file = new File(path);
                        File finalFile = new File(path.replace(".tm", ""));
                        if(finalFile.exists()) {
                            LogUtil.logWarning("Aliyun Upload", "fail!!!  file delete");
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
                } else if(result.result.equals("2")){
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showWithDuration(callback.activity, "验证失败，请重新尝试", ToastUtils.defaultShortDuration);
                    AnalyticsEvents.reportEvent(callback.activity, null, 63);
                    callback.activity.changeTheVisable(false);
                    callback.activity.doTake();
                    callback.activity.showAnim(true);
                } else {
                    callback.activity.closeWaitingDialog();
                    ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                    AnalyticsEvents.reportEvent(callback.activity, null, 63);
                    callback.activity.changeTheVisable(false);
                    callback.activity.doTake();
                    callback.activity.showAnim(true);
                }

            }
        } else if(success&&result==null) {
            callback.activity.closeWaitingDialog();
            ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
            AnalyticsEvents.reportEvent(callback.activity, null, 63);
            callback.activity.changeTheVisable(false);
            callback.activity.doTake();
            callback.activity.showAnim(true);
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
