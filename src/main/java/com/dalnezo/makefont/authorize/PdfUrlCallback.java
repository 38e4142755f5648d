/*
 * Handles the server's answer to the PDF URL request and reports it to
 * AuthorizationShowActivity.onPdfGot, returning early once the activity's views are destroyed.
 */
package com.dalnezo.makefont.authorize;

import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.javaBean.AuthorizationStatus;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.util2.CharSequenceUtil;

class PdfUrlCallback implements HttpCallback<CommonResponse<AuthorizationStatus>> {

    final AuthorizationShowActivity activity;

    PdfUrlCallback(AuthorizationShowActivity activity) {
        this.activity = activity;
    }

    @Override public void onSuccess(CommonResponse<AuthorizationStatus> body) {
        if (activity.isViewDestroyed()) {
            return;
        }
        // Any missing piece counts as failure. The server's msg is shown when present, otherwise
        // the generic retry text.
        if (body == null || !body.isResponseOK() || body.data == null || CharSequenceUtil.isEmpty(body.data.pdfUrl)) {
            activity.onPdfGot(false, body == null || CharSequenceUtil.isEmpty(body.msg) ? "发送失败，请重试" : body.msg);
            return;
        }
        activity.onPdfGot(true, body.data.pdfUrl);

    }

    @Override public void onFailed(String cause) {
        if (activity.isViewDestroyed()) return;
        activity.onPdfGot(false, "发送失败，请重试");
    }
}
