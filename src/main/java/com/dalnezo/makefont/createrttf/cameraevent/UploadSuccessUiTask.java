/*
 * Final UI step of a page upload, run on the main thread after AliyunUploadSuccessTask. It closes
 * the waiting dialog, sets AppConstants.isInitialized, shows the success toast, reports event 60
 * and returns the activity to the camera preview. Unlike FontnameUploadUiTask, it does not reload
 * the font list.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;

class UploadSuccessUiTask implements Runnable {

    UploadSuccessUiTask(AliyunUploadSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void run() {
        successTask.resultTask.callback.activity.closeWaitingDialog();
        AppConstants.isInitialized = true;
        ToastUtils.showWithDuration(successTask.resultTask.callback.activity, "上传成功，鼓掌撒花！",
                ToastUtils.defaultShortDuration);
        AnalyticsEvents.reportEvent(successTask.resultTask.callback.activity, null, 60);

        successTask.resultTask.callback.activity.changeTheVisable(false);
        successTask.resultTask.callback.activity.doTake();
        successTask.resultTask.callback.activity.showAnim(true);
        // initFontStaus runs only when the activity is not in font-creation mode.
        if (!successTask.resultTask.callback.activity.isFontCreate)
            successTask.resultTask.callback.activity.initFontStaus();
    }

    final AliyunUploadSuccessTask successTask;

}
