/*
 * Shows the font-generation agreement page in a WebView and sends the user's accept or decline
 * choice to the server before returning to the caller. onCreate probes the page on a worker thread
 * and then either loads it or swaps in an error image, and tapping that image retries the load.
 * Both choice buttons call updateZikuShow with the shared bindTelListener. Its onShowStateResult
 * branch records the agreement and then calls checkUserTelBind with the same listener, whose
 * onUserTelBindState decides whether to offer phone binding. The waitingDialog field is shared by
 * these steps and is opened and closed only through the two synchronized helpers. Success paths
 * finish with result 10000 and back navigation with RESULT_CANCELED.
 */
package com.dalnezo.makefont.htmlshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserBindCallback;
import com.dalnezo.makefont.api.UserBindLogic;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.base.dialog.BaseDialog;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commbean.IsBandingBean;
import com.dalnezo.makefont.commbean.UserTelBindStateResult;
import com.dalnezo.makefont.commview.MessageProgressDialog;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.personal.ActivityForcedPhoneNumBinding;
import com.dalnezo.makefont.thread.ThreadUtils;
import com.dalnezo.makefont.util.ActivityStack;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 显示协议页面的Activity
 */

public class ActivityAgreementJumpPhoneNumberH5Show extends BaseActivitySupport implements View.OnClickListener {
    private WebView browser;
    /**
     * Container of the agree and disagree buttons; it is hidden whenever the error image is shown,
     * so no choice can be sent without the page being visible.
     */
    private LinearLayout llSure;
    private TextView enSureTV, noSureTV;
    public static final String TAG_HTML_URL = "htmlurl";
    public static final String TAG_USER = "user";
    public static final String TAG_IMG_URL = "imgurl";
    public static final String TAG_FONTNAME = "fontname";
    /**
     * Lock object for startWaitingDialog and closeWaitingDialog, so the create-or-show and
     * dismiss-and-null steps on waitingDialog do not interleave.
     */
    public static final String SYNCHRONIZED = "synchronized";
    private ImageView errImg;
    /**
     * Font id from the "fontID" intent extra (0 when absent); it is sent with each show-state
     * update and is the key when recording that the agreement was shown.
     */
    private int fontID;

