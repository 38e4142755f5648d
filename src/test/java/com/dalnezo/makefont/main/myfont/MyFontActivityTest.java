/*
 * Robolectric tests of the My fonts screen and the drafts lists. Each test creates a fresh user
 * with fonts on the server through MainTestSupport and sets it on UserSession. It then builds the
 * activity and polls until the asynchronous server data has reached the fragments or the visible
 * rows. Helpers find a fragment by type, collect row texts from a view tree, and read the user's
 * font list straight from the server, so a UI action can be checked against the server's state.
 * makeFont is public static and is reused by the message tests to turn a font into a made one.
 */
package com.dalnezo.makefont.main.myfont;

import static com.dalnezo.makefont.main.MainTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My fonts lists the user's fonts still being written apart from the generated ones, and the drafts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class MyFontActivityTest {

    /**
     * Returns the first added fragment of the type, or null while none is attached; the wait
     * conditions treat null as not ready yet.
     */
    private static <T extends Fragment> T find(MyFontActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Gives the user's font two written characters and has the server make its TTF. */
    public static void makeFont(int user, String font) throws Exception {
        // Two character codes, in decimal and joined by a comma, so that the font has two written
        // characters.
        MainTestSupport.post("mobile.php?c=Handziku&a=update_dzziku", "user_id", String.valueOf(user), "ziku_id", font, "ziku_num", "19968,19969");
        // This runs after the characters are stored, so the server builds the TTF from them.
        MainTestSupport.post("mobile.php?c=Handziku&a=update_experience", "user_id", String.valueOf(user), "ziku_id", font);
    }

    /**
     * A set, so the assertions ignore row order; a repeated name would be counted once.
     */
    private static java.util.Set<String> names(EditableList list) {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (com.dalnezo.makefont.base.model.SelectableItem<com.dalnezo.makefont.javaBean.MainMakeFontItem> item : list.getData()) {
            names.add(item.data.getZiku_name());
        }
        return names;
    }

    @Test
    public void theUsersWritingAndWrittenFontsAreListedApart() throws Exception {
        int me = MainTestSupport.newUser("13900000201");
        MainTestSupport.newFont(me, "Spring hand");
        // Only Summer hand is made, so it alone should appear as written, and Spring and Autumn
        // should appear as still being written.
        makeFont(me, MainTestSupport.newFont(me, "Summer hand"));
        MainTestSupport.newFont(me, "Autumn hand");
        UserSession.getInstance().setUserId(me);

        MyFontActivity activity = Robolectric.buildActivity(MyFontActivity.class).setup().get();
        // Only the writing list's size is awaited; the written fragment is read right after, on
        // the assumption that it has loaded by then.
        assertTrue(MainTestSupport.waitUntil(() -> {
            MyFontWritingFragment writing = find(activity, MyFontWritingFragment.class);
            return writing != null && writing.getData() != null && writing.getData().size() == 2;
        }, 10000));
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("Spring hand", "Autumn hand")), names(find(activity, MyFontWritingFragment.class)));
        assertEquals(java.util.Collections.singleton("Summer hand"), names(find(activity, MyFontWrittenFragment.class)));
    }

    /** The drafts list (as the store's "more drafts" opens it): the hottest tab puts the liked draft first, the newest the latest. */
    @Test
    public void theDraftListsOrderTheUsersDraftsByLikesAndByDate() throws Exception {
        int me = MainTestSupport.newUser("13900000203");
        String oak = MainTestSupport.newFont(me, "Oak hand");
        // Elm is made and so is not a draft; each draft list is therefore expected to show two
        // rows, Oak and Ash.
        makeFont(me, MainTestSupport.newFont(me, "Elm hand"));
        MainTestSupport.newFont(me, "Ash hand");
        // One like on Oak, from a bare id, makes it the hottest draft.
        MainTestSupport.post("font/zanFont.json", "userId", "880101", "fontId", oak);
        UserSession.getInstance().setUserId(me);

        com.dalnezo.makefont.main.secondpages.ActivityFontDraftList drafts = Robolectric.buildActivity(com.dalnezo.makefont.main.secondpages.ActivityFontDraftList.class).setup().get();
        // Keyed by whether the fragment has arguments. As the assertions below show, the one
        // without arguments is the hottest tab and the one with arguments is the newest tab.
        java.util.Map<Boolean, java.util.List<String>> shown = new java.util.HashMap<>();
        assertTrue(MainTestSupport.waitUntil(() -> {
            for (Fragment f : drafts.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof com.dalnezo.makefont.main.secondpages.FragmentFontDraftList)) continue;
                java.util.List<String> rows = new java.util.ArrayList<>();
                collect(f.getView(), rows);
                // Each poll collects the rows again and overwrites the earlier read, so the map
                // holds the last snapshot taken.
                shown.put(f.getArguments() != null, rows);
            }
            // A size of 2 means both the true and the false key are present, so neither get call
            // can return null.
            return shown.size() == 2 && shown.get(true).size() == 2 && shown.get(false).size() == 2;
        }, 10000));
        String kind = "##\u5c4f\u5e55\u624b\u5199#"; // "screen handwriting"
        // Hottest tab: Oak comes first through its single like. Newest tab: Ash comes first
        // because it was created last.
        assertEquals(java.util.Arrays.asList("#Oak hand" + kind, "#Ash hand" + kind), shown.get(false));
        assertEquals(java.util.Arrays.asList("#Ash hand" + kind, "#Oak hand" + kind), shown.get(true));
    }

    /**
     * The drafts list swiped up to its end shows its loading footer and then its next page's rows.
     * Pulled down to refresh it shows page 1 again, and swiped to its end it loads the next page again.
     */
    @Test
    public void theDraftListSwipedToItsEndLoadsItsNextPage() throws Exception {
        int me = MainTestSupport.newUser("13900000205");
        // With 30 drafts, page 1 holds Draft 29 down to Draft 10, and page 2 holds Draft 9 down to
        // Draft 0, so Draft 0 can only appear once the second page has loaded.
        for (int i = 0; i < 30; i++) MainTestSupport.newFont(me, "Draft " + i); // a page of 20 and a short one, newest first
        UserSession.getInstance().setUserId(me);
        com.dalnezo.makefont.main.secondpages.ActivityFontDraftList drafts = Robolectric.buildActivity(com.dalnezo.makefont.main.secondpages.ActivityFontDraftList.class).setup().get();
        android.view.View decor = drafts.getWindow().getDecorView(), list = decor.findViewById(com.dalnezo.makefont.R.id.rv_list);
        String kind = "##\u5c4f\u5e55\u624b\u5199#";
        assertTrue(MainTestSupport.waitUntil(() -> textView(decor, "#Draft 29" + kind) != null, 10000));
        // Swipes up at most 60 times and stops as soon as Draft 0 is bound, which proves the next
        // page came in.
        for (int i = 0; i < 60 && textView(list, "#Draft 0" + kind) == null; i++) MainTestSupport.swipe(list, true);
        assertTrue(textView(list, "#Draft 0" + kind) != null);

        // The item count with both pages loaded is kept, and the refresh below is detected by this
        // count changing.
        androidx.recyclerview.widget.RecyclerView.Adapter<?> rows = ((androidx.recyclerview.widget.RecyclerView) list).getAdapter();
        int all = rows.getItemCount();
        for (int i = 0; i < 60 && rows.getItemCount() == all; i++) MainTestSupport.swipe(list, false); // back to the top, then a pull
        assertEquals(all - 5, rows.getItemCount()); // page 1 only: the 10 last drafts (two a row) are gone
        // After the refresh the list is back to page 1, so reaching Draft 0 again proves the next
        // page loads a second time.
        for (int i = 0; i < 60 && textView(list, "#Draft 0" + kind) == null; i++) MainTestSupport.swipe(list, true);
        assertTrue(textView(list, "#Draft 0" + kind) != null);
    }

    /**
     * Depth-first walk that collects, in layout order, the texts starting with "#". Only the draft
     * rows' labels have that form, and the list keeps their order for the assertions.
     */
    private static void collect(android.view.View v, java.util.List<String> rows) {
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().startsWith("#")) {
            rows.add(((android.widget.TextView) v).getText().toString());
        }
        // The instanceof test is part of the loop condition, so a view that is not a group runs no
        // iterations.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), rows);
        }
    }

    /**
     * Every tap in these tests goes through this helper, so each click happens only after
     * AccountTestSupport.pause() returns.
     */
    private static void tap(android.view.View v) throws InterruptedException {
        com.dalnezo.makefont.login.AccountTestSupport.pause();
        v.performClick();
    }

    /**
     * Reads writingList from the server itself, so a deletion is checked on the server and not
     * just in the adapter.
     */
    private static java.util.Set<String> serverFonts(int user) throws Exception {
        java.util.Set<String> names = new java.util.HashSet<>();
        for (com.google.gson.JsonElement f : MainTestSupport.post("font/getUserFontList.json", "userId", String.valueOf(user))
                .getAsJsonObject("data").getAsJsonArray("writingList")) {
            names.add(f.getAsJsonObject().get("fontName").getAsString());
        }
        return names;
    }

    @Test
    public void editModeDeletesTheChosenFontsOnTheServer() throws Exception {
        int me = MainTestSupport.newUser("13900000202");
        for (String name : new String[]{"Pine hand", "Birch hand", "Maple hand"}) MainTestSupport.newFont(me, name);
        UserSession.getInstance().setUserId(me);
        MyFontActivity activity = Robolectric.buildActivity(MyFontActivity.class).setup().get();
        android.view.View decor = activity.getWindow().getDecorView();
        // Waits for both the last font and the batch-select label, so the list and the edit
        // control are both present before anything is tapped.
        assertTrue(MainTestSupport.waitUntil(() -> textView(decor, "Maple hand") != null && textView(decor, "\u6279\u91cf\u9009\u62e9") != null, 10000));
        MyFontWritingFragment writing = find(activity, MyFontWritingFragment.class);
        // contentBinding is a private field read by reflection; its textView is the delete control
        // tapped below.
        android.view.View deleteButton = ((com.dalnezo.makefont.databinding.FragmentMyFontsWritingBinding)
                org.robolectric.util.ReflectionHelpers.getField(writing, "contentBinding")).textView;

        tap(textView(decor, "\u6279\u91cf\u9009\u62e9")); // "batch select" opens edit mode
        assertEquals("\u5b8c\u6210", textView(decor, "\u5b8c\u6210").getText().toString());
        // the harmless mistake: delete with nothing chosen asks nothing and sends nothing
        tap(deleteButton);
        // A fixed 500 ms wait; after it, there should be no dialog and the server should still
        // hold all 3 fonts.
        MainTestSupport.waitUntil(() -> false, 500);
        assertTrue(find(activity, com.dalnezo.makefont.commview.dialog.CommonDialog.class) == null);
        assertEquals(3, serverFonts(me).size());

        for (String name : new String[]{"Pine hand", "Maple hand"}) { // scrolled to, then its row's item layout tapped
            int at = 0;
            while (!name.equals(writing.getData().get(at).data.getZiku_name())) at++;
            writing.getRecyclerView().scrollToPosition(at);
            assertTrue(MainTestSupport.waitUntil(() -> textView(decor, name) != null, 3000));
            // The parent of the name's TextView is the row's item layout, which is what selects
            // the font in edit mode.
            tap((android.view.View) textView(decor, name).getParent());
        }
        tap(deleteButton);
        assertTrue(MainTestSupport.waitUntil(() -> {
            com.dalnezo.makefont.commview.dialog.CommonDialog d = find(activity, com.dalnezo.makefont.commview.dialog.CommonDialog.class);
            return d != null && d.getView() != null;
        }, 10000));
        // Confirms the deletion through the dialog's positive button; the server call follows only
        // after this.
        find(activity, com.dalnezo.makefont.commview.dialog.CommonDialog.class).getView().findViewById(com.dalnezo.makefont.R.id.tv_positive).performClick();
        // 3 fonts minus the 2 chosen leaves 1, both in the adapter and on the server.
        assertTrue(MainTestSupport.waitUntil(() -> writing.getData().size() == 1, 10000));
        assertEquals(java.util.Collections.singleton("Birch hand"), serverFonts(me));
        assertEquals("Birch hand", writing.getData().get(0).data.getZiku_name());
        assertTrue("edit mode closed", textView(decor, "\u6279\u91cf\u9009\u62e9") != null);
    }

    /** The only font deleted in edit mode: edit mode closes and its delete bar goes. */
    @Test
    public void deletingTheOnlyFontInEditModeHidesTheDeleteBar() throws Exception {
        int me = MainTestSupport.newUser("13900000206");
        MainTestSupport.newFont(me, "Lone hand");
        UserSession.getInstance().setUserId(me);
        MyFontActivity activity = Robolectric.buildActivity(MyFontActivity.class).setup().get();
        android.view.View decor = activity.getWindow().getDecorView();
        assertTrue(MainTestSupport.waitUntil(() -> textView(decor, "Lone hand") != null && textView(decor, "\u6279\u91cf\u9009\u62e9") != null, 10000));
        MyFontWritingFragment writing = find(activity, MyFontWritingFragment.class);
        com.dalnezo.makefont.databinding.FragmentMyFontsWritingBinding bar = org.robolectric.util.ReflectionHelpers.getField(writing, "contentBinding");
        tap(textView(decor, "\u6279\u91cf\u9009\u62e9"));
        tap((android.view.View) textView(decor, "Lone hand").getParent());
        tap(bar.textView);
        com.dalnezo.makefont.commview.dialog.CommonDialog[] d = new com.dalnezo.makefont.commview.dialog.CommonDialog[1];
        assertTrue(MainTestSupport.waitUntil(() -> (d[0] = find(activity, com.dalnezo.makefont.commview.dialog.CommonDialog.class)) != null && d[0].getView() != null, 10000));
        d[0].getView().findViewById(com.dalnezo.makefont.R.id.tv_positive).performClick();
        // Waits for both the empty list and the returned batch-select label, which shows that edit
        // mode has closed before the bar is checked.
        assertTrue(MainTestSupport.waitUntil(() -> writing.getData().isEmpty() && textView(decor, "\u6279\u91cf\u9009\u62e9") != null, 10000));
        // frameLayout is the delete bar; it must be hidden once there is nothing left to delete.
        assertEquals(android.view.View.GONE, bar.frameLayout.getVisibility());
    }

    /** The base action bar's back arrow (as on every screen that uses it) closes the screen. */
    @Test
    public void theActionBarsBackArrowClosesTheScreen() throws Exception {
        UserSession.getInstance().setUserId(MainTestSupport.newUser("13900000204"));
        MyFontActivity activity = Robolectric.buildActivity(MyFontActivity.class).setup().get();
        // actionbarBinding is a private field of the activity, read by reflection; ivLeft is the
        // back arrow.
        com.dalnezo.makefont.databinding.FontInfoBinding bar = org.robolectric.util.ReflectionHelpers.getField(activity, "actionbarBinding");
        tap(bar.ivLeft);
        assertTrue(activity.isFinishing());
    }
}
