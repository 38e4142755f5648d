/*
 * Loads everything the writing screen needs for one paper, on the HTTP thread that loadPaper uses.
 * It fetches the template detail synchronously and finishes the screen if nothing comes back. A
 * paper that is not bought opens LetterPaperPayActivity instead. For a bought paper it updates the
 * view and loads the background bitmap. It then parses the cached config file directly, or
 * downloads it first through IniDownloadCallback; both routes end in presenter.processData.
 */
package com.dalnezo.makefont.letter.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.api.LetterPaperApi;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.letter.LetterPaperPayActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.letter.model.LetterPaperINIInfo;
import com.dalnezo.makefont.util.ImageLoader2;
import com.garletix.qsbase.plugin.threadpoll.SafeRunnable;

import java.io.File;

class PaperLoadRunnable extends SafeRunnable {
    final LetterPaperWrittenPresenter presenter;
    final String                      paperId;

    PaperLoadRunnable(LetterPaperWrittenPresenter presenter, String paperId) {
        this.presenter = presenter;
        this.paperId = paperId;
    }

    @Override
    protected void safeRun() {
        LetterPaperApi api = HttpClient.createService(LetterPaperApi.class);
        ModelLetterPaperInfo info = presenter.executeCommonRequest(api.getTemplateDetail(paperId));
        LetterPaperWrittenActivity view = presenter.getView();
        // A null view means the screen went away during the request, so nothing else runs.
        if (view == null) return;

        if (info == null) {
            view.activityFinish();
            return;
        }
        // The pay screen receives the full info as the extra bk_letter_paper_info, and this screen
        // finishes, leaving the pay screen in its place.
        if (!info.hasBuy()) {
            Intent intent = new Intent(presenter.getContext(), LetterPaperPayActivity.class);
            intent.putExtra("bk_letter_paper_info", info);
            presenter.getContext().startActivity(intent);
            view.activityFinish();
            LogUtil.logError(LetterPaperWrittenPresenter.class.getSimpleName(), "信纸未购买，挑转购买页面........");
            return;
        }
        view.updateView(info);
        String pic = info.templateBgPic;
        String iniPath = info.iniPath;
        // Both the background picture and the config path are required. If either is null, an
        // error toast appears and the view shows its error state.
        if (pic != null && iniPath != null) {
            // 加载原始信纸bitmap
            Bitmap bitmap = ImageLoader2.loadBitmap(pic);
            // Zero-size bitmaps are rejected because processData divides the screen width by the
            // bitmap width.
            if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                //下载ini文件
                LetterPaperINIInfo paperINIInfo = new LetterPaperINIInfo(paperId, iniPath);
                File iniFile = paperINIInfo.getINIFile();
                // An existing file for this paper id is parsed on this thread without any
                // download.
                if (!iniFile.exists()) {
                    // 下载文件
                    DownloadTask<LetterPaperINIInfo> downloadTask = DownloadManager.create(LetterPaperINIInfo.class);
                    // The callback keeps this runnable, the task and the bitmap. That lets parsing
                    // after the download reach the presenter and reuse the bitmap, and lets the
                    // callback remove itself from the task once it is done.
                    downloadTask.addCallback(new IniDownloadCallback(this, downloadTask, bitmap));
                    downloadTask.start(paperINIInfo);
                } else {
                    presenter.processData(bitmap, paperINIInfo, iniFile);
                }
            } else {
                LogUtil.logWarning(LetterPaperWrittenPresenter.class.getSimpleName(), "image bitmap not exist....");
                presenter.getView().showErrorView();
            }
        } else {
            ToastUtils.showText("数据异常");
            presenter.getView().showErrorView();
        }
    }
}
