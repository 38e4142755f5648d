/*
 * Builds the main activity with Robolectric against the local server and checks its tabs, the
 * unread-like dot and the make-font tab's rows. It also checks a rename coming back from a font's
 * info screen, the first-use tips, a splash target of unknown type and the trace tab's feed and
 * likes. The remaining checks cover the works list's order and paging, and the offered-update
 * dialog. Before each test a new user is made and signed in, and the personal navigation is marked
 * as already shown. Most tests seed the server first, then build the screen and poll its views,
 * because the data arrives asynchronously.
 */
package com.dalnezo.makefont.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commbean.SplashBean;
import com.dalnezo.makefont.main.fragment.FontTraceFragment;
import com.dalnezo.makefont.main.fragment.MainFontStoreFragment;
import com.dalnezo.makefont.main.fragment.MakeFontFragment;
import com.dalnezo.makefont.util.ConfigPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The main screen's tabs and the unread message count from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivityMainNewTest {
    /**
     * The user id signed in by logIn; tests use it as the owner of new fonts and as the suffix of
     * the stored like-count key.
     */
    private int owner;

    @Before
    public void logIn() throws Exception {
        owner = MainTestSupport.newUser("13900000301");
        UserSession.getInstance().setUserId(owner);
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
    }

    @Test
    public void tabsSwitchAndAnotherUsersLikeShowsTheUnreadDot() throws Exception {
        // Two other user ids like the owner's font, so the server holds two new likes for the
        // owner.
        String font = MainTestSupport.newFont(owner, "Main tab hand");
        MainTestSupport.post("font/zanFont.json", "userId", "990001", "fontId", font);
        MainTestSupport.post("font/zanFont.json", "userId", "990002", "fontId", font);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();

        // Read once; tests index the list as 0 trace, 1 make-font and 2 font store, and the
        // instanceof checks confirm that order.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        assertEquals(0, main.getCurrentTab());
        View makeTab = main.findViewById(R.id.tab_make_font);
        // Keeps the background's current drawable, so a different object after the click shows the
        // tab changed to its chosen look.
        Drawable unchosen = makeTab.getBackground().getCurrent();
        makeTab.performClick();
        assertNotSame(unchosen, makeTab.getBackground().getCurrent()); // the chosen tab shows it
        assertTrue(fragments.get(1) instanceof MakeFontFragment);
        assertFalse(fragments.get(1).isHidden());
        // Switching hides the previous fragment rather than removing it, so the list indices stay
        // valid.
        assertTrue(fragments.get(0).isHidden());
        main.findViewById(R.id.tab_font_store).performClick();
        assertTrue(fragments.get(2) instanceof MainFontStoreFragment);
        assertFalse(fragments.get(2).isHidden());

        View dot = main.findViewById(R.id.iv_main_msg_dot);
        assertTrue(MainTestSupport.waitUntil(() -> dot.getVisibility() == View.VISIBLE, 10000));
        // The unread like count is stored in ConfigPrefs under msg_like_new_count plus the owner
        // id, and it must be 2, one for each like.
        assertEquals(2, ConfigPrefs.getInt(main, "msg_like_new_count" + owner, 0));
    }

    @Test
    public void theMakeFontTabListsTheUsersMadeFont() throws Exception {
        com.dalnezo.makefont.main.myfont.MyFontActivityTest.makeFont(owner, MainTestSupport.newFont(owner, "Made hand"));
        // visible() attaches the window, so the list rows are laid out and can be found by their
        // text.
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        main.findViewById(R.id.tab_make_font).performClick();
        MakeFontFragment tab = (MakeFontFragment) main.getSupportFragmentManager().getFragments().get(1);
        // the made font's row, whose code casts its tag view to an ImageView, with its write-on button
        assertTrue(MainTestSupport.waitUntil(() -> MainTestSupport.textView(tab.getListView(), "继续手写") != null, 10000));
        assertTrue(tab.getListView().findViewById(R.id.iv_font_tag) instanceof android.widget.ImageView);
    }

    /** A font renamed on its info screen, opened from the make-font tab, shows its new name there. */
    @Test
    public void aFontRenamedOnItsInfoScreenShowsItsNewNameInTheMakeFontTab() throws Exception {
        String font = MainTestSupport.newFont(owner, "Old hand");
        com.dalnezo.makefont.main.myfont.MyFontActivityTest.makeFont(owner, font);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        main.findViewById(R.id.tab_make_font).performClick();
        MakeFontFragment tab = (MakeFontFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Searches the tab's data for the font's item on each call, so it sees the item as it
        // stands after the result arrives.
        java.util.function.Supplier<com.dalnezo.makefont.javaBean.MainMakeFontItem> row = () -> tab.getData().stream()
                .filter(i -> i.data != null && font.equals(i.data.getZiku_id())).findFirst().map(i -> i.data).orElse(null);
        assertTrue(MainTestSupport.waitUntil(() -> row.get() != null, 10000));
        // Sends the tab event 1 for that item directly, which starts the info screen whose answer
        // is delivered below.
        tab.onReceiveAdapterItemEvent(1, tab.getData().stream().filter(i -> i.data == row.get()).findFirst().get(), 0);
        // the info screen's answer, as ActivityEditFontInfo sends it
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), android.app.Activity.RESULT_OK,
                new Intent().putExtra("fontId", font).putExtra("fontName", "New hand").putExtra("hasTTF", "0"));
        // The tab must change the same item's name from the fontName extra.
        assertEquals("New hand", row.get().getZiku_name());
    }

    @Test
    public void aNewUserTapsThroughTheFirstUseTipsToTheMakeFontAssistant() throws Exception {
        // A fresh user replaces the owner from logIn, for whom the first-use tips must appear.
        UserSession.getInstance().setUserId(MainTestSupport.newUser("13900000302"));
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        View decor = main.getWindow().getDecorView();
        // The tips are added to the decor view after start, so they are polled for up to ten
        // seconds.
        assertTrue(MainTestSupport.waitUntil(() -> decor.findViewById(R.id.iv_main_tips_one) != null, 10000));
        View tips = (View) decor.findViewById(R.id.iv_main_tips_one).getParent();
        // Three taps on the tips' parent step through its pages, and after the third the overlay
        // must be gone from the decor view.
        for (int page = 1; page <= 3; page++) {
            tips.performClick();
        }
        assertEquals(null, decor.findViewById(R.id.iv_main_tips_one));
        // the user has no font yet: the assistant's first animation shows over the make-font tab
        assertEquals(View.VISIBLE, decor.findViewById(R.id.main_anim_view_one).getVisibility());
    }

    @Test
    public void aSplashTargetOfAnUnknownTypeSaysTheVersionIsTooLow() throws Exception {
        SplashBean bean = new SplashBean();
        // Type 99 is not a target the screen knows, so with status "1" set it must answer with the
        // version-too-low toast.
        bean.setN_type(99);
        bean.setN_status("1");
        Intent intent = new Intent().putExtra("splashBean", bean);
        Robolectric.buildActivity(ActivityMainNew.class, intent).setup();
        assertTrue(MainTestSupport.waitUntil(() -> "您的版本过低，无法参与当前活动".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
    }

    /** Another user's new product leads the 字迹 tab's feed; liked there it stays liked for the viewer; its cover opens it. */
    @Test
    public void theTraceTabsFeedLeadsWithANewProductWhichIsLikedAndOpened() throws Exception {
        // Another user's product, created now, must be the newest and lead the feed; the id
        // returned by the server is kept for the checks.
        String id = MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", String.valueOf(MainTestSupport.newUser("13900000303")),
                "s_name", "字迹", "big_pic", "https://downloads.example/files/banner_1.png").get("id").getAsString();
        FontTraceFragment tab = traceTab(id);
        row(tab).findViewById(R.id.iv_favour).performClick();
        // The like is confirmed by the item's isZan flag in the tab data, which changes only after
        // the server answers.
        assertTrue(MainTestSupport.waitUntil(() -> tab.getData().get(0).isZan(), 10000));
        View row = row(traceTab(id)); // opened again, the feed tells the viewer's like
        // getCreatedFromResId tells which resource the heart was set from, and the liked heart is
        // ic_fontitem_favour.
        assertEquals(R.drawable.ic_fontitem_favour, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_favour)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.iv_show).performClick();
        // The cover must start the product screen with this id as production_id; the row's context
        // is the activity watched for that start.
        assertEquals(id, MainTestSupport.waitForStart((android.app.Activity) row.getContext(), 5000).getStringExtra("production_id"));
    }

    /**
     * Builds a new main screen on each call, waits for the trace feed to load and asserts the
     * given product leads it, so a second call reloads the feed from the server.
     */
    private static FontTraceFragment traceTab(String newest) throws Exception {
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        FontTraceFragment tab = (FontTraceFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(MainTestSupport.waitUntil(() -> !tab.getData().isEmpty(), 10000));
        assertEquals(newest, tab.getData().get(0).productionId);
        return tab;
    }

    /**
     * Waits until adapter position 1 is bound and returns its view, the first feed item below the
     * header.
     */
    private static View row(FontTraceFragment tab) throws Exception {
        tab.getRecyclerView().scrollToPosition(1); // below the header
        androidx.recyclerview.widget.RecyclerView.ViewHolder[] row = new androidx.recyclerview.widget.RecyclerView.ViewHolder[1];
        assertTrue(MainTestSupport.waitUntil(() -> (row[0] = tab.getRecyclerView().findViewHolderForAdapterPosition(1)) != null, 5000));
        return row[0].itemView;
    }

    /** The header's 字说 更多 shows 20 works, swiped to its end all 23 once; 最热 leads with the most liked, 最新 with the newest; the first row shows its picture and the viewer's like. */
    @Test
    public void theZishuoListSwipedToItsEndShowsEachWorkOnce() throws Exception {
        String author = String.valueOf(MainTestSupport.newUser("13900000304"));
        List<String> made = new java.util.ArrayList<>();
        // Makes 23 works, more than one page of 20, so swiping must load a further page of 3.
        for (int i = 0; i < 23; i++) {
            made.add(MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", author, "s_name", "字说" + i, "big_pic", "files/banner_1.png").get("id").getAsString());
            Thread.sleep(2); // each work a later date
        }
        // Both likes go to the work at index 11, so it leads the most-liked order, while index 22,
        // made last, leads the newest; the owner's like is the viewer's own.
        for (String liker : new String[]{author, String.valueOf(owner)}) {
            MainTestSupport.post("font/production/zanProduction.json", "userId", liker, "productionId", made.get(11));
        }
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        // The header binding is a private field of the trace fragment, read by reflection; pending
        // bindings run so its views are bound before the click.
        com.dalnezo.makefont.databinding.FragmentMainUseFontsHeaderBinding header =
                org.robolectric.util.ReflectionHelpers.getField(main.getSupportFragmentManager().getFragments().get(0), "headerBinding");
        header.executePendingBindings();
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        header.textFour.performClick();
        // The start caused by textFour is built into the works-list activity here, because
        // Robolectric does not launch it.
        android.app.Activity works = Robolectric.buildActivity(com.dalnezo.makefont.main.secondpages.ActivityFontProductList.class,
                MainTestSupport.waitForStart(main, 3000)).setup().visible().get();
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) works).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof com.dalnezo.makefont.main.secondpages.FragmentFontProductList)) continue; // the image loader's own fragment
            // The fragment without arguments is the most-liked list and the one with arguments is
            // the newest; each is shown by clicking its tab text before its rows are read.
            MainTestSupport.textView(works.getWindow().getDecorView(), f.getArguments() == null ? "最热字说" : "最新字说").performClick();
            List<com.dalnezo.makefont.javaBean.JavaUseFontPageData.FontProductInfo> rows =
                    org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(f, "adapter"), "productList");
            java.util.function.Supplier<List<String>> ids = () -> rows.stream().map(r -> r.productionId).collect(java.util.stream.Collectors.toList());
            // The first page must hold 20 rows.
            assertTrue(MainTestSupport.waitUntil(() -> rows.size() == 20, 10000));
            // The lead row is index 11 for most liked and index 22 for newest.
            assertEquals(made.get(f.getArguments() == null ? 11 : 22), rows.get(0).productionId);
            androidx.recyclerview.widget.RecyclerView list = f.getView().findViewById(R.id.rv_list);
            View[] first = new View[1]; // the first row (below the refresh header): its picture loaded, the viewer's like shown
            // Position 1 is the first row below the refresh header; it counts as loaded once its
            // picture is no longer the default placeholder.
            assertTrue(MainTestSupport.waitUntil(() -> (first[0] = list.getLayoutManager().findViewByPosition(1)) != null
                    && shadowOf(((android.widget.ImageView) first[0].findViewById(R.id.iv_show)).getDrawable()).getCreatedFromResId() != R.drawable.font_bg_discovery_default, 10000));
            // Only the owner's like on index 11 exists, so only the most-liked list's first row
            // shows the liked heart.
            assertEquals(f.getArguments() == null ? R.drawable.ic_fontitem_favour : R.drawable.ic_fontitem_unfavour,
                    shadowOf(((android.widget.ImageView) first[0].findViewById(R.id.iv_favour)).getDrawable()).getCreatedFromResId());
            // Swipes up to 60 times, stopping once all 23 ids are listed.
            for (int i = 0; i < 60 && !ids.get().containsAll(made); i++) MainTestSupport.swipe(list, true);
            assertTrue(ids.get().containsAll(made));
            // Equal sizes of the list and of its set mean no work was added twice across pages.
            assertEquals(ids.get().size(), new java.util.HashSet<>(ids.get()).size());
        }
    }

    /** The update the server offers is closed by its close icon, which has a size to tap. */
    @Test
    public void theOfferedUpdateClosesByItsIcon() throws Exception {
        // Sets the tip count and tip time for 9.9.9 to zero before the screen is built.
        PersonalFontConfig.getInstance().setUpdateTipNum("9.9.9", 0); // the stand-in's version, not yet offered in this process
        PersonalFontConfig.getInstance().setUpdateTipTime("9.9.9", 0);
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().visible().get();
        androidx.fragment.app.FragmentManager fm = main.getSupportFragmentManager();
        View[] close = new View[1];
        // Polls for a CommonDialog fragment whose view has a close icon of nonzero height and the
        // update text, and keeps that icon for the checks below.
        assertTrue(MainTestSupport.waitUntil(() -> fm.getFragments().stream().anyMatch(f -> f instanceof com.dalnezo.makefont.commview.dialog.CommonDialog && f.getView() != null
                && (close[0] = f.getView().findViewById(R.id.iv_close)).getHeight() > 0 && MainTestSupport.textView(f.getView(), "新版本的自白") != null), 10000));
        // A nonzero width and isShown add that the icon is on screen and big enough to tap.
        assertTrue(close[0].getWidth() > 0 && close[0].isShown());
        close[0].performClick();
        // The close tap must remove the dialog fragment from the manager within three seconds.
        assertTrue(MainTestSupport.waitUntil(() -> fm.getFragments().stream().noneMatch(f -> f instanceof com.dalnezo.makefont.commview.dialog.CommonDialog), 3000));
    }
}
