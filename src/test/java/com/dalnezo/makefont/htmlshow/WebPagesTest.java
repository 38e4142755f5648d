/*
 * Robolectric tests for the event and draft web pages. Each page is built from an intent, and the
 * URL its shadow WebView loaded last is checked. For the event page, the object registered under
 * "JsBridgeNative" is called by reflection, as page script would call it, to show that a
 * navigateToDraftDetail call starts the draft page with the font id. Both pages are also checked
 * to close when their required extra is missing.
 */
package com.dalnezo.makefont.htmlshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

/** Event and draft pages load in the web view, and the page's JsBridge calls reach their handlers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class WebPagesTest {

    @Test
    public void anEventPageLoadsAndItsBridgeCallOpensTheDraftPage() throws Exception {
        Intent intent = new Intent().putExtra("url", "https://activity.example/h5/activity/index.html?act_id=7").putExtra("title", "Spring");
        EventShowActivty page = Robolectric.buildActivity(EventShowActivty.class, intent).setup().get();
        ViewGroup layout = page.findViewById(R.id.activity_font_detail_web_view_layout);
        // The WebView is added to this layout at runtime, so it is reached as child 0 rather than
        // by an id.
        WebView web = (WebView) layout.getChildAt(0);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://activity.example/h5/activity/index.html?act_id=7"));
        assertTrue(loaded, loaded.contains("fromFzsj=sjzz"));

        Object bridge = shadowOf(web).getJavascriptInterface("JsBridgeNative");
        // The bridge's class is only known at runtime, so call(String, String, String) is looked
        // up by reflection; setAccessible lets invoke work even if that class is not public.
        Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        // The arguments are the action name, a JSON payload whose fontId is handed on, and a
        // callback id.
        call.invoke(bridge, "navigateToDraftDetail", "{\"fontId\":\"1234\"}", "cb_1");
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took; polling for up to 3000 ms
        // allows the bridge to start the activity off the calling thread.
        assertTrue(MainTestSupport.waitUntil(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null, 3000));
        assertEquals(FontDraftDetailActivity.class.getName(), next[0].getComponent().getClassName());
        // The payload key fontId arrives as the extra "fontid", the same extra the draft page
        // reads in the last test.
        assertEquals("1234", next[0].getStringExtra("fontid"));
    }

    @Test
    public void anEventPageWithoutItsUrlCloses() {
        // No intent extras are given, so there is no url, and create() alone is enough for the
        // page to finish.
        EventShowActivty page = Robolectric.buildActivity(EventShowActivty.class).create().get();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theDraftPageShowsTheFontsPicturesAndRefusesAMissingFont() {
        Intent intent = new Intent().putExtra("fontid", "1234");
        FontDraftDetailActivity draft = Robolectric.buildActivity(FontDraftDetailActivity.class, intent).setup().get();
        String loaded = shadowOf((WebView) draft.findViewById(R.id.draft_web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("https://share.example/app/fontshowPics?"));

        // Built without a fontid extra, the draft page finishes and shows the toast checked below.
        FontDraftDetailActivity missing = Robolectric.buildActivity(FontDraftDetailActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("字帖不存在", ShadowToast.getTextOfLatestToast());
    }
}
