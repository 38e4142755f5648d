package com.dalnezo.makefont.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.AutoChangeLineLayout;
import com.dalnezo.makefont.htmlshow.ActivityAgreementJumpPhoneNumberH5Show;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.ConfigPrefs;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A search shows the server's fonts of the word, the words are kept newest first and cleared by the
 * screen's clear control; an empty search is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivitySearchTest {

    /** The font names in the shown rows of the font results. */
    private static List<String> shownFonts(ActivitySearch search) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = fontRows(search);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(i));
            if (row instanceof SearchFontResultAdapter.FontItemViewHolder) {
                names.add(((SearchFontResultAdapter.FontItemViewHolder) row).tvUserName.getText().toString());
            }
        }
        return names;
    }

    /** The list of the font results. */
    private static RecyclerView fontRows(ActivitySearch search) {
        return search.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FragmentSearchFontResult)
                .findFirst().get().getView().findViewById(R.id.xrv_data_list);
    }

    @Test
    @Config(qualifiers = "h1200dp") // a screen tall enough to show all the result rows
    public void aSearchShowsTheServersFontsTheWordsAreKeptAndClearedAndAnEmptySearchIsRefused() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        String key = "search_history_key" + UserSession.getInstance().getUserId();
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch search = controller.get();
        EditText input = search.findViewById(R.id.search_key_words_et);

        input.setText("Mono");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.setText("Sans");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_viewpager).getVisibility());
        List<String> expected = new ArrayList<>();
        for (JsonElement f : MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "20",
                "keyword", "Sans").getAsJsonObject("data").getAsJsonArray("fontMarketList")) {
            expected.add(f.getAsJsonObject().get("fontName").getAsString());
        }
        assertTrue(expected.size() > 1);
        assertTrue(MainTestSupport.waitUntil(() -> shownFonts(search).equals(expected), 10000));

        // only spaces: the listener leaves the action unhandled, nothing is searched or kept
        input.setText("   ");
        assertFalse(shadowOf(input).getOnEditorActionListener().onEditorAction(input, EditorInfo.IME_ACTION_SEARCH, null));
        assertEquals("Sans Mono ", ConfigPrefs.getString(search, key, ""));
        assertEquals(expected, shownFonts(search));

        controller.pause().stop().destroy();
        Thread.sleep(500); // the page's own save of the history on a worker thread
        // reopened: the kept words, newest first, until the clear control clears them
        ActivitySearch again = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        List<String> kept = new ArrayList<>();
        for (AutoChangeLineLayout.ListItem item : ((AutoChangeLineLayout) again.findViewById(R.id.search_history_acl)).getData()) {
            kept.add(item.text.toString());
        }
        assertEquals(Arrays.asList("Sans", "Mono"), kept);
        assertEquals(View.VISIBLE, again.findViewById(R.id.cl_search_history).getVisibility());
        again.findViewById(R.id.clear_history_iv).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.cl_search_history).getVisibility());
        assertEquals("", ConfigPrefs.getString(again, key, ""));
    }

    /** A made font is found once its owner agreed to show it on the font agreement (同意), not after declining it (不同意). */
    @Test
    @Config(qualifiers = "h1200dp")
    public void aFontIsFoundOnlyAfterItsOwnerAgreedToShowIt() throws Exception {
        int owner = AccountTestSupport.signIn("13900000391");
        String font = MainTestSupport.newFont(owner, "Shown391");
        MainTestSupport.post("mobile.php?c=Handziku&a=update_dzziku", "ziku_id", font, "ziku_num", "4e00", "imgcontent", "a.png");
        MainTestSupport.post("mobile.php?c=Handziku&a=update_experience", "ziku_id", font);
        choose(owner, Integer.parseInt(font), R.id.text_no_sure);
        assertFalse(shownFonts(search("Shown391")).contains("Shown391"));
        choose(owner, Integer.parseInt(font), R.id.text_sure);
        ActivitySearch agreed = search("Shown391");
        assertEquals(Arrays.asList("Shown391"), shownFonts(agreed));
    }

    /** Taps a choice of the font agreement shown before a font is made, and waits for the server's answer. */
    private static void choose(int owner, int font, int choice) throws Exception {
        PersonalFontConfig.getInstance().setAgreementDlgShown(owner, font, false);
        ActivityAgreementJumpPhoneNumberH5Show page = Robolectric.buildActivity(ActivityAgreementJumpPhoneNumberH5Show.class,
                new Intent().putExtra("fontID", font)).setup().get();
        AccountTestSupport.pause();
        page.findViewById(choice).performClick();
        assertTrue(MainTestSupport.waitUntil(() -> PersonalFontConfig.getInstance().isAgreementDlgShown(owner, font), 8000));
    }

    /** The search screen once its font results for the word are in and laid out (the list is hidden while loading). */
    private static ActivitySearch search(String word) throws Exception {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        EditText input = search.findViewById(R.id.search_key_words_et);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View rows = fontRows(search);
        assertTrue(MainTestSupport.waitUntil(() -> rows.getVisibility() == View.VISIBLE && !rows.isLayoutRequested(), 10000));
        return search;
    }
}
