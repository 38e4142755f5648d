/*
 * Default ShareSDK callback listener that reports each share outcome with a toast. ShareBuilder
 * attaches it to the platform and calls notifyPlatform before sharing, and subclasses can override
 * that hook.
 */
package com.dalnezo.makefont.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalnezo.makefont.commview.ToastUtils;

import java.util.HashMap;

public class ShareListener implements PlatformActionListener {
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // A null platform suppresses the toast, and the same guard appears in each callback.
        if (platform == null) {
            return;
        }

        ToastUtils.showText("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (platform == null || throwable == null) {
            return;
        }

        String message = throwable.getMessage();
        // The error message is scanned for "-3" or "2008" to report a missing client. Any other
        // message, or none, gives the retry toast.
        if (message != null && (message.contains("-3") || message.contains("2008"))) {
            ToastUtils.showText("分享失败，未安装客户端");
        } else if (message != null && message.contains("-2")) {
            ToastUtils.showText("分享失败，请重试");
        } else {
            ToastUtils.showText("分享失败，请重试");
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (platform == null) {
            return;
        }

        ToastUtils.showText("分享取消");
    }

    public void notifyPlatform(Platform platform) {
        // hook: called with the platform just before it shares
    }

}
