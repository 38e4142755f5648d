package com.dalnezo.makefont.main.message;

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

/** Job 6: the user's unread likes and follows counted by the server, and their lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivityMessageTest {

    @Test
    public void likesOfOtherUsersAreCountedAndTheLikeListOpens() throws Exception {
        int owner = MainTestSupport.newUser("13900000401");
        String font = MainTestSupport.newFont(owner, "Message hand");
        UserSession.getInstance().setUserId(owner);
        MainTestSupport.post("font/zanFont.json", "userId", "880001", "fontId", font);
        MainTestSupport.post("font/zanFont.json", "userId", "880002", "fontId", font);
        MainTestSupport.post("font/zanFont.json", "userId", "880003", "fontId", font);
        ActivityMessage center = Robolectric.buildActivity(ActivityMessage.class).setup().get();

        TextView likes = center.findViewById(R.id.msg_count_like);
        assertTrue(MainTestSupport.waitUntil(() -> "3".contentEquals(likes.getText()), 10000));

        center.findViewById(R.id.msg_row_like).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(ActivityMsgCollection.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("msg_list_type", -1));
    }

    @Test
    public void aMessageListWithoutItsTypeCloses() {
        ActivityMsgCollection list = Robolectric.buildActivity(ActivityMsgCollection.class).create().get();
        assertTrue(list.isFinishing());
    }
}
