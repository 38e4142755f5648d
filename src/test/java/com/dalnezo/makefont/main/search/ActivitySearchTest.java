package com.dalnezo.makefont.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.util.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/** Job 4: searching keeps the words in the history; an empty search is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivitySearchTest {

    @Test
    public void searchedWordsAreKeptNewestFirstAndAnEmptySearchIsRefused() throws Exception {
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        ActivityController<ActivitySearch> controller = Robolectric.buildActivity(ActivitySearch.class).setup();
        ActivitySearch search = controller.get();
        EditText input = search.findViewById(R.id.search_key_words_et);

        input.setText("Sans");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        input.setText("Mono");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_viewpager).getVisibility());

        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        controller.pause().stop().destroy();
        String key = "search_history_key" + UserSession.getInstance().getUserId();
        assertTrue(MainTestSupport.waitUntil(() -> !ConfigPrefs.getString(search, key, "").isEmpty(), 5000));
        assertEquals("Mono Sans ", ConfigPrefs.getString(search, key, ""));
    }
}
