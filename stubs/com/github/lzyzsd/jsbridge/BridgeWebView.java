/*
 * Stand-in for the JsBridge web view library (com.github.lzyzsd.jsbridge.BridgeWebView), which no
 * registry serves. A WebView whose Java handlers, registered by name, are called from the page:
 * the page calls window.WebViewJavascriptBridge.callHandler(name, data, callback); the call reaches
 * the named handler on the main thread, and the handler's answer is passed to the page's callback.
 * The bridge script is installed into each page when it finishes loading (see BridgeWebViewClient),
 * after which the page gets a "WebViewJavascriptBridgeReady" event.
 */
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String NATIVE_NAME = "JsBridgeNative";
    private static final String BRIDGE_SCRIPT = "javascript:(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='cb_'+(++seq);if(cb){callbacks[id]=cb;}"
            + NATIVE_NAME + ".call(name,typeof data==='string'?data:JSON.stringify(data),id);},"
            + "_respond:function(id,resp){var cb=callbacks[id];delete callbacks[id];if(cb){cb(resp);}}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})()";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    void installBridge() {
        loadUrl(BRIDGE_SCRIPT);
    }

    /** Receives the page's calls (on a WebView thread) and runs them on the main thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(() -> {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, response -> loadUrl("javascript:window.WebViewJavascriptBridge._respond("
                        + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")"));
            });
        }
    }
}
