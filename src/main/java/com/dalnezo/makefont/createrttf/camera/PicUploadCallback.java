/*
 * Receives upload results from the network callback layer and moves their handling onto the
 * activity's UI thread. Page photo results go to AliyunUploadInfoRunnable, and font name picture
 * results go to TitlePicUploadRunnable.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.util.ActivityStack;

// 上传接口回调
class PicUploadCallback extends PersonalFontCallback2 {
    /**
     * Every runnable in both chains reaches this activity through the callback.
     */
    final TestActivityCameraTakeTemplatePic activity;

    PicUploadCallback(TestActivityCameraTakeTemplatePic activity) {
        this.activity = activity;
    }

    /**
     * Drops results for an activity that ActivityStack no longer reports as alive, so no dialog or
     * camera call is made on it.
     */
    @Override
    public void onAliyunUploadInfoResult(final boolean success, final PersonalFontCameraSendAliyunUploadInfoResult result, boolean file_exists) {
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }

        activity.runOnUiThread(new AliyunUploadInfoRunnable(this, success, result));
    }

    /**
     * Uses the same liveness check as the page result before posting to the UI thread.
     */
    @Override
    public void onFontnamePicUploadResult(final boolean success, final UploadCameraLocalFontnamePicInfo info) {
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new TitlePicUploadRunnable(this, success, info));
    }

}
