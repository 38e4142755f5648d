/*
 * Receives the two upload results from PersonalFontCallback2 and forwards each to the activity's
 * UI thread as a task object. Page-image results go to PersonalUploadResultTask, and title-picture
 * results go to FontnameUploadResultTask.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.util.ActivityStack;

class UploadCallback extends PersonalFontCallback2 {
    final ActivityCameraTakeTemplatePic activity;

    UploadCallback(ActivityCameraTakeTemplatePic activity) {
        this.activity = activity;
    }

    @Override
    public void onAliyunUploadInfo(boolean success, PersonalFontCameraSendAliyunUploadInfoResult uploadInfo, boolean isDD) {
        // When ActivityStack reports the activity as no longer alive, the result is dropped and
        // none of the follow-up tasks run.
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new PersonalUploadResultTask(this, success, uploadInfo));
    }

    @Override
    public void onTitlePicUploaded(boolean success, UploadCameraLocalFontnamePicInfo picInfo) {
        // The title-picture result gets the same liveness check before anything is posted.
        if (!ActivityStack.isActivityAlive(activity)) {
            return;
        }
        activity.runOnUiThread(new FontnameUploadResultTask(this, success, picInfo));
    }
}
