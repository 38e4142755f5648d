/*
 * UI-thread end of a successful font name picture upload. It closes the dialog, sets
 * AppConstants.isInitialized, posts MessageEventRefresh(7) through EventHelper, shows the success
 * toast, reports analytics event 60 and restarts the camera.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.garletix.qsbase.plugin.event.EventHelper;

class TitlePicUiRunnable implements Runnable {
    final TitlePicSaveRunnable parent;

    TitlePicUiRunnable(TitlePicSaveRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.callback.activity.closeWaitingDialog();
        AppConstants.isInitialized = true;
        // The page upload's success path does not post this refresh event; every other step here
        // matches it.
        EventHelper.eventPost(new MessageEventRefresh(7));
        ToastUtils.showWithDuration(parent.parent.callback.activity, "上传成功，鼓掌撒花！", ToastUtils.defaultShortDuration);
        AnalyticsEvents.reportEvent(parent.parent.callback.activity, null, 60);
        //重新拍照
        parent.parent.callback.activity.changeTheVisable(false);
        parent.parent.callback.activity.doTake();
        parent.parent.callback.activity.showAnim(true);

    }
}
