/*
 * Network callback shared by page uploads and font-name uploads. Each method drops the reply if
 * the activity is no longer alive; otherwise it wraps the reply in a result task and posts it to
 * the UI thread. Those tasks keep this callback and reach the activity through its activity field.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.api.PersonalFontCallback2;
import com.dalnezo.makefont.commbean.PersonalFontCameraSendAliyunUploadInfoResult;
import com.dalnezo.makefont.commbean.UploadCameraLocalFontnamePicInfo;
import com.dalnezo.makefont.util.ActivityStack;

class UploadResultCallback extends PersonalFontCallback2 {

    UploadResultCallback(ActivityPersonalFontCreateActiveTakePic activity) {
        this.activity = activity;
    }

    @Override
    public void onAliyunUploadInfo(boolean isSucceed,
                                   PersonalFontCameraSendAliyunUploadInfoResult uploadInfo, boolean isRedo) {
        // Returning early means no result task is created, so a finished activity's views are not
        // driven.
        if (!ActivityStack.isActivityAlive(activity)) return;

        activity.runOnUiThread(new AliyunUploadResultTask(this, isSucceed, uploadInfo));
    }

    @Override
    public void onTitlePicUploaded(boolean isSucceed, UploadCameraLocalFontnamePicInfo uploadInfo) {
        // The same alive check applies to font-name replies before FontnameUploadResultTask is
        // posted.
        if (!ActivityStack.isActivityAlive(activity)) return;

        activity.runOnUiThread(new FontnameUploadResultTask(this, isSucceed, uploadInfo));
    }

    final ActivityPersonalFontCreateActiveTakePic activity;

}
