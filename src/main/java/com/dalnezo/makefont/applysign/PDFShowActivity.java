/*
 * Shows a signed agreement PDF whose url comes from the bundle. The file is cached under an id,
 * falling back to a hash of the url when no id is given. A missing file is downloaded through the
 * shared PDFDownloadModel task, and a file already present is shown at once. The download callback
 * matches results by id, removes itself when done and skips drawing once the view is destroyed.
 * onDestroy detaches it if it is still registered.
 */
package com.dalnezo.makefont.applysign;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.common.download.models.PDFDownloadModel;
import com.dalnezo.makefont.util.HashUtils;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.io.File;

public class PDFShowActivity extends BaseActivitySupport {

    /**
     * Bundle key for the remote PDF address; without it the screen closes at once.
     */
    public static final String BK_URL = "bk_url";
    /**
     * Bundle key for the cache id; when absent, the id is derived from the url.
     */
    public static final String BK_ID = "bk_id";
    /**
     * Kept so onDestroy can detach it from the shared task if the download has not finished.
     */
    private DownloadCallback<PDFDownloadModel> downloadListener;

    public String id;
    public String url;
    TextView tv_actionbar_title;
    PDFView view_pdf;

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) return;
        id = ViewBindHelper.getString(bundle, BK_ID);
        url = ViewBindHelper.getString(bundle, BK_URL);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        tv_actionbar_title.setText("已签协议");
        // Without a url there is nothing to fetch, so a toast is shown and the activity finishes
        // before any download.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showText("数据错误");
            activityFinish();
            return;
        }
        if (TextUtils.isEmpty(id)) {
            // Hashing the url keeps the id stable, so the same url maps to the same cached file on
            // later visits.
            id = HashUtils.hashOf(url);
        }
        loadPDFResource(id, url);
    }

    private void loadPDFResource(final String fid, String remoteUrl) {
        try {
            PDFDownloadModel model = new PDFDownloadModel(fid, remoteUrl);
            File file = new File(model.getFilePath());
            // An existing file at the model's path skips the download entirely.
            if (!file.exists()) {
                // The task is shared per model class and other downloads report through it too,
                // hence the id checks in both callbacks.
                DownloadTask task = DownloadManager.getTask(PDFDownloadModel.class);
                task.start(model);
                downloadListener = new DownloadCallback<PDFDownloadModel>() {
                    @Override
                    public void onSuccess(PDFDownloadModel downModel) {
                        if (downModel.getId().equals(fid)) {
                            // Removes itself once its own download settles; the destroyed check
                            // keeps a closed screen's PDFView from being touched.
                            task.removeCallback(this);
                            if (!isViewDestroyed()) showPDF(downModel.getFilePath());
                        }
                    }

                    @Override
                    public void onError(PDFDownloadModel downModel, String errMessage) {
                        if (downModel.getId().equals(fid)) {
                            task.removeCallback(this);
                            if (!isViewDestroyed()) showErrorView();
                        }
                    }
                };
                task.addCallback(downloadListener);
            } else {
                showPDF(model.getFilePath());
            }
        } catch (Exception e) {
            // Failures here are only printed; no error view is shown from this path.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener in case the download is still in flight, so it no longer refers to
        // this activity.
        if (downloadListener != null)
            DownloadManager.getTask(PDFDownloadModel.class).removeCallback(downloadListener);
    }

    @Override
    public void onViewClick(View v) {
        // The only click listener is on the actionbar's left icon, so any click releases the
        // PDFView and closes the screen.
        view_pdf.recycle();
        activityFinish();
    }

    void showPDF(String url) {
        try {
            File file = new File(url);
            // Pages scroll vertically from page 0, are fitted to the view width and have no scroll
            // handle.
            view_pdf.fromFile(file)
                    .enableSwipe(true) // allows to block changing pages using swipe
                    .swipeHorizontal(false)
                    .enableDoubletap(true)
                    .defaultPage(0)
                    .scrollHandle(null)
                    .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .load();
            // Called right after load is requested, which replaces the loading state with the PDF
            // view.
            showContentView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int contentViewLayoutId() {
        return R.layout.activity_pdf_show;
    }

    @Override
    public int actionbarLayoutId() {
        return R.layout.actionbar_common;
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    @Override
    public boolean isOpenViewState() {
        return true;
    }

    @Override
    public void bindViewByQsPlugin(View rootView) {
        super.bindViewByQsPlugin(rootView);
        if (rootView == null) return;
        View tempView;
        tempView = rootView.findViewById(R.id.tv_actionbar_title);
        if (tempView != null) this.tv_actionbar_title = (android.widget.TextView) tempView;

        tempView = rootView.findViewById(R.id.view_pdf);
        if (tempView != null) this.view_pdf = (com.github.barteksc.pdfviewer.PDFView) tempView;
        // Only the actionbar's left icon gets this listener, and it routes to onViewClick.
        PdfShowClickListener listener = new PdfShowClickListener(this);
        View view;
        view = rootView.findViewById(R.id.iv_actionbar_left);
        if (view != null) view.setOnClickListener(listener);
    }
}
