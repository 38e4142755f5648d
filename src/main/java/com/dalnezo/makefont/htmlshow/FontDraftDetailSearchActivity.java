/*
 * Search screen that takes a single Chinese character from the input box and shows the matching
 * draft page in a BridgeWebView. bindBundleByQsPlugin supplies the base url and font id from the
 * bundle, and onCreateContentView inflates the binding. initData then installs the keyboard search
 * handler and configures the WebView, so the binding must exist before initData runs. The search
 * icon clears the input and hides the result, and onDestroy tears the WebView down.
 */
package com.dalnezo.makefont.htmlshow;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.base.SuperActivity;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.databinding.FontDraftSearchBinding;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.bind.ViewBindHelper;

import java.net.URLEncoder;

public class FontDraftDetailSearchActivity extends SuperActivity {

    /**
     * Base page address from the "htmlurl" extra. Because the keyword is appended with "&", it
     * must already carry a query string.
     */
    private String url;     //链接
    private String fontId;
    FontDraftSearchBinding contentViewBinding;

    @SuppressLint("SetJavaScriptEnabled")
    private void configWebView(BridgeWebView view) {
        view.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = view.getSettings();
        // LOAD_NORMAL allows cached pages here, and JavaScript is enabled so the bridge page can
        // run.
        settings.setCacheMode(WebSettings.LOAD_NORMAL);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setBlockNetworkImage(false);
        /*
         * 支持LocalStorage
         */
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        String userAgent = settings.getUserAgentString();
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(100);
        userAgent += SystemUtil.getUserAgent();
        settings.setUserAgentString(userAgent);
        // On API 21 and up, compatibility mode lets the WebView decide per resource whether HTTP
        // content may load on an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // android5.0以上默认不支持Mixed Content
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // 监听回车按下事件
        contentViewBinding.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false and
                // keep the default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 执行搜索
                    LogUtil.logWarning("start search", "onEditorAction");
                    // 得到查找的关键词
                    String keyword = contentViewBinding.searchInput.getText().toString().trim().replace(" ", "");
                    // An empty keyword falls through to return false, so nothing is loaded.
                    if (!TextUtils.isEmpty(keyword)) {
                        try {
                            if (!StringUtils.hasNonPrintable(keyword) && StringUtils.isAllCjkIdeographs(keyword)) {
                                // Only the first character is sent, URL-encoded as UTF-8. For
                                // example, "永" is appended as "&keyword=%E6%B0%B8".
                                String loadUrl = url + "&keyword=" + URLEncoder.encode(String.valueOf(keyword.charAt(0)), "UTF-8");
                                LogUtil.logWarning(initTag(), "load url new = " + loadUrl);

                                contentViewBinding.webView.loadUrl(loadUrl);
                                contentViewBinding.webView.setVisibility(View.VISIBLE);
                                // For longer input, the box is cut back to the searched character
                                // with the cursor after it, so what is shown matches the loaded
                                // page.
                                if (keyword.length() > 1) {
                                    contentViewBinding.searchInput.setText(String.valueOf(keyword.charAt(0)));
                                    contentViewBinding.searchInput.setSelection(1);
                                    ToastUtils.showText("仅支持单字稿查询");
                                }
                            } else {
                                ToastUtils.showText("只能输入中文");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showText("搜索异常");
                        }
                        // The event is consumed for any non-empty keyword, including rejected or
                        // failed ones.
                        return true;
                    }
                }
                return false;
            }
        });
        configWebView(contentViewBinding.webView);
    }

    @Override
    public void onBackPressed() {
        activityFinish(true);
        overridePendingTransition(R.anim.fast_alpha_in, R.anim.bottom_slide_alpha_out);

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        contentViewBinding = FontDraftSearchBinding.inflate(inflater, container, false);
        contentViewBinding.setViewHandler(this);
        return contentViewBinding.getRoot();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Teardown order: load a blank page, free memory, destroy, then remove child views and
            // apply the leak helper. Exceptions are swallowed so a teardown failure cannot stop
            // the activity from closing.
            contentViewBinding.resultContainer.removeAllViews();
            if (contentViewBinding.webView != null) {
                contentViewBinding.webView.loadUrl("about:blank");
                contentViewBinding.webView.freeMemory();
                contentViewBinding.webView.destroy();
                contentViewBinding.webView.removeAllViews();
                SystemUtil.fixWebViewLeak(contentViewBinding.webView);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        if (v == contentViewBinding.cancelButton) {
            onBackPressed();
        } else if (v == contentViewBinding.searchIcon) {
            contentViewBinding.searchInput.setText("");
            contentViewBinding.webView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override
    public void bindBundleByQsPlugin(Bundle bundle) {
        // A null bundle leaves url and fontId null, and a later search would then append the
        // keyword to "null".
        super.bindBundleByQsPlugin(bundle);
        if (bundle == null) {
            return;
        }
        url = ViewBindHelper.getString(bundle, "htmlurl");
        fontId = ViewBindHelper.getString(bundle, "fontid");
    }
}
