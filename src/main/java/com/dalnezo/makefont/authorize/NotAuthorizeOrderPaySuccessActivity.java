/*
 * Shows the fonts just bought and offers four follow-ups: a share dialog for the pay order number,
 * opening the first font in ProductEditActivity, the letter paper categories, and a help page. If
 * the download task does not report the font as downloaded, it is downloaded first. The listener
 * built in initData compares each finished or failed task with downloadingFontId, so only the font
 * this page asked for closes the loading view and opens the editor. onDestroy resets the
 * AuthorizeManager singleton and detaches the listener.
 */
package com.dalnezo.makefont.authorize;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.FontApi;
import com.dalnezo.makefont.authorize.fragment.FontShareDialog;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commbean.FileDownload;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.common.download.DownloadCallback;
import com.dalnezo.makefont.common.download.DownloadListener;
import com.dalnezo.makefont.common.download.DownloadManager;
import com.dalnezo.makefont.common.download.DownloadTask;
import com.dalnezo.makefont.databinding.FontInfoBinding;
import com.dalnezo.makefont.databinding.FrameAnimatorBinding;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.javaBean.FontDetailInfo;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.javaBean.ModelBaseFont;
import com.dalnezo.makefont.letter.LetterPaperCategoryActivity;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.product.ProductEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权订单支付成功页面
 *
 */
public class NotAuthorizeOrderPaySuccessActivity extends SuperActivity {
    private FrameAnimatorBinding contentBinding;
    /**
     * Added to the FileDownload task only when a download starts, and removed in onDestroy.
     */
    private DownloadListener<FileDownload> listener;

    @Override
    public View onCreateActionbarView(LayoutInflater inflater, ViewGroup root) {
        FontInfoBinding topBinding = createDefaultActionbar(inflater, root);
        topBinding.setSubtitle("购买成功");
        return topBinding.getRoot();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup root) {
        contentBinding = DataBindingUtil.inflate(inflater, R.layout.activity_not_authorize_order_pay_success, root, true);
        contentBinding.setPresenter(this);
        List<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
        // With no font list the page finishes and shows a toast, but it still returns the root,
        // since this method must return a view.
        if(null == fontList) {
            activityFinish();
            ToastUtils.showText("数据异常");
            return contentBinding.getRoot();
        }
        // Joins the names with 、 and no separator after the last: fonts A and B give 字体名称：A、B, and
        // an empty list leaves only the label.
        StringBuilder builder = new StringBuilder("字体名称：");
        int count = fontList.size();
        for (int i = 0; i < count; i++) {
            FontDetailInfo detailInfo = fontList.get(i);
            builder.append(detailInfo.fontName);
            if(i != count - 1) {
                builder.append('、');
            }
        }
        contentBinding.setText(builder.toString());
        return contentBinding.getRoot();
    }

    @Override
    public void initData(Bundle paramBundle) {
        listener = new DownloadCallback<FileDownload>() {
            // Filters callbacks by id, so events for any other id are ignored; before any click
            // downloadingFontId is null, and every event is ignored.
            private boolean isCurrentDownload(FileDownload task) {
                return null != downloadingFontId && downloadingFontId.equals(task.getId());
            }

            @Override
            public void onComplete(FileDownload task) {
                LogUtil.logError(initTag(), "onDownloadComplete......fontId:" + task.getId() + ", currentFontId:" + downloadingFontId);
                if (isCurrentDownload(task)) {
                    loadingClose();
                    String fontName = task.getItem().getFontName();
                    openProductEditView(task.getId(), fontName);
                }
            }

            @Override
            public void onError(FileDownload task, String error) {
                if (isCurrentDownload(task)) {
                    loadingClose();
                    ToastUtils.showText(error);
                }
            }
        };
    }

    private void openProductEditView(String id, String name) {
        // Guards against a download callback arriving after the page is gone; otherwise it starts
        // the editor and closes this page.
        if (isViewDestroyed()) {
            return;
        }
        LogUtil.logError(initTag(), "openProductEditView......fontId:" + id);
        ProductEditActivity.start(this, id);
        finish();
    }

    @Override
    public boolean isOpenViewState() {
        return false;
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentBinding.animatorFirst) {
            FontShareDialog dialog = new FontShareDialog();
            String orderNumber = AuthorizeManager.getInstance().getPayOrderNumber();
            dialog.setOrderNumber(orderNumber);
            dialog.show(NotAuthorizeOrderPaySuccessActivity.this);
        } else if (v == contentBinding.animatorSecond) {
            ArrayList<FontDetailInfo> fontList = AuthorizeManager.getInstance().getFontList();
            // Only the first purchased font is opened; an empty list makes the click do nothing.
            if(fontList.isEmpty()) {
                return;
            }
            FontDetailInfo detailInfo = fontList.get(0);
            ModelBaseFont item = detailInfo;
            // Set before either branch so the listener recognises the download started below.
            downloadingFontId = item.fontId;
            if (DownloadManager.getTask(FileDownload.class).isDownloaded(item.fontId)) {
                openProductEditView(item.fontId, item.fontName);
            } else {
                startDownloadFont(item.fontId);
            }
        } else if (v == contentBinding.animatorFourth) {
            intent2Activity(LetterPaperCategoryActivity.class);
            activityFinish();
        } else if (v == contentBinding.animatorThird) {
            Intent it = new Intent(getContext(), HtmlShowActivty.class);
            it.putExtra("url", "https://help.example/personal_font_user_manual/index.html");
            startActivity(it);
        }
    }

    // 显示下载中Loading
    private void startDownloadFont(String fontId) {
        // Shows the loading view and attaches the listener before the detail request, so the
        // listener is in place when task.start runs. Each failure path before the download starts
        // closes the loading view itself.
        loading();
        final DownloadTask<FileDownload> task = DownloadManager.getTask(FileDownload.class);
        task.addListener(listener);
        FontApi api = HttpClient.createService(FontApi.class);
        HttpClient.enqueueRequest(api.getFontDetailByFontId(fontId), new HttpCallback<CommonResponse<FontItem>>() {
            @Override
            public void onSuccess(CommonResponse<FontItem> response) {
                FontItem item = null;
                // The assignment inside the condition keeps the item only when the response is OK
                // and carries data; the FileDownload built from it is what later callbacks expose
                // through getId and getItem.
                if (null != response && response.isResponseOK() && null != (item = response.data)) {
                    FileDownload download = new FileDownload(item);
                    task.start(download);
                } else {
                    ToastUtils.showText("获取字体下载链接失败");
                    loadingClose();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ToastUtils.showText("获取字体下载链接失败:" + errorMsg);
                loadingClose();
            }
        });
    }

    /**
     * Id of the font whose download this page waits for; it stays null until the second follow-up
     * is clicked.
     */
    public String downloadingFontId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the AuthorizeManager singleton when the page is destroyed.
        AuthorizeManager.resetInstance();

        DownloadTask<FileDownload> task = DownloadManager.getTask(FileDownload.class);
        // Detaches the listener so a download finishing later no longer calls into this destroyed
        // activity.
        task.removeListener(listener);
    }
}
