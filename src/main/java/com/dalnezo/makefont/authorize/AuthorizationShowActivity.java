/*
 * Shows the commercial authorization PDF for the authorization id passed in the launch bundle, and
 * lets the user save it, share it to WeChat or have the server email it. initData calls
 * getAuthorization, which asks the server for the PDF's URL. PdfUrlCallback passes the answer to
 * onPdfGot, which calls loadPDFResource with the URL or finishes the activity with a toast.
 * loadPDFResource shows a cached file at once or waits for a download listener to fire, and
 * showPDF renders the file and records pdfFilePath. download and sendByWX work only from that
 * recorded local file, while sendEmail asks the server to send the file by id alone.
 */
package com.dalnezo.makefont.authorize;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.wechat.friends.Wechat;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontOrderApi;
import com.dalnezo.makefont.api.ShareManager;
import com.dalnezo.makefont.api.StringListener;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.common.download.models.PDFDownloadModel;
import com.dalnezo.makefont.databinding.AbstractPdfBinding;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.DateUtils;
import com.dalnezo.makefont.util.FileUtils;
import com.dalnezo.makefont.util2.CharSequenceUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.io.File;

import androidx.databinding.DataBindingUtil;

/**
 * 查看授权书
 */
public class AuthorizationShowActivity extends SuperActivity {

    /**
     * Key for the authorization id; bindBundleByQsPlugin reads the same literal "auth_id".
     */
    public static final String BK_AUTH_ID = "auth_id";

    /**
     * Set from the bundle in bindBundleByQsPlugin and used for both server requests and as the
     * download model id; it stays null when no bundle arrives.
     */
    String authId;
    private AbstractPdfBinding binding;
    /**
     * Kept in a field so onDestroy can detach it if the download has not finished yet.
     */
    private DownloadCallback<PDFDownloadModel> downloadListener;
    /**
     * Only showPDF sets this; while it is empty, download and sendByWX return without doing
     * anything.
     */
    private String pdfFilePath;


    @Override public View onCreateActionbarView(LayoutInflater inflater, ViewGroup container) {
        FontInfoBinding bind = createDefaultActionbar(inflater, container);
        bind.setClickHandler(this);
        bind.setSubtitle("下载商业授权书");
        return bind.getRoot();
    }

