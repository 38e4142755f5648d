/*
 * Tests the event screens that the store's banners open in ActivityMainNew. Before each test,
 * logIn registers a fresh user and makes it the session user. The main test seeds fonts for events
 * 3 and 2 and two works for event 4, and reads the banner list from the server. It taps every
 * banner page through tapBanner to collect the started intents, then builds each target activity
 * from its intent and checks it against the seeded data. The other tests build screens from
 * hand-made intents: an event the server lacks, a card without a title, and a vote cast directly
 * on the server.
 */
package com.dalnezo.makefont.main.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.base.widget.banner.BannerPagerAdapter;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.ActivityMainNew;
import com.dalnezo.makefont.main.MainTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The store's banners show the server's events and open the award, handwriting, card and product event screens with their data. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class EventScreensTest {
    /**
     * Id of the user registered in logIn; the seeding posts send it as userId, and the app's
     * session uses it.
     */
    private int user;

    @Before
    public void logIn() throws Exception {
        AccountTestSupport.startServer();
        // Each user in this class has its own phone number, because check_phonereg looks the new
        // id up by phone.
        user = MainTestSupport.newUser("13900000371");
        UserSession.getInstance().setUserId(user);
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
    }

    @Test
    public void bannersOpenTheEventScreensWithTheirServerData() throws Exception {
        // Each pair is a font name and the actId it is created for. Two go to the award event and
        // one to the handwriting event, which is why the footer later holds 2 items and the event
        // list 1.
        for (String[] font : new String[][]{{"Award hand", "3"}, {"Award brush", "3"}, {"Autumn hand", "2"}}) {
            MainTestSupport.post("font/createFont.json", "userId", String.valueOf(user), "fontName", font[0], "actId", font[1]);
        }
        // author is a second user whose works the session user has not followed, and font is the
        // store's first font id, used as each work's font list.
        String author = String.valueOf(MainTestSupport.newUser("13900000375")), font = MainTestSupport.storeFont()[0];
        // two works made for the product event (4), the older one liked by the user
        String liked = MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", author, "s_name", "Liked work", "ziku_list", font, "act_id", "4").get("id").getAsString();
        // Created after the liked one, so it is expected to head the 最新 page, while the liked one
        // heads 最热.
        MainTestSupport.post("mobile.php/Sjproduction/s_production", "user_id", author, "s_name", "New work", "ziku_list", font, "act_id", "4");
        // This is the only like either work gets, so it alone decides the 最热 order.
        MainTestSupport.post("font/production/zanProduction.json", "userId", String.valueOf(user), "productionId", liked);
        // The server's own banner list. Its size is what the pager must reach, and its order maps
        // opened[0..3] to card, handwriting, award and product.
        JsonArray banners = MainTestSupport.post("font/initFontPageInfo.json").getAsJsonObject("data").getAsJsonArray("bannerList");
        ActivityMainNew main = Robolectric.buildActivity(ActivityMainNew.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewPager pager = main.findViewById(R.id.asvp_header);
        // The pager is ready once its adapter's real count equals the number of banners the server
        // sent.
        assertTrue(MainTestSupport.waitUntil(() -> pager.getAdapter() != null
                && ((BannerPagerAdapter) pager.getAdapter()).getRealCount() == banners.size(), 10000));
        // opened[i] is the intent started by the i-th banner, or null if nothing started within
        // three seconds.
        Intent[] opened = new Intent[banners.size()];
        for (int i = 0; i < banners.size(); i++) {
            opened[i] = tapBanner(main, pager, i);
        }

        // the award event (banner type 6): its name and target from the server, the user's two event fonts in the footer
        assertEquals(ActivityAwardEvent.class.getName(), opened[2].getComponent().getClassName());
        // Built from the banner's intent, so the screen reads the same extras it would get after a
        // real tap.
        ActivityAwardEvent award = Robolectric.buildActivity(ActivityAwardEvent.class, opened[2]).setup().get();
        ViewGroup header = award.findViewById(R.id.activity_award_event_header);
        ViewGroup footer = award.findViewById(R.id.activity_award_event_footer);
        // The footer's second child reading 再写一款 marks that the user's fonts have arrived; only
        // then is the list's count meaningful.
        assertTrue(MainTestSupport.waitUntil(() -> "再写一款".equals(((TextView) footer.getChildAt(1)).getText().toString()), 10000));
        assertEquals(2, ((RecyclerView) footer.getChildAt(0)).getAdapter().getItemCount());
        // The name and the target of 100 are the server's data for event 3, shown in header
        // children 1 and 3.
        assertEquals("Hand of the year", ((TextView) header.getChildAt(1)).getText().toString());
        assertEquals("目标字数 100", ((TextView) header.getChildAt(3)).getText().toString());
        // a vote for a font of the event: its row's mark turns to the voted one, with nothing over it
        assertTrue(MainTestSupport.waitUntil(() -> award.findViewById(R.id.iv_vote) != null, 10000));
        ImageView vote = award.findViewById(R.id.iv_vote);
        assertNull(vote.getDrawable());
        // The constant state identifies the background drawable, so a different state means a new
        // drawable was set, not just a redraw.
        Drawable.ConstantState unvoted = vote.getBackground().getConstantState();
        Thread.sleep(1100); // isFastClick
        award.findViewById(R.id.ll_vote).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> vote.getBackground().getConstantState() != unvoted, 10000));

        // the handwriting event (type 2): its description and its one font
        assertEquals(ActivityBannerEvent.class.getName(), opened[1].getComponent().getClassName());
        ActivityBannerEvent event = Robolectric.buildActivity(ActivityBannerEvent.class, opened[1]).setup().get();
        ListView list = event.findViewById(R.id.banner_content_lv);
        // The list wraps its adapter once a header is added; a non-null wrapped adapter marks that
        // the event's fonts arrived.
        assertTrue(MainTestSupport.waitUntil(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null, 10000));
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // Lays out the list so its header and rows exist as views before the description text is
        // read.
        shadowOf(list).populateItems();
        assertEquals("Fonts of the season", ((TextView) event.findViewById(R.id.description_view)).getText().toString());

        // the greeting card (type 4): making a card goes on with the banner's card page
        assertEquals(ActivityBannerCard.class.getName(), opened[0].getComponent().getClassName());
        ActivityBannerCard card = Robolectric.buildActivity(ActivityBannerCard.class, opened[0]).setup().get();
        Thread.sleep(1100); // isFastClick
        card.findViewById(R.id.bt_card_start_make).performClick();
        // Read at once: the tap starts the card maker directly, with no network wait.
        Intent make = shadowOf(card).getNextStartedActivity();
        assertEquals(MakeGreetingCardActivity.class.getName(), make.getComponent().getClassName());
        JsonObject cardBanner = banners.get(0).getAsJsonObject();
        // The banner's detail field is passed on as shareUrl, so the maker works with the same
        // card page.
        assertEquals(cardBanner.get("detail").getAsString(), make.getStringExtra("shareUrl"));

        // the product event (type 5): its works, 最热 most liked first, 最新 newest first, their author not followed
        ActivityProductEvent works = Robolectric.buildActivity(ActivityProductEvent.class, opened[3]).setup().visible().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) works.findViewById(R.id.product_event_pager)).getAdapter();
        // A one-slot array lets the lambda hand the found row back out.
        View[] row = new View[1];
        for (int i = 0; i < 2; i++) {
            Fragment page = pages.getItem(i);
            // Page 0 is 最热 and page 1 is 最新; each work's description starts with its name wrapped
            // in #.
            String first = i == 0 ? "#Liked work#" : "#New work#";
            // The first work is expected at position 1, so position 0 holds another view of the
            // list.
            assertTrue(MainTestSupport.waitUntil(() -> page.getView() != null && (row[0] = ((RecyclerView) page.getView().findViewById(R.id.xrv_data_list))
                    .getLayoutManager().findViewByPosition(1)) != null && ((TextView) row[0].findViewById(R.id.font_font_desc)).getText().toString().startsWith(first), 10000));
            // The add_favor_pic relation icon marks the author as not followed by the session
            // user.
            assertEquals(R.drawable.add_favor_pic, shadowOf(((ImageView) row[0].findViewById(R.id.dynamic_relation_iv)).getDrawable()).getCreatedFromResId());
            assertFalse(page.getView().findViewById(R.id.no_data).isShown()); // the "nothing" picture goes with the works shown
        }
    }

    /** The works page of an event the server no longer has (as an old message opens it): its pages show the "nothing" picture under the name it was opened with. */
    @Test
    public void worksOfAnEventTheServerLacksShowNothing() throws Exception {
        // The server has no data for event 99, yet actName must still appear as the title.
        Intent intent = new Intent().putExtra("actID", "99").putExtra("actName", "Works of last year");
        ActivityController<ActivityProductEvent> controller = Robolectric.buildActivity(ActivityProductEvent.class, intent).setup().visible();
        ActivityProductEvent works = controller.get();
        Fragment page = ((FragmentPagerAdapter) ((ViewPager) works.findViewById(R.id.product_event_pager)).getAdapter()).getItem(0);
        assertTrue(MainTestSupport.waitUntil(() -> page.getView() != null && page.getView().findViewById(R.id.no_data).isShown(), 10000));
        assertEquals("Works of last year", ((TextView) works.findViewById(R.id.product_event_title)).getText().toString());
        // A refresh event like one another screen posts after a follow; the empty page must not
        // lose its picture.
        com.garletix.qsbase.plugin.event.EventHelper.eventPost(new com.dalnezo.makefont.main.event2.MessageEventRefresh(3, "1", 1)); // another screen follows a user
        // Runs the event's handling on the main looper before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.getView().findViewById(R.id.no_data).isShown());
        controller.pause().stop().destroy();
    }

    @Test
    public void aCardWithoutItsTitleCannotBeShared() throws Exception {
        // The extras carry a share URL and content but no title, so sharing must be refused.
        Intent intent = new Intent().putExtra("shareUrl", "https://activity.example/h5/card/index.html?act_id=1").putExtra("content", "Hi");
        ActivityBannerCard card = Robolectric.buildActivity(ActivityBannerCard.class, intent).setup().get();
        Thread.sleep(1100); // isFastClick: the screen drops a tap within a second of the last one
        // The right header button asks for a share; the refusal shows up as the latest toast.
        card.findViewById(R.id.head_right_layout).performClick();
        assertEquals("暂时无法分享", ShadowToast.getTextOfLatestToast());
    }

    /** A work the viewer voted for shows the vote and its count on the award event's list. */
    @Test
    public void aWorkTheViewerVotedForShowsTheVoteOnTheAwardEvent() throws Exception {
        // A third user owns the font, so the session user votes on someone else's work.
        int author = MainTestSupport.newUser("13900000373");
        String font = MainTestSupport.post("font/createFont.json", "userId", String.valueOf(author), "fontName", "Voted hand", "actId", "3")
                .getAsJsonObject("data").get("fontId").getAsString();
        // The vote is cast on the server directly, so the screen can only show it from the list it
        // loads.
        MainTestSupport.post("mobile.php?c=Activity&a=vote_ziku", "user_id", String.valueOf(user), "ziku_id", font);
        Intent intent = new Intent().putExtra("actID", "3").putExtra("actName", "Hand of the year");
        ActivityAwardEvent award = Robolectric.buildActivity(ActivityAwardEvent.class, intent).setup().visible().get();
        View[] row = new View[1];
        // Searches the whole decor view until a shown row holds the font's name.
        assertTrue(MainTestSupport.waitUntil(() -> (row[0] = rowWith(award.getWindow().getDecorView(), "Voted hand")) != null, 10000));
        // getCreatedFromResId names the resource the background was made from; icon_award_voted is
        // the voted mark.
        assertEquals(R.drawable.icon_award_voted, shadowOf(row[0].findViewById(R.id.iv_vote).getBackground()).getCreatedFromResId());
        // The expected text comes from the app's own format string with a count of "1", so the
        // check does not depend on its wording.
        assertEquals(award.getString(R.string.award_event_vote_num, "1"), ((TextView) row[0].findViewById(R.id.tv_vote)).getText().toString());
    }

    /** The shown list row under {@code v} with a text that holds {@code text}, or null. */
    private static View rowWith(View v, String text) {
        // Only shown text views match, so hidden copies of the text are skipped.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            // Climbs parents until a view sits directly under a RecyclerView; that view is the
            // row.
            while (v != null && !(v.getParent() instanceof RecyclerView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            // Null when no RecyclerView lies above the match; the caller then keeps searching the
            // remaining siblings.
            return v;
        }
        // Searches the children depth first in child order, so the first match in layout order
        // wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = rowWith(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the banner's page at the index as shown in the pager, and returns the screen it starts. */
    private static Intent tapBanner(ActivityMainNew main, ViewPager pager, int index) throws InterruptedException {
        // Jumps without a smooth scroll, then idles the looper so the pager lays out the page
        // before it is tapped.
        pager.setCurrentItem(index, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View shown = null;
        // The pager keeps neighbouring pages as children, so the shown page is the child whose
        // left edge is closest to the scroll. For example, at width 360 with the scroll at 720, a
        // child at left 720 is off by 0 and its neighbours by 360.
        for (int c = 0; c < pager.getChildCount(); c++) {
            View child = pager.getChildAt(c);
            if (shown == null || Math.abs(child.getLeft() - pager.getScrollX()) < Math.abs(shown.getLeft() - pager.getScrollX())) {
                shown = child;
            }
        }
        Thread.sleep(1100); // isFastClick
        shown.performClick();
        // Null if the tap started nothing within three seconds.
        return MainTestSupport.waitForStart(main, 3000);
    }
}
