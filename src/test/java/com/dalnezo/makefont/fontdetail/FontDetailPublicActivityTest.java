/*
 * Exercises the public font detail screen against the server that MainTestSupport posts to. Before
 * each test a fresh owner creates a new font, a second user logs in, and the server's detail for
 * that font is read as a baseline. Tests open the page with the font id, reach its bindings and
 * presenter through the field helper, poll with waitFor while the main looper runs, and call
 * pastTheTapGuard before each click. Checks cover the header, likes, preview text, the letter
 * paper strip, the loading box, owner operations, a failed capture, using a font, sale options and
 * channels.
 */
package com.dalnezo.makefont.fontdetail;

import static com.dalnezo.makefont.fontdetail.DetailTestSupport.field;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.pastTheTapGuard;
import static com.dalnezo.makefont.fontdetail.DetailTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.FontDetailItemPHP;
import com.dalnezo.makefont.databinding.AbstractActionbarFontDetailBinding;
import com.dalnezo.makefont.databinding.AbstractFontDetailFooterBinding;
import com.dalnezo.makefont.databinding.FontDetailPublicBinding;
import com.dalnezo.makefont.databinding.FontDetailPublicHeaderBinding;
import com.dalnezo.makefont.fontdetail.myfonts.FontDetailActivity;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.fontdetail.publicfonts.fragment.FontOperasFragment;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductEditActivity;
import com.dalnezo.makefont.shop.ShoppingListActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** A font's detail, likes and typed preview text come from the server and the input; the owner's font offers its operations. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util")
public class FontDetailPublicActivityTest {
    /**
     * Static because JUnit makes a new instance per test; it makes each test's owner name
     * distinct, the first being 13800001101.
     */
    private static int owners;
    private int owner;
    /**
     * Set before each test; some tests reassign it to a store font before open() reads it.
     */
    private String fontId;
    /**
     * The server's detail read before the page opens, used as the like-count baseline.
     */
    private JsonObject serverFont;

