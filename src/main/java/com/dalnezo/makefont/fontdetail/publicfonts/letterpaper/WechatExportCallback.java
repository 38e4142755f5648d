/*
 * Shows a file-too-large toast when the share reports a warning. The toast includes the listener's
 * filePath, read back through the stored listener.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.commview.ToastUtils;

class WechatExportCallback extends StringListener {


    final WechatExportListener wechatListener;

    WechatExportCallback(WechatExportListener listener) {
        this.wechatListener = listener;
    }

    @Override
    public void onWarning(String msg) {
        super.onWarning(msg);
        ToastUtils.showText("文件过大，请使用其他方式导出。\n字体保存位置：" + wechatListener.filePath);
    }
}
