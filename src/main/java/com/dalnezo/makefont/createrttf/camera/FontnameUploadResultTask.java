/*
 * Handles the outcome of a title-picture upload on the UI thread, after
 * UploadCallback.onTitlePicUploaded posts it. A failed call, a null picInfo or a result of "1"
 * each close the waiting dialog, show the retry toast, report event 63 and call
 * changeTheVisable(false), doTake() and showAnim(true). A result of "1" also renames the saved
 * file and evicts it from the image caches. A result of "0" hands the work to
 * FontnameUploadSuccessTask on a worker thread, which later posts FontnameUploadUiTask back to the
 * UI thread.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class FontnameUploadResultTask implements Runnable {
    /**
     * The callback gives access to the activity, and the two fields after it hold the values
     * passed to onTitlePicUploaded.
     */
    final UploadCallback callback;
    final boolean success;
    final UploadCameraLocalFontnamePicInfo picInfo;

    FontnameUploadResultTask(UploadCallback callback, boolean success, UploadCameraLocalFontnamePicInfo picInfo) {
        this.callback = callback;
        this.success = success;
        this.picInfo = picInfo;
    }

    @Override
    public void run() {
        if (success) {
            // A successful call with no payload is handled as a failure, and the early return
            // keeps the result checks below from dereferencing null.
            if (picInfo == null) {
                callback.activity.closeWaitingDialog();
                ToastUtils.showWithDuration(callback.activity, "上传失败，请重新尝试", ToastUtils.defaultShortDuration);
                AnalyticsEvents.reportEvent(callback.activity, null, 63);
                callback.activity.changeTheVisable(false);
                callback.activity.doTake();
                callback.activity.showAnim(true);
                return;
            }
            // Any result other than "0" or "1" takes neither branch, and the task then does
            // nothing.
            if (picInfo.result.equals("0")) { //正确
                ThreadUtils.runOnWorkThread(new FontnameUploadSuccessTask(this));
            } else if (picInfo.result.equals("1")) { //失败
                try {
                    String oldPath = callback.activity.mSavepath;
                    File f = new File(oldPath);
                    // Removes every ".tm" from the saved path, so /x/p.tm.jpg becomes /x/p.jpg.
                    // Any file already at that target is deleted first so the rename has a free
                    // name.
                    File nf = new File(oldPath.replace(".tm", ""));
                    if (nf.exists()) {
                        nf.delete();
                    }
                    f.renameTo(nf);
                    String cameraImageUri = "file://" + nf.getAbsolutePath();
                    // Evicting the renamed file's URI from both ImageLoader caches makes the next
                    // display of that path read the file again. An exception here is only printed,
                    // so the UI reset below still runs.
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
