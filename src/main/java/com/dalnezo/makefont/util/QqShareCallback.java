/*
 * QQ share callback whose onError hands the listener's context, share type and production id to
 * ShareDialogs.reportShareResult so the share gets recorded.
 */
package com.dalnezo.makefont.util;

import com.dalnezo.makefont.api.StringListener;

class QqShareCallback extends StringListener {
        final QqShareClickListener listener;

        QqShareCallback(QqShareClickListener listener) {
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
