/*
 * Stand-in for the JsBridge web view library (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which
 * no registry serves. When a page finishes loading it installs the bridge script into it, then
 * calls onCustomPageFinished for subclasses.
 */
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.installBridge();
        onCustomPageFinished(view, url);
    }

    protected void onCustomPageFinished(WebView view, String url) {
    }
}
