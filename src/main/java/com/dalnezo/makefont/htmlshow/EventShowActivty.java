/*
 * Shows one web page, passed in by Intent extras, inside a BridgeWebView and connects that page to
 * native screens. onCreate reads the extras, builds and configures the WebView, installs the two
 * client classes, registers the bridge handlers and then starts the load. EventWebViewClient sends
 * every navigation through shouldOverrideUrl: listed non-web schemes go to other apps, and later
 * http(s) links are reloaded with the previous URL, kept in mLastUrl, as the Referer. A page file
 * input runs a permission check and a camera-or-gallery chooser, and onActivityResult hands the
 * result back to the stored ValueCallback. The imageUri field links the chooser to the result
 * code, and the customView field is the flag that the fullscreen-video methods and the back key
 * all read.
 */
package com.dalnezo.makefont.htmlshow;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.JsonObject;
import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.LogUtil;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commbean.ModelLetterPaperInfo;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.letter.LetterPaperWrittenActivity;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.main.secondpages.ActivityFontDraftList;
import com.dalnezo.makefont.personal.ActivityHomePage;
import com.dalnezo.makefont.util.DeviceUtils;
import com.dalnezo.makefont.util.NetworkState;
import com.dalnezo.makefont.util.NumberUtils;
import com.dalnezo.makefont.util.ScreenUtils;
import com.dalnezo.makefont.util.ShareDialogs;
import com.dalnezo.makefont.util.StringUtils;
import com.dalnezo.makefont.util.SystemUtil;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity also listens for its own clicks: the error panel (retry), the back arrow and the
 * share icon all send their clicks to onClick.
 */
public class EventShowActivty extends BaseActivitySupport implements View.OnClickListener{

    /**
     * Extras key for the page address. onCreate finishes the activity at once when this key is
     * absent.
     */
    public static final String TAG_URL = "url";
    /**
     * Only the presence of this key is checked, through containsKey, so any value, even false,
     * turns backToMain on.
     */
    public static final String TAG_BACK_TO_HOME = "back_to_home";
    private RelativeLayout pageWrongRL;
    private BridgeWebView browser;
    /**
     * The previous navigation URL, used as the Referer header. shouldOverrideUrl,
     * loadHttpSetReferer and the fallback branches of EventWebViewClient write it. It stays null
     * until the first navigation that passes through the client.
     */
    private String mLastUrl;
    /**
     * mHtmlUrl is both the page loaded by loadWebView and the link given to the share dialog.
     * shareTitle may be filled later from the page title when the extras leave it empty.
     */
    private String mHtmlUrl, shareContent, shareTitle, shareHtmlImageCoverUrl;
    private TextView head_name_text;
    private FrameLayout webViewLayout;
    /**
     * Non-null only while a fullscreen video view is shown. showCustomView, hideCustomView and
     * onKeyUp use it as the fullscreen flag.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    // 全屏视频容器的布局参数
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Exists only while fullscreen. It is added directly to the window's decor view, so it covers
     * the whole activity layout, including the title bar.
     */
    private FrameLayout fullscreenContainer;

    /**
     * Set from TAG_BACK_TO_HOME. When it is true, onBackPressed opens the main screen before this
     * activity finishes.
     */
    private boolean backToMain;

