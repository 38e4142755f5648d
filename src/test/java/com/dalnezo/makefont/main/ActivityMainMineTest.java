/*
 * Checks the user's card on the mine screen: the follower count and the following count come from
 * the server. It also checks that the message, orders, head and settings entries start the
 * expected activities. The single test makes three users, has two of them follow the first, signs
 * the first in and builds the screen. Waits of over a second keep the taps apart, because the
 * click guard reads the real clock.
 */
package com.dalnezo.makefont.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.message.ActivityMessage;
import com.dalnezo.makefont.personal.orders.ActivityOrdersList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's card with the counts the server keeps, and the entries to other screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class ActivityMainMineTest {

    @Test
    public void theCardCountsFollowersAndTheEntriesOpenTheirScreens() throws Exception {
        int me = MainTestSupport.newUser("13900000101");
        for (String phone : new String[]{"13900000102", "13900000103"}) {
            // Each new user follows me, so the card must read 2 followers, while me follows nobody
            // and the following count stays 0.
            MainTestSupport.post("mobile.php?c=Friend&a=follow", "user_id", String.valueOf(MainTestSupport.newUser(phone)), "target_id", String.valueOf(me), "state", "0");
        }
        UserSession.getInstance().setUserId(me);
        ActivityMainMine mine = Robolectric.buildActivity(ActivityMainMine.class).setup().get();

        TextView fans = mine.findViewById(R.id.tv_main_mine_fans_num);
        // The counts arrive after the screen is built, so the text is polled for up to ten
        // seconds.
        assertTrue(MainTestSupport.waitUntil(() -> "2".contentEquals(fans.getText()), 10000));
        assertEquals("0", ((TextView) mine.findViewById(R.id.tv_main_mine_follow_num)).getText().toString());

        Thread.sleep(1100); // the last test may have tapped within the second
        mine.findViewById(R.id.iv_main_mine_message).performClick();
        assertEquals(ActivityMessage.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(1100); // isFastClick reads the real clock
        mine.findViewById(R.id.layout_my_order).performClick();
        assertEquals(ActivityOrdersList.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // with the storage permission the head opens the user's own personal page, the settings row the settings
        shadowOf(mine.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Thread.sleep(1100);
        mine.findViewById(R.id.img_mine_head).performClick();
        android.content.Intent home = shadowOf(mine).getNextStartedActivity();
        assertEquals(com.dalnezo.makefont.personal.ActivityHomePage.class.getName(), home.getComponent().getClassName());
        // The personal page opens with the signed-in user's own id as targetUserId; a -1 default
        // would mean the extra is missing.
        assertEquals(me, home.getIntExtra("targetUserId", -1));
        Thread.sleep(1100);
        mine.findViewById(R.id.layout_mine_setting).performClick();
        assertEquals(com.dalnezo.makefont.settings.ActivitySettings.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
