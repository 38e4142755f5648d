package com.dalnezo.makefont.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalnezo.makefont.commview.ToastUtils;

import java.util.HashMap;

/**
 * Shows a toast for each outcome. Callbacks with a null platform are ignored.
 */
public class ShareListener implements PlatformActionListener {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        if (platform == null) {
            return;
        }

        ToastUtils.showText("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if (platform == null || throwable == null) {
            return;
        }

        String x = throwable.getMessage();
        // Only messages containing "-3" or "2008" are reported as a missing client. Everything
        // else, "-2" included, gets the same retry toast.
        if (x != null && (x.contains("-3") || x.contains("2008"))) {
            ToastUtils.showText("分享失败，未安装客户端");
        } else if (x != null && x.contains("-2")) {
            ToastUtils.showText("分享失败，请重试");
        } else {
            ToastUtils.showText("分享失败，请重试");
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if (platform == null) {
            return;
        }

        ToastUtils.showText("分享取消");
    }

    public void notifyPlatform(Platform platform) {
        // hook: called with the platform just before it shares
    }

}
