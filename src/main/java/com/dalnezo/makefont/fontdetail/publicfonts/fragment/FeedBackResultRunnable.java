/*
 * Carries a feedback CommonResponse, possibly null, to
 * FontOperasFragment.onFeedBackResult_QsThread_0 inside a SafeRunnable; the fragment's
 * onFeedBackResult posts it through QsThreadPollHelper.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.fragment;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

/** 反馈结果回调 */
public class FeedBackResultRunnable extends SafeRunnable {
    private FontOperasFragment fragment;
    private CommonResponse     response;

    public FeedBackResultRunnable(FontOperasFragment fragment, CommonResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    protected void safeRun() {
        fragment.onFeedBackResult_QsThread_0(response);
    }
}
