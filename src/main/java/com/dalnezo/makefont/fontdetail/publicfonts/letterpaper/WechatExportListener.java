/*
 * Handles the WeChat row of the export dialog. It checks the network and the source file, copies
 * the file to the download directory as fileName plus ".ttf", then hands that copy to ShareManager
 * for WeChat with a WechatExportCallback for warnings. The callback reads this listener's filePath
 * for its message.
 */
package com.dalnezo.makefont.fontdetail.publicfonts.letterpaper;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.wechat.friends.Wechat;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util.NetworkState;

import java.io.File;

class WechatExportListener implements View.OnClickListener {


    final Dialog dialog;
    final FragmentActivity activity;
    /**
     * Base name of the exported copy; ".ttf" is appended both to the file and to the name passed
     * to the share call.
     */
    final String fileName;
    final String filePath;

    WechatExportListener(FontExporter exporter, String filePath, String fileName, FragmentActivity activity, Dialog dialog) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Both early returns leave the dialog open and report no event.
        if (!NetworkState.isNetworkAvailable(MainApplication.getInstance())) {
            ToastUtils.showResId(R.string.network_bad);
            return;
        }
        File tempFile = new File(filePath);
        if (!tempFile.exists()) {
            ToastUtils.showText("文件不存在，请重启软件重新下载");
            return;
        }
        try {
            File fileShare = new File(AppConfig.getDownloadPath(), fileName + ".ttf");
            // Any earlier copy of the same name is deleted first, so repeated exports reuse one
            // target path.
            if (fileShare.exists()) {
                fileShare.delete();
            }
            FileUtils.copyFile(tempFile, fileShare);
            LogUtil.logWarning("ExportTTFUtil", "导出字体到微信" + fileShare.getAbsolutePath());
            ShareManager.getInstance().shareToWeChat(activity, fileName + ".ttf",
                    Wechat.NAME, fileShare.getAbsolutePath(),new WechatExportCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("无法导出到微信，请选择其他方式");
        }
        // Reached after the share call or a copy failure. The dialog is dismissed and event 90 is
        // reported in both cases.
        dialog.dismiss();
        AnalyticsEvents.reportEvent(activity, null, 90);
    }


}
