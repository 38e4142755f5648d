/*
 * WeChat Moments share callback that, in onError, passes the listener's context, share type and
 * production id to ShareDialogs.reportShareResult to record the share.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.api.StringListener;

class WechatMomentsShareCallback extends StringListener {
        final WechatMomentsShareClickListener listener;

        WechatMomentsShareCallback(WechatMomentsShareClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(String error) {
            ShareDialogs.reportShareResult(
                    this.listener.context,
                    this.listener.shareType,
                    this.listener.productionId
            );
        }
}
