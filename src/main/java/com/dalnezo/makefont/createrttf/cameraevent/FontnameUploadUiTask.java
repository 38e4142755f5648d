/*
 * Final UI step of a font-name upload. It closes the dialog, reloads the font list, sets
 * AppConstants.isInitialized, shows the "upload succeeded" toast, reports event 60 and returns to
 * the camera preview.
 */
package com.dalnezo.makefont.createrttf.cameraevent;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;

class FontnameUploadUiTask implements Runnable {

    FontnameUploadUiTask(FontnameUploadSuccessTask successTask) {
        this.successTask = successTask;
    }

    @Override
    public void run() {
        successTask.resultTask.callback.activity.closeWaitingDialog();
        successTask.resultTask.callback.activity.updateFontlist();
        AppConstants.isInitialized = true;
        ToastUtils.showWithDuration(successTask.resultTask.callback.activity, "上传成功，鼓掌撒花！",
                ToastUtils.defaultShortDuration);
        AnalyticsEvents.reportEvent(successTask.resultTask.callback.activity, null, 60);

        successTask.resultTask.callback.activity.changeTheVisable(false);
        successTask.resultTask.callback.activity.doTake();
        successTask.resultTask.callback.activity.showAnim(true);
        // The font list is reloaded in every case, but the font status is initialized only outside
        // font-creation mode.
        if (!successTask.resultTask.callback.activity.isFontCreate)
            successTask.resultTask.callback.activity.initFontStaus();
    }

    final FontnameUploadSuccessTask successTask;

}
