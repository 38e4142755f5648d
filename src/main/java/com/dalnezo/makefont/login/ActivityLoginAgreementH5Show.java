/*
 * Shows one of three agreement pages in a WebView created in code, chosen by the "protocol_type"
 * extra. The three pages are a bundled asset page, a remote page whose reachability is checked
 * first, and a privacy page whose asset or remote source depends on the extras and the install
 * channel. onCreate resolves protocolUrl and calls refresh, which configures the WebView and then
 * either loads the page at once or, for the remote agreement, probes the URL on a worker thread
 * first. The browser, a no-network layout and a bad-data layout share the content area, and each
 * outcome shows one of them; tapping either error image retries. onDestroy detaches, tears down
 * and nulls the browser, and the worker callbacks check for that null.
 */
package com.dalnezo.makefont.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.HttpRequestResult;
import com.dalnezo.makefont.commview.ScrollWebView;
import com.dalnezo.makefont.thread.TaskExecutor.ThreadUtils;
import com.dalnezo.makefont.util.ChannelHelper;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.SystemUtil;

/**
 * 协议页面
 */
public class ActivityLoginAgreementH5Show extends BaseActivitySupport implements View.OnClickListener {

    /**
     * These are the values of the "protocol_type" extra. A missing extra leaves protocolType at 0,
     * which selects PROTOCOL_MAIN.
     */
    public static final int PROTOCOL_MAIN = 0;
    public static final int PROTOCOL_FONT_CREATE = 1;
    public static final int PROTOCOL_PRIVACY = 2;

    private FrameLayout webViewLayout;
    private ScrollWebView browser;
    private RelativeLayout noNetRL;
    private RelativeLayout dataBadRL;

    private int protocolType;
    private String protocolUrl;
    private View mLayoutWaiting;

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(WebView webview) {
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webview.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        String useragent = webSettings.getUserAgentString();
        String appAgent = SystemUtil.getUserAgent();
        // The endsWith check stops repeated refreshes from appending the app's agent string more
        // than once.
        if (!useragent.endsWith(appAgent)) {
            webSettings.setUserAgentString(useragent + appAgent);
        }

        // Mixed-content mode exists only from API 21, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenDensity = dm.densityDpi;

        String str = "screenDensity===" + screenDensity;
        // Low, medium and high densities get a default font size of 16, and extra-high gets 24.
        // Any other density keeps the WebView's own default size.
        switch (screenDensity) {
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultFontSize(16);
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                webSettings.setDefaultFontSize(24);
                break;
        }
    }

    /**
     * Makes a blocking HTTP request, so it must run off the UI thread, as refresh does. It returns
     * 200 only for a non-null result whose response code is 200, and 0 for every other outcome.
     */
    private int getRespStatus(String url) {
        HttpRequestResult result = HttpApi.getInstance().sendRequest(url, null, false);
        if (result != null && result.responseCode == 200) {
            return 200;
        }
        return 0;
    }

    private void refresh() {
        configWebView(browser);
        // Only the remote agreement is probed before loading. A probe that does not return 200
        // shows the bad-data layout instead of the page.
        if (protocolType == PROTOCOL_FONT_CREATE) {
            ThreadUtils.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    if (getRespStatus(protocolUrl) != 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // browser is null once onDestroy has run, so a probe that finishes
                                // after the activity has closed touches no views.
                                if (browser != null) {
                                    browser.setVisibility(View.GONE);
                                    noNetRL.setVisibility(View.GONE);
                                    dataBadRL.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (browser != null) {
                                    browser.loadUrl(protocolUrl);
                                    browser.setVisibility(View.VISIBLE);
                                    noNetRL.setVisibility(View.GONE);
                                    dataBadRL.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                }
            });
        } else {
            // Asset pages and the privacy page load straight away, with no reachability probe.
            browser.loadUrl(protocolUrl);
            browser.setVisibility(View.VISIBLE);
            noNetRL.setVisibility(View.GONE);
            dataBadRL.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_agreement);
        View contentView = findViewById(R.id.activity_font_detail_web_view_layout);
        setViewMarginBottomToFixNavigationBar(contentView);
        webViewLayout = (FrameLayout) findViewById(R.id.activity_font_detail_web_view_layout);
        // The WebView is built from the application instance rather than from this activity and is
        // added to the layout by hand, which is why onDestroy removes and destroys it itself.
        browser = new ScrollWebView(MainApplication.getInstance2());
        webViewLayout.addView(browser);

        noNetRL = (RelativeLayout) findViewById(R.id.no_net_rl);
        ImageView noNetImage = (ImageView) findViewById(R.id.no_net_iv);
        dataBadRL = (RelativeLayout) findViewById(R.id.data_bad_rl);
        ImageView dataBadImgView = (ImageView) findViewById(R.id.data_bad_iv);
        mLayoutWaiting = findViewById(R.id.layout_waitings);
        noNetImage.setOnClickListener(this);
        dataBadImgView.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, protocolType stays 0 and the main asset page is shown.
            protocolType = bundle.getInt("protocol_type");
        }