    @Override public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_authorization_show, container, false);
        binding.setHandler(this);
        return binding.getRoot();
    }

    @Override public void initData(Bundle savedInstanceState) {
        getAuthorization();
    }

    /**
     * The local path comes from PDFDownloadModel built from the id and URL, so an existing file at
     * that path skips the download entirely and is shown directly.
     */
    private void loadPDFResource(final String id, String url) {
        try {
            PDFDownloadModel downloadModel = new PDFDownloadModel(id, url);
            if (!new File(downloadModel.getFilePath()).exists()) {
                // onDestroy asks DownloadManager for a task of this same model class to remove the
                // listener registered here.
                final DownloadTask task = DownloadManager.createTask(PDFDownloadModel.class);
                task.setModel(downloadModel);
                downloadListener = new DownloadCallback<PDFDownloadModel>() {

                    @Override public void onSuccess(PDFDownloadModel downloadModel) {
                        // The task may report other models, so only callbacks for this
                        // authorization id are handled.
                        if (downloadModel.getId().equals(id)) {
                            // The listener removes itself, so it reacts to at most one result.
                            task.removeListener(this);

                            // The UI is only touched if the activity's views still exist when the
                            // download ends.
                            if (!isViewDestroyed()) showPDF(downloadModel.getFilePath());
                        }
                    }

                    @Override public void onFailed(PDFDownloadModel downloadModel, String cause) {
                        if (downloadModel.getId().equals(id)) {
                            task.removeListener(this);
                            if (!isViewDestroyed()) showErrorView();
                        }
                    }
                };
                task.addListener(downloadListener);
            } else {
                showPDF(downloadModel.getFilePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is stored before rendering, so the save and share buttons use this file. With swipe
     * disabled, pages change only through the page buttons in onViewClick.
     */
    void showPDF(String pdfFilePath) {
        try {
            this.pdfFilePath = pdfFilePath;
            binding.pdfView.fromFile(new File(pdfFilePath))
                           .enableSwipe(false)
                           .swipeHorizontal(true)
                           .enableDoubletap(false)
                           .defaultPage(0)
                           .onLoad(new OnLoadCompleteListener() {
                               @Override public void loadComplete(int nbPages) {
                                   LogUtil.logWarning("test", "loadComplete" + nbPages);
                                   // The page label is one-based, e.g. current page index 0 of a
                                   // 3-page file shows "1/3".
                                   binding.pageLabel.setText(String.format("%s/%s", (binding.pdfView.getCurrentPage() + 1), binding.pdfView.getPageCount()));
                               }
                           })
                           .onError(new OnErrorListener() {
                               @Override public void onError(Throwable t) {
                                   LogUtil.logWarning("test", "onError");
                                   if (t != null) {
                                       t.printStackTrace();
                                   }
                                   // A load failure closes the screen rather than leaving an empty
                                   // viewer.
                                   activityFinish();
                                   ToastUtils.showText("授权书加载失败");
                               }
                           })
                           .onPageError(new OnPageErrorListener() {
                               @Override public void onPageError(int page, Throwable t) {
                                   LogUtil.logWarning("test", "onPageError" + page);
                                   if (t != null) {
                                       t.printStackTrace();
                                   }
                                   activityFinish();
                                   ToastUtils.showText("授权书加载失败");
                               }
                           })
                           .scrollHandle(null)
                           .enableAntialiasing(true)
                           .pageFitPolicy(FitPolicy.WIDTH)
                           .load();

            // The content view is shown as soon as loading starts, not when loadComplete fires.
            showContentView();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("授权书加载失败");
            activityFinish();
        }
    }

    @Override public boolean isOpenViewState() {
        return true;
    }

    @Override public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == binding.centerPanel) {
            sendEmail();
        } else if (v == binding.rightPanel) {
            sendByWX();
        } else if (v == binding.leftPanel) {
            download();
        } else if (v == binding.nextButton) {
            // nextButton steps back one page and stops at index 0, e.g. from index 2 of 5 it jumps
            // to 1 and shows "2/5".
            int page = binding.pdfView.getCurrentPage();
            if (page > 0) {
                binding.pdfView.jumpTo(--page);
                binding.pageLabel.setText(String.format("%s/%s", (page + 1), binding.pdfView.getPageCount()));
            }
        } else if (v == binding.prevButton) {
            // prevButton steps forward one page and stops at the last index, pageCount - 1.
            int page = binding.pdfView.getCurrentPage();
            if (page < binding.pdfView.getPageCount() - 1) {
                binding.pdfView.jumpTo(++page);
                binding.pageLabel.setText(String.format("%s/%s", (page + 1), binding.pdfView.getPageCount()));
            }
        }
    }


    /**
     * Copies the cached PDF into the app download folder under its own file name; a false copy
     * result shows no toast.
     */
    private void download() {
        if (CharSequenceUtil.isEmpty(pdfFilePath)) {
            return;
        }

        try {
            File file = new File(pdfFilePath);
            String savePath = AppConfig.getDownloadPath() + "/" + file.getName();
            boolean success = FileUtils.copyFile(file, new File(savePath));
            if (success) {
                ToastUtils.showText(String.format("文件保存位置：\n%s", savePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("文件保存失败");
        }

    }

    /**
     * The PDF is first copied to the download folder, and the copy's path is what gets shared. The
     * shared title embeds the current time formatted by DateUtils.
     */
    private void sendByWX() {
        if (CharSequenceUtil.isEmpty(pdfFilePath)) {
            return;
        }

        File file = new File(pdfFilePath);
        try {
            String savePath = AppConfig.getDownloadPath() + "/" + file.getName();
            boolean success = FileUtils.copyFile(file, new File(savePath));
            if (!success) {
                ToastUtils.showText("文件发送失败");
                return;
            }
            LogUtil.logError("test", "微信分享文件：" + savePath);
            ShareManager.getInstance().shareToWeChat(AuthorizationShowActivity.this
                    , String.format("商业授权书%s.pdf", DateUtils.formatDateTime(System.currentTimeMillis())),
                    Wechat.NAME, savePath, new StringListener());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showText("文件发送失败");
        }
    }

    /**
     * Runs the request synchronously on an HTTP thread. The result is handed to onSendEmail unless
     * the views were destroyed meanwhile.
     */
    void sendEmail() {
        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                loading(false);
                try {
                    final CommonResponse body = HttpClient.executeRequest(
                            HttpClient.createService(FontOrderApi.class).sendAuthFile(authId));
                    if (isViewDestroyed()) return;
                    if (body == null || !body.isResponseOK()) {
                        // The server's msg is shown if present; a null body or empty msg falls
                        // back to the generic retry text.
                        onSendEmail(false, body == null || CharSequenceUtil.isEmpty(body.msg) ? "发送失败，请重试" : body.msg);
                        return;
                    }
                    onSendEmail(true, "发送成功");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isViewDestroyed()) return;
                    onSendEmail(false, "发送失败，请重试");
                }
            }
        });
    }

    /**
     * The request is enqueued from an HTTP thread, and PdfUrlCallback holds this activity to
     * report back.
     */
    void getAuthorization() {
        QsThreadPollHelper.runOnHttpThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.enqueueRequest(HttpClient.createService(FontOrderApi.class).getAuthFilePath(authId),
                        new PdfUrlCallback(AuthorizationShowActivity.this));
            }
        });
    }

    /**
     * On success, msg carries the PDF URL rather than a message; on failure it is the text to show
     * before finishing.
     */
    final void onPdfGot(final boolean success, final String msg) {
        QsThreadPollHelper.post(new Runnable() {
            public void run() {
                if (success) {//下载PDF
                    loadPDFResource(authId, msg);
                } else {
                    ToastUtils.showText(msg);
                    activityFinish();
                }
            }
        });

    }

    /**
     * Detaches a pending download listener so a later download result does not call back into this
     * destroyed activity.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (downloadListener != null)
            DownloadManager.createTask(PDFDownloadModel.class)
                           .removeListener(downloadListener);
    }

    /**
     * Closes the loading indicator and shows the message whether or not sending succeeded.
     */
    void onSendEmail(final boolean success, final String msg) {
        QsThreadPollHelper.post(new Runnable() {
            public void run() {
                loadingClose();
                ToastUtils.showText(msg);
            }
        });
    }

    /**
     * Fills authId before initData needs it; with a null bundle authId stays null.
     */
    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        authId = ViewBindHelper.getString(bundle, "auth_id");
    }
}
