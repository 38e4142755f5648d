/*
 * Click handler for the WeChat button in the share dialog. It keeps the link, image, title,
 * content, share type and production id. On a click it checks the network, shares through
 * ShareManager.shareToPlatform under the platform name "Wechat" with a WechatShareCallback, and
 * dismisses the dialog.
 */
package com.dalnezo.makefont.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.commview.ToastUtils;

final class WechatShareClickListener implements View.OnClickListener {
    final Context context;
    final String url;
    final String imageUrl;
    final String title;
    final String content;
    final boolean withImage;
    final int shareType;
    final String productionId;
    final Dialog dialog;

    /**
     * Takes title before content, unlike the QQ and QZone listeners, matching the order
     * showShareDialog passes.
     */
    WechatShareClickListener(Context context, String url, String imageUrl, String title, String content, boolean withImage, int shareType, String productionId, Dialog dialog) {
        this.context = context;
        this.url = url;
        this.imageUrl = imageUrl;
        this.title = title;
        this.content = content;
        this.withImage = withImage;
        this.shareType = shareType;
        this.productionId = productionId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a network only a short toast appears, and the dialog stays open for another try.
        if (!NetworkState.isNetworkAvailable(this.context)) {
            ToastUtils.showResIdWithDuration(this.context, R.string.network_bad, ToastUtils.defaultShortDuration);
            return;
        }
        ShareManager.getInstance().shareToPlatform(this.context, "Wechat", this.url, this.imageUrl, this.title, this.content, this.withImage, true, true, new WechatShareCallback(this));
        this.dialog.dismiss();
    }
}
