/*
 * Final step of a successful title-picture upload, run on the UI thread by
 * FontnameUploadSuccessTask. It closes the waiting dialog, sets the shared
 * AppConstants.isInitialized flag, posts MessageEventRefresh(7) through EventHelper, shows the
 * success toast and reports event 60. It ends with the same reset sequence that the failure paths
 * use.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.garletix.qsbase.plugin.event.EventHelper;

class FontnameUploadUiTask implements Runnable {
    final FontnameUploadSuccessTask successTask;

    FontnameUploadUiTask(FontnameUploadSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void run() {
        successTask.resultTask.callback.activity.closeWaitingDialog();
        AppConstants.isInitialized = true;
        // Unlike PersonalUploadUiTask, this path also broadcasts a refresh event.
        EventHelper.eventPost(new MessageEventRefresh(7));
        ToastUtils.showWithDuration(successTask.resultTask.callback.activity, "上传成功，鼓掌撒花！", ToastUtils.defaultShortDuration);
        // 上传成功
        AnalyticsEvents.reportEvent(successTask.resultTask.callback.activity, null, 60);
        successTask.resultTask.callback.activity.changeTheVisable(false);
        successTask.resultTask.callback.activity.doTake();
        successTask.resultTask.callback.activity.showAnim(true);
    }
}