    @Override
    public void onClick(View v) {
        // The header back button leaves without sending any choice, as the hardware back key does.
        if (v.getId() == R.id.head_left_layout) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.text_sure) {
            // Checked before sending, so an offline tap only shows a toast and opens no waiting
            // dialog.
            if (!NetworkState.isNetworkAvailable(ActivityAgreementJumpPhoneNumberH5Show.this)) {
                ToastUtils.showWithDuration(ActivityAgreementJumpPhoneNumberH5Show.this, "未连接网络，无法生成字体", ToastUtils.defaultDuration);
                return;
            }
            this.startWaitingDialog(ActivityAgreementJumpPhoneNumberH5Show.this, "", false, true);
            // The third argument is 1 for agreement and 0 in the decline branch below. Both
            // replies go to bindTelListener, so a decline the server accepts also leads on to the
            // phone-binding check.
            UserBindLogic.getInstance().updateZikuShow(UserSession.getInstance().getUserId() + "", fontID + "", 1, bindTelListener);
        } else if (v.getId() == R.id.text_no_sure) {
            if (!NetworkState.isNetworkAvailable(ActivityAgreementJumpPhoneNumberH5Show.this)) {
                ToastUtils.showWithDuration(ActivityAgreementJumpPhoneNumberH5Show.this, "未连接网络，无法生成字体", ToastUtils.defaultDuration);
                return;
            }
            this.startWaitingDialog(ActivityAgreementJumpPhoneNumberH5Show.this, "", false, true);
            UserBindLogic.getInstance().updateZikuShow(UserSession.getInstance().getUserId() + "", fontID + "", 0, bindTelListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and finishes before the key is passed on, so the caller sees a
        // cancel rather than a default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 等待View
     */
    private MessageProgressDialog waitingDialog;

    /**
     * Wrapper around the error image; it is shown in place of the browser and the button bar
     * whenever the page cannot be loaded.
     */
    private LinearLayout llErrImg;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_jump_phone_num_h5);
        // Read before any click can happen, so every update request carries this id.
        fontID = getIntent().getIntExtra("fontID", 0);
        llSure = findViewById(R.id.ll_text_sure);
        enSureTV = findViewById(R.id.text_sure);
        noSureTV = findViewById(R.id.text_no_sure);
        enSureTV.setOnClickListener(this);
        noSureTV.setOnClickListener(this);
        this.browser = (WebView) findViewById(R.id.web_htmlshow);
        errImg = findViewById(R.id.error_img);
        // The retry listener uses llErrImg, which is assigned a few lines below; this works
        // because a click can only arrive after onCreate returns.
        errImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike startup, the retry loads the page directly without the status probe, so a
                // server error now surfaces through ProtocolWebViewClient instead of the
                // server-error image.
                if (NetworkState.isNetworkAvailable(ActivityAgreementJumpPhoneNumberH5Show.this)) {
                    browser.loadUrl("https://app.example/proto/protocol.html");
                    browser.setVisibility(View.VISIBLE);
                    llErrImg.setVisibility(View.GONE);
                    llSure.setVisibility(View.VISIBLE);
                } else {
                    llErrImg.setVisibility(View.VISIBLE);
                    browser.setVisibility(View.GONE);
                    llSure.setVisibility(View.GONE);
                }
            }
        });
        llErrImg = findViewById(R.id.ll_error_img);
        configWebView(browser);
        browser.setWebViewClient(new ProtocolWebViewClient());

        // When online, the page is probed first so that a failing server shows the
        // agreement_server_err image instead of a broken page.
        if (NetworkState.isNetworkAvailable(ActivityAgreementJumpPhoneNumberH5Show.this)) {
            ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    // getRespStatus returns only 200 or 0. For example, a 404 reply or a null
                    // result gives 0 and takes the error branch.
                    if (getRespStatus("https://app.example/proto/protocol.html") != 200) {
                        // View changes are posted through runOnUiThread because they must happen
                        // on the main thread, not in the probe's thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                browser.setVisibility(View.GONE);
                                llSure.setVisibility(View.GONE);
                                llErrImg.setVisibility(View.VISIBLE);
                                errImg.setImageResource(R.drawable.agreement_server_err);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                browser.loadUrl("https://app.example/proto/protocol.html");
                                browser.setVisibility(View.VISIBLE);
                                llSure.setVisibility(View.VISIBLE);
                                llErrImg.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        } else {
            // With no network nothing is requested; the net_bad image is shown and tapping it
            // retries.
            browser.setVisibility(View.GONE);
            llSure.setVisibility(View.GONE);
            llErrImg.setVisibility(View.VISIBLE);
            errImg.setImageResource(R.drawable.net_bad);
        }
        this.findViewById(R.id.head_left_layout).setOnClickListener(this);
        TextView headView = (TextView) this.findViewById(R.id.head_name_text);
        headView.setText(R.string.activity_agreement_title);
    }

    /**
     * 配置WebView
     */
    private void configWebView(WebView view) {
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = view.getSettings();
        // LOAD_NO_CACHE makes every load fetch the agreement from the network rather than a stored
        // copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBlockNetworkImage(false);
        /**
         * 支持LocalStorage
         */
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        String userAgent = settings.getUserAgentString();
        // The app's own suffix is appended to the default agent string, keeping the WebView's
        // identification and adding the app's.
        userAgent += SystemUtil.getUserAgent();
        settings.setUserAgentString(userAgent);
        settings.setTextZoom(100);
        // On API 21 and up, mixed content is allowed without restriction so HTTP resources on an
        // HTTPS page still load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //android5.0以上默认不支持Mixed Content
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenDensity = displayMetrics.densityDpi;
        String densityString = "screenDensity===" + screenDensity;
        // Only four densities are matched: low, medium and high get 16 and xhigh gets 24. Any
        // other value, such as 480 dpi, keeps the WebView's default font size.
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                settings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                settings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                settings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                settings.setDefaultFontSize(24);
                break;
        }
    }

    /**
     * WebViewClient子类(协议页面专用)
     */
    private class ProtocolWebViewClient extends WebViewClient {
        /**
         * One client is set per activity and this flag is never reset, so an HTTP error triggers
         * at most one reload for the activity's lifetime.
         */
        private boolean reloadedOnHttpError = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedHttpError(WebView view,
                                        WebResourceRequest request, WebResourceResponse errorResponse) {
            // The first HTTP error reported to this client reloads the protocol page once.
            if (!reloadedOnHttpError) {
                // The flag is set before reloading so that an error from the reload itself does
                // not start another reload.
                reloadedOnHttpError = true;
                view.loadUrl("https://app.example/proto/protocol.html");
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each followed link is loaded in this same WebView after clearing its cache.
            // Returning true tells the WebView that the load is handled here.
            view.clearCache(true);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Collapses any outcome to 200 or 0: a null result, a non-OK code and a success with a
     * different code all return 0.
     */
    private int getRespStatus(String url) {
        HttpRequestResult result = HttpApi.getInstance().sendRequest(url, null, false);
        if (result != null && result.responseCode == HttpURLConnection.HTTP_OK) {
            return HttpURLConnection.HTTP_OK;
        }
        return 0;

    }

    /**
     * 显示进度dialog
     */
    private void startWaitingDialog(Context context, String string, boolean backCancelAble,
                                    boolean outCanelAble) {
        // An existing dialog is reused, so the cancel flags apply only when it is created. A later
        // call with other flags keeps the first call's settings until closeWaitingDialog clears
        // the field. Exceptions are printed and swallowed.
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog == null) {
                    waitingDialog = new MessageProgressDialog(context, string,
                            backCancelAble, outCanelAble, null, null);
                    waitingDialog.setCancelable(true);
                    waitingDialog.show();
                } else if (!waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭waitingDialog
     */
    private void closeWaitingDialog() {
        // The field is always set to null, so the next startWaitingDialog builds a fresh dialog
        // with its own flags.
        try {
            synchronized (SYNCHRONIZED) {
                if (waitingDialog != null) {
                    waitingDialog.dismiss();
                }
                waitingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single callback passed to both updateZikuShow and checkUserTelBind, which chains the
     * agreement step into the phone-binding check.
     */
    private UserBindCallback bindTelListener = new UserBindCallback() {
        @Override
        public void onUserTelBindState(final boolean success, final UserTelBindStateResult state) {
            super.onUserTelBindState(success, state);
            // If the activity is no longer alive, the reply is dropped and no dialog or finish is
            // attempted.
            if (!ActivityStack.isActivityAlive(ActivityAgreementJumpPhoneNumberH5Show.this)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeWaitingDialog();
                    // Only a successful reply with a non-null state leads to finishing; anything
                    // else keeps the activity open with a toast so the user can tap again.
                    if (success && state != null) {
                        // For an unbound user, a non-cancelable dialog is shown. Either of its
                        // buttons sets result 10000 and finishes, so the caller treats both as a
                        // completed agreement.
                        if (state != null && state.isNotBinded()) {
                            final CommonDialog dialog = new CommonDialog();
                            dialog.setTitle("字体生成中~")
                                    .setMessage("填写手机号，就能第一时间收到您的字体生成结果啦")
                                    .setPositiveButton(1, "填写手机号")
                                    .setNegativeButton(2, "跳过").setOnClickListener(new BaseDialog.ClickListener() {
                                @Override
                                public void onClick(int index) {
                                    // The result is set before finish so the caller receives
                                    // 10000, and the binding screen is started from the finishing
                                    // activity.
                                    if (index == 1) {
                                        // 去绑定手机号码的地方
                                        setResult(10000);
                                        finish();
                                        Intent intent = new Intent(ActivityAgreementJumpPhoneNumberH5Show.this, ActivityForcedPhoneNumBinding.class);
                                        startActivity(intent);
                                    } else if (index == 2) {
                                        // 跳过绑定手机号
                                        setResult(10000);
                                        finish();


                                    }
                                }
                            }).setCancelAble(false);
                            dialog.show(ActivityAgreementJumpPhoneNumberH5Show.this);
                        } else {
                            // An already-bound user skips the prompt and returns 10000
                            // immediately.
                            setResult(10000);
                            finish();
                        }
                    } else {
                        // The waiting dialog is already closed above, so the screen stays usable
                        // for another try.
                        ToastUtils.showWithDuration(ActivityAgreementJumpPhoneNumberH5Show.this,
                                "无法验证手机号是否绑定，请稍候再试",
                                ToastUtils.defaultDuration);
                    }
                }
            });
        }

        @Override
        public void onShowStateResult(final boolean success, final IsBandingBean state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a successful reply whose result is 0 counts as accepted; any other
                    // code, or a null bean, closes the dialog and shows a toast.
                    if (success && state != null && state.getResult() == 0) {
                        // 记录已弹过协议
                        PersonalFontConfig.getInstance().setAgreementDlgShown(UserSession.getInstance().getUserId(), fontID, true);
                        // 检测是否绑定手机号
                        startWaitingDialog(ActivityAgreementJumpPhoneNumberH5Show.this, "", false, false);
                        // The same listener receives the reply, and its onUserTelBindState closes
                        // this dialog.
                        UserBindLogic.getInstance().checkUserTelBind(UserSession.getInstance().getUserId() + "", bindTelListener);
                    } else {
                        closeWaitingDialog();
                        ToastUtils.showWithDuration(ActivityAgreementJumpPhoneNumberH5Show.this, "发送数据失败，请重试", ToastUtils.defaultDuration);
                    }
                }
            });
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session hooks are paired between onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status-bar styling is applied again on each resume, not only once in onCreate.
        SystemUtil.setFlymeLightStatusBar(this);
        MobclickAgent.onResume(this);
    }

    /**
     * 清空当前的WebView
     */
    private void clearWebView() {
        // The WebView is hidden at once, but destroy runs on the Timer's thread only after
        // ViewConfiguration.getZoomControlsTimeout() milliseconds.
        try {
            if (browser != null && browser.getSettings() != null) {
                browser.getSettings().setBuiltInZoomControls(true);
                browser.setVisibility(View.GONE);
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        browser.destroy();
                    }
                };
                timer.schedule(task, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
