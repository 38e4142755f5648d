/*
 * Final UI-thread step of a successful page upload, posted by AliyunUploadSaveRunnable. It closes
 * the waiting dialog, sets AppConstants.isInitialized, shows the success toast, reports analytics
 * event 60 and restarts the camera for the next shot.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;

class AliyunUploadUiRunnable implements Runnable{
    /**
     * Reaches the callback's activity through parent.parent.
     */
    final AliyunUploadSaveRunnable parent;

    AliyunUploadUiRunnable(AliyunUploadSaveRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.callback.activity.closeWaitingDialog();
        AppConstants.isInitialized = true;
        ToastUtils.showWithDuration(parent.parent.callback.activity, "上传成功，鼓掌撒花！", ToastUtils.defaultShortDuration);
        AnalyticsEvents.reportEvent(parent.parent.callback.activity, null, 60);
        //重新拍照
        parent.parent.callback.activity.changeTheVisable(false);
        parent.parent.callback.activity.doTake();
        parent.parent.callback.activity.showAnim(true);

    }
}