        switch (protocolType) {
            case PROTOCOL_MAIN:
                protocolUrl = "file:///android_asset/protocol1.html";
                TextView textView = (TextView) findViewById(R.id.head_name_text);
                textView.setText("手迹造字用户服务协议");
                refresh();
                break;
            case PROTOCOL_FONT_CREATE:

                protocolUrl = "https://hw.service.example/proto/protocol.html";

                TextView tv = (TextView) findViewById(R.id.head_name_text);
                tv.setText(R.string.activity_agreement_title);

                // Without a network, the remote agreement shows the no-network layout and skips
                // refresh; the retry image calls it later.
                if (NetworkState.isNetworkAvailable(this)) {
                    refresh();
                } else {
                    noNetRL.setVisibility(View.VISIBLE);
                    browser.setVisibility(View.GONE);
                    dataBadRL.setVisibility(View.GONE);
                }
                break;
            case PROTOCOL_PRIVACY:
                // bundle cannot be null here, because protocolType can only be PROTOCOL_PRIVACY if
                // it was read from the bundle. If the "is_local" key is present, whatever its
                // value, an asset page is used; otherwise a remote page is used. In both cases one
                // specific channel value swaps in an alternate page.
                if (bundle.containsKey("is_local")) {
                    Log.e("test", "show local");
                    protocolUrl = "file:///android_asset/sjzzprac_tj_new.htm";
                    if ("HuaWei".equals(ChannelHelper.getUmengChannel())) {
                        protocolUrl = "file:///android_asset/sjzzprac_new.htm";
                    }
                } else {
                    protocolUrl = "https://help.docs.example/sjzz/sjzzprac_tj.htm?t=1";
                    if ("HuaWei".equals(ChannelHelper.getUmengChannel())) {
                        protocolUrl = "https://help.docs.example/sjzz/sjzzprac.htm?t=1";
                    }
                }
                TextView privacy = (TextView) findViewById(R.id.head_name_text);
                privacy.setText("隐私政策");
                refresh();
                break;
            default:
                break;
        }
        findViewById(R.id.head_left_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left_layout:
                // Returns result code 10000 with an empty Intent; a back press goes through this
                // same path.
                setResult(10000, new Intent());
                finish();
                break;
            case R.id.no_net_iv:
            case R.id.data_bad_iv:
                // With a network, the retry reruns refresh. Without one, a waiting view shows for
                // 500 ms and then the no-network layout comes back, so the tap gives visible
                // feedback.
                if (NetworkState.isNetworkAvailable(this)) {
                    refresh();
                } else {
                    mLayoutWaiting.setVisibility(View.VISIBLE);
                    noNetRL.setVisibility(View.GONE);
                    browser.setVisibility(View.GONE);
                    dataBadRL.setVisibility(View.GONE);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mLayoutWaiting.setVisibility(View.GONE);
                            noNetRL.setVisibility(View.VISIBLE);
                        }
                    }, 500L);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The simulated click sets result 10000 and calls finish before the superclass handles the
        // back press.
        findViewById(R.id.head_left_layout).performClick();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The browser is detached from its parent first. Its history and cache are then cleared,
        // it is pointed at a blank page, destroyed and released through SystemUtil. Finally the
        // field is nulled, so pending UI callbacks from refresh do nothing.
        webViewLayout.removeAllViews();
        if (browser != null) {
            browser.clearHistory();
            browser.clearCache(true);
            browser.loadUrl("about:blank");
            browser.freeMemory();
            browser.destroy();
            browser.removeAllViews();
            SystemUtil.fixWebViewLeak(browser);
            browser = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies light status-bar styling through SystemUtil each time the page returns to the
        // foreground.
        SystemUtil.setFlymeLightStatusBar(this);
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }
}
