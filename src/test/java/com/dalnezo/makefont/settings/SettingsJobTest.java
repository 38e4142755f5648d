/*
 * Exercises several settings-related screens against the local test server started before each
 * test: the push switch, password setting, daily sign-in and its font panel, and the start of
 * log-off. Each test builds its activity with Robolectric, pauses after setup, acts on views by id
 * and then checks toasts, the saved config, or what the server reports through direct post
 * requests. Tests that need a user either sign in a fresh phone number or take the first market
 * font's owner through ProductTestSupport. Answers that depend on the server are polled with
 * waitUntil up to a time limit rather than asserted at once.
 */
package com.dalnezo.makefont.settings;

import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.login.AccountTestSupport.toast;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static com.dalnezo.makefont.main.MainTestSupport.post;
import static com.dalnezo.makefont.main.MainTestSupport.textView;
import static com.dalnezo.makefont.main.MainTestSupport.waitForStart;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.product.ProductTestSupport;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.io.File;

/** The push switch, setting a password, daily sign-in with its picture (and its font panel's download ring), and the log-off flow up to the phone check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SettingsJobTest {

    @Before
    public void setUp() throws Exception {
        // Only the server is started here; each test chooses its own user, a fresh phone account
        // or a font owner, or none.
        AccountTestSupport.startServer();
    }

    @Test
    public void pushSwitchTurnsTheSavedSettingOverTwice() throws Exception {
        ActivitySettingsPush a = Robolectric.buildActivity(ActivitySettingsPush.class).setup().get();
        AccountTestSupport.pause();
        CheckBox box = a.findViewById(R.id.checkbox_settings_push_switch);
        // The starting state is read from the box rather than assumed, so the test holds whichever
        // way the saved setting begins.
        boolean before = box.isChecked();
        // The tap goes to the surrounding layout, not the checkbox; two taps must bring back both
        // the saved setting and the box's state.
        a.findViewById(R.id.layout_settings_push_switch).performClick();
        assertEquals(!before, PersonalFontConfig.getInstance().isPushMsgsOn());
        a.findViewById(R.id.layout_settings_push_switch).performClick();
        assertEquals(before, PersonalFontConfig.getInstance().isPushMsgsOn());
        assertEquals(before, box.isChecked());
    }

    private static ActivitySetPassword passwordScreen(String phone) throws InterruptedException {
        // Passes the phone and country code 86 as the old-number extras the screen is opened with.
        ActivitySetPassword a = Robolectric.buildActivity(ActivitySetPassword.class,
                new Intent().putExtra("oldPhoneNum", phone).putExtra("oldCountryCode", "86")).setup().get();
        AccountTestSupport.pause();
        return a;
    }

    @Test
    public void passwordIsSetForTheUsersPhone() throws Exception {
        // Registers this phone as a server user before the password screen is opened with it.
        MainTestSupport.newUser("13800003001");
        ActivitySetPassword a = passwordScreen("13800003001");
        ((EditText) a.findViewById(R.id.activity_set_password_edit)).setText("newpass88");
        a.findViewById(R.id.activity_set_password_confirm).performClick();
        // toast() as the assertion message shows the latest toast text if the expected one does
        // not appear.
        assertTrue(toast(), waitToast("设置成功"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordWithOtherSignsIsRefused() throws Exception {
        // No user is made for this number; the refusal is asserted from the password's content
        // alone, a hyphen among the letters.
        ActivitySetPassword a = passwordScreen("13800003002");
        ((EditText) a.findViewById(R.id.activity_set_password_edit)).setText("pass-word");
        a.findViewById(R.id.activity_set_password_confirm).performClick();
        assertTrue(waitToast(a.getString(R.string.login_pwd_wrong)));
    }

    @Test
    public void dailySignInIsRecordedOnTheServer() throws Exception {
        // signIn returns the new user's server id, used below to read its sign state from
        // getUserInfo.
        int id = signIn("13800003003");
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        AccountTestSupport.pause();
        TextView button = a.findViewById(R.id.tv_sign_in);
        // Waits up to 8 s for the button to show its unsigned label before anything is tapped.
        assertTrue(waitUntil(() -> "签到".contentEquals(button.getText()), 8000));
        TextView luck = a.findViewById(R.id.tv_luck_desc); // share_document.txt's line: sentence#宜#忌
        // The pattern needs text after each of the two markers, and the input field must already
        // hold the sentence, before sign-in is tapped.
        assertTrue(waitUntil(() -> luck.getText().toString().matches("宜 .+ 忌 .+")
                && ((EditText) a.findViewById(R.id.et_input)).length() > 0, 8000));
        a.findViewById(R.id.vg_sign_in).performClick();
        // Sign-in is confirmed on the server: getUserInfo's signStatue must become "1"; a failed
        // request counts as not yet and the polling goes on for up to 10 s.
        assertTrue(waitUntil(() -> {
            try {
                return "1".equals(post("font/getUserInfo.json", "userId", String.valueOf(id))
                        .getAsJsonObject("data").get("signStatue").getAsString());
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        // reopened, the screen shows the day's picture again (userSignState's OssSignPicUrl) in place of the whole card,
        // without a second date or 宜 / 忌 line beside it, and 分享 still composes the share picture
        SignInActivity b = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ImageView last = b.findViewById(R.id.iv_last_share);
        assertTrue(waitUntil(() -> last.isShown() && last.getDrawable() != null, 10000));
        // Each of the four date and luck views must be not shown, checked one by one.
        for (int v : new int[]{R.id.tv_day, R.id.tv_month_year, R.id.tv_chinese_date, R.id.tv_luck_desc}) assertFalse(b.findViewById(v).isShown());
        b.findViewById(R.id.vg_sign_in).performClick();
        // A drawable in iv_shoot after the second tap shows the share picture was composed.
        assertNotNull(((ImageView) b.findViewById(R.id.iv_shoot)).getDrawable());
    }

    @Test
    public void aFontTappedInTheSignInFontPanelShowsItsDownloadRing() throws Exception {
        String owner = ProductTestSupport.startLoggedIn(); // a user whose own fonts have files
        UserConfig.login(owner);
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View decor = a.getWindow().getDecorView();
        // Waits for the tab's label to exist anywhere in the window before the font panel is
        // opened.
        assertTrue(waitUntil(() -> textView(decor, "\u6211\u7684\u624b\u5199\u4f53") != null, 10000));
        a.findViewById(R.id.iv_change_typeface).performClick();
        textView(decor, "\u6211\u7684\u624b\u5199\u4f53").performClick(); // the tab of the user's own fonts
        // The pager fragment is found by its tag and its first child page is taken; views with
        // index 0 ids belong to the first font only.
        View page = a.getSupportFragmentManager().findFragmentByTag("TypefaceViewPagerFragment0")
                .getChildFragmentManager().getFragments().get(0).getView();
        RingProgressBar ring = page.findViewById(R.id.pb_download_0);
        // Before the tap the download icon is shown and the ring's group is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_download_0).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.vg_download_0).getVisibility());

        // Tapping the first font starts its download: the ring's group appears at progress 0 and
        // the icon hides.
        page.findViewById(R.id.vg_0).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.vg_download_0).getVisibility()); // the ring's group
        assertEquals(0, ring.getProgress());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.iv_download_0).getVisibility());
        // the download's end takes the ring away again; it succeeded: the zip the server names became the font's
        // TTF (same size as the server's, a TrueType header) and the local font record holds it
        assertTrue(waitUntil(() -> page.findViewById(R.id.vg_download_0).getVisibility() == View.INVISIBLE, 10000));
        // The owner's first font on the server is taken as the tapped one; its id finds the local
        // record and its fontFileSize is the expected TTF length.
        JsonObject first = post("font/getTtfListByUserId.json", "userId", owner).getAsJsonObject("data")
                .getAsJsonArray("fontList").get(0).getAsJsonObject();
        FontItem local = LocalFontDb.getInstance().getLocalFont(owner, first.get("fontId").getAsString());
        assertNotNull(local);
        File ttf = new File(local.getDownloadTypefacePath());
        assertEquals(first.get("fontFileSize").getAsLong(), ttf.length());
        assertEquals(ttf.length(), local.fontFileSize);
        // 0x00010000 is the sfnt version of a TrueType file, read big-endian from its first four
        // bytes.
        assertEquals(0x00010000, java.nio.ByteBuffer.wrap(java.nio.file.Files.readAllBytes(ttf.toPath())).getInt());
    }

    @Test
    public void logOffChecksTheAccountThenAsksForItsPhone() throws Exception {
        signIn("13800003004");
        ActivityLogoffStart a = Robolectric.buildActivity(ActivityLogoffStart.class).setup().get();
        AccountTestSupport.pause();
        a.findViewById(R.id.activity_settings_logoff_start_next).performClick();
        // With the policy box unticked, next is refused with a toast and no screen is started.
        assertTrue(waitToast("请先阅读并同意注销须知"));

        ((CheckBox) a.findViewById(R.id.check_policy_logoff)).setChecked(true);
        // Pauses again after ticking, before next is tapped a second time.
        AccountTestSupport.pause();
        a.findViewById(R.id.activity_settings_logoff_start_next).performClick();
        // waitForStart polls up to 10 s for a started activity; null means the account check did
        // not pass, and the latest toast becomes the message.
        Intent next = waitForStart(a, 10000);
        assertTrue(String.valueOf(toast()), next != null);
        assertEquals(ActivityPhoneVerifyBeforeLogoff.class.getName(), next.getComponent().getClassName());
        // The signed-in phone travels on to the verification screen as oldPhoneNum.
        assertEquals("13800003004", next.getStringExtra("oldPhoneNum"));

        ActivityPhoneVerifyBeforeLogoff check = Robolectric.buildActivity(ActivityPhoneVerifyBeforeLogoff.class, next).setup().get();
        AccountTestSupport.pause();
        check.findViewById(R.id.activity_phone_verify_before_logoff_send).performClick();
        // Requesting a code ends at this environment's SMS error toast, as far as the flow is
        // followed here.
        assertTrue(waitToast("SMS service is not available on this device"));
    }
}
