/*
 * Drives the login screens with Robolectric against the app server started before each test. It
 * checks sign-in by password, the code path when the device cannot send SMS, the WeChat and QQ
 * buttons, country-code picking, the password-finding check and phone binding. Each test builds an
 * activity, waits out the one-second click guard with AccountTestSupport.pause, types into the
 * fields and clicks. It then polls toasts, dialog texts, the session or the server until the
 * expected answer appears. UserSession is one object for the whole process, so setUp clears it and
 * a test that signs in twice clears it between screens.
 */
package com.dalnezo.makefont.login;

import static com.dalnezo.makefont.login.AccountTestSupport.dialogTexts;
import static com.dalnezo.makefont.login.AccountTestSupport.toast;
import static com.dalnezo.makefont.login.AccountTestSupport.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnezo.makefont.R;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.main.MainTestSupport;
import com.dalnezo.makefont.settings.ActivitySettingBanding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** By password, by SMS code, WeChat/QQ without their apps, the country codes, finding a password, binding a phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class LoginJobTest {
    /**
     * The toast text a screen shows when sending a code fails on this device; every test that asks
     * for a code expects this text, so no code is ever delivered.
     */
    private static final String SMS_FAILURE = "SMS service is not available on this device";

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the server up and no signed-in user left
        // over from an earlier test.
        AccountTestSupport.startServer();
    }

    /**
     * Builds a fresh login screen, fills the phone field and ticks the policy box; the pause comes
     * first, so the caller's first click is not dropped as a fast click. An empty phone is passed
     * by tests that check its refusal or need no phone.
     */
    private static LoginMainActivity loginScreen(String phone) throws InterruptedException {
        LoginMainActivity a = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        AccountTestSupport.pause();
        ((EditText) a.findViewById(R.id.login_phone_num_et)).setText(phone);
        ((CheckBox) a.findViewById(R.id.check_policy)).setChecked(true);
        // Drains every start queued so far, so later getNextStartedActivity checks see only the
        // starts caused by the test's own clicks.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the first start also shows the guide pages; the tests begin on the login screen itself
        }
        return a;
    }

    @Test
    public void passwordLoginSignsInAndAWrongPasswordOffersTheCodeLogin() throws Exception {
        LoginMainActivity a = loginScreen("13800001001");
        ((EditText) a.findViewById(R.id.login_pwd_num_et)).setText("abc12345");
        a.findViewById(R.id.login_ensure_tv).performClick();
        // Polls for up to 8 seconds because the login answer arrives asynchronously; a user id
        // above zero means the session was set.
        assertTrue(MainTestSupport.waitUntil(() -> UserSession.getInstance().getUserId() > 0, 8000));
        // After the password login, the server's record for this phone must name the same user id
        // the session now holds.
        int id = MainTestSupport.post("mobile.php?c=Users&a=check_phonereg", "phone", "13800001001")
                .getAsJsonObject("info").get("user_id").getAsInt();
        assertEquals(id, UserSession.getInstance().getUserId());

        // Signs out and waits out the click guard before the second screen, so the wrong password
        // is tried against the phone that now has an account.
        UserSession.getInstance().clear();
        AccountTestSupport.pause();
        LoginMainActivity b = loginScreen("13800001001");
        ((EditText) b.findViewById(R.id.login_pwd_num_et)).setText("zzz99999");
        b.findViewById(R.id.login_ensure_tv).performClick();
        // The wrong password is answered by a dialog, not a toast; on failure the message shows
        // the latest toast and all dialog texts, to tell what the screen did instead.
        assertTrue(toast() + "|" + dialogTexts(b), MainTestSupport.waitUntil(() -> dialogTexts(b).contains("密码错误"), 8000));
    }

    /** A link to a work opened while logged out: the password login goes on to the main screen with that work. */
    @Test
    public void passwordLoginGoesOnToTheLinkedWork() throws Exception {
        // The link carries productId 77, and the screen must keep it through the login and pass it
        // on as the production_id extra of the main screen's intent.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("makefont://open?productId=77"));
        LoginMainActivity a = Robolectric.buildActivity(LoginMainActivity.class, link).setup().get();
        AccountTestSupport.pause();
        ((EditText) a.findViewById(R.id.login_phone_num_et)).setText("13800001005");
        ((CheckBox) a.findViewById(R.id.check_policy)).setChecked(true);
        ((EditText) a.findViewById(R.id.login_pwd_num_et)).setText("abc12345");
        // This screen is built from the link intent rather than through loginScreen, so the
        // guide-page starts are drained here.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the guide pages of the first start
        }
        a.findViewById(R.id.login_ensure_tv).performClick();
        Intent main = MainTestSupport.waitForStart(a, 8000);
        // waitForStart gives null on timeout, which the ternary turns into a failed comparison
        // rather than a NullPointerException.
        assertEquals("77", main == null ? null : main.getStringExtra("production_id"));
    }

    @Test
    public void shortPasswordIsRefused() throws Exception {
        LoginMainActivity a = loginScreen("13800001002");
        ((EditText) a.findViewById(R.id.login_pwd_num_et)).setText("ab1");
        a.findViewById(R.id.login_ensure_tv).performClick();
        assertTrue(waitToast(a.getString(R.string.login_pwd_length_wrong)));
    }

    @Test
    public void codeLoginShowsTheSmsServiceFailureAndAnEmptyPhoneIsRefused() throws Exception {
        LoginMainActivity a = loginScreen("");
        a.findViewById(R.id.login_by_verification_code_tv).performClick();
        // The switch to code login is a click, so the send tap must wait a second or the guard
        // drops it.
        AccountTestSupport.pause();
        a.findViewById(R.id.register_send_fix_num_tv).performClick();
        // With the phone still empty, the first send tap is refused before any request.
        assertTrue(waitToast(a.getString(R.string.oauth_phone_null)));

        ((EditText) a.findViewById(R.id.login_phone_num_et)).setText("13800001003");
        AccountTestSupport.pause();
        a.findViewById(R.id.register_send_fix_num_tv).performClick();
        assertTrue(waitToast(SMS_FAILURE));
        // The send button stays enabled after the failure, so no countdown started for a code that
        // was never sent.
        assertTrue(a.findViewById(R.id.register_send_fix_num_tv).isEnabled());
    }

    @Test
    public void weChatAndQqAnswerAsADeviceWithoutThoseApps() throws Exception {
        LoginMainActivity a = loginScreen("");
        a.findViewById(R.id.weixin_login_ll).performClick();
        // The result of this wait is ignored; the next assertion does the check, with the exact
        // wording expected.
        MainTestSupport.waitUntil(() -> dialogTexts(a).contains("微信"), 3000);
        assertTrue(dialogTexts(a).contains("无法使用微信登录"));
        AccountTestSupport.pause();
        a.findViewById(R.id.qq_login_ll).performClick();
        MainTestSupport.waitUntil(() -> dialogTexts(a).contains("QQ"), 3000);
        assertTrue(dialogTexts(a).contains("无法使用QQ登录"));
        // Neither button may open another screen; each one only answers with its dialog.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void countryCodeListGivesThePickedCodeToTheLoginScreen() throws Exception {
        LoginMainActivity a = loginScreen("");
        a.findViewById(R.id.activity_login_phone_country_code).performClick();
        // The code button opens the picker for a result; its request intent is kept so the answer
        // can be routed back to it.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        // Robolectric records the start but does not launch it, so the picker is built from that
        // intent by hand.
        ActivityCountryCodePanel panel = Robolectric.buildActivity(ActivityCountryCodePanel.class, open).setup().get();
        AccountTestSupport.pause();
        RecyclerView rv = panel.findViewById(R.id.activity_country_code_rv);
        // Measures and lays out the list at 1080 by 20000 pixels, so the rows that fit in that
        // height are bound as children without any scrolling.
        rv.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        boolean clicked = false;
        // Collects every bound name, or "-" for a child without a name view, so a failure shows
        // which rows were present.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rv.getChildCount() && !clicked; i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.item_country_code_name);
            shown.append(name == null ? "-" : name.getText()).append(',');
            // The loop stops at the first row named 日本 and clicks it.
            if (name != null && "日本".contentEquals(name.getText())) {
                rv.getChildAt(i).performClick();
                clicked = true;
            }
        }
        assertTrue(shown.toString(), clicked);
        assertEquals(Activity.RESULT_OK, shadowOf(panel).getResultCode());
        // Delivers the picker's result to the login screen as though the picker had finished; the
        // code field must then read +81, the code of that row.
        shadowOf(a).receiveResult(open, Activity.RESULT_OK, shadowOf(panel).getResultIntent());
        assertEquals("+81", ((TextView) a.findViewById(R.id.activity_login_phone_country_code)).getText().toString());
    }

    @Test
    public void findingAPasswordChecksTheNumberOnTheServerThenAsksForACode() throws Exception {
        // Registers the first number; the second screen uses one that was never registered.
        MainTestSupport.newUser("13800001004");
        ActivityPwdFind known = Robolectric.buildActivity(ActivityPwdFind.class,
                new Intent().putExtra("phone", "13800001004").putExtra("countryCode", "86")).setup().get();
        AccountTestSupport.pause();
        known.findViewById(R.id.find_send_fix_num_tv).performClick();
        // A registered number passes the server check and reaches the code send, which fails on
        // this device; on failure the message shows the toast and the phone field.
        assertTrue(toast() + "|" + ((TextView) known.findViewById(R.id.find_phone_num_et)).getText(), waitToast(SMS_FAILURE));

        AccountTestSupport.pause();
        ActivityPwdFind unknown = Robolectric.buildActivity(ActivityPwdFind.class,
                new Intent().putExtra("phone", "13800001999").putExtra("countryCode", "86")).setup().get();
        AccountTestSupport.pause();
        unknown.findViewById(R.id.find_send_fix_num_tv).performClick();
        // The unregistered number stops at the server check, so the answer is the not-registered
        // toast and not the SMS failure.
        assertTrue(waitToast("该用户未注册"));
    }

    @Test
    public void bindingAPhoneFromTheAccountScreenChecksTheNumberAndNeedsTheSmsCode() throws Exception {
        // a WeChat user (no phone yet) opens the phone row of the account screen
        MainTestSupport.post("mobile.php?c=Users&a=encode_otherlogin_new", "other_type", "wx", "other_user_id", "bind01", "user_name", "微信用户");
        // The other-login account is looked up under the key "wx:bind01", and its id becomes the
        // session user.
        int id = MainTestSupport.post("mobile.php?c=Users&a=check_phonereg", "phone", "wx:bind01").getAsJsonObject("info").get("user_id").getAsInt();
        UserSession.getInstance().setUserId(id);
        ActivitySettingBanding account = Robolectric.buildActivity(ActivitySettingBanding.class).setup().get();
        // A one-element array lets the lambda hand the started intent back out.
        Intent[] open = new Intent[1];
        // Clicks on every poll until a start appears; polls within a second of a click are dropped
        // by the click guard.
        assertTrue(MainTestSupport.waitUntil(() -> {
            account.findViewById(R.id.phone_banding_rl).performClick(); // "数据加载中" until the user's details arrive
            return (open[0] = shadowOf(account).getNextStartedActivity()) != null;
        }, 8000));
        assertEquals(ActivityPhoneNumBinding.class.getName(), open[0].getComponent().getClassName());
        ActivityPhoneNumBinding a = Robolectric.buildActivity(ActivityPhoneNumBinding.class, open[0]).setup().get();
        AccountTestSupport.pause();
        EditText phone = a.findViewById(R.id.binding_phone_num_et);
        // "12345" is too short for a phone number, so the finish tap is refused locally with the
        // phone-error toast, before the code or password are checked.
        phone.setText("12345");
        ((EditText) a.findViewById(R.id.binding_fix_num_et)).setText("4321");
        ((EditText) a.findViewById(R.id.binding_pwd_et)).setText("abc12345");
        a.findViewById(R.id.binding_finish_rl).performClick();
        assertTrue(waitToast(a.getString(R.string.oauth_phone_error)));

        phone.setText("13800001010");
        // With a valid number the send is tried and fails, so no code exists that matches the
        // typed 4321.
        a.findViewById(R.id.binding_send_fix_num_tv).performClick();
        assertTrue(waitToast(SMS_FAILURE));
        AccountTestSupport.pause();
        a.findViewById(R.id.binding_finish_rl).performClick();
        // The finish tap sends the made-up code and the server rejects it, and the button keeps
        // its unbound label.
        assertTrue(waitToast("验证码不正确"));
        assertEquals("立即绑定", ((TextView) a.findViewById(R.id.binding_finish_tv)).getText().toString());
        // no code was verified, so the server's record keeps the account unbound
        assertEquals("1", MainTestSupport.post("mobile.php?c=Users&a=g_userbind", "user_id", String.valueOf(id)).get("result").getAsString());
        // is_reg "0" means the number is still not registered to any account.
        assertEquals("0", MainTestSupport.post("mobile.php?c=Users&a=check_phonereg", "phone", "13800001010").getAsJsonObject("info").get("is_reg").getAsString());
    }
}
