/*
 * Starts from an intent carrying the font id and a flag saying whether the caller was the font's
 * detail page. initData checks the id, shows or hides the use-font button and loads the page into
 * the web view. One click handler serves all five buttons. Edit, save and use-font run their
 * action at once when storage permission is granted, and otherwise hand off to a permission
 * listener. A refresh event reloads the page, and the web view is destroyed with the activity.
 */
package com.dalnezo.makefont.htmlshow;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.ShareUrls;
import com.dalnezo.makefont.base.BaseActivitySupport;
import com.dalnezo.makefont.commview.ToastUtils;
import com.dalnezo.makefont.createrttf.FontCreateDispatcher;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.main.event2.MessageEventRefresh;
import com.dalnezo.makefont.util.BitmapUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.garletix.qsbase.plugin.event.EventHandler;
import com.garletix.qsbase.plugin.event.EventHelper;
import com.garletix.qsbase.plugin.permission.PermissionHelper;

import java.io.File;

/**
 * Draft pages of one font (the written character pictures), shown as the font-show-pics web page.
 * From here the draft is searched by character, written on, saved as a picture, or its font used.
 */
public class FontDraftDetailActivity extends BaseActivitySupport {
    /**
     * Computed once when the class loads. Saved drafts go into the MakeFont folder under that
     * path.
     */
    public static final String SAVE_REAL_PATH = AppConfig.getDCIMPath() + "/MakeFont";
    /**
     * One permission array is shared by the three permission-gated actions.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String fontId;
    private String url;
    private BridgeWebView webView;

    public static void start(Context context, String fontId) {
        start(context, fontId, false);
    }

    /**
     * fromFontDetail hides the "use font" entry, since the caller is that font's own page.
     */
    public static void start(Context context, String fontId, boolean fromFontDetail) {
        Intent intent = new Intent(context, FontDraftDetailActivity.class);
        intent.putExtra("fontid", fontId);
        intent.putExtra("from_font_detail", fromFontDetail);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override public int contentViewLayoutId() {
        return R.layout.activity_font_draft_detail;
    }

    @Override public void bindViewByQsPlugin(View view) {
        super.bindViewByQsPlugin(view);
        // initData uses webView, so this lookup must run before it.
        webView = view.findViewById(R.id.draft_web_view);
        // A new button needs its id added here and a matching case in onViewClick.
        for (int id : new int[]{R.id.draft_back, R.id.draft_search, R.id.draft_edit, R.id.draft_save, R.id.draft_use_font}) {
            view.findViewById(id).setOnClickListener(this::onViewClick);
        }
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fontId = getIntent().getStringExtra("fontid");
        // A missing or empty id shows a toast and closes the screen. The return is needed because
        // finish does not stop this method, and without it the page would load with no id.
        if (TextUtils.isEmpty(fontId)) {
            ToastUtils.showText("字帖不存在");
            finish();
            return;
        }
        // The flag defaults to false, so a start without the extra shows the use-font button.
        findViewById(R.id.draft_use_font).setVisibility(getIntent().getBooleanExtra("from_font_detail", false) ? View.GONE : View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        // The url is kept in a field because the search screen receives it.
        url = ShareUrls.buildFontShowPicsUrl(fontId, null, null);
        webView.loadUrl(url);
    }

    @Override public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.draft_back:
                finish();
                break;
            case R.id.draft_search:
                startActivity(new Intent(this, FontDraftDetailSearchActivity.class).putExtra("htmlurl", url).putExtra("fontid", fontId));
                break;
            case R.id.draft_edit:
                // The same pattern holds for save and use-font: call the action directly when
                // permission is granted, or else pass a listener built with this activity to the
                // permission request.
                if (PermissionHelper.isPermissionGranted(STORAGE)) clickEdit_QsPermission_1();
                else PermissionHelper.getInstance().startRequestPermission(new FontDraftEditPermissionListener(this), false, "未打开相应权限", STORAGE);
                break;
            case R.id.draft_save:
                if (PermissionHelper.isPermissionGranted(STORAGE)) saveCutPicTempDo_QsPermission_2();
                else PermissionHelper.getInstance().startRequestPermission(new FontDraftSavePermissionListener(this), false, "未打开相应权限", STORAGE);
                break;
            case R.id.draft_use_font:
                if (PermissionHelper.isPermissionGranted(STORAGE)) showUseFont_QsPermission_0();
                else PermissionHelper.getInstance().startRequestPermission(new FontDraftUseFontPermissionListener(this), false, "未打开相应权限", STORAGE);
                break;
            default:
                break;
        }
    }

    public void clickEdit_QsPermission_1() {
        new FontCreateDispatcher(this).loadFontById(fontId);
    }

    /**
     * Saves the page as it is shown into SAVE_REAL_PATH/draft_<fontId>.png.
     */
    public void saveCutPicTempDo_QsPermission_2() {
        try {
            // Before layout the view can measure 0, and Bitmap.createBitmap rejects a zero size,
            // so each side is clamped to at least 1. For example, width 0 and height 1200 give a
            // 1x1200 bitmap.
            int w = Math.max(webView.getWidth(), 1), h = Math.max(webView.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // Only what the web view currently draws on screen is captured, not the full page
            // height.
            webView.draw(new Canvas(bitmap));
            // The name depends only on the font id, so saving the same draft again writes to the
            // same file.
            File file = new File(SAVE_REAL_PATH, "draft_" + fontId + ".png");
            file.getParentFile().mkdirs();
            BitmapUtils.saveAsPng(bitmap, file);
            ToastUtils.showText("已保存到 " + file.getAbsolutePath());
        } catch (Exception e) {
            ToastUtils.showText("保存失败");
        }
    }

    public void showUseFont_QsPermission_0() {
        FontDetailPublicActivity.start(this, fontId);
    }

    /**
     * A like or share changes the counts the page shows, so it reloads.
     */
    public void onEventMainThread(MessageEventRefresh event) {
        // Only like-count and share-count refreshes reload the page; other event types are
        // ignored.
        if (webView != null && (event.getType() == MessageEventRefresh.TYPE_GOOD_COUNT || event.getType() == MessageEventRefresh.TYPE_SHARE_COUNT)) {
            webView.reload();
        }
    }

    @Override public void bindEventByQsPlugin() {
        // The handler is built with MessageEventRefresh.class, which selects the events passed on
        // to onEventMainThread.
        EventHelper.register(this, new EventHandler[]{new FontDraftEventHandler(this, MessageEventRefresh.class)});
    }

    @Override public void unbindEventByQsPlugin() {
        EventHelper.unregister(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed after the base class teardown. The null check covers a screen
        // where webView was never found.
        if (webView != null) webView.destroy();
    }
}
