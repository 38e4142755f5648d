/*
 * Robolectric tests that check the personal screens against a test server: profile editing, the
 * e-mail change, the avatar cut, a user's home page, the follows and fans lists, and the orders
 * list. The server is started before every test. Each test then seeds users, follows, fonts and
 * orders with post() calls, builds the activity under test, and drives it with clicks or synthetic
 * touch events. It waits for asynchronous results with waitUntil, then checks both the views and
 * the server's own records. Private helpers are shared across tests: they open a home page's fonts
 * tab, page a list to its end, collect order rows, search view trees for text, and find dialogs.
 */
package com.dalnezo.makefont.personal;

import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static com.dalnezo.makefont.main.MainTestSupport.post;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.databinding.FavouriteOrFansItemBinding;
import com.dalnezo.makefont.invoice.InvoiceApplyMainActivity;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.personal.orders.ActivityOrdersList;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** The user's info saved on the server, e-mail, the picture, the home page with fonts and fans, orders, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class PersonalJobTest {

    /**
     * Runs before every test, so the signIn and post calls in each test have a running server to
     * reach.
     */
    @Before
    public void setUp() throws Exception {
        AccountTestSupport.startServer();
    }

    /**
     * Returns the server's stored record for a user, the "data" object of getUserInfo. Tests
     * compare fields such as userName, userEmail and userHeadImage from it, so they check what was
     * saved rather than what the screen shows.
     */
    private static JsonObject userInfo(int id) throws Exception {
        return post("font/getUserInfo.json", "userId", String.valueOf(id)).getAsJsonObject("data");
    }

    @Test
    public void anEmptyNameIsRefusedAndEditedInfoIsSavedOnTheServer() throws Exception {
        // signIn returns the new user's id, which is later used to read the saved record back from
        // the server.
        int id = signIn("13800002001");
        // setup() takes the activity through create, start and resume, so it starts loading the
        // signed-in user's info.
        ActivityPersonal a = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
        AccountTestSupport.pause();
        EditText name = a.findViewById(R.id.text_personal_nickename);
        // Waits until the nickname field holds the loaded name, so the info from the server is in
        // place before the test edits the field.
        waitUntil(() -> name.getText().length() > 0, 5000);
        // Two spaces, not an empty string: the refusal must treat a name of only whitespace as
        // empty, so a check on length alone would not pass this step.
        name.setText("  ");
        a.findViewById(R.id.personal_right_save_rl).performClick();
        assertTrue(waitToast("昵称不能为空"));

        AccountTestSupport.pause();
        // With a real name, a hometown and an introduction set, saving must succeed. The three
        // values are then read back from the server field by field.
        name.setText("小明");
        ((EditText) a.findViewById(R.id.text_personal_homwtown)).setText("杭州");
        ((EditText) a.findViewById(R.id.mine_introduce_et)).setText("每天写字");
        a.findViewById(R.id.personal_right_save_rl).performClick();
        assertTrue(waitToast("更新用户信息成功"));
        // The record is read from the server, so each assertion below proves the value reached the
        // server and not just the form.
        JsonObject u = userInfo(id);
        assertEquals("小明", u.get("userName").getAsString());
        assertEquals("杭州", u.get("userAddress").getAsString());
        assertEquals("每天写字", u.get("userSign").getAsString());
    }

    @Test
    public void eMailIsChangedOnTheServerAndAWrongOneIsRefused() throws Exception {
        // The e-mail screen is built right after signIn, so it acts for that user.
        int id = signIn("13800002002");
        ActivityEditInfoChangeEmail a = Robolectric.buildActivity(ActivityEditInfoChangeEmail.class).setup().get();
        AccountTestSupport.pause();
        EditText mail = a.findViewById(R.id.edit_change_email_new);
        // An address with no "@" must get the format-error toast. The valid address then saves and
        // shows up as userEmail on the server.
        mail.setText("not-an-address");
        a.findViewById(R.id.email_change_save_tv).performClick();
        assertTrue(waitToast(a.getString(R.string.persinal_change_email_errorformat)));

        mail.setText("xiaoming@mail.example");
        a.findViewById(R.id.email_change_save_tv).performClick();
        assertTrue(waitToast(a.getString(R.string.persinal_change_email_success)));
        assertEquals("xiaoming@mail.example", userInfo(id).get("userEmail").getAsString());
    }

    @Test
    public void homePageShowsTheUsersFansAndFonts() throws Exception {
        // The home page owner is created without signing in. The viewer signed in later is the
        // session the activity uses.
        int owner = MainTestSupport.newUser("13800002003");
        finishedFont(owner, "行书一");
        finishedFont(owner, "行书二");
        // Two finished fonts and one unfinished font. The fonts tab below is expected to read the
        // count "2", which proves the unfinished font is left out.
        MainTestSupport.newFont(owner, "行书三"); // still being written: the page counts made fonts only
        int viewer = signIn("13800002004");
        // The viewer follows the owner through the server directly, with state "0" as in every
        // follow this file posts. The owner's fan count should then read 1.
        post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(viewer), "target_id", String.valueOf(owner), "state", "0");

        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class,
                new Intent().putExtra("targetUserId", owner)).setup().get();
        AccountTestSupport.pause();
        TextView fans = a.findViewById(R.id.tv_fans);
        assertTrue(waitUntil(() -> "粉丝 1".contentEquals(fans.getText()), 8000));
        ViewGroup tabs = a.findViewById(R.id.home_page_top_indicator);
        // Child 1 of the indicator is the fonts tab. Its label is home_page_typeface formatted
        // with the count, here "2".
        boolean shown = waitUntil(() -> tabs.getChildCount() > 1
                && a.getString(R.string.home_page_typeface, "2").contentEquals(((TextView) tabs.getChildAt(1)).getText()), 8000);
        // Collects each tab child's text, or its class name for non-text children, separated by
        // commas. The result serves only as the failure message below, so a failed run shows what
        // the indicator actually held.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.append(tabs.getChildAt(i) instanceof TextView ? ((TextView) tabs.getChildAt(i)).getText() : tabs.getChildAt(i).getClass().getSimpleName()).append(',');
        }
        assertTrue(texts.toString(), shown);
    }

    @Test
    public void aHomePageOpenedWithoutExtrasCloses() throws Exception {
        // No targetUserId extra is given, so the page has no user to show and must finish during
        // setup.
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class).setup().get();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aFontOfTheHomePageOpensItsShareSheet() throws Exception {
        int owner = MainTestSupport.newUser("13800002013");
        finishedFont(owner, "楷书一");
        signIn("13800002014");
        // Opens the owner's home page as the signed-in viewer and takes the share area of its
        // first font row.
        View share = homePageFontRow(owner).findViewById(R.id.ll_share_homepage);
        assertTrue(share.isShown());
        AccountTestSupport.pause();
        share.performClick();
        // ShadowDialog.getLatestDialog returns the most recently shown dialog, which should be the
        // share sheet the click opened.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        // The sheet is recognised by its "微信好友" option, and its cancel button must close it.
        org.junit.Assert.assertNotNull(MainTestSupport.textView(sheet.getWindow().getDecorView(), "微信好友"));
        sheet.findViewById(R.id.cut_share_cancel_tv).performClick();
        org.junit.Assert.assertFalse(sheet.isShowing());
    }

    /** A home page font shows the viewer's like as the server keeps it: none at first, one after a tap, still there when opened again. */
    @Test
    public void aFontOfTheHomePageIsLikedByATapAndShowsTheLikeWhenOpenedAgain() throws Exception {
        int owner = MainTestSupport.newUser("13800002017");
        finishedFont(owner, "隶书一");
        signIn("13800002018");
        // The like icon starts unselected because this viewer has not liked the new font on the
        // server.
        View like = homePageFontRow(owner).findViewById(R.id.iv_dian_zan_homepage);
        assertTrue(!like.isSelected());
        AccountTestSupport.pause();
        ((View) like.getParent()).performClick();
        assertTrue(waitUntil(like::isSelected, 8000));
        // homePageFontRow builds a fresh activity, so a selected icon here comes from the like the
        // server stored, not from the first page's view state.
        assertTrue(homePageFontRow(owner).findViewById(R.id.iv_dian_zan_homepage).isSelected());
    }

    /** Another user's fonts fill their home page's list, more than one row at 360x640, not one row in a short list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void severalFontsOfAHomePageShowAsSeveralRows() throws Exception {
        int owner = MainTestSupport.newUser("13800002043");
        for (String name : new String[]{"宋体一", "宋体二", "宋体三"}) {
            finishedFont(owner, name);
        }
        signIn("13800002044");
        // The row's parent's parent is the list that holds all the font rows.
        ViewGroup list = (ViewGroup) homePageFontRow(owner).getParent().getParent();
        assertTrue(waitUntil(() -> {
            int rows = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                // A child counts as a font row when it holds the like area. More than one such
                // child means the three fonts did not collapse into a single row.
                rows += list.getChildAt(i).findViewById(R.id.ll_dian_zan_homepage) != null ? 1 : 0;
            }
            return rows > 1;
        }, 3000));
    }

    /** A home page's 23 works come 20 a page: swiped to the end the 作品 tab shows each once, swiped again still 23. */
    @Test
    public void aHomePagesWorksSwipedToTheirEndShowEachOnce() throws Exception {
        int owner = MainTestSupport.newUser("13800002100");
        String font = MainTestSupport.newFont(owner, "作品字");
        for (int i = 0; i < 23; i++) {
            // Creates 23 works that all use the same font. At 20 per page this leaves 3 for a
            // second page.
            post("mobile.php/Sjproduction/s_production", "user_id", String.valueOf(owner), "s_name", "作品" + i, "ziku_list", font);
        }
        signIn("13800002101");
        // visible() attaches and lays out the window, so the list has a height for the synthetic
        // swipes.
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().visible().get();
        android.widget.ListView list = a.findViewById(R.id.home_page_production_lv);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the wrapped adapter's
        // count is the number of works without header or footer. The count is 0 until an adapter
        // is set.
        swipedToTheEndShows23(list, () -> list.getAdapter() == null ? 0 : ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
    }

    /** A list of 23 shows its first page; quick flicks up to its end bring the next one, and 3 more flicks nothing more: 23 rows. */
    private static void swipedToTheEndShows23(View list, java.util.function.IntSupplier rows) throws Exception {
        // Waits for the first page, then records its size. Later flicks are counted against this
        // size.
        assertTrue(waitUntil(() -> rows.getAsInt() > 0, 8000));
        int first = rows.getAsInt();
        // Flicks up to 30 times. The counter "more" goes up after each flick that sees a count
        // other than the first, and the loop stops at 4. So after the flick that brings the next
        // page, three more flicks must add nothing. If the count never changes, 30 flicks pass and
        // the final assertion fails.
        for (int i = 0, more = 0; i < 30 && more < 4; i++, more += rows.getAsInt() == first ? 0 : 1) { // down, moves, up
            long t = SystemClock.uptimeMillis();
            for (int y = 0; y <= 10; y++) {
                // Action codes 0, 2 and 1 are DOWN, MOVE and UP. The finger goes from 90% of the
                // list's height (y=0: 9/10) to 10% (y=10: (9-8)/10) in 100 ms at x=100, a fast
                // upward flick.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + y * 10, y == 0 ? 0 : y == 10 ? 1 : 2, 100, list.getHeight() * (9 - y * 0.8f) / 10, 0));
            }
            // The condition never holds, so this is a plain 200 ms wait that gives a page load
            // time to arrive before the next flick.
            waitUntil(() -> false, 200);
        }
        // Exactly 23 means the second page added the last 3 works, and no page was loaded twice.
        assertEquals(23, rows.getAsInt());
    }

    /** With the header dragged away, the title bar turns opaque and the 作品 / 字库 tabs stay below it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aDraggedAwayHeaderLeavesTheTabsBelowTheTitleBar() throws Exception {
        int owner = MainTestSupport.newUser("13800002045");
        finishedFont(owner, "魏碑一");
        signIn("13800002046");
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().visible().get();
        View tabs = a.findViewById(R.id.home_page_top_indicator);
        View title = a.findViewById(R.id.rl_title);
        // Waits for the tabs to be built before dragging, so the header has its full height.
        assertTrue(waitUntil(() -> ((ViewGroup) tabs).getChildCount() > 1, 8000));
        View root = a.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Drag points go from y=600 up to y=10, 16 ms apart, at x=180. The drag is sent to the
        // decor view, so the page's own touch handling decides what scrolls.
        float[] ys = {600, 580, 500, 300, 100, 10};
        for (int i = 0; i < ys.length; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 180, ys[i], 0));
        }
        // The UP event comes at 100 ms, after the last MOVE at 80 ms, and ends the drag at its
        // highest point.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 180, 10, 0));
        int[] tabsAt = new int[2];
        int[] titleAt = new int[2];
        tabs.getLocationOnScreen(tabsAt);
        title.getLocationOnScreen(titleAt);
        // An alpha of 255 means the title bar's background is fully opaque once the header is
        // gone.
        assertEquals(255, title.getBackground().getAlpha());
        // The tabs' top must be at or below the title bar's bottom, so the bar does not cover
        // them. The message prints both positions on failure.
        assertTrue(tabsAt[1] + " < " + (titleAt[1] + title.getHeight()), tabsAt[1] >= titleAt[1] + title.getHeight());
    }

    /** The first font row on the fonts tab of a user's home page. */
    private static View homePageFontRow(int owner) throws Exception {
        // Each call builds a new visible activity, so it always shows the server's current state
        // for the owner.
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().visible().get();
        ViewGroup tabs = a.findViewById(R.id.home_page_top_indicator);
        assertTrue(waitUntil(() -> tabs.getChildCount() > 1, 8000));
        // Tab 1 is the fonts tab. Tapping it is needed before the font rows with their like areas
        // appear.
        tabs.getChildAt(1).performClick();
        View[] row = new View[1];
        // The row holder is an array so the lambda can keep the view it found. The like area must
        // be both present and shown, since a view in a hidden tab would also be found by id.
        assertTrue(waitUntil(() -> (row[0] = a.getWindow().getDecorView().findViewById(R.id.ll_dian_zan_homepage)) != null && row[0].isShown(), 8000));
        // The like area's parent is returned as the row, so callers can reach the like icon and
        // the share area through it.
        return (View) row[0].getParent();
    }

    @Test
    public void ordersListShowsTheUsersOrder() throws Exception {
        int id = signIn("13800002005");
        int seller = MainTestSupport.newUser("13800002006");
        String font = MainTestSupport.newFont(seller, "楷书样张");
        // commodityType "1" creates a font-making order. Its order number and the font's name must
        // both appear in the orders list.
        String number = post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "1")
                .getAsJsonObject("data").get("orderNumber").getAsString();
        ActivityOrdersList a = Robolectric.buildActivity(ActivityOrdersList.class).setup().get();
        AccountTestSupport.pause();
        assertTrue(waitUntil(() -> contains(a.getWindow().getDecorView(), number), 8000));
        assertTrue(contains(a.getWindow().getDecorView(), "楷书样张"));
    }

    /** 我的订单's tabs part the orders: a font bought in the first, making a font in the second. */
    @Test
    public void ordersTabsPartBoughtFontsFromFontMaking() throws Exception {
        int id = signIn("13800002009");
        // The first store font is used for both orders, so only commodityType tells them apart:
        // "0" for a bought font and "1" for making a font.
        String font = MainTestSupport.storeFont()[0];
        String bought = post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "0")
                .getAsJsonObject("data").get("orderNumber").getAsString();
        String making = post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "1")
                .getAsJsonObject("data").get("orderNumber").getAsString();
        ActivityOrdersList a = Robolectric.buildActivity(ActivityOrdersList.class).setup().get();
        // Holds the two tab fragments as they are found, since the fragment manager may add them
        // only after the activity's first layout.
        Fragment[] tabs = new Fragment[2];
        assertTrue(waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.dalnezo.makefont.personal.orders.FragmentOrderListFont) tabs[0] = f;
                if (f instanceof com.dalnezo.makefont.personal.orders.FragmentOrderListFontCreate) tabs[1] = f;
            }
            return tabs[0] != null && tabs[1] != null && contains(tabs[0].getView(), bought) && contains(tabs[1].getView(), making);
        }, 8000));
        // Each tab must leave out the other tab's order, so the split is exclusive and not just
        // inclusive.
        assertTrue(!contains(tabs[0].getView(), making) && !contains(tabs[1].getView(), bought));
    }

    /** 造字订单 with 21 making orders shows a page of 20, and swiped to its end all 21, each once. */
    @Test
    public void makingOrdersShowAPageOfTwentyAndTheRestAtTheEnd() throws Exception {
        int id = signIn("13800002035");
        String font = MainTestSupport.storeFont()[0];
        // A set of the 21 new order numbers. The list's numbers are compared with it at the end.
        Set<String> made = new HashSet<>();
        for (int i = 0; i < 21; i++) {
            made.add(post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "1")
                    .getAsJsonObject("data").get("orderNumber").getAsString());
        }
        ActivityOrdersList a = Robolectric.buildActivity(ActivityOrdersList.class).setup().get();
        ((com.dalnezo.makefont.main.view.TabLayout) a.findViewById(R.id.tab)).getTabAt(1).select();
        RecyclerView list = a.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dalnezo.makefont.personal.orders.FragmentOrderListFontCreate)
                .findFirst().get().getView().findViewById(R.id.rv_list);
        assertTrue(waitUntil(() -> orderRows(list).size() == 20, 8000));
        // Scrolls to the last loaded row, so the swipe below starts at the list's end where the
        // next page is asked for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        MainTestSupport.swipe(list, true); // a finger's swipe up at the list's end
        assertTrue(waitUntil(() -> orderRows(list).size() == 21, 8000));
        // The rows are keyed by position, so a repeated order would need a 22nd position to fit. A
        // size of 21 together with this set equality means each order appears once.
        assertEquals(made, new HashSet<>(orderRows(list).values()));
    }

    /** The order number of each row, by its place in the list (scrolled through, one row at a time). */
    private static java.util.Map<Integer, String> orderRows(RecyclerView list) {
        // Keys are adapter positions, so a row seen at several scroll steps is counted once.
        java.util.Map<Integer, String> rows = new java.util.HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // After each scroll, an exact 1080x1920 measure and layout makes the RecyclerView bind
            // the rows around that position at once, so their order-number views can be read right
            // away.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView number = list.getChildAt(c).findViewById(R.id.tv_order_num);
                // Children without an order number view are skipped, so only order rows go into
                // the map.
                if (number != null) rows.put(list.getChildAdapterPosition(list.getChildAt(c)), number.getText().toString());
            }
        }
        return rows;
    }

    /** Following and (confirmed) unfollowing on a home page count its fans there and on the server; its font is dated now. */
    @Test
    public void followAndUnfollowOnTheHomePageCountTheFans() throws Exception {
        int owner = MainTestSupport.newUser("13800002007");
        finishedFont(owner, "草书一");
        signIn("13800002008");
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().get();
        TextView fans = a.findViewById(R.id.tv_fans);
        TextView relation = a.findViewById(R.id.tv_relation);
        // Before the tap, the relation reads "关注" and the fans read 0. The new font's time must
        // also show the "just now" string.
        assertTrue(waitUntil(() -> "关注".contentEquals(relation.getText()) && a.getString(R.string.mine_fans, "0").contentEquals(fans.getText())
                && MainTestSupport.textView(a.getWindow().getDecorView(), a.getString(R.string.str_time_justnow)) != null, 8000));
        AccountTestSupport.pause();
        a.findViewById(R.id.ll_relation).performClick();
        // One tap follows. The label and the fan count change on screen, and the server's count
        // becomes 1.
        assertTrue(waitUntil(() -> "已关注".contentEquals(relation.getText()) && a.getString(R.string.mine_fans, "1").contentEquals(fans.getText()), 8000));
        assertEquals(1, fansOnServer(owner));

        AccountTestSupport.pause();
        // The second tap unfollows, but only after the confirmation dialog's positive button is
        // pressed. The count then returns to 0 on screen and on the server.
        a.findViewById(R.id.ll_relation).performClick(); // asks first
        assertTrue(waitUntil(() -> dialog(a) != null, 5000));
        dialog(a).getView().findViewById(R.id.tv_positive).performClick();
        assertTrue(waitUntil(() -> "关注".contentEquals(relation.getText()) && a.getString(R.string.mine_fans, "0").contentEquals(fans.getText()), 8000));
        assertEquals(0, fansOnServer(owner));
    }

    /** After a follow back, the home page and the follows list opened again show 互相关注. */
    @Test
    public void aFollowBackShowsMutualOnTheHomePageAndTheFollowsList() throws Exception {
        int owner = MainTestSupport.newUser("13800002041");
        int me = signIn("13800002042");
        // The owner follows the viewer first, so the viewer's follow back creates a mutual
        // relation.
        post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(owner), "target_id", String.valueOf(me), "state", "0");
        ActivityHomePage a = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().get();
        // Reads the page's followState field by reflection and waits for "0". The tap then acts on
        // the loaded relation.
        assertTrue(waitUntil(() -> "0".equals(com.dalnezo.makefont.fontdetail.DetailTestSupport.field(a, "followState")), 8000));
        AccountTestSupport.pause();
        a.findViewById(R.id.ll_relation).performClick();
        assertTrue(waitUntil(() -> "互相关注".contentEquals(((TextView) a.findViewById(R.id.tv_relation)).getText()), 8000));
        // A new page for the same owner must show "互相关注" too, so the label comes from the server
        // and not from the first page's state.
        ActivityHomePage again = Robolectric.buildActivity(ActivityHomePage.class, new Intent().putExtra("targetUserId", owner)).setup().get();
        assertTrue(waitUntil(() -> "互相关注".contentEquals(((TextView) again.findViewById(R.id.tv_relation)).getText()), 8000));
        ActivityFavorAndFansMvvm list = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class,
                new Intent().putExtra("isFans", false).putExtra("targetUserId", me)).setup().get();
        assertTrue(waitUntil(() -> contains(list.findViewById(R.id.xrv_favourite_or_fans), "互相关注"), 8000));
    }

    private static int fansOnServer(int user) {
        try {
            // Reads the fan count from the server's fans list for the user.
            return post("mobile.php?c=Homepage&a=g_fensilist", "target_id", String.valueOf(user)).get("count").getAsInt();
        } catch (Exception e) {
            // Any failure is rethrown as an AssertionError. The caller needs no throws clause, and
            // a server error fails the test.
            throw new AssertionError(e);
        }
    }

    private static DialogFragment dialog(FragmentActivity a) {
        // Returns the first CommonDialog fragment whose view exists. It is null until the dialog
        // is created, which is the case waitUntil polls for.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dalnezo.makefont.commview.dialog.CommonDialog && f.getView() != null) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void favouritesListTheUsersTheUserFollowsAndNoExtrasCloseTheList() throws Exception {
        int me = signIn("13800002011");
        for (String[] u : new String[][]{{"13800002012", "写字的猫"}, {"13800002013", "临帖人"}}) {
            int other = MainTestSupport.newUser(u[0]);
            // Each followed user is given a name on the server, so the rows can be found by name.
            post("mobile.php?c=Users&a=edit_info", "user_id", String.valueOf(other), "user_name", u[1]);
            post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(me), "target_id", String.valueOf(other), "state", "0");
        }
        ActivityMainMine mine = Robolectric.buildActivity(ActivityMainMine.class).setup().get();
        AccountTestSupport.pause();
        mine.findViewById(R.id.tv_main_mine_favor).performClick();
        // The list is built from the intent the mine screen started, so its extras are the ones
        // that screen sets and not ones made up by the test.
        Intent open = shadowOf(mine).getNextStartedActivity();
        ActivityFavorAndFansMvvm a = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class, open).setup().get();
        RecyclerView list = a.findViewById(R.id.xrv_favourite_or_fans);
        Set<String> seen = new HashSet<>();
        assertTrue(waitUntil(() -> {
            // A row may fill the whole list, so the loop scrolls to each position and forces a
            // layout there, then collects the names that are currently bound.
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) { // each row fills the list: scroll to every one
                list.scrollToPosition(i);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                for (String n : new String[]{"写字的猫", "临帖人"}) {
                    if (contains(list, n)) seen.add(n);
                }
            }
            return seen.size() == 2;
        }, 8000));
        View root = a.getWindow().getDecorView();
        // The header shows list_favor with "2", one for each followed user.
        assertTrue(contains(root, a.getString(R.string.list_favor, "2")));

        // Opened without extras, the list has no user to show and must finish during setup.
        ActivityFavorAndFansMvvm none = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class).setup().get();
        assertTrue(none.isFinishing());
    }

    /** Another user's fans list leaves the viewer's own fan count, which the session keeps, as it was. */
    @Test
    public void anotherUsersFansListKeepsTheViewersFanCount() throws Exception {
        int owner = MainTestSupport.newUser("13800002062");
        int me = signIn("13800002063");
        post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(me), "target_id", String.valueOf(owner), "state", "0");
        // Reads a session value before the list opens. After the owner's fans list has loaded, the
        // same value must be unchanged.
        String mine = com.dalnezo.makefont.api.UserSession.getInstance().getCity();
        ActivityFavorAndFansMvvm a = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class,
                new Intent().putExtra("isFans", true).putExtra("targetUserId", owner)).setup().get();
        // The owner's fans list header must read list_fans with "1", from the one follow posted
        // above.
        assertTrue(waitUntil(() -> contains(a.getWindow().getDecorView(), a.getString(R.string.list_fans, "1")), 8000));
        assertEquals(mine, com.dalnezo.makefont.api.UserSession.getInstance().getCity());
    }

    /** A fans list of 23 swiped to its end shows each fan once (as the follows list, the same paging). */
    @Test
    public void aFansListSwipedToItsEndShowsEachFanOnce() throws Exception {
        int owner = signIn("13800002102");
        for (int i = 0; i < 23; i++) {
            // Each fan is a new user whose number ends with 10 plus i, so the 23 numbers are
            // distinct. Each of them follows the signed-in owner.
            post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(MainTestSupport.newUser("138000021" + (10 + i))), "target_id", String.valueOf(owner), "state", "0");
        }
        ActivityFavorAndFansMvvm a = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class,
                new Intent().putExtra("isFans", true).putExtra("targetUserId", owner)).setup().visible().get();
        swipedToTheEndShows23(a.findViewById(R.id.xrv_favourite_or_fans),
                () -> ((FavouriteOrFansAdapter) com.dalnezo.makefont.fontdetail.DetailTestSupport.field(a, "mListAdapter")).getDataList().size());
    }

    @Test
    public void aFollowsRowOpensTheUsersHomePageAndItsButtonAsksToUnfollow() throws Exception {
        int me = signIn("13800002031");
        int other = MainTestSupport.newUser("13800002032");
        post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(me), "target_id", String.valueOf(other), "state", "0");
        ActivityFavorAndFansMvvm a = Robolectric.buildActivity(ActivityFavorAndFansMvvm.class,
                new Intent().putExtra("isFans", false).putExtra("targetUserId", me)).setup().get();
        RecyclerView list = a.findViewById(R.id.xrv_favourite_or_fans);
        // Waits until the first row is bound. A row view is then guaranteed before its binding is
        // read.
        assertTrue(waitUntil(() -> list.findViewById(R.id.cl_favor_fans) != null, 8000));
        View row = list.findViewById(R.id.cl_favor_fans);
        // The binding belongs to the row's parent, the item's root, and gives access to the row's
        // follow button.
        FavouriteOrFansItemBinding b = DataBindingUtil.getBinding((View) row.getParent());
        // a row the user can see and tap, one of several in the list, with its follow button
        assertTrue(row.isShown() && row.getHeight() > 0 && row.getHeight() < list.getHeight() / 2);
        assertTrue(b.actionLayout.isShown() && b.actionLayout.getHeight() > 0);
        AccountTestSupport.pause();
        row.performClick();
        // Tapping the row starts a home page. The started intent is checked by class name.
        assertEquals(ActivityHomePage.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        AccountTestSupport.pause();
        b.actionLayout.performClick();
        // The follow button of an already followed user asks "您确定取消关注吗？" before doing anything.
        assertTrue(waitUntil(() -> AccountTestSupport.dialogTexts(a).contains("您确定取消关注吗？"), 3000));
    }

    @Test
    public void aLicenceOrderShowsItsInvoiceButtonWhichOpensTheInvoiceForm() throws Exception {
        int id = signIn("13800002033");
        String font = MainTestSupport.newFont(MainTestSupport.newUser("13800002034"), "隶书样张");
        // commodityType "6" is the licence order, the type whose row shows an invoice button.
        post("font/order/createOrder.json", "userId", String.valueOf(id), "fontId", font, "commodityType", "6");
        ActivityOrdersList a = Robolectric.buildActivity(ActivityOrdersList.class).setup().get();
        assertTrue(waitUntil(() -> a.findViewById(R.id.tv_get_bill) != null && a.findViewById(R.id.tv_get_bill).isShown(), 8000));
        View bill = a.findViewById(R.id.tv_get_bill);
        Rect seen = new Rect();
        // getGlobalVisibleRect returns true only for a visible part. The visible height must also
        // equal the full height, so the button is not clipped.
        assertTrue(bill.getGlobalVisibleRect(seen) && seen.height() == bill.getHeight());
        AccountTestSupport.pause();
        bill.performClick();
        assertEquals(InvoiceApplyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPicturePickedFromTheAlbumIsCutSavedOnTheServerAndShown() throws Exception {
        int id = signIn("13800002021");
        File notAPicture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        // A file with a .png name but text content. The app must refuse it with the "数据异常" toast.
        Files.write(notAPicture.toPath(), "not a picture".getBytes(StandardCharsets.UTF_8));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A solid 300x200 image in one colour. After the cut, any pixel inside it should still
        // have that colour.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityPersonal a = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
        EditText name = a.findViewById(R.id.text_personal_nickename);
        // Waits for the loaded info before picking a picture, so a late load cannot replace the
        // new head image.
        waitUntil(() -> name.getText().length() > 0, 5000);
        pickFromAlbumAndCut(a, notAPicture);
        assertTrue(waitToast("数据异常"));
        pickFromAlbumAndCut(a, picked);
        AccountTestSupport.pause();
        a.findViewById(R.id.personal_right_save_rl).performClick();
        assertTrue(waitToast("更新用户信息成功"));

        String url = userInfo(id).get("userHeadImage").getAsString();
        // The image is read back over plain http by swapping the scheme of the URL the server
        // returned.
        BufferedImage saved = ImageIO.read(new URL(url.replace("https:", "http:")));
        assertEquals(500, saved.getWidth()); // the cut size the screen asks for
        // The mask drops the alpha byte, and the pixel at 250,250 is the centre of the 500-wide
        // cut.
        assertEquals(0x3366CC, saved.getRGB(250, 250) & 0xFFFFFF);
        // A fresh screen loads the head image from the server. Its corner pixel must be the opaque
        // source colour, 0xFF3366CC.
        ImageView head = Robolectric.buildActivity(ActivityPersonal.class).setup().get().findViewById(R.id.img_personal_head);
        assertTrue(waitUntil(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == 0xFF3366CC, 8000));
    }

    /** The phone binding before making a font takes a password of 6 to 20: its bind button stays off at 5. */
    @Test
    public void theForcedPhoneBindingWantsAPasswordOfSix() throws Exception {
        signIn("13800002060");
        ActivityForcedPhoneNumBinding a = Robolectric.buildActivity(ActivityForcedPhoneNumBinding.class).setup().get();
        ((EditText) a.findViewById(R.id.binding_phone_num_et)).setText("13800002061");
        ((EditText) a.findViewById(R.id.binding_fix_num_et)).setText("1234");
        EditText pwd = a.findViewById(R.id.binding_pwd_et);
        // Five characters leave the button disabled, and six enable it, so 6 is the lower bound.
        pwd.setText("abc12");
        assertTrue(!a.findViewById(R.id.binding_finish_rl).isEnabled());
        pwd.setText("abc123");
        assertTrue(a.findViewById(R.id.binding_finish_rl).isEnabled());
    }

    /** Taps the picture, "相册" in its menu, answers the album's pick with the file and confirms the cut dialog. */
    private static void pickFromAlbumAndCut(ActivityPersonal a, File file) throws Exception {
        // Records the latest popup before the tap. A second call can then tell the new menu apart
        // from the one the earlier call left.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        a.findViewById(R.id.img_personal_head).performClick();
        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before, 5000));
        MainTestSupport.textView(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "相册").performClick();
        // The "相册" item must start an ACTION_PICK for a result. The result is answered with a file
        // URI, as an album would return it.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        View[] ok = new View[1];
        // The "确定" button is looked up in the showing dialog's window, which dialogRoot finds. The
        // lookup repeats until the cut dialog has appeared.
        assertTrue(waitUntil(() -> (ok[0] = MainTestSupport.textView(dialogRoot(a), "确定")) != null, 5000));
        ok[0].performClick();
    }

    /** The window of the dialog fragment the activity shows (the photo cut dialog). */
    private static View dialogRoot(Activity a) {
        // Returns the decor view of the first DialogFragment whose dialog is showing. Otherwise it
        // returns the activity's own decor view, so a search there finds nothing of a dialog.
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        return a.getWindow().getDecorView();
    }

    /** A font of the user with written chars, made (its TTF generated) by the free trial path. */
    private static void finishedFont(int owner, String name) throws Exception {
        String font = MainTestSupport.newFont(owner, name);
        // Adds two characters, listed by hex code, with two image names paired with them by
        // position. update_experience then makes the font by the free trial path.
        post("mobile.php?c=Handziku&a=update_dzziku", "ziku_id", font, "ziku_num", "4e00,4e8c", "imgcontent", "a.png,b.png");
        post("mobile.php?c=Handziku&a=update_experience", "ziku_id", font);
    }

    private static boolean contains(View v, String text) {
        // Searches the view tree depth first for any TextView whose text contains the string.
        // Visibility is not checked, so hidden views count too.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (contains(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
