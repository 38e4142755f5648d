/*
 * Tests SplashActivity's privacy agreement on a first start, with the AppServer running. The
 * agreeing test picks a user the server knows and clears the agreement flag. It taps the dialog's
 * positive button, then steps the main looper until the splash starts its next screen. After that
 * it checks the progress ring and the target screen, and checks that a second launch shows no
 * agreement. The declining test taps the negative button and expects the splash to finish with the
 * flag still unset. Flags are set before each activity is built, because setup() runs its
 * creation.
 */
package com.dalnezo.makefont.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.dalnezo.makefont.GenuineInstall;
import com.dalnezo.makefont.PersonalFontConfig;
import com.dalnezo.makefont.R;
import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.commview.ProtocolDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;
import server.AppServer;

/** The privacy agreement on the first start, then the splash and the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")
public class SplashActivityTest {

    @Before
    public void startServer() {
        // started inside the test (not @BeforeClass): its TLS then comes from the test's security provider, as the app's does
        AppServer.start();
    }

    @Test
    public void agreeingGoesOnToTheMainScreenAndTheNextStartSkipsTheAgreement() throws Exception {
        // The second element of storeFont() is the owner of the first font the store lists, so the
        // session user exists on the server.
        UserSession.getInstance().setUserId(Integer.parseInt(MainTestSupport.storeFont()[1]));
        PersonalFontConfig.getInstance().setPersonalNavigationShown(true);
        // Cleared so the agreement dialog is due on this start; agreeing must turn it back to
        // true.
        PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Returns the dialog shown most recently, here the one the splash opened during setup().
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog);
        dialog.findViewById(R.id.tv_main_protocol_positive).performClick();
        assertTrue(PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown());

        RingProgressBar ring = splash.findViewById(R.id.pb_splash);
        // Steps the main looper in 50 ms slices for up to ten seconds, so delayed posts come due;
        // null means no screen was started in time.
        Intent next = MainTestSupport.waitForStart(splash, 10000);
        assertNotNull("the splash moved on", next);
        // the splash image loaded: the ring was shown and ran full before the move
        assertEquals(android.view.View.VISIBLE, ring.getVisibility());
        assertEquals(100, ring.getProgress());
        assertEquals(ActivityMainNew.class.getName(), next.getComponent().getClassName());

        // Without the reset, getLatestDialog would still return the first launch's ProtocolDialog
        // and the final assertion would fail.
        ShadowDialog.reset();
        // A new launch that reads the agreement flag saved by the agree tap.
        Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Declining must close the splash and leave the flag false, so the agreement shows again
        // on the next start.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_main_protocol_negative).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PersonalFontConfig.getInstance().isPersonalPrivacyPolicyShown());
    }
}
