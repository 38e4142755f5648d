/*
 * Walks the settings area the way the mine page reaches it: tests sign in a user on the test
 * server, open ActivityMainMine, tap an entry and build the activity from the intent it started.
 * The helpers share that path: openFromMine checks the started class, started takes the next
 * started activity from a shadow, and dialog finds a shown CommonDialog among the support
 * fragments so its buttons can be tapped. Tests cover cache size and clearing, the update offer,
 * the about and recommend screens, phone binding, the list of fonts downloaded from other
 * creators, and log-off of a phone-less account. setUp logs in and grants storage, and tearDown
 * logs the config singleton out after each test.
 */
package com.dalnezo.makefont.settings;

import static com.dalnezo.makefont.login.AccountTestSupport.pause;
import static com.dalnezo.makefont.login.AccountTestSupport.signIn;
import static com.dalnezo.makefont.login.AccountTestSupport.toast;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static com.dalnezo.makefont.main.MainTestSupport.post;
import static com.dalnezo.makefont.main.MainTestSupport.textView;
import static com.dalnezo.makefont.main.MainTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.UserConfig;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.XListView;
import com.dalnezo.makefont.commview.dialog.CommonDialog;
import com.dalnezo.makefont.createrttf.database.LocalFontDb;
import com.dalnezo.makefont.fontdetail.publicfonts.FontDetailPublicActivity;
import com.dalnezo.makefont.javaBean.FontItem;
import com.dalnezo.makefont.main.ActivityMainMine;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.personal.ActivityChangeBinding;
import com.dalnezo.makefont.product.ProductTestSupport;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings and about screens as the mine page opens them, phone binding, the recommend list and the local fonts list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        // Also starts the server; most tests then sign in their own phone user on top of this one.
        ProductTestSupport.startLoggedIn(); // storage granted
    }

    @After
    public void tearDown() {
        UserConfig.logout(); // the config singleton outlives the test
    }

    /** The mine page with the user signed in; taps {@code entry} and returns the screen it starts. */
    private static <T extends Activity> T openFromMine(int entry, Class<T> screen) throws Exception {
        ActivityMainMine mine = Robolectric.buildActivity(ActivityMainMine.class).setup().get();
        // Pauses after setup before the entry is tapped.
        pause();
        mine.findViewById(entry).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so the started screen
        // is read once and then built from that intent.
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static Intent started(Activity a) {
        // Each call takes one intent off the queue; with nothing newly started it returns null,
        // which the last test checks.
        return shadowOf(a).getNextStartedActivity();
    }

    private static CommonDialog dialog(FragmentActivity a) {
        // Only a CommonDialog whose view exists counts, so the buttons can be looked up on it;
        // null when no such fragment is found.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommonDialog && f.getView() != null) return (CommonDialog) f;
        }
        return null;
    }

    @Test
    public void settingsMeasuresAndClearsTheCacheAndItsEntriesStartTheirScreens() throws Exception {
        signIn("13800003011");
        android.app.Application app = RuntimeEnvironment.getApplication();
        // 1536 bytes in the internal cache and 512 in the external cache add up to 2048 bytes,
        // which the screen must show as "2.0KB", so both directories are counted.
        Files.write(new File(app.getCacheDir(), "a.tmp").toPath(), new byte[1536]);
        Files.write(new File(app.getExternalCacheDir(), "b.tmp").toPath(), new byte[512]);
        ActivitySettings s = openFromMine(R.id.layout_mine_setting, ActivitySettings.class);
        TextView size = s.findViewById(R.id.text_settings_cache);
        // The size label is polled for up to 5 s; the failure message carries the text last shown.
        assertTrue(String.valueOf(size.getText()), waitUntil(() -> "2.0KB".contentEquals(size.getText()), 5000));

        s.findViewById(R.id.layout_settings_clear_cache).performClick();
        assertTrue(waitUntil(() -> dialog(s) != null, 5000));
        dialog(s).getView().findViewById(R.id.tv_positive).performClick(); // "清除"
        assertTrue(waitToast("缓存已清除"));
        // Checked right after the toast: the label reads "0B" and the internal cache file is gone.
        assertEquals("0B", size.getText().toString());
        assertFalse(new File(s.getCacheDir(), "a.tmp").exists());
        // the harmless mistake: nothing left to clear
        s.findViewById(R.id.layout_settings_clear_cache).performClick();
        assertTrue(waitToast("暂无缓存"));

        // Each entry is checked by the class of the intent it starts; started takes that intent
        // off the queue, so the next check sees only the newer start.
        s.findViewById(R.id.layout_settings_banding).performClick();
        assertEquals(ActivitySettingBanding.class.getName(), started(s).getComponent().getClassName());
        s.findViewById(R.id.layout_settings_about).performClick();
        assertEquals(ActivitySettingsAbout.class.getName(), started(s).getComponent().getClassName());
        s.findViewById(R.id.layout_settings_msg).performClick();
        assertEquals(ActivitySettingsPush.class.getName(), started(s).getComponent().getClassName());
        // the push switch turns the saved setting over at its first tap
        boolean on = PersonalFontConfig.getInstance().isPushMsgsOn();
        // Here the checkbox itself is tapped on the settings screen, and the saved setting changes
        // with that one tap.
        s.findViewById(R.id.checkbox_settings_push_switch).performClick();
        assertEquals(!on, PersonalFontConfig.getInstance().isPushMsgsOn());
    }

    @Test
    public void anOfferedUpdateIsDownloadedThoughAPackageOfTheInstalledVersionIsLeft() throws Exception {
        signIn("13800003016");
        android.app.Application app = RuntimeEnvironment.getApplication();
        String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The file name is the app name, an underscore and the installed version with dots turned
        // into underscores, so version 1.2.3 gives name_1_2_3.apk in the sdcard root.
        Files.write(new File(AppConfig.getSdcardRootPath(), app.getString(R.string.app_name) + "_" + installed.replace('.', '_') + ".apk").toPath(), new byte[16]);
        ActivitySettings s = openFromMine(R.id.layout_mine_setting, ActivitySettings.class);
        s.findViewById(R.id.layout_settings_checkupdate).performClick();
        assertTrue(waitUntil(() -> dialog(s) != null, 5000));
        dialog(s).getView().findViewById(R.id.tv_positive).performClick(); // "立即更新"
        Intent download = shadowOf(s).getNextStartedService();
        // The started download service carries "9.9.9" in verStr, so the leftover package of the
        // installed version did not stop the download.
        assertEquals("9.9.9", download.getStringExtra("verStr"));
    }

    @Test
    public void aboutShowsTheManifestsVersionAndOpensTheRecommendListOfTheServersApps() throws Exception {
        signIn("13800003012");
        ActivitySettingsAbout about = openFromMine(R.id.layout_mine_about, ActivitySettingsAbout.class);
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        // The label must be "Version " followed by the package manager's versionName for this
        // package.
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString());
        pause();
        about.findViewById(R.id.layout_recommend).performClick();
        Intent next = started(about);
        assertEquals(ActivityRecommend.class.getName(), next.getComponent().getClassName());

        // The list's page 1 is posted directly so the expected rows come from the server; more
        // than one app keeps the row loop from checking a single case.
        JsonArray apps = post("mobile.php/Recommend/getreclist", "page", "1").getAsJsonArray("recommendlist");
        assertTrue(apps.size() > 1);
        ActivityRecommend list = Robolectric.buildActivity(ActivityRecommend.class, next).setup().get();
        XListView lv = list.findViewById(R.id.xlv_recommend);
        // The adapter is a HeaderViewListAdapter whose count includes header and footer views, so
        // it is compared with >= the server's count.
        assertTrue(waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= apps.size(), 10000));
        for (int i = 0; i < apps.size(); i++) {
            JsonObject app = apps.get(i).getAsJsonObject();
            // Rows come from the wrapped adapter so row i matches server entry i without a header
            // offset; the button's tag must hold the app's URL.
            View row = ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
            assertEquals(app.get("app_name").getAsString(), ((TextView) row.findViewById(R.id.text_item_app_name)).getText().toString());
            assertEquals(app.get("app_desc").getAsString(), ((TextView) row.findViewById(R.id.text_item_app_msg)).getText().toString());
            assertEquals(app.get("app_url").getAsString(), row.findViewById(R.id.mine_recommend_btn).getTag());
        }
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    @Test
    public void phoneBindingFromSettingsShowsTheBoundPhoneAndTheSmsFailure() throws Exception {
        signIn("13800003013");
        ActivitySettings s = openFromMine(R.id.layout_mine_setting, ActivitySettings.class);
        s.findViewById(R.id.layout_settings_banding).performClick();
        ActivitySettingBanding b = Robolectric.buildActivity(ActivitySettingBanding.class, started(s)).setup().get();
        TextView phone = b.findViewById(R.id.banding_phone_tv);
        // The bound phone appears as "+86 " and the number once the user info arrives, polled for
        // up to 8 s.
        assertTrue(waitUntil(() -> "+86 13800003013".contentEquals(phone.getText()), 8000));
        assertEquals("修改密码", ((TextView) b.findViewById(R.id.activity_setting_banding_password_title)).getText().toString());

        b.findViewById(R.id.phone_banding_rl).performClick();
        Intent change = started(b);
        assertEquals(ActivityChangeBinding.class.getName(), change.getComponent().getClassName());
        // The account's current phone goes along to the change screen as oldPhoneNum.
        assertEquals("13800003013", change.getStringExtra("oldPhoneNum"));
        ActivityChangeBinding c = Robolectric.buildActivity(ActivityChangeBinding.class, change).setup().get();
        EditText number = c.findViewById(R.id.binding_phone_num_et);
        // the harmless mistake: a number that is no phone number
        number.setText("1380000");
        // Pauses between setting the text and tapping send, as it does again for the second
        // number.
        pause();
        c.findViewById(R.id.binding_send_fix_num_tv).performClick();
        assertTrue(toast(), waitToast(c.getString(R.string.oauth_phone_error)));
        number.setText("13800003014");
        pause();
        c.findViewById(R.id.binding_send_fix_num_tv).performClick();
        // A well-formed new number gets past the number check and meets this environment's SMS
        // failure toast.
        assertTrue(toast(), waitToast("SMS service is not available on this device"));
        assertTrue(c.findViewById(R.id.binding_send_fix_num_tv).isEnabled()); // free for another try
    }

    @Test
    public void theLocalFontsListHoldsTheFontsDownloadedFromOthersAndDeletesTheChosen() throws Exception {
        int me = signIn("13800003015");
        // The local font database is queried by this id, so the same user is made current in
        // UserConfig.
        UserConfig.login(String.valueOf(me));
        JsonArray store = post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) { // each font's detail page downloads its file for the preview
            JsonObject font = store.get(i).getAsJsonObject();
            names.add(font.get("fontName").getAsString());
            // Only setup is run; the page's own download fills the local database, polled until it
            // holds i + 1 fonts by other creators, so two pages leave two.
            Robolectric.buildActivity(FontDetailPublicActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    FontDetailPublicActivity.class).putExtra("font_id", font.get("fontId").getAsString())).setup();
            // A final copy of i + 1 for use inside the lambda.
            int n = i + 1;
            assertTrue(waitUntil(() -> LocalFontDb.getInstance().getLocalFontsByOtherCreator(String.valueOf(me)).size() == n, 15000));
        }

        ActivityLocalFont a = openFromMine(R.id.layout_others_font, ActivityLocalFont.class);
        RecyclerView rv = a.findViewById(R.id.activity_local_font_rv);
        View decor = a.getWindow().getDecorView();
        // Both downloaded fonts are listed; their names are then waited for as text in the window.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(waitUntil(() -> textView(decor, names.get(0)) != null && textView(decor, names.get(1)) != null, 5000));

        a.findViewById(R.id.activity_local_font_manager).performClick();
        // The condition is constantly false, so this is a fixed 200 ms wait after switching to
        // manager mode, its result ignored.
        waitUntil(() -> false, 200);
        // The name's parent is the row, so the select box is looked up within that row and not
        // elsewhere in the list.
        View row = (View) textView(decor, names.get(0)).getParent();
        View box = row.findViewById(R.id.item_local_font_select_layout);
        // The background's current drawable is kept; a different instance after the tap shows the
        // box changed state.
        Drawable unchosen = box.getBackground().getCurrent();
        box.performClick();
        assertNotSame(unchosen, box.getBackground().getCurrent()); // the chosen font's box shows it
        assertTrue(a.findViewById(R.id.activity_local_delete).isEnabled());
        a.findViewById(R.id.activity_local_delete).performClick();
        assertTrue(waitUntil(() -> dialog(a) != null, 5000));
        dialog(a).getView().findViewById(R.id.tv_negative).performClick(); // "确认"
        // The adapter drops to one row and the database keeps only the second font, so exactly the
        // chosen one was deleted.
        assertTrue(waitUntil(() -> rv.getAdapter().getItemCount() == 1, 5000));
        List<FontItem> left = LocalFontDb.getInstance().getLocalFontsByOtherCreator(String.valueOf(me));
        assertEquals(1, left.size());
        assertEquals(names.get(1), left.get(0).fontName);
    }

    @Test
    public void anAccountWithoutAPhoneIsLoggedOffAfterItsConfirmation() throws Exception {
        // a WeChat account (this device has no WeChat: the server makes it as the WeChat sign-in would)
        post("mobile.php?c=Users&a=encode_otherlogin_new", "other_type", "wx", "other_user_id", "u3016", "user_name", "Wei");
        // check_phonereg with the "wx:" prefixed id finds the user just made; its user_id becomes
        // the session user.
        int id = post("mobile.php?c=Users&a=check_phonereg", "phone", "wx:u3016").getAsJsonObject("info").get("user_id").getAsInt();
        UserSession.getInstance().setUserId(id);
        // Built without an intent; the screen works from the session user set just above.
        ActivitySettingBanding b = Robolectric.buildActivity(ActivitySettingBanding.class).setup().get();
        b.findViewById(R.id.activity_setting_banding_logoff).performClick();
        ActivityLogoffStart a = Robolectric.buildActivity(ActivityLogoffStart.class, started(b)).setup().get();
        pause();
        a.findViewById(R.id.tv_logoff_agree).performClick(); // the notice's text ticks its box
        pause();
        a.findViewById(R.id.activity_settings_logoff_start_next).performClick();
        // The next step must lead to a confirming dialog within 10 s; if it does not, the latest
        // toast becomes the message.
        assertTrue(toast(), waitUntil(() -> dialog(a) != null, 10000));
        assertTrue(((TextView) dialog(a).getView().findViewById(R.id.tv_positive)).getText().toString().contains("注销"));
        dialog(a).getView().findViewById(R.id.tv_positive).performClick(); // "确定注销"
        Intent done = MainTestSupport.waitForStart(a, 10000);
        assertEquals(ActivityLogoffSuccess.class.getName(), done.getComponent().getClassName());
        // After log-off the server reports the account as not registered, with is_reg "0".
        assertEquals("0", post("mobile.php?c=Users&a=check_phonereg", "phone", "wx:u3016").getAsJsonObject("info").get("is_reg").getAsString());
        Robolectric.buildActivity(ActivityLogoffSuccess.class, done).setup();
        // Checked after the success screen is set up: the session user id must be 0 or below.
        assertTrue(UserSession.getInstance().getUserId() <= 0);
    }

    @Test
    public void theLoggedOffScreensButtonOpensOneLoginScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<ActivityLogoffSuccess> c = Robolectric.buildActivity(ActivityLogoffSuccess.class).setup();
        pause();
        c.get().findViewById(R.id.activity_settings_logoff_success_btn).performClick();
        pause(); // the posted finish closes the screen
        assertTrue(c.get().isFinishing());
        // Destroying the activity comes before its started intents are read; exactly one login
        // screen must have been started, so a second read returns null.
        c.destroy();
        assertEquals(com.dalnezo.makefont.login.LoginMainActivity.class.getName(), started(c.get()).getComponent().getClassName());
        assertEquals(null, started(c.get()));
    }
}
