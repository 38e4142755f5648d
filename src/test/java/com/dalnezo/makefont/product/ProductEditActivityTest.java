/*
 * Robolectric tests for the product editor and the screens it leads to: preview, publishing, the
 * product detail page, the keyboard bar's panels, picture sections and a few single views and the
 * draft cache on their own. Before each test a user is logged in with
 * ProductTestSupport.startLoggedIn, and uid is kept for server queries. Private state is read by
 * reflection through field; other tests in the package also reuse field, openEditor, focusBody and
 * panel. The usual path is openEditor, which waits for a body section and its text field, then
 * focusBody, then a keyboard-bar click, then panel to see which fragment fills the keyboard
 * container. Many steps pause first, because the screens drop clicks that come within 400 ms of
 * the last one.
 */
package com.dalnezo.makefont.product;

import com.dalnezo.makefont.GenuineInstall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.Product;
import com.dalnezo.makefont.commbean.ProductSection;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.image.AlbumsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** Sections of a product are written, added and removed; the preview shows its picture; publishing stores the product on the server and its detail loads; the keyboard bar opens the template and font panels and the pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ProductEditActivityTest {
    /**
     * User id from the login, used to ask the server for this user's products and to publish a
     * product as this user.
     */
    private String uid;

    @Before
    public void logIn() throws Exception {
        uid = ProductTestSupport.startLoggedIn();
    }

    /**
     * Only fields declared on the object's exact class are found. Any failure, including a missing
     * field, becomes an AssertionError, so callers and lambdas need no throws clause.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * This returns null until the editor has set its product, which openEditor's wait depends on.
     */
    private static ArrayList<ProductSection> sections(ProductEditActivity a) {
        Product p = (Product) field(a, "product");
        return p == null ? null : p.getSections();
    }

    /**
     * This returns the first section whose type matches, or -1 if none does. These tests treat
     * type 3 as the body text section.
     */
    private static int indexOfType(ArrayList<ProductSection> sections, int type) {
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getSectionType() == type) return i;
        }
        return -1;
    }

    /**
     * visible() attaches the window so views can be found and measured. The wait passes only once
     * the product has a type-3 section and the body text field is inflated, within 10 s.
     */
    static ProductEditActivity openEditor() throws Exception {
        ProductEditActivity a = Robolectric.buildActivity(ProductEditActivity.class).setup().visible().get();
        assertTrue(MainTestSupport.waitUntil(() -> sections(a) != null && indexOfType(sections(a), 3) >= 0
                && a.findViewById(R.id.item_section_text_edit) != null, 10000));
        return a;
    }

    @Test
    public void sectionsAreEditedPreviewedAndPublishedToTheServer() throws Exception {
        ProductEditActivity a = openEditor();
        ArrayList<ProductSection> sections = sections(a);
        ((EditText) a.findViewById(R.id.item_section_title_edit)).setText("春日");
        ((EditText) a.findViewById(R.id.item_section_text_edit)).setText("第一段：风和日丽");
        // The text typed into the field is expected in the section model at once, which shows the
        // field writes straight into its section.
        int body = indexOfType(sections, 3);
        assertEquals("第一段：风和日丽", sections.get(body).getTextInfo());

        // The adapter's listener is called directly instead of through taps. Two default body
        // sections are inserted after the body and the last is then removed, so the size goes from
        // count to count + 2 and back to count + 1, leaving the second text at body + 1.
        ProductSectionAdapter.SectionListener listener = (ProductSectionAdapter.SectionListener) field(a, "onSectionListener");
        int count = sections.size();
        ProductSection second = ProductSection.generateDefaultSection(3);
        second.setTextInfo("第二段：草长莺飞");
        listener.onSectionInserted(second, body + 1);
        ProductSection third = ProductSection.generateDefaultSection(3);
        third.setTextInfo("多余的一段");
        listener.onSectionInserted(third, body + 2);
        assertEquals(count + 2, sections.size());
        // The section at body + 2 is removed even though the first argument is empty, as the size
        // check after it shows.
        listener.onSectionRemoved("", body + 2);
        assertEquals(count + 1, sections.size());
        assertEquals("第二段：草长莺飞", sections.get(body + 1).getTextInfo());
        RecyclerView list = ((com.dalnezo.makefont.databinding.ProductEditBinding) field(a, "contentBinding")).rvProductContent;
        // The RecyclerView's item count must match the model, which shows the adapter was told
        // about both changes.
        assertEquals(sections.size(), list.getAdapter().getItemCount());

        ProductTestSupport.pause(400); // taps within 400 ms of the screen's own last click are dropped
        ActionbarClicks.preview(a);
        // waitForStart returns the intent the editor started within the time limit; the test then
        // builds the preview activity from that intent itself.
        Intent preview = MainTestSupport.waitForStart(a, 10000);
        assertNotNull(preview);
        assertEquals(ProductEditPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ProductEditPreviewActivity shown = Robolectric.buildActivity(ProductEditPreviewActivity.class, preview).setup().visible().get();
        com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView image = shown.findViewById(R.id.activity_note_edit_preview_iv);
        assertTrue(MainTestSupport.waitUntil(() -> image.getSWidth() > 0, 10000)); // the picture was read (its size and orientation)

        // The condition is never true, so this only waits 1200 ms, and its false result is
        // ignored.
        MainTestSupport.waitUntil(() -> false, 1200); // the preview guard is released after a second
        ActionbarClicks.publish(a);
        Intent share = MainTestSupport.waitForStart(a, 15000);
        assertNotNull(share);
        assertEquals(ProductEditShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets the published product in the "product" extra, and its id must
        // appear in the server's product list for uid.
        Product published = (Product) share.getSerializableExtra("product");
        String id = published.getProductId();
        assertTrue(MainTestSupport.post("mobile.php/Sjproduction/g_production", "user_id", uid).toString().contains(id));

        // the published product opens as its lists open it
        ProductDetailActivityNew detail = Robolectric.buildActivity(ProductDetailActivityNew.class,
                new Intent().putExtra(ProductDetailActivityNew.BK_PRODUCT_ID, id)).setup().visible().get();
        // Reading "binding" by reflection gives direct access to the detail page's views.
        com.dalnezo.makefont.databinding.ActivityProductionDetailBinding shownDetail = (com.dalnezo.makefont.databinding.ActivityProductionDetailBinding) field(detail, "binding");
        assertTrue(MainTestSupport.waitUntil(() -> shownDetail.bigImageView.getSWidth() > 0, 15000));
        // Once the picture is read, the detail is expected to be in view state 1.
        assertEquals(1, detail.currentViewState());
        shownDetail.executePendingBindings(); // its buttons reach the screen's handler: 更多 opens the font, the avatar its owner
        // Each pause keeps the next click from falling inside the page's 400 ms click guard.
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        shownDetail.moreButton.performClick();
        assertEquals(com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity.class.getName(),
                MainTestSupport.waitForStart(detail, 3000).getComponent().getClassName());
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        shownDetail.ivAvatar.performClick();
        assertEquals(com.dalnezo.makefont.personal.ActivityHomePage.class.getName(),
                MainTestSupport.waitForStart(detail, 3000).getComponent().getClassName());
    }

    /** Another user's product opens its own font, follows its author and takes the user's like; it recommends another product of its font. */
    @Test
    public void anotherUsersProductOpensItsFontFollowsItsAuthorAndTakesALike() throws Exception {
        // The first stored font's id is shared by both products created below.
        String font = MainTestSupport.storeFont()[0];
        // This product belongs to a newly created user, so the page shows someone else's product.
        // The second product, from the logged-in user in the same font, is the one the
        // recommendation strip must offer.
        String id = MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", String.valueOf(MainTestSupport.newUser("13800002051")),
                "s_name", "秋日", "ziku_list", font, "big_pic", "https://downloads.example/files/banner_1.png").get("id").getAsString();
        String same = MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", uid, "s_name", "同款", "ziku_list", font).get("id").getAsString();
        ProductDetailActivityNew detail = Robolectric.buildActivity(ProductDetailActivityNew.class,
                new Intent().putExtra(ProductDetailActivityNew.BK_PRODUCT_ID, id)).setup().visible().get();
        com.dalnezo.makefont.databinding.ActivityProductionDetailBinding b = (com.dalnezo.makefont.databinding.ActivityProductionDetailBinding) field(detail, "binding");
        // Both conditions are needed: the page must be in view state 1 and its big picture must be
        // decoded.
        assertTrue(MainTestSupport.waitUntil(() -> detail.currentViewState() == 1 && b.bigImageView.getSWidth() > 0, 15000));
        b.executePendingBindings();
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        b.fontLayout.performClick();
        // Tapping the font row starts a screen whose "font_id" extra is the product's font.
        assertEquals(font, MainTestSupport.waitForStart(detail, 3000).getStringExtra("font_id"));
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        b.tvFollow.performClick();
        // The follow label changes only after the server answers, hence the 8 s poll.
        assertTrue(MainTestSupport.waitUntil(() -> "已关注".contentEquals(b.tvFollow.getText()), 8000));
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        b.zanButton.performClick();
        // A new product has no likes, so one accepted like makes the count read 1; the toast check
        // shows the like was not refused as a repeat.
        assertTrue(MainTestSupport.waitUntil(() -> "1".contentEquals(b.tvZanCount.getText()), 8000));
        org.junit.Assert.assertNotEquals("您已赞过", ShadowToast.getTextOfLatestToast());
        // 推荐同款字体 shows the other product set in its font, which its cover opens
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        // The array keeps the holder found by the lambda. This waits until the strip is shown and
        // its first row is bound.
        assertTrue(MainTestSupport.waitUntil(() -> b.recommendLayout.isShown() && (row[0] = b.rvRecommend.findViewHolderForAdapterPosition(0)) != null, 5000));
        // the strip is as tall as its rows, so the picture and the author under it show whole
        android.view.View name = row[0].itemView.findViewById(R.id.tv_name);
        // tv_name's bounds are mapped into the scroll view's coordinates. A positive height with a
        // bottom no lower than the scroll view's height means the author name is not cut off.
        android.graphics.Rect shown = new android.graphics.Rect(0, 0, name.getWidth(), name.getHeight());
        b.scrollView.offsetDescendantRectToMyCoords(name, shown);
        assertTrue(shown.height() > 0 && shown.bottom <= b.scrollView.getHeight());
        // The cover is tapped through the scroll view with a touch gesture instead of
        // performClick.
        MainTestSupport.tap(b.scrollView, row[0].itemView.findViewById(R.id.iv_show)); // a finger's tap, which the strip's release animates
        // The started screen must get the second product's id in its "production_id" extra.
        assertEquals(same, MainTestSupport.waitForStart(detail, 3000).getStringExtra("production_id"));
    }

    @Test
    public void aFontBoughtWhileAProductPageLoadsLeavesItOpen() throws Exception {
        // setup() is not followed by any wait, so the page is still loading when the event below
        // is posted.
        ProductDetailActivityNew detail = Robolectric.buildActivity(ProductDetailActivityNew.class,
                new Intent().putExtra(ProductDetailActivityNew.BK_PRODUCT_ID, "987654")).setup().get();
        // A posted MainMyFontsWrittenItem event must not make the still-loading page finish.
        com.garletix.qsbase.plugin.event.EventHelper.eventPost(new com.dalnezo.makefont.javaBean.MainMyFontsWrittenItem());
        assertTrue(!detail.isFinishing());
    }

    /** Puts the cursor in the body, as a user's tap does, and lets the editor's own delayed focus pass. */
    static void focusBody(ProductEditActivity a) throws Exception {
        a.findViewById(R.id.item_section_text_edit).requestFocus();
        // 700 ms lets the editor's own delayed focus pass.
        ProductTestSupport.pause(700);
    }

    /**
     * Idling the main looper first runs pending show and hide posts. The fragment is returned only
     * while the container is visible, otherwise null, so an instanceof check fails when no panel
     * is open.
     */
    static androidx.fragment.app.Fragment panel(ProductEditActivity a) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View container = a.findViewById(R.id.product_keyboard_container);
        return container.getVisibility() == android.view.View.VISIBLE
                ? a.getSupportFragmentManager().findFragmentById(R.id.product_keyboard_container) : null;
    }

    @Test
    public void keyboardBarSwitchesTemplateAndFontPanelsAndOpensThePictures() throws Exception {
        ProductEditActivity a = openEditor();
        focusBody(a);
        // The background button fills the container with the template pager, and the font button
        // then replaces it with the font style home in the same container.
        a.findViewById(R.id.iv_operation_bg).performClick();
        assertTrue(panel(a) instanceof com.dalnezo.makefont.product.keyboard.TemplateViewPagerFragment);
        a.findViewById(R.id.iv_operation_font).performClick();
        assertTrue(panel(a) instanceof com.dalnezo.makefont.product.keyboard.FontStyleHomeFragment);
        // The body is focused again before the pictures button is pressed.
        focusBody(a);
        a.findViewById(R.id.iv_operation_img).performClick();
        Intent albums = MainTestSupport.waitForStart(a, 5000);
        assertNotNull(albums);
        assertEquals(AlbumsActivity.class.getName(), albums.getComponent().getClassName());

        // the picture chosen there goes in; tapped, its 放大 (at full size, off) looks unlike its 缩小
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "section_picture.png");
        // A real 400×240 PNG is written so the new section has a file to decode; the ProductImage
        // is given the same width and height.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 240, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        com.dalnezo.makefont.commbean.ProductImage picture = new com.dalnezo.makefont.commbean.ProductImage();
        picture.setImageUrl(file.getPath());
        picture.setImageWidth(400);
        picture.setImageHeight(240);
        // This delivers the album screen's result as if it had returned, with the ProductImage in
        // the "imagePath" extra.
        shadowOf(a).receiveResult(albums, android.app.Activity.RESULT_OK, new Intent().putExtra("imagePath", picture));
        assertTrue(MainTestSupport.waitUntil(() -> a.findViewById(R.id.item_section_image_layout) != null, 5000));
        ProductTestSupport.pause(400);
        ((android.view.View) a.findViewById(R.id.item_section_image_layout).getParent()).performClick();
        android.widget.TextView[] scale = new android.widget.TextView[2];
        // The array keeps both scale buttons, which are read only once the operation container is
        // on screen.
        assertTrue(MainTestSupport.waitUntil(() -> {
            android.view.View shown = a.findViewById(R.id.vg_operation_container);
            if (shown == null || !shown.isShown()) return false;
            scale[0] = shown.findViewById(R.id.item_section_image_scale_up);
            scale[1] = shown.findViewById(R.id.item_section_image_scale_down);
            return true;
        }, 5000));
        // A picture at full size cannot be enlarged, so 放大 must be disabled while 缩小 stays
        // enabled, and their text colours must differ.
        assertTrue(!scale[0].isEnabled() && scale[1].isEnabled());
        org.junit.Assert.assertNotEquals(scale[1].getCurrentTextColor(), scale[0].getCurrentTextColor());
    }

    /** The keyboard bar keeps one height popup: attached again it dismisses the first, and closed within the start's delay it shows none. */
    @Test
    public void keyboardBarLeavesNoStrayHeightPopup() throws Exception {
        // The controller is kept so the activity can be paused later in the test.
        org.robolectric.android.controller.ActivityController<ProductEditActivity> editor = Robolectric.buildActivity(ProductEditActivity.class).setup().visible();
        ProductEditActivity a = editor.get();
        com.dalnezo.makefont.product.keyboard.ProductKeyboardView bar = a.findViewById(R.id.view_keyboard_operation);
        ProductTestSupport.pause(1000); // listening starts a second after attach
        // The "keyboardListener" field holds a PopupWindow, which must be showing one second after
        // attach.
        android.widget.PopupWindow first = (android.widget.PopupWindow) field(bar, "keyboardListener");
        assertTrue(first.isShowing());
        // Attaching again must dismiss the first popup.
        bar.attach(a);
        assertTrue(!first.isShowing());
        // The activity is finished and paused before the start delay has passed, and the popup
        // then held in the field must still not be showing a second later.
        a.finish();
        editor.pause();
        ProductTestSupport.pause(1000);
        assertTrue(!((android.widget.PopupWindow) field(bar, "keyboardListener")).isShowing());
    }

    /** A focused section's 删除 lies on screen above its box's corner, and removes the section. */
    @Test
    public void aFocusedSectionsDeleteIsOnScreenAndRemovesIt() throws Exception {
        ProductEditActivity a = openEditor();
        ProductTestSupport.pause(700); // the editor's own delayed focus has passed
        a.findViewById(R.id.item_section_nick_edit).requestFocus();
        ProductTestSupport.pause(700);
        android.view.View delete = a.findViewById(R.id.item_section_nick_delete);
        // getGlobalVisibleRect returns true only if part of the view is visible on screen, so this
        // checks more than the view's own visibility flags.
        assertTrue(delete.isShown() && delete.getGlobalVisibleRect(new android.graphics.Rect()));
        delete.performClick();
        // Type 2 is the section this delete button belongs to, so no type-2 section may remain.
        assertEquals(-1, indexOfType(sections(a), 2));
    }

    /** A wrap-content row of page dots widens when its pages are counted after its first layout. */
    @Test
    public void pageDotsCountedAfterLayoutAreShown() throws Exception {
        // A plain Activity hosts the dots view alone, apart from the editor.
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().visible().get();
        com.dalnezo.makefont.product.view.ProductEditIndicatorView dots = new com.dalnezo.makefont.product.view.ProductEditIndicatorView(a, null);
        // -2 is WRAP_CONTENT, so the view's width comes only from its own measurement.
        a.setContentView(dots, new android.view.ViewGroup.LayoutParams(-2, -2));
        ProductTestSupport.pause(100);
        // The page count is set after the first layout has measured an empty row; a positive width
        // afterwards shows the count caused a new layout.
        dots.setPageIndicators(3);
        ProductTestSupport.pause(100);
        assertTrue(dots.getWidth() > 0);
    }

    /** The bottom menu's bold acts on the section and text field bound to it, from the section's own bold. */
    @Test
    public void bottomMenuBoldReachesTheBoundSection() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.dalnezo.makefont.product.view.ProductEditBottomMenu menu = new com.dalnezo.makefont.product.view.ProductEditBottomMenu(a, null);
        ProductSection section = ProductSection.generateDefaultSection(3);
        // The section starts bold, so one click on bold must report false.
        section.setIsBold(1);
        EditText text = new EditText(a);
        Object[] got = new Object[3];
        menu.setOnEditMenuOptionListener(new com.dalnezo.makefont.product.view.ProductEditBottomMenu.EditMenuOptionListener() {
            public void onTextSizeChanged(ProductSection s, EditText e, float size) { }
            public void onTextBoldChanged(ProductSection s, EditText e, boolean bold) { got[0] = s; got[1] = e; got[2] = bold; }
            public void onTextAlignChanged(ProductSection s, EditText e, int align) { }
            public void onTextColorClick(ProductSection s, EditText e) { }
        });
        menu.bindSection(section, text);
        menu.findViewById(R.id.activity_note_edit_bottom_menu_text_bold).performClick();
        // The listener must receive the bound section and text field themselves, not ones from any
        // other source.
        org.junit.Assert.assertArrayEquals(new Object[]{section, text, false}, got);
    }

    @Test
    public void fontPanelListsTheUsersFonts() throws Exception {
        ProductEditActivity a = openEditor();
        focusBody(a);
        a.findViewById(R.id.iv_operation_font).performClick();
        Object home = panel(a);
        ((com.dalnezo.makefont.databinding.FontStyleMainBinding) field(home, "contentBinding")).tvStyleLabel2.performClick();
        // The first page of the typeface pager is the user's own fonts; it must have data and be
        // shown on screen.
        assertTrue(MainTestSupport.waitUntil(() -> {
            com.dalnezo.makefont.base.fragment.SuperViewPagerFragment pager = (com.dalnezo.makefont.base.fragment.SuperViewPagerFragment) field(home, "typefaceFragment");
            if (pager == null || pager.getViewPagerAdapter() == null) return false;
            com.dalnezo.makefont.product.keyboard.FontStyleTypefaceListFragment mine =
                    (com.dalnezo.makefont.product.keyboard.FontStyleTypefaceListFragment) pager.getViewPagerAdapter().getModelPagers()[0].fragment;
            return mine.getData() != null && !mine.getData().isEmpty() && mine.getView() != null && mine.getView().isShown();
        }, 10000));
    }

    /** The background picker lists the server's templates; a tap downloads one, the next picks it for the product. */
    @Test
    public void aTemplateOfTheServerIsDownloadedAndPicked() throws Exception {
        ProductEditActivity a = openEditor();
        ProductTestSupport.pause(1500); // the editor has settled (a text field taking the focus hides an open panel)
        a.findViewById(R.id.iv_operation_bg).performClick();
        com.dalnezo.makefont.product.keyboard.TemplateListFragment[] list = new com.dalnezo.makefont.product.keyboard.TemplateListFragment[1];
        // The template list sits inside nested fragments, so templates searches for it; this waits
        // until a row with the text "Cream" exists.
        assertTrue(MainTestSupport.waitUntil(() -> (list[0] = templates(a.getSupportFragmentManager())) != null
                && MainTestSupport.textView(list[0].getView(), "Cream") != null, 10000));
        com.dalnezo.makefont.commbean.ProductTemplate cream = list[0].getData().get(1).data; // after the app's default
        assertEquals("Cream", cream.getTemplateName());
        android.view.View cover = ((android.view.View) MainTestSupport.textView(list[0].getView(), "Cream").getParent()).findViewById(R.id.iv_cover);
        // The first tap downloads the template, polled through isTemplateDownloaded. After a 400
        // ms pause, the second tap picks it, and the product's template id must then equal
        // Cream's.
        cover.performClick();
        assertTrue(MainTestSupport.waitUntil(cream::isTemplateDownloaded, 10000));
        ProductTestSupport.pause(400);
        cover.performClick();
        assertTrue(MainTestSupport.waitUntil(() -> cream.getId().equals(((Product) field(a, "product")).getTemplate().getId()), 10000));
    }

    /**
     * This is a depth-first search that returns the first TemplateListFragment with a view. Child
     * managers are read only for added fragments, since getChildFragmentManager throws on a
     * fragment that is not attached.
     */
    private static com.dalnezo.makefont.product.keyboard.TemplateListFragment templates(androidx.fragment.app.FragmentManager fm) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f instanceof com.dalnezo.makefont.product.keyboard.TemplateListFragment && f.getView() != null) {
                return (com.dalnezo.makefont.product.keyboard.TemplateListFragment) f;
            }
            com.dalnezo.makefont.product.keyboard.TemplateListFragment inner = f.isAdded() ? templates(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void publishingWithAnEmptyBodySaysSo() throws Exception {
        ProductEditActivity a = openEditor();
        for (ProductSection s : sections(a)) {
            // Two spaces are used so that a body of only whitespace must count as empty.
            if (s.getSectionType() == 3) s.setTextInfo("  ");
        }
        com.dalnezo.makefont.login.AccountTestSupport.pause(); // clicks closer than 400 ms to the last one are dropped
        ActionbarClicks.publish(a);
        assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** The editor's draft cache: a draft saved again near the cache's size limit is kept, not evicted as its own oldest entry. */
    @Test
    public void aDraftSavedAgainNearTheCacheLimitIsKept() {
        // A 60-byte draft is written twice under one key next to a limit of 100. If the old copy
        // still counted when the new one is written, the total would pass that limit, yet
        // getBytes2 must still return the draft.
        com.dalnezo.makefont.util.DiskCache2 cache = com.dalnezo.makefont.util.DiskCache2.open(
                new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "drafts"), 100, Integer.MAX_VALUE);
        byte[] draft = new byte[60];
        cache.putBytes("draft", draft);
        cache.putBytes("draft", draft);
        org.junit.Assert.assertArrayEquals(draft, cache.getBytes2("draft"));
    }

    /** The editor's action bar: its title is "preview", its subtitle "publish". */
    private static final class ActionbarClicks {
        /**
         * Both helpers read the private actionbarBinding, so the clicks go through the real views'
         * listeners.
         */
        static void preview(ProductEditActivity a) {
            ((com.dalnezo.makefont.databinding.ActionbarProductEditBinding2) field(a, "actionbarBinding")).tvTitle.performClick();
        }

        static void publish(ProductEditActivity a) {
            ((com.dalnezo.makefont.databinding.ActionbarProductEditBinding2) field(a, "actionbarBinding")).tvSubtitle.performClick();
        }
    }
}
