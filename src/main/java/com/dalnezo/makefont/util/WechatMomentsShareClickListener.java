/*
 * Click handler for the WeChat Moments button in the share dialog. It keeps the link, text, share
 * type and production id. On a click it checks the network, starts the share through
 * ShareManager.shareToPlatform with a WechatMomentsShareCallback, and dismisses the dialog.
 */
package com.dalnezo.makefont.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.commview.ToastUtils;

final class WechatMomentsShareClickListener implements View.OnClickListener {
    final Context context;
    final String url;
    final String title;
    final String content;
    final boolean withImage;
    final int shareType;
    final String productionId;
    /**
     * Holds no image URL, so onClick passes url in both the link and the image positions of
     * shareToPlatform.
     */
    final Dialog dialog;

    WechatMomentsShareClickListener(Context context, String url, String title, String content, boolean withImage, int shareType, String productionId, Dialog dialog) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.content = content;
        this.withImage = withImage;
        this.shareType = shareType;
        this.productionId = productionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a network the method shows a short toast and returns, leaving the dialog open.
        if (!NetworkState.isNetworkAvailable(this.context)) {
            ToastUtils.showResIdWithDuration(this.context, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        ShareManager.getInstance().shareToPlatform(this.context, "WechatMoments", this.url, this.url, this.title, this.content, this.withImage, true, true, new WechatMomentsShareCallback(this));
        this.dialog.dismiss();
    }
}
