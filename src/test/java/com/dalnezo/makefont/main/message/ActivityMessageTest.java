/*
 * Robolectric tests of the message centre. Each test seeds the server through MainTestSupport with
 * users, fonts, likes, follows or made fonts, and sets the owner on the UserSession singleton. It
 * then builds ActivityMessage and polls its count views until the server's numbers have arrived. A
 * tap on a row starts ActivityMsgCollection: the tests check the started intent or build that
 * activity from it to read its rows. The owner is set before the activity is built, so the
 * centre's requests are made for that user.
 */
package com.dalnezo.makefont.main.message;

import static com.dalnezo.makefont.main.MainTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's unread likes, follows and notices counted by the server, and their lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivityMessageTest {

    @Test
    public void likesOfOtherUsersAreCountedAndTheLikeListOpens() throws Exception {
        // The three likers below are plain numeric ids passed to the server, not users made with
        // newUser; only the owner and the font are created.
        int owner = MainTestSupport.newUser("13900000401");
        String font = MainTestSupport.newFont(owner, "Message hand");
        UserSession.getInstance().setUserId(owner);
        MainTestSupport.post("font/zanFont.json", "userId", "880001", "fontId", font);
        MainTestSupport.post("font/zanFont.json", "userId", "880002", "fontId", font);
        MainTestSupport.post("font/zanFont.json", "userId", "880003", "fontId", font);
        ActivityMessage center = Robolectric.buildActivity(ActivityMessage.class).setup().get();

        TextView likes = center.findViewById(R.id.msg_count_like);
        // The count is filled in asynchronously from the server, so it is awaited for up to 10000
        // ms rather than read once; contentEquals compares the CharSequence directly.
        assertTrue(MainTestSupport.waitUntil(() -> "3".contentEquals(likes.getText()), 10000));

        center.findViewById(R.id.msg_row_like).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(ActivityMsgCollection.class.getName(), next.getComponent().getClassName());
        // The -1 default makes a missing extra fail here instead of passing as 0.
        assertEquals(3, next.getIntExtra("msg_list_type", -1));
    }

    @Test
    public void followsAndFontMadeNoticesAreListedAndTheirCountsCleared() throws Exception {
        int owner = MainTestSupport.newUser("13900000402");
        int[] fans = {MainTestSupport.newUser("13900000403"), MainTestSupport.newUser("13900000404")};
        for (int fan : fans) {
            MainTestSupport.post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(fan), "target_id", String.valueOf(owner), "state", "0");
        }
        // The owner follows back only fans[0], which is why the list below expects that fan with
        // the mutual label and the other fan with the one-way label.
        MainTestSupport.post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(owner), "target_id", String.valueOf(fans[0]), "state", "0");
        for (String name : new String[]{"Notice hand", "Letter hand"}) {
            // Each font is turned into a made one by the server, giving one font-made notice per
            // font, so that count reaches "2".
            com.dalnezo.makefont.main.myfont.MyFontActivityTest.makeFont(owner, MainTestSupport.newFont(owner, name));
        }
        UserSession.getInstance().setUserId(owner);
        // The controller is kept so that the centre can be paused and resumed at the end to fetch
        // its counts again.
        org.robolectric.android.controller.ActivityController<ActivityMessage> controller = Robolectric.buildActivity(ActivityMessage.class).setup();
        ActivityMessage center = controller.get();
        TextView follows = center.findViewById(R.id.msg_count_follow);
        TextView made = center.findViewById(R.id.msg_count_font_make);
        assertTrue(MainTestSupport.waitUntil(() -> "2".contentEquals(follows.getText()) && "2".contentEquals(made.getText()), 10000));

        center.findViewById(R.id.msg_row_follow).performClick();
        // The list activity is built from the exact intent the centre started, so it receives the
        // list type that the row tap put in it.
        ActivityMsgCollection followList = Robolectric.buildActivity(ActivityMsgCollection.class, shadowOf(center).getNextStartedActivity()).setup().get();
        android.view.View list = followList.getWindow().getDecorView();
        // newest first: the second fan, not followed back, then (scrolled to) the first, followed back (each other)
        assertTrue(MainTestSupport.waitUntil(() -> textView(list, "user0404") != null && textView(list, "\u5173\u6ce8") != null
                && textView(list, "\u521a\u521a") != null, 10000)); // dated "just now"
        ((androidx.recyclerview.widget.RecyclerView) followList.findViewById(R.id.xrv_message)).scrollToPosition(2);
        assertTrue(MainTestSupport.waitUntil(() -> textView(list, "user0403") != null && textView(list, "\u4e92\u76f8\u5173\u6ce8") != null, 5000));

        center.findViewById(R.id.msg_row_font_make).performClick();
        android.view.View notices = Robolectric.buildActivity(ActivityMsgCollection.class, shadowOf(center).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        assertTrue(MainTestSupport.waitUntil(() -> textView(notices, "Notice hand is made") != null && textView(notices, "Letter hand is made") != null, 10000));

        controller.pause().resume(); // the lists were read: back on the centre, the server counts none unread
        // A condition that is never true makes this a plain 1500 ms wait for the refetched counts;
        // its result is ignored.
        MainTestSupport.waitUntil(() -> false, 1500);
        // A count with nothing unread is hidden (GONE), not shown as "0".
        assertEquals(android.view.View.GONE, follows.getVisibility());
        assertEquals(android.view.View.GONE, made.getVisibility());
    }

    @Test
    public void aMessageListWithoutItsTypeCloses() {
        // Only create() runs, with no extras, so the missing list type is what makes the activity
        // finish itself.
        ActivityMsgCollection list = Robolectric.buildActivity(ActivityMsgCollection.class).create().get();
        assertTrue(list.isFinishing());
    }
}
