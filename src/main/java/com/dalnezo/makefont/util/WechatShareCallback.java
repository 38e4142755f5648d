/*
 * WeChat share callback that, in onError, forwards the listener's context, share type and
 * production id to ShareDialogs.reportShareResult so the share is recorded.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.api.StringListener;

class WechatShareCallback extends StringListener {
        final WechatShareClickListener listener;

        WechatShareCallback(WechatShareClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(String desc) {
            ShareDialogs.reportShareResult(
                    this.listener.context,
                    this.listener.shareType,
                    this.listener.productionId
            );
        }
}
