/*
 * A bottom-sheet dialog that delivers the font package of one order by email export, a WeChat
 * share or the system share sheet, and can also open a help page. setOrderNumber must be called
 * first; each action checks for an empty order number. The email export makes a blocking request
 * on an HTTP thread through SendEmailRunnable. The two share actions first fetch the file link
 * with an asynchronous request, then pass it to WeChat or the chooser. A CacheBean event,
 * delivered through FontShareEventHandler, runs the email export again.
 */
package com.dalnezo.makefont.authorize.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.AuthorizeApi;
import com.dalnezo.makefont.authorize.model.ModelOrderFileResp;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.ImageTextBinding;
import com.dalnezo.makefont.htmlshow.HtmlShowActivty;
import com.dalnezo.makefont.model.CacheBean;
import com.dalnezo.makefont.net.http.HttpCallback;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.personal.ActivityEditInfoChangeEmail;
import com.dalnezo.makefont.util.AnalyticsEvents;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.threadpoll.QsThreadPollHelper;

import java.util.HashMap;

public class FontShareDialog extends BaseDialog {

    private String            orderNumber;
    private ImageTextBinding binding;
    int                       loadCount = 0;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, final ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.dialog_font_share, container, false);
        binding.setViewModel(this);
        return binding.getRoot();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getDialogTheme() {
        return R.style.dialog_from_bottom;
    }

    @Override
    protected void setAttribute(WindowManager.LayoutParams attributes) {
        super.setAttribute(attributes);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
    }

    @Override
    public void onViewClick(View v) {
        // titleView closes the dialog, imageView opens the help page and contentView sends the
        // email. actionView and secondaryView share the link by WeChat (index 0) or by the system
        // chooser (index 1).
        if (v == binding.titleView) {
            dismissAllowingStateLoss();
        } else if (v == binding.imageView) {
            Intent intent = new Intent(getContext(), HtmlShowActivty.class);
            String help = "https://image.helpsite.example/help/sjzz/personal_font_user_manual/index.html";
            intent.putExtra("url", help);
            startActivity(intent);
        } else if (v == binding.contentView) {
            sendFontByEmail();
        } else if (v == binding.actionView) {
            getFileUrlBeforeShare(0);
        } else if (v == binding.secondaryView) {
            getFileUrlBeforeShare(1);
        }
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Runs on the HTTP thread because sendFontByEmail_QsThread_0 executes its request
     * synchronously.
     */
    private void sendFontByEmail() {
        QsThreadPollHelper.runOnHttpThread(new SendEmailRunnable(this));
    }

    /**
     * Runs on a background thread. A success shows a toast and dismisses the dialog. An
     * email-address error opens the email change screen and keeps the dialog open. Other failures
     * show the server message, or the default if it is empty. A null response shows the default
     * message, and an exception shows its own toast. The loading state is closed on every path.
     */
    public void sendFontByEmail_QsThread_0() {
        if (TextUtils.isEmpty(orderNumber)) {
            ToastUtils.showText("订单号为空");
            return;
        }
        try {
            loading();
            AuthorizeApi shareApi = HttpClient.createService(AuthorizeApi.class);
            CommonResponse singleResp = HttpClient.executeRequest(shareApi.exportByEmail(orderNumber));
            loadingClose();
            String defMsg = "发送失败";
            if (singleResp != null) {
                if (singleResp.isResponseOK()) {
                    ToastUtils.showText("邮件已发送");
                    dismissAllowingStateLoss();
                } else if (singleResp.emailAddressError()) {
                    intent2Activity(ActivityEditInfoChangeEmail.class);
                } else {
                    ToastUtils.showText(TextUtils.isEmpty(singleResp.msg) ? defMsg : singleResp.msg);
                }
            } else {
                ToastUtils.showText(defMsg);
            }
        } catch (Exception e) {
            loadingClose();
            ToastUtils.showText("邮件发送失败");
            e.printStackTrace();
        }
    }

    /**
     * Sends the URL to WeChat as text, with share type 1. On completion the dialog is dismissed
     * only if it is still attached. Errors are printed, and a cancel does nothing.
     */
    private void shareToWX(String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setText(url);
        sp.setShareType(1);
        //创建平台对象
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //设置回调监听
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (isAdded() && !isDetached()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        //执行分享
        wx.share(sp);
    }

    /**
     * Index 0 shares through WeChat; any other index uses the system chooser. A failed request or
     * an unusable response shows a link-failure toast. An empty file path means the package is
     * still being prepared.
     */
    private void getFileUrlBeforeShare(final int filePathIndex) {
        if (TextUtils.isEmpty(orderNumber)) {
            ToastUtils.showText("订单号为空");
            return;
        }
        loading();
        AuthorizeApi shareApi = HttpClient.createService(AuthorizeApi.class);
        HttpClient.enqueueRequest(shareApi.getOrderFile(orderNumber), new HttpCallback<CommonResponse<ModelOrderFileResp>>() {
            @Override
            public void onSuccess(final CommonResponse<ModelOrderFileResp> singleResp) {
                if (singleResp == null || !singleResp.isResponseOK() || singleResp.data == null) {
                    ToastUtils.showText("获取字体包链接失败");
                } else if (!TextUtils.isEmpty(singleResp.data.filePath)) {
                    // The callback can arrive after the dialog has gone, so sharing starts only
                    // while it is still attached.
                    if (isAdded() && !isDetached()) {
                        String url = singleResp.data.filePath;
                        if (filePathIndex == 0) {
                            shareToWX(url);
                        } else {
                            sendFontBySystem(url);
                        }
                    }
                } else {
                    ToastUtils.showText("字体包正在准备中，请稍后");
                }
                // Closes the loading state in every onSuccess branch, after the share has been
                // started.
                loadingClose();
            }

            @Override
            public void onFailed(final String e) {
                loadingClose();
                ToastUtils.showText("获取字体包链接失败");

            }
        });
        // Reported right after the request is queued, without waiting for its result.
        AnalyticsEvents.reportEvent(getContext(), null, 90);
    }

    /**
     * Offers the URL as plain text through the system chooser, then dismisses the dialog right
     * after the chooser starts.
     */
    private void sendFontBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "分享"));
        AnalyticsEvents.reportEvent(getContext(), null, 89);

        dismissAllowingStateLoss();
    }

    @Override
    public void bindEventByQsPlugin() {
        // Routes each CacheBean event to onEvent; unbindEventByQsPlugin removes this registration.
        EventHelper.register(this, new EventHandler[]{new FontShareEventHandler(this, CacheBean.class)});
    }

    @Override
    public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    public void onEvent(CacheBean event) {
        LogUtil.logError(initTag(), "onEvent(UserEvent.OnResetEmail).............");
        sendFontByEmail();
    }
}
