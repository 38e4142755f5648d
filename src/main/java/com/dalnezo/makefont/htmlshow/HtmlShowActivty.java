/*
 * Shows a page whose URL comes from the launching intent in a WebView with a progress bar, header
 * title and optional share button. onCreate reads the extras, configures the WebView, attaches
 * PageViewClient and ProgressChromeClient, then loads the URL. PageViewClient keeps no history,
 * wires image clicks after each load and hands listed non-web schemes to other apps. Bundled asset
 * pages get file-URL access and no share button; onDestroy tears the WebView down.
 */
package com.dalnezo.makefont.htmlshow;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ScrollWebView;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class HtmlShowActivty extends BaseActivitySupport implements View.OnClickListener {
    /**
     * Intent extra key for the page URL; without it onCreate logs a warning and finishes.
     */
    public static final String TAG_URL = "url";
    /**
     * Optional boolean extra, default true; it only affects remote pages, since asset pages never
     * show the share button.
     */
    public static final String BK_CAN_SHARE = "bk_can_share";
    private ViewGroup vg_web_view_parent;
    private ScrollWebView browser;
    /**
     * Must be set before configWebView runs, which reads it to decide file-URL access.
     */
    private String mHtmlUrl;

    @Override
    public boolean isOpenSlidingToClose() {
        return true;
    }

    /**
     * 返回按钮事件监听
     */
    @Override
    public void onBackPressed() {
        // The back image's click handler finishes the screen, so back always leaves rather than
        // stepping back inside the WebView.
        findViewById(R.id.head_back_img).performClick();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlshow_help);
        setViewMarginBottomToFixNavigationBar(findViewById(R.id.vg_web_view_parent));
        Bundle bd = getIntent().getExtras();
        if (bd != null && bd.containsKey(TAG_URL)) {
            mHtmlUrl = bd.getString(TAG_URL);
            boolean canShareWx = bd.getBoolean(BK_CAN_SHARE, true);
            vg_web_view_parent = (ViewGroup) findViewById(R.id.vg_web_view_parent);
            browser = (ScrollWebView) findViewById(R.id.web_view);
            // Runs after mHtmlUrl is assigned so the asset-path check in configWebView sees the
            // real URL.
            configWebView(browser);

            //设置webview相关信息
            browser.setWebViewClient(new PageViewClient());
            // Clients go on before loadUrl so the first page already gets progress, title and URL
            // handling; ProgressChromeClient finds its views in its constructor, so it needs the
            // layout set first.
            browser.setWebChromeClient(new ProgressChromeClient(this));

            //加载页面
            browser.loadUrl(mHtmlUrl);
            View iv = findViewById(R.id.img_opera_htmlshare);
            // Asset pages get a fixed header title and no share button; remote pages show it only
            // when the share extra is true.
            if (mHtmlUrl.startsWith("file:///android_asset/")) {
                iv.setVisibility(View.GONE);
                TextView tv_title = (TextView) findViewById(R.id.head_name_text);
                tv_title.setText("已签协议");
            } else {
                if (canShareWx) {
                    iv.setVisibility(View.VISIBLE);
                    iv.setOnClickListener(this);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }

            findViewById(R.id.head_back_img).setOnClickListener(this);
        } else {
            LogUtil.logWarning("", "error");
            finish();
        }
    }


    private void addImageClickListner() {
        if (browser != null) {
            // The injected script first collects each img's data-src, else its src (images with
            // neither are left out), then gives every img an onclick passing that list and the
            // clicked src to window.imagelistner.openImages. Images added after page finish get no
            // handler.
            browser.loadUrl("javascript:(function(){" +
                    "var objs = document.getElementsByTagName(\"img\");" +
                    "var M_string = new Array();" +
                    "for(var j=0;j<objs.length;j++){" +
                    "if(objs[j].hasAttribute(\"data-src\")) {" +
                    "M_string.push(objs[j].getAttribute(\"data-src\"));" +
                    "} else if(objs[j].hasAttribute(\"src\")) {" +
                    "M_string.push(objs[j].getAttribute(\"src\"));}}" +
                    "for(var i=0;i<objs.length;i++){" +
                    "objs[i].onclick=function(){" +
                    "window.imagelistner.openImages(M_string, this.src);" +
                    "}" +
                    "}" +
                    "})()");
        }
    }

    private void configWebView(WebView webView) {
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        //获取WebView设置  
        WebSettings wSet = webView.getSettings();
        wSet.setTextZoom(100);
        wSet.setUserAgentString(wSet.getUserAgentString() + SystemUtil.getUserAgent());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop, hence the version check.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        wSet.setCacheMode(WebSettings.LOAD_NORMAL);
        wSet.setSupportZoom(true);
        //是否自动加载图片
        wSet.setLoadsImagesAutomatically(true);
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);

        //获取分辨率  
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        //是否显示缩放图标
        wSet.setBuiltInZoomControls(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        wSet.setBlockNetworkImage(false);
        //DOM存储
        wSet.setDomStorageEnabled(true);
        wSet.setJavaScriptEnabled(true);
        //可以读取文件
        wSet.setAllowFileAccess(true);
        // File-URL and universal access are granted only to bundled asset pages; remote pages and
        // a null URL get false for both.
        boolean bundledPage = mHtmlUrl != null && mHtmlUrl.startsWith("file:///android_asset/");
        wSet.setAllowFileAccessFromFileURLs(bundledPage);
        wSet.setAllowUniversalAccessFromFileURLs(bundledPage);

        String densityLog = "screenDensity===" + densityDpi;
        // Only four buckets match: low, medium and high get 16, xhigh (320 dpi) gets 24; any other
        // density, e.g. 480 dpi, keeps the WebView default.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                wSet.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                wSet.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_HIGH:
                wSet.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                wSet.setDefaultFontSize(24);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_opera_htmlshare:
                String title = "";
                String desc = "";
                // Title and description are chosen by exact URL match; any other URL is shared
                // with both empty.
                switch (mHtmlUrl) {
                    case "https://image.fontmaker.example/help/sjzz/personal_font_user_manual/index.html":
                        title = "个人字体使用手册";
                        desc = "解决在使用字体时的疑问";
                        break;
                    case "https://zz.fontmaker.example/help/help/help.html":
                        title = "个人字体生成指南";
                        desc = "解决在生成字体时的疑问";
                        break;
                    default:
                        break;
                }
                ShareDialogs.showShareDialog(HtmlShowActivty.this, mHtmlUrl, null, true, title, desc, -1, "");
                break;
            case R.id.head_back_img:
                finish();
                break;
            default:
                break;
        }
    }

    private class PageViewClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing after every history update leaves the WebView no earlier entries to return
            // to.
            view.clearHistory();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LogUtil.logError(initTag(), "onPageFinished....   addImageClickListner");
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                initTag();
                String tag = "shouldOverrideUrlLoading..." + url;
                // 微信H5支付等自定义协议跳转第三方应用
                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:") || url.startsWith("mailto:") || (url.startsWith("tel:")
                        || (url.startsWith("oaps:")) || (url.startsWith("hwt:")) || url.startsWith("theme:")
                        || url.startsWith("themedetail:") || url.startsWith("newthemedetail:") || url.startsWith("dianping:"))) {
                    // Reached only for the listed schemes. A pay URL whose required package is
                    // missing shows a toast and is swallowed; every other matched URL is sent as
                    // an ACTION_VIEW intent.
                    if (url.startsWith("weixin://wap/pay?") && !DeviceUtils.isPackageInstalled("com.tencent.mm")) {
                        ToastUtils.showText("请安装微信");
                        return true;
                    }

                    LogUtil.logWarning("htmlshow","ACTION_VIEW url="+url);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        // With no app for the scheme the exception is printed, yet true is still
                        // returned, so the WebView does not load the URL either.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false lets the WebView load ordinary URLs itself, also after any exception above.
            return false;
        }

    }

    public class ProgressChromeClient extends WebChromeClient {
        private ProgressBar progressBar;
        private TextView titleView;

        public ProgressChromeClient(Activity activity) {
            progressBar = (ProgressBar) activity.findViewById(R.id.pb_htmlshow);
            titleView = (TextView) activity.findViewById(R.id.head_name_text);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Below 100 the bar is shown at that value, e.g. 45 shows 45. At 100 it hides 800 ms
            // later only if progress is still 100, so a load starting within that window keeps it
            // visible.
            progressBar.setMax(100);
            if (newProgress < 100) {
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setProgress(100);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getProgress() == 100) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, 800);

            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            try {
                // Pages under the bundled pdf asset path keep the header text; other pages replace
                // it with the title cut by truncateToWidth to 16, including the fixed title
                // onCreate set for asset pages.
                if (!mHtmlUrl.startsWith("file:///android_asset/pdf")) {
                    titleView.setText(StringUtils.truncateToWidth(title, 16));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs detach, clear history and cache, blank page, destroy, then drops the
        // reference; one try wraps all, so an exception skips the remaining steps.
        super.onDestroy();
        try {
            vg_web_view_parent.removeView(browser);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearWebView() {
        try {
            if (browser != null && browser.getSettings() != null) {
                browser.getSettings().setBuiltInZoomControls(true);
                browser.setVisibility(View.GONE);
                // The WebView is hidden at once and destroyed only after the platform
                // zoom-controls timeout.
                long timeout = ViewConfiguration.getZoomControlsTimeout();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        browser.destroy();
                    }
                }, timeout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking pairs this with the onResume call below for this screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
