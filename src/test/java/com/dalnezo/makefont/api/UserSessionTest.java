/*
 * Checks UserSession against the local app server. A login through the login screen must set a
 * positive user id, after which an authenticated request returns 200; the id must survive a
 * simulated restart, and after clear() the restarted session holds the guest id and the same
 * request returns 401. restart clears the singleton by reflection, so the next getInstance builds
 * it from stored preferences. The file also checks that HttpApi.encryptParams output decodes back
 * to the JSON parameters, and that the login screen refuses an empty phone number.
 */
package com.dalnezo.makefont.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalnezo.makefont.AppConstants;
import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.MainApplication;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.commbean.CommonResponse;
import com.dalnezo.makefont.login.LoginMainActivity;
import com.dalnezo.makefont.net.http.HttpClient;
import com.dalnezo.makefont.util.HttpApi;
import com.dalnezo.makefont.util.StringUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;

/** The user's session: login stores it, requests carry it, logout clears it, a restart keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class UserSessionTest {

    @Before
    public void setUp() {
        server.AppServer.start();
        // Every test starts from a cleared session.
        UserSession.getInstance().clear();
    }

    /** A new process reads the session from the preferences again. */
    private static UserSession restart() throws Exception {
        // Setting the static "instance" field to null forces getInstance to create a new session.
        Field f = UserSession.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return UserSession.getInstance();
    }

    /** The signed-in user's daily sign-in, a request that names no user itself. */
    private static int signInCode() throws Exception {
        // The request is blocking, so it runs on a worker thread; only the response code is
        // returned.
        CommonResponse<?> r = Executors.newSingleThreadExecutor().submit(
                () -> HttpClient.executeRequest(HttpClient.createService(UserApi.class).signIn(""))).get();
        return r.code;
    }

    private static LoginMainActivity login(String phone, String pwd) throws InterruptedException {
        LoginMainActivity a = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // the screen drops a click that comes within a second of the last one (on the wall clock)
        Thread.sleep(1100);
        // Also advances the main looper's clock by the same amount, so delayed main-thread work
        // queued before the click gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        ((EditText) a.findViewById(R.id.login_phone_num_et)).setText(phone);
        ((EditText) a.findViewById(R.id.login_pwd_num_et)).setText(pwd);
        ((CheckBox) a.findViewById(R.id.check_policy)).setChecked(true);
        // The login runs asynchronously; the caller must idle the looper for it to finish.
        a.findViewById(R.id.login_ensure_tv).performClick();
        return a;
    }

    @Test
    public void loginIsCarriedByRequestsKeptOverRestartAndClearedByLogout() throws Exception {
        login("13912345678", "abc12345");
        // Up to 400 rounds of looper idling plus a 50 ms sleep, about 20 s, stopping once a user
        // id is set.
        for (int i = 0; i < 400 && UserSession.getInstance().getUserId() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        int uid = UserSession.getInstance().getUserId();
        assertTrue(uid > 0);
        assertEquals(200, signInCode());

        // The id read back after restart equals the one stored at login.
        assertEquals(uid, restart().getUserId());

        UserSession.getInstance().clear();
        assertEquals(UserSession.guestUserId, restart().getUserId());
        assertEquals(401, signInCode());
    }

    /** A release build sends the parameters it is asked to encrypt Base64-coded and XOR-ed, not as plain JSON. */
    @Test
    public void encryptedParamsAreNotSentPlain() {
        // Switches to the non-debug path; the static flag stays false for later tests in the same
        // JVM.
        MainApplication.debugEnabled = false;
        // A TreeMap fixes key order, so the expected JSON string is predictable.
        java.util.Map<String, Object> params = new java.util.TreeMap<>();
        params.put("fontId", "1");
        String p = (String) HttpApi.encryptParams(true, params).get("p");
        // Undoes the encoding step by step: XOR with AppConstants.keyA, then Base64 decode with
        // NO_WRAP, which must give the plain JSON.
        assertEquals("{\"fontId\":\"1\"}", new String(Base64.decode(StringUtils.xorStrings(p, AppConstants.keyA), Base64.NO_WRAP)));
    }

    @Test
    public void emptyPhoneIsRefused() throws Exception {
        LoginMainActivity a = login("", "abc12345");
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal toast text is the string resource oauth_phone_null.
        assertEquals(a.getString(R.string.oauth_phone_null), ShadowToast.getTextOfLatestToast());
    }
}
