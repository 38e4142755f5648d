/*
 * Click handler for the QQ button in the share dialog. It keeps the link, image, text, share type
 * and production id for the share. On a click it checks the network, starts the QQ share through
 * ShareManager with a QqShareCallback tied to this listener, and dismisses the dialog.
 */
package com.dalnezo.makefont.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.commview.ToastUtils;

final class QqShareClickListener implements View.OnClickListener {
    final Context context;
    final String url;
    final String imageUrl;
    final String content;
    final String title;
    final boolean withImage;
    final int shareType;
    final String productionId;
    final Dialog dialog;

    /**
     * Takes content before title, matching the argument order in ShareDialogs.showShareDialog.
     */
    QqShareClickListener(Context context, String url, String imageUrl, String content, String title, boolean withImage, int shareType, String productionId, Dialog dialog) {
        this.context = context;
        this.url = url;
        this.imageUrl = imageUrl;
        this.content = content;
        this.title = title;
        this.withImage = withImage;
        this.shareType = shareType;
        this.productionId = productionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no network the method shows a short toast and returns early, leaving the dialog
        // open.
        if (!NetworkState.isNetworkAvailable(this.context)) {
            ToastUtils.showResIdWithDuration(this.context, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        ShareManager.getInstance().shareToQq(this.context, false, this.url, this.imageUrl, this.content, this.title, this.withImage, true, new QqShareCallback(this));
        this.dialog.dismiss();
    }
}