    @Before
    public void logInAsAnotherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage access up front, as open() expects the permission already given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // a new owner per test: the server keeps its fonts for the whole run, and a name is used once per user
        owner = MainTestSupport.newUser("1380000" + (1100 + ++owners));
        fontId = MainTestSupport.newFont(owner, "晨风手写体");
        // The page is then viewed as a user other than the font's owner; the owner test switches
        // back.
        UserSession.getInstance().setUserId(MainTestSupport.newUser("13800000102"));
        serverFont = MainTestSupport.post("font/getFontDetailByFontId.json", "fontId", fontId).getAsJsonObject("data");
    }

    /** The detail page as FontDetailPublicActivity.start opens it (with the storage permission granted). */
    private FontDetailPublicActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontDetailPublicActivity.class).putExtra("font_id", fontId);
        // visible() attaches the window so views are laid out and measured, which the width and
        // rectangle checks need.
        return Robolectric.buildActivity(FontDetailPublicActivity.class, intent).setup().visible().get();
    }

    @Test
    public void showsTheServersDetailPreviewsTypedTextAndCountsALike() throws Exception {
        FontDetailPublicActivity activity = open();
        FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
        FontDetailPublicBinding page = field(activity, "activityFontdetailpublicBinding");
        // The server's name reaching the header marks the detail as loaded.
        assertTrue(waitFor(() -> "晨风手写体".contentEquals(header.fontNameText.getText()), 10000));
        int likes = serverFont.get("zanCount").getAsInt();
        assertEquals(String.valueOf(likes), header.likeCountText.getText().toString());
        assertEquals(View.GONE, header.priceText.getVisibility()); // a free font has no 授权 tag
        // the server's letter papers in their row, at the page's end
        AbstractFontDetailFooterBinding footer = field(activity, "activityFontdetailpublicFooterBinding");
        assertEquals(View.VISIBLE, footer.footerLayout.getVisibility());
        // Scrolls to the last row so the footer is laid out before waiting for its paper names.
        activity.getListView().setSelection(activity.getListView().getCount() - 1);
        assertTrue(waitFor(() -> MainTestSupport.textView(footer.letterPaperList, "Plain lines") != null
                && MainTestSupport.textView(footer.letterPaperList, "Lanterns") != null, 5000));

        // Each setText changes the header preview with no wait, so the preview follows the field
        // synchronously.
        page.editText.setText("春眠不觉晓");
        assertEquals("春眠不觉晓", header.styleText.getText().toString());
        page.editText.setText("处处闻啼鸟");
        assertEquals("处处闻啼鸟", header.styleText.getText().toString());

        pastTheTapGuard();
        // A click on the cover sends a like; the shown count and the server's count must both rise
        // by one, 5 becoming 6 for example.
        header.coverImage.performClick();
        assertTrue(waitFor(() -> String.valueOf(likes + 1).contentEquals(header.likeCountText.getText()), 10000));
        // Re-reading the server shows the like was stored, not only displayed.
        JsonObject after = MainTestSupport.post("font/getFontDetailByFontId.json", "fontId", fontId).getAsJsonObject("data");
        assertEquals(likes + 1, after.get("zanCount").getAsInt());
    }

    /** A finger's tap on a letter paper not bought, in the 信纸 strip, opens that paper's pay screen. */
    @Test
    public void aTapOnALetterPaperInTheStripOpensIt() throws Exception {
        // Reassigned before open(), so the page is built for this store font instead of the new
        // one.
        fontId = MainTestSupport.storeFont()[0]; // a font with a file: the papers are drawn with it
        FontDetailPublicActivity activity = open();
        AbstractFontDetailFooterBinding footer = field(activity, "activityFontdetailpublicFooterBinding");
        com.dalnezo.makefont.fontdetail.publicfonts.presenter.FontDetailPublicHelper presenter = field(activity, "presenter");
        activity.getListView().setSelection(activity.getListView().getCount() - 1);
        // Waits for the detail, for the presenter to report no font update needed, and for the
        // Grid paper, so the tap below hits a paper drawn with the font.
        assertTrue(waitFor(() -> activity.fontDetailInfo != null && !presenter.needsTtfUpdate(activity.fontDetailInfo)
                && MainTestSupport.textView(footer.letterPaperList, "Grid") != null, 10000));
        // The tap goes through the scroll view that holds the strip, aimed at the Grid item.
        MainTestSupport.tap(footer.tabScrollView, MainTestSupport.textView(footer.letterPaperList, "Grid"));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polls for, so its extras can be
        // read after the wait.
        assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000));
        // The started intent carries the chosen paper as a serializable extra; its template name
        // identifies it.
        assertEquals("Grid", ((com.dalnezo.makefont.commbean.ModelLetterPaperInfo) next[0].getSerializableExtra("bk_letter_paper_info")).templateName);
    }

    /** On a tablet the 信纸 strip has no hint text; a finger let go on it springs the strip back. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletsLetterPaperStripTakesAFingerLetGo() throws Exception {
        FontDetailPublicActivity activity = open();
        AbstractFontDetailFooterBinding footer = field(activity, "activityFontdetailpublicFooterBinding");
        activity.getListView().setSelection(activity.getListView().getCount() - 1);
        // A nonzero width means the strip is laid out and can take the touch.
        assertTrue(waitFor(() -> footer.letterPaperList.getWidth() > 0, 10000));
        MainTestSupport.tap(footer.tabScrollView, footer.letterPaperList);
        // The condition is never true, so waitFor runs its whole budget and its false result is
        // ignored.
        waitFor(() -> false, 500); // the spring-back's frames run
        // Zero translation means the strip has returned to rest after the release.
        assertEquals(0f, footer.letterPaperList.getTranslationX(), 0f);
    }

    /** The loading box shows clear of 返回. */
    @Test
    public void theLoadingBoxLeavesTheBackButtonFree() throws Exception {
        FontDetailPublicActivity activity = open();
        AbstractActionbarFontDetailBinding bar = field(activity, "actionbarFontDetailBinding");
        // the page's own download of the font (which has no file) is over first, as it closes the loading box
        assertTrue(waitFor(() -> "字体下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Opens the loading box again, now with no download running that would close it.
        activity.loading();
        View[] box = new View[1];
        // The message view must exist and have a width before the rectangles are compared.
        assertTrue(waitFor(() -> (box[0] = activity.findViewById(R.id.tv_dialog_message)) != null && box[0].getWidth() > 0, 3000));
        android.graphics.Rect shown = new android.graphics.Rect(), back = new android.graphics.Rect();
        // The message's parent stands for the box; both it and the back button must be at least
        // partly on screen.
        assertTrue(((View) box[0].getParent()).getGlobalVisibleRect(shown) && bar.backButton.getGlobalVisibleRect(back));
        assertFalse(android.graphics.Rect.intersects(shown, back));
    }

    @Test
    public void aFirstLikeIsQuietAndASecondIsRefusedWithTheCodesMessage() throws Exception {
        FontDetailPublicActivity activity = open();
        FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
        assertTrue(waitFor(() -> "晨风手写体".contentEquals(header.fontNameText.getText()), 10000));
        int likes = serverFont.get("zanCount").getAsInt();
        pastTheTapGuard();
        header.coverImage.performClick();
        assertTrue(waitFor(() -> String.valueOf(likes + 1).contentEquals(header.likeCountText.getText()), 10000));
        // The first like must not show the refusal toast.
        assertNotEquals("您已赞过", ShadowToast.getTextOfLatestToast());
        pastTheTapGuard();
        // Passing the tap guard again means the toast comes from the like itself rather than from
        // the double-tap check.
        header.coverImage.performClick();
        assertTrue(waitFor(() -> "您已赞过".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The count stays at the baseline plus one after the refusal.
        assertEquals(String.valueOf(likes + 1), header.likeCountText.getText().toString());
    }

    @Test
    public void theOwnersOwnFontOffersItsOperationsInsteadOfFollowAndShare() throws Exception {
        // The session is switched back to the owner before the page opens, so it shows the owner's
        // variant.
        UserSession.getInstance().setUserId(owner);
        FontDetailPublicActivity activity = open();
        FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
        AbstractActionbarFontDetailBinding bar = field(activity, "actionbarFontDetailBinding");
        assertTrue(waitFor(() -> "晨风手写体".contentEquals(header.fontNameText.getText()), 10000));
        // The owner sees no author line and no share icon, and gets the menu icon instead.
        assertEquals(View.GONE, header.authorText.getVisibility());
        assertEquals(View.GONE, bar.shareIcon.getVisibility());
        assertEquals(View.VISIBLE, bar.menuIcon.getVisibility());
        pastTheTapGuard();
        bar.menuIcon.performClick();
        // Polls the fragment manager until a FontOperasFragment has been added after the menu
        // click.
        assertTrue(waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof FontOperasFragment) return true;
            }
            return false;
        }, 5000));
    }

    /** A sample that can't be captured (not laid out: this host's web view has no content height) ends the capture's loading box. */
    @Test
    public void aFailedCaptureOfTheSampleClosesItsLoadingBox() throws Exception {
        FontDetailItemPHP info = new FontDetailItemPHP();
        info.setZiku_id(Integer.parseInt(fontId));
        // This test opens FontDetailActivity instead, with the font id carried in a
        // FontDetailItemPHP extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FontDetailActivity.class).putExtra("fontInfo", info);
        FontDetailActivity activity = Robolectric.buildActivity(FontDetailActivity.class, intent).setup().visible().get();
        WebView sample = field(activity, "fontSample");
        assertTrue(waitFor(() -> shadowOf(sample).getLastLoadedUrl() != null, 10000));
        // Robolectric's web view does not load pages, so the page-finished callback is fired by
        // hand with the last URL.
        shadowOf(sample).getWebViewClient().onPageFinished(sample, shadowOf(sample).getLastLoadedUrl());
        // The screen's mCanShare field turning true shows the page finish has been handled before
        // the capture is tried.
        assertTrue(waitFor(() -> field(activity, "mCanShare"), 5000));
        pastTheTapGuard();
        activity.findViewById(R.id.head_right_rl_cut).performClick();
        assertTrue(waitFor(() -> "截屏失败了，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 3000));
        // After the failure toast the capture's loading layout must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.cut_pic_loading_rl).getVisibility());
    }

    @Test
    public void useFontDownloadsTheFontAndOpensTheProductEditorWithIt() throws Exception {
        // Picks the store font named exactly Sans from the first ten; fontId keeps its earlier
        // value if none matches.
        for (com.google.gson.JsonElement f : MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList")) {
            if ("Sans".equals(f.getAsJsonObject().get("fontName").getAsString())) fontId = f.getAsJsonObject().get("fontId").getAsString();
        }
        FontDetailPublicActivity activity = open();
        FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
        FontDetailPublicBinding page = field(activity, "activityFontdetailpublicBinding");
        assertTrue(waitFor(() -> "Sans".contentEquals(header.fontNameText.getText()), 10000));
        // 使用字体 at the bottom, then at the header (the font is on the device by then)
        for (View use : new View[]{page.tvItem6, header.useFontText}) {
            pastTheTapGuard();
            use.performClick();
            Intent[] next = new Intent[1];
            // Each button must start the product editor with this font's id; the 20 second wait
            // leaves room for the download.
            assertTrue(waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
            assertEquals(ProductEditActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(fontId, next[0].getStringExtra(ProductEditActivity.EXTRA_FONT_ID));
        }
    }

    /** Store fonts for sale offer the cart and buying, one sold with licences also the licence; both have header pictures (shared). */
    @Test
    public void fontsForSaleOfferCartBuyingAndLicences() throws Exception {
        // Each pair is a search keyword and the label expected: licence means the licence layout
        // with a price of 6, otherwise the exact text of the first price item.
        for (String[] font : new String[][]{{"Sans Bold", "licence"}, {"Condensed", "个人非商用: ¥3"}}) {
            // Takes the first hit for the keyword, with a page size of 1.
            fontId = MainTestSupport.post("font/fontStore/searchFontMarketList.json", "keyword", font[0], "pageNum", "1", "pageSize", "1")
                    .getAsJsonObject("data").getAsJsonArray("fontMarketList").get(0).getAsJsonObject().get("fontId").getAsString();
            FontDetailPublicActivity activity = open();
            FontDetailPublicBinding page = field(activity, "activityFontdetailpublicBinding");
            // The shopping button turning visible marks the sale options as shown.
            assertTrue(waitFor(() -> page.shoppingButton.getVisibility() == View.VISIBLE, 10000));
            FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
            assertEquals(font[1].equals("licence") ? View.VISIBLE : View.GONE, header.priceText.getVisibility()); // the 授权 tag
            if (font[1].equals("licence")) {
                assertEquals(View.VISIBLE, page.authorizeLayout.getVisibility());
                assertEquals(View.VISIBLE, page.layoutItem4.getVisibility()); // buy at its price
                assertEquals("6", page.tvItem4.getText().toString());
            } else {
                assertEquals(View.GONE, page.authorizeLayout.getVisibility());
                assertEquals(font[1], page.tvItem1.getText().toString());
            }
            com.dalnezo.makefont.javaBean.FontDetailInfo info = field(activity, "fontDetailInfo");
            // The loaded detail must carry at least one header image.
            assertTrue(info.headerImages != null && !info.headerImages.isEmpty());
        }
    }

    @Test
    public void theCartButtonAndInstallToSystemOpenTheirScreens() throws Exception {
        // As before, picks the font named exactly Sans, this time searching by keyword.
        for (com.google.gson.JsonElement f : MainTestSupport.post("font/fontStore/searchFontMarketList.json", "keyword", "Sans", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList")) {
            if ("Sans".equals(f.getAsJsonObject().get("fontName").getAsString())) fontId = f.getAsJsonObject().get("fontId").getAsString();
        }
        // The manufacturer is set before open(), so the page sees it from the start.
        ShadowBuild.setManufacturer("Xiaomi");
        FontDetailPublicActivity activity = open();
        FontDetailPublicHeaderBinding header = field(activity, "activityFontdetailpublicHeaderBinding");
        AbstractActionbarFontDetailBinding bar = field(activity, "actionbarFontDetailBinding");
        assertTrue(waitFor(() -> "Sans".contentEquals(header.fontNameText.getText()), 10000));
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        pastTheTapGuard();
        bar.contentContainer.performClick();
        // The cart click must start ShoppingListActivity at once, with no wait.
        assertEquals(ShoppingListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the font's theme channels, as the server sells it there; 安装到系统 on a Xiaomi phone opens that maker's (id 7)
        assertEquals(View.VISIBLE, header.downloadCountText.getVisibility());
        assertEquals("渠道在售: vivo OPPO 华为 小米", header.downloadCountText.getText().toString());
        String url = null;
        // Finds channel 7's URL in the server's channel list as the expected target; url stays
        // null if no such channel exists.
        for (com.google.gson.JsonElement c : MainTestSupport.post("font/getFontInfoAndImageList.json", "fontId", fontId)
                .getAsJsonObject("data").getAsJsonArray("fontChannelList")) {
            if ("7".equals(c.getAsJsonObject().get("channelId").getAsString())) url = c.getAsJsonObject().get("channelFontUrl").getAsString();
        }
        pastTheTapGuard();
        header.downloadCountText.performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The install click opens that channel URL with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(url, install.getDataString());
    }
}