    /**
     * The injected script gathers, for each img, its data-src if present and otherwise its src
     * into one array. It then gives each image an onclick that passes that array and the clicked
     * image's src to window.imagelistner.openImages. The click reaches native code only if an
     * object by that name is exposed to the page.
     */
    private void addImageClickListner() {
        // 这里使用的是WebView中的loadUrl的方法,览器里面执行一段javascript代码
        browser.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");var M_string = new Array();for(var j=0;j<objs.length;j++){if(objs[j].hasAttribute(\"data-src\")) {M_string.push(objs[j].getAttribute(\"data-src\"));} else if(objs[j].hasAttribute(\"src\")) {M_string.push(objs[j].getAttribute(\"src\"));}}for(var i=0;i<objs.length;i++){objs[i].onclick=function(){window.imagelistner.openImages(M_string, this.src);}}})()");
    }

    /**
     * Switches between the error panel and the browser, and hides the share icon when offline. It
     * runs at the end of onCreate, after loadWebView has already started, so with no network the
     * load is still issued but the browser is hidden.
     */
    private void checkNetState() {
        if (!NetworkState.isNetworkAvailable(this)) {
            pageWrongRL.setVisibility(View.VISIBLE);
            browser.setVisibility(View.GONE);
            findViewById(R.id.img_opera_htmlshare).setVisibility(View.GONE);
        } else {
            pageWrongRL.setVisibility(View.GONE);
            browser.setVisibility(View.VISIBLE);
            findViewById(R.id.img_opera_htmlshare).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from onCreate and again when the error panel is tapped for a retry. Every setting
     * here must therefore give the same result when applied twice.
     */
    private void configWebView(WebView webView) {
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        // 设置不支持缩放
        webSettings.setSupportZoom(false);
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置是否允许使用内置缩放功能
        webSettings.setBuiltInZoomControls(true);

        // 支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 关闭不显示图片,打开显示图片
        webSettings.setBlockNetworkImage(false);

        // 设置Dom Storage可用
        webSettings.setDomStorageEnabled(true);
        // 启用应用缓存
        webSettings.setAppCacheEnabled(true);

        // 默认是100
        webSettings.setTextZoom(100);

        // The retry configures the page again, so the app's agent is appended only once.
        if (!webSettings.getUserAgentString().endsWith(SystemUtil.getUserAgent())) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + SystemUtil.getUserAgent());
        }

        // 允许https页面中加载http图片等资源(不含脚本)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // COMPATIBILITY_MODE lets an https page load some http subresources, such as images,
            // while still blocking insecure scripts. Before Lollipop the setting does not exist,
            // so the call is guarded.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 依据当前显示密度设置默认字体大小
        switch (getResources().getDisplayMetrics().densityDpi) {
            // Only four densities set a font size: low, medium and high get 16, and extra-high
            // gets 24. Any other density, such as xxhdpi (480), matches no case and keeps the
            // WebView default size.
            case DisplayMetrics.DENSITY_HIGH:
                webSettings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webSettings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_LOW:
                webSettings.setDefaultFontSize(16);
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                webSettings.setDefaultFontSize(24);
                break;
        }
    }

    /**
     * Queries only the "_data" column and returns it from the first row. It returns null when the
     * resolver gives no cursor or no rows. The finally block closes the cursor even when
     * getColumnIndexOrThrow throws, and that exception still reaches the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                final int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Compares the URI authority exactly. A URI with no authority gives null here, and the check
     * returns false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Exact authority match for the downloads document provider. getPath uses this test to choose
     * between a numeric-id lookup and the storage-path branch.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Turns a content or file URI from a picker into a filesystem path. Document URIs on KitKat
     * and later take the first branch. Plain content URIs query "_data", and file URIs return
     * their path. A document URI from any other provider, or on a non-primary volume, falls
     * through and returns null. Because the chain is if/else-if, such a document URI never reaches
     * the content-scheme query.
     */
    @SuppressLint({
            "NewApi", "NewApi"
    })
    @TargetApi(19)
    public static String getPath(final Context context, final Uri uri) {

        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String split[] = docId.split(":");
                // The document id has the form volume:relative path. For example,
                // "primary:Pictures/a.jpg" splits into ["primary", "Pictures/a.jpg"], giving the
                // sdcard root + "/Pictures/a.jpg". Ids for other volumes skip this return.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return AppConfig.getSdcardRootPath() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id is parsed as a long and appended to the public
                // downloads URI before "_data" is queried. A non-numeric id makes Long.valueOf
                // throw.
                final Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                return getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * Undoes showCustomView in reverse order and does nothing when no video is fullscreen. The
     * status bar is restored and the container removed, then both fields are cleared, and only
     * then is the WebView told through the stored callback that the custom view is gone.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        // Show the content view.
        browser.setVisibility(View.VISIBLE);
    }

    /**
     * Black backdrop for fullscreen video. onTouchEvent returns true, so touches the video view
     * does not handle are used up here and do not reach the page underneath.
     */
    @SuppressLint("ClickableViewAccessibility")
    static class TouchBlockingFrameLayout extends FrameLayout {
        public TouchBlockingFrameLayout(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * 重定向url，并拦截处理
     *
     * @param view
     * @param url  当前Url
     * @return true 代表已经处理， false 代表未处理
     */
    private boolean shouldOverrideUrl(WebView view, BridgeWebViewClient webViewClient, String url) {
        // Any exception, for example when no installed activity can handle a scheme, ends in the
        // catch below. There the URL is recorded and true is returned, so the WebView never tries
        // to load the scheme itself.
        try {
            // The URL is stored in mLastUrl before the hand-off. The hand-off always returns true,
            // so the WebView itself never loads these schemes.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays:") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("oaps:") || url.startsWith("hwt:") || url.startsWith("theme:") || url.startsWith("themedetail:") || url.startsWith("newthemedetail:") || url.startsWith("dianping:")) {
                mLastUrl = url;
                // The payment scheme is opened only when the package checked by
                // DeviceUtils.isPackageInstalled is present. Otherwise a toast asks the user to
                // install it, and the URL is still consumed by returning true.
                if (url.startsWith("weixin://wap/pay?")) {
                    if (DeviceUtils.isPackageInstalled("com.tencent.mm")) {
                        LogUtil.logWarning("zgy", "ACTION_VIEW url=" + url);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    } else {
                        ToastUtils.showText("请安装微信");
                        return true;
                    }
                } else {
                    LogUtil.logWarning("zgy", "ACTION_VIEW url=" + url);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                    return true;
                }
            }

            // 除4.4.3, 4.4.4外手动设置Referer加载微信支付页面
            if (url.startsWith("https://wx.tenpay.com")) {
                // On releases 4.4.3 and 4.4.4 the method returns false, and the WebView loads the
                // page normally without a manual header. On every other release the page is
                // reloaded here with the previous URL as Referer.
                String version = android.os.Build.VERSION.RELEASE;
                if (!"4.4.3".equals(version) && !"4.4.4".equals(version)) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", mLastUrl);
                    view.loadUrl(url, map);
                    return true;
                }
            }
            // 当前网址不做处理return false 执行正常处理
            return false;
        } catch (Exception e) {
            mLastUrl = url;
            e.printStackTrace();
            // Only the theme-related schemes show the unsupported-jump toast. Failures for the
            // other listed schemes are logged and consumed with no message.
            if (url.startsWith("oaps:") || url.startsWith("hwt:") || url.startsWith("theme:") || url.startsWith("newthemedetail:") || url.startsWith("themedetail:")) {
                ToastUtils.showText("暂不支持跳转系统主题");
            }
            return true;
        }
    }

    /**
     * 以上一URL为Referer加载url
     *
     * @param url
     */
    private void loadHttpSetReferer(WebView webView, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("Referer", mLastUrl);
        webView.loadUrl(url, map);

        // 将当前url赋值给上一URL
        mLastUrl = url;
    }

    private void loadWebView() {
        LogUtil.logError(initTag(), "start loadWebView...");
        // 判断是否有参数"fromFzsj"
        if (!mHtmlUrl.contains("fromFzsj=sjzz")) {
            Uri uri = Uri.parse(mHtmlUrl);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("fromFzsj", "sjzz");
            uri = builder.build();
            browser.loadUrl(uri.toString());
        } else {
            browser.loadUrl(mHtmlUrl);
        }
    }

    /**
     * 设置状态栏是否显示
     */
    private void setStatusBarVisibility(boolean visible) {
        // setFlags(value, mask) changes only the bits in the mask. When visible, 0 clears
        // FLAG_FULLSCREEN; when hidden, the flag is set. Other window flags are left unchanged.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The video view is wrapped in the touch-blocking container, and the container is added to
        // the decor view, both filling the screen.
        fullscreenContainer = new TouchBlockingFrameLayout(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        // The callback is kept so hideCustomView can tell the WebView when fullscreen ends.
        customViewCallback = callback;
    }

    /**
     * Handles title updates, fullscreen video and file inputs for the page.
     */
    public class EventWebChromeClient extends WebChromeClient {

        @Override
        public View getVideoLoadingProgressView() {// 视频加载时进程loading
            // An empty full-size frame is returned as the loading view, so nothing but the blank
            // area shows while the video buffers.
            FrameLayout frameLayout = new FrameLayout(EventShowActivty.this);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onHideCustomView() {
            // 退出视频全屏播放
            hideCustomView();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.logWarning("test", "onReceivedTitle=" + title);
            // Empty titles are ignored. Only the first non-empty title becomes shareTitle, and
            // only when the extras gave none, because later calls find shareTitle already set. The
            // header text, however, follows every new title.
            if (head_name_text != null && !TextUtils.isEmpty(title)) {
                head_name_text.setText(title);
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = title;
                }
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // 视频播放全屏后的显示
            showCustomView(view, callback);
        }

        //<p><input type="file" accept="image/*" name="file" /></p>通过HTML的input控件时,要重写此方法
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {

            // Only the array form of the callback is stored, to be filled by
            // onActivityResultAboveL. Returning true tells the WebView the app will deliver the
            // selection through filePathCallback.
            LogUtil.logWarning("qHp", "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
            mUploadCallbackAboveL = filePathCallback;
            take();
            return true;
        }
    }

    /**
     * Extends BridgeWebViewClient so the bridge's own processing still runs through the super
     * calls. The error overrides only log and then delegate. The real changes are the SSL cancel
     * and the URL routing below.
     */
    private class EventWebViewClient extends BridgeWebViewClient {
        EventWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onCustomPageFinished(WebView view, String url) {
            // Logs whether the finished URL is about:blank. onDestroy loads that address before
            // destroying the browser.
            LogUtil.logWarning("qhp", "4      " + url.contains("about:blank"));
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.logWarning("qhp", "2");
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtil.logWarning("qhp", "3");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtil.logWarning("qhp", "1");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        /**
         * Routing order: first shouldOverrideUrl, then any http(s) URL once a previous URL exists
         * is reloaded with a Referer. Otherwise the URL is recorded and BridgeWebViewClient
         * decides.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.logError("test", "shouldOverrideUrlLoading+ url: " + url);
            if (shouldOverrideUrl(view, this, url)) {
                return true;
            } else if (url.startsWith("http") && !TextUtils.isEmpty(mLastUrl)) {
                loadHttpSetReferer(view, url);
                return true;
            } else {
                mLastUrl = url;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * API 21 (Android 5.0)
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtil.logError("test", "shouldOverrideUrlLoading(2).......request:" + (request == null ? "null" : request.toString()));
            // A null request skips routing entirely and goes straight to BridgeWebViewClient.
            if (request == null) {
                return super.shouldOverrideUrlLoading(view, request);
            }
            // This check is always true when this overload runs, since the framework calls it only
            // from Lollipop on. The else branch simply delegates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtil.logError("test", "shouldOverrideUrlLoading(2).......request:" + request.getUrl().toString());
                if (shouldOverrideUrl(view, this, request.getUrl().toString())) {
                    return true;
                } else if (request.getUrl().toString().startsWith("http") && !TextUtils.isEmpty(mLastUrl)) {
                    loadHttpSetReferer(view, request.getUrl().toString());
                    return true;
                } else {
                    mLastUrl = request.getUrl().toString();
                }
                return super.shouldOverrideUrlLoading(view, request);
            } else {
                return super.shouldOverrideUrlLoading(view, request);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Retry from the error panel. With network back, the settings are applied again and
            // new client instances are installed before reloading. When the network is still
            // missing, the error panel stays shown.
            case R.id.page_wrong_rl:
                if (NetworkState.isNetworkAvailable(this)) {
                    browser.setVisibility(View.VISIBLE);
                    pageWrongRL.setVisibility(View.GONE);
                    configWebView(browser);
                    browser.setWebViewClient(new EventWebViewClient(browser));
                    browser.setWebChromeClient(new EventWebChromeClient());
                    loadWebView();
                } else {
                    browser.setVisibility(View.GONE);
                    pageWrongRL.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.head_back_img:
                onBackPressed();
                break;
            case R.id.img_opera_htmlshare:
                // Sharing needs a title, from the extras or from the first page title. With no
                // cover URL the dialog gets a null image and true for the fourth argument. With a
                // cover it gets the cover URL and false.
                if (!TextUtils.isEmpty(shareTitle)) {
                    if (TextUtils.isEmpty(shareHtmlImageCoverUrl)) {
                        ShareDialogs.showShareDialog(this, mHtmlUrl, null, true, shareTitle, shareContent, -1, "");
                    } else {
                        ShareDialogs.showShareDialog(this, mHtmlUrl, shareHtmlImageCoverUrl, false, shareTitle, shareContent, -1, "");
                    }
                } else {
                    ToastUtils.showWithDuration(this, "暂时无法分享", ToastUtils.defaultDuration);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. Extras are read first, because a missing URL finishes the activity. Then
     * the view is built and the clients set, then the bridge handlers are registered, and only
     * then is the page loaded. The network check comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlshow_event);
        ScreenUtils.setImmersiveMode(this);
        Bundle bundle = getIntent().getExtras();
        // Missing extras or a missing url key log and finish the activity. The return stops the
        // rest of setup, which would otherwise use a null mHtmlUrl.
        if (bundle != null && bundle.containsKey(TAG_URL)) {
            backToMain = bundle.containsKey(TAG_BACK_TO_HOME);
            // Each value defaults to "" rather than null, so the TextUtils.isEmpty checks
            // elsewhere treat a missing extra as empty.
            mHtmlUrl = bundle.getString(TAG_URL, "");
            shareContent = bundle.getString("content", "");
            shareTitle = bundle.getString("title", "");
            shareHtmlImageCoverUrl = bundle.getString("image_cover", "");
        } else {
            LogUtil.logWarning("", "error");
            finish();
            return;
        }
        head_name_text = (TextView) findViewById(R.id.head_name_text);

        webViewLayout = (FrameLayout) findViewById(R.id.activity_font_detail_web_view_layout);
        // The WebView is created in code and placed into the layout's frame. onDestroy removes it
        // from that frame before destroying it.
        browser = new BridgeWebView(this);
        webViewLayout.addView(browser);

        pageWrongRL = (RelativeLayout) findViewById(R.id.page_wrong_rl);
        pageWrongRL.setOnClickListener(this);
        configWebView(browser);
        browser.setWebViewClient(new EventShowActivty.EventWebViewClient(browser));
        browser.setWebChromeClient(new EventShowActivty.EventWebChromeClient());

        // Replies with JSON of the form code, msg, data. When logged in (id > 0), the code is
        // "200" and data.userId holds the decimal id string xor-combined by StringUtils.xorStrings
        // with a fixed key string, then Base64-encoded without line breaks. When not logged in,
        // the code is "201" with an empty userId, and the login screen opens after the reply is
        // sent.
        browser.registerHandler("getUserId", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JsonObject result = new JsonObject();
                    int userId = UserSession.getInstance().getUserId();
                    if (userId > 0) {
                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("userId", Base64.encodeToString(StringUtils.xorStrings(String.valueOf(userId), "YOUR_USER_ID_KEY").getBytes(), Base64.NO_WRAP));
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } else {
                        result.addProperty("code", "201");
                        result.addProperty("msg", "用户未登录");
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("userId", "");
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                        // 启动登录页面
                        Intent intent = new Intent(EventShowActivty.this, LoginMainActivity.class);
                        intent.putExtra("isDoNoting", true);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Expects JSON such as {"fontId": "12"}. org.json's getString also coerces a number to
        // text, and it throws when the key is missing. Any throw before the reply, including from
        // JSON parsing, gives code "201" with the parse-error message.
        browser.registerHandler("navigateToFontDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logWarning("test", "navigateToFontDetail=" + data + ";");

                try {
                    JSONObject json = new JSONObject(data);
                    String fontId = json.getString("fontId");
                    LogUtil.logWarning("test", "fontId=" + fontId + ";");

                    // 启动字库详情页面
                    FontDetailPublicActivity.start(EventShowActivty.this, fontId);

                    // A failure while building the success reply is only logged. The page then
                    // gets no reply at all, because the outer catch is not reached.
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "201");
                        result.addProperty("msg", "json解析异常");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }

        });

        // Same reply pattern as the font handler. It reads templateId from the JSON and opens the
        // letter screen with a ModelLetterPaperInfo carrying only that id.
        browser.registerHandler("navigateToLetterDetail", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logWarning("test", "navigateToLetterDetail=" + data + ";");

                try {
                    JSONObject json = new JSONObject(data);
                    String templateId = json.getString("templateId");
                    LogUtil.logWarning("test", "templateId=" + templateId + ";");

                    // An empty templateId is turned into an exception so it takes the same "201"
                    // path as bad JSON.
                    if (TextUtils.isEmpty(templateId))
                        throw new Exception("error");

                    // 启动信纸详情页面
                    ModelLetterPaperInfo letterPaperInfo = new ModelLetterPaperInfo();
                    letterPaperInfo.templateId = templateId;
                    Bundle bundle = new Bundle();
                    // The model goes in the Bundle as a Serializable under bk_letter_paper_info,
                    // passed through intent2Activity.
                    bundle.putSerializable("bk_letter_paper_info", letterPaperInfo);
                    intent2Activity(LetterPaperWrittenActivity.class, bundle);

                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "201");
                        result.addProperty("msg", "json解析异常");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }

        });

        // Same shape as navigateToFontDetail: it reads fontId from the JSON. The target screen is
        // FontDraftDetailActivity instead of the public font detail.
        browser.registerHandler("navigateToDraftDetail", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logWarning("test", "navigateToFontDetail=" + data + ";");

                try {
                    JSONObject json = new JSONObject(data);
                    String fontId = json.getString("fontId");
                    LogUtil.logWarning("test", "fontId=" + fontId + ";");

                    // 启动字库详情草稿页面
                    FontDraftDetailActivity.start(EventShowActivty.this, fontId);

                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "201");
                        result.addProperty("msg", "json解析异常");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }

        });

        // The data argument is ignored. Since nothing is parsed, the "201" branch is reached only
        // if starting ActivityFontDraftList throws.
        browser.registerHandler("navigateToDraftList", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logWarning("test", "navigateToDraftList=" + data + ";");

                try {

                    // 启动草稿页面
                    Intent intent = new Intent(getContext(), ActivityFontDraftList.class);
                    startActivity(intent);

                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "201");
                        result.addProperty("msg", "json解析异常");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }

        });

        // The userId arrives as a string. It is turned into an int by NumberUtils.parseIntOrZero
        // before being passed as the targetUserId extra to ActivityHomePage.
        browser.registerHandler("navigateToUserHome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtil.logWarning("test", "navigateToUserHome=" + data + ";");

                try {
                    JSONObject json = new JSONObject(data);
                    String userId = json.getString("userId");
                    LogUtil.logWarning("test", "userId=" + userId + ";");

                    // 启动个人空间
                    Intent intent = new Intent(getContext(), ActivityHomePage.class);
                    intent.putExtra("targetUserId", NumberUtils.parseIntOrZero(userId));
                    startActivity(intent);

                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "200");
                        result.addProperty("msg", "");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        JsonObject result = new JsonObject();

                        result.addProperty("code", "201");
                        result.addProperty("msg", "json解析异常");
                        JsonObject jsonObject = new JsonObject();
                        result.add("data", jsonObject);

                        String resultStr = result.toString();
                        LogUtil.logWarning("test", "result=" + resultStr);
                        function.onCallBack(resultStr);

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                }
            }

        });

        // Loading starts only after every handler is registered, so the handlers exist before any
        // script on the page runs.
        loadWebView();

        // 系统版本不高于KITKAT时提示版本过低
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            ToastUtils.showResId(R.string.str_version_too_low);
        }

        // The share icon is made visible here, and checkNetState may hide it again right after
        // when offline.
        findViewById(R.id.img_opera_htmlshare).setVisibility(View.VISIBLE);
        findViewById(R.id.head_back_img).setOnClickListener(this);
        findViewById(R.id.img_opera_htmlshare).setOnClickListener(this);
        checkNetState();

    }

    /**
     * Handles only FILE_CHOOSER_RESULT_CODE and returns early when no upload callback is waiting.
     * The array callback takes priority. The single-Uri callback turns the picked URI into a file
     * path and then a provider URI. When nothing was picked, it receives imageUri, the camera
     * output target.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {

            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // result is null when the chooser was cancelled or returned no Intent. Only the
            // single-Uri branch uses it; the array branch reads the Intent itself.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                if (result != null) {
                    String path = getPath(getApplicationContext(), result);
                    Uri uri = AppFileProvider.getUriForFile(new File(path));
                    mUploadMessage.onReceiveValue(uri);
                } else {
                    mUploadMessage.onReceiveValue(imageUri);
                }
                mUploadMessage = null;
            }
        }


    }

    /**
     * A user with no session id (<= 0) is sent to the login screen. Otherwise, when backToMain is
     * set, the main screen opens. In both cases super then finishes this activity. The back arrow
     * calls this directly, so unlike the back key it skips the WebView history.
     */
    @Override
    public void onBackPressed() {
        if (UserSession.getInstance().getUserId() <= 0) {
            startActivity(new Intent(this, LoginMainActivity.class));
        } else if (backToMain) {
            startActivity(new Intent(this, ActivityMainNew.class));
        }
        super.onBackPressed();
    }

    /**
     * Teardown order: the browser is detached from its parent, its history and cache are cleared,
     * then it is destroyed. SystemUtil.fixWebViewLeak runs after destroy, and the field is nulled
     * last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webViewLayout != null) {
            webViewLayout.removeAllViews();
        }

        if (browser != null) {
            browser.removeAllViews();
            browser.clearHistory();
            browser.clearCache(true);
            // Loading about:blank before destroy replaces the page, so its scripts and media stop
            // first.
            browser.loadUrl("about:blank");
            browser.freeMemory();
            browser.destroy();
            SystemUtil.fixWebViewLeak(browser);
            browser = null;
        }
    }

    /**
     * Reacts only to MessageEventRefresh events of type 2 with a non-empty font id. It reloads the
     * original URL through loadWebView, which drops any navigation the user made inside the page.
     */
    public void onEvent(MessageEventRefresh ent) {
        if (ent.getType() == 2) {
            // 刷新字库列表成功, 若字库id存在,则刷新webview
            try {
                if (!TextUtils.isEmpty(ent.getZiku_id()))
                    loadWebView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The back key is handled in order: first leave fullscreen video, then go back in WebView
     * history, and only then run onBackPressed. It always returns true for back, so super is never
     * called for that key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (customView != null) {
                    hideCustomView();
                } else if (browser.canGoBack()) {
                    browser.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    onBackPressed();
                }
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SystemUtil.setFlymeLightStatusBar(this);
    }

    /**
     * The camera output URI, created fresh on each chooser launch. It is sent back as the result
     * when the chooser returns OK with no data, which is the case when a camera app wrote its
     * photo straight to EXTRA_OUTPUT.
     */
    private Uri imageUri;
    /**
     * The request code that links startActivityForResult in take_QsPermission_0 to
     * onActivityResult.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 298;
    /**
     * Single-Uri upload callback. onActivityResult reads it and clears it after use, but
     * onShowFileChooser stores only the array form.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Array upload callback set by onShowFileChooser. It is cleared after each delivery, so each
     * stored callback receives one value.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Builds the URI array for the page. OK with a null Intent gives [imageUri]. With an Intent,
     * the ClipData items are collected first, but a non-null data string replaces them with a
     * single URI. When neither is present, the result is [imageUri]. Any other result code sends
     * null, which the WebView treats as a cancelled selection.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE
                || mUploadCallbackAboveL == null)
            return;
        if (resultCode == RESULT_OK) {
            Uri[] results = null;
            if (intent == null) {
                results = new Uri[] { imageUri };
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // The data string wins over ClipData. A pick whose Intent carries both yields one
                // URI, while a multi-select with only ClipData, say three items, yields three.
                if (dataString != null)
                    results = new Uri[] { Uri.parse(dataString) };
            }
            if (results != null) {
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else {
                results = new Uri[] { imageUri };
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    public void take_QsPermission_0() {
        File imageStorageDir = new File(AppConfig.getPicturePath(), "MyApp");
        if (!imageStorageDir.exists()) {
            imageStorageDir.mkdirs();
        }

        // The current time in milliseconds names the file, so each launch writes a new file
        // instead of overwriting the previous photo.
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = AppFileProvider.getUriForFile(file);

        final List<Intent> cameraIntents = new ArrayList<>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            LogUtil.logError(initTag(), "授权：" + packageName);
            // Provider URIs cannot be read or written by another app without a grant. Each camera
            // package therefore gets read and write permission on imageUri before its Intent is
            // offered.
            getActivity().grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

        // The result comes back to onActivityResult under FILE_CHOOSER_RESULT_CODE.
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * javascript的input="file"回调
     */
    private void take() {
        // Needs both camera and storage write permission. When both are already granted, the
        // chooser opens at once. Otherwise the request goes through PermissionHelper, with an
        // EventShowPermissionListener for this activity and the message shown when permission is
        // refused.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (PermissionHelper.isPermissionGranted(permissions)) {
            take_QsPermission_0();
        } else {
            PermissionHelper helper = PermissionHelper.getInstance();
            helper.startRequestPermission(new EventShowPermissionListener(this), false, "未打开相应权限", permissions);
        }
    }

    /**
     * Registers an EventShowHandler for MessageEventRefresh with this activity.
     * unbindEventByQsPlugin removes every registration for it.
     */
    @Override public void bindEventByQsPlugin() {
        EventHelper.register(this, new EventHandler[]{new EventShowHandler(this, MessageEventRefresh.class)});
    }

    @Override public boolean isOpenSlidingToClose() {
        return false;
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }
}
