/*
 * Carries a CommonResponse to ActivityCameraDetail.onPDFEmailSent_QsThread_1 when the thread-pool
 * plugin runs this SafeRunnable.
 */
package com.dalnezo.makefont.createrttf.camera;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

public class CameraDetailEmailSentRunnable extends SafeRunnable {

    private ActivityCameraDetail activity;
    private CommonResponse response;

    public CameraDetailEmailSentRunnable(ActivityCameraDetail activity, CommonResponse response) {
        this.activity = activity;
        this.response = response;
    }

    /**
     * The response is passed on exactly as given, including null.
     */
    @Override
    protected void safeRun() {
        activity.onPDFEmailSent_QsThread_1(response);
    }
}
