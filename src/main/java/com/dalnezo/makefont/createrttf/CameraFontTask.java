/*
 * Holds an activity and one FontItem, and when run passes the item to the activity's
 * onCameraFontCreted_QsThread_3. The thread that call runs on is chosen by whoever executes the
 * task.
 */
package com.dalnezo.makefont.createrttf;

import com.dalnezo.makefont.javaBean.FontItem;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CameraFontTask extends SafeRunnable {
    private ActivityCreateFont activity;
    private FontItem           fontItem;

    public CameraFontTask(ActivityCreateFont activity, FontItem fontItem) {
        this.activity = activity;
        this.fontItem = fontItem;
    }

    @Override
    protected void safeRun() {

        activity.onCameraFontCreted_QsThread_3(fontItem);
    }
}
