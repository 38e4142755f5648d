/*
 * Tests the app update service and the network change receiver under Robolectric against the local
 * app server. setUp also creates the manifest's file provider, as the system would at app start.
 * The update test starts UpdateService with the extras the update dialog gives, polls until the
 * named apk lands in the cache directory, then checks it is a zip holding version.txt and that the
 * last notification reports the finished download. The receiver test fakes a connected Wi-Fi and a
 * disconnected mobile network and expects a toast only on the second broadcast.
 */
package com.dalnezo.makefont.commservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dalnezo.makefont.AppConfig;
import com.dalnezo.makefont.R;

import cn.finalteam.galleryfinal.utils.AppFileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.zip.ZipFile;

/** App update (UpdateService, as the settings' update dialog starts it) and NetChangeReceiver. */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    /**
     * The Robolectric application, used as context and for strings and system services.
     */
    private Application app;

    @Before
    public void setUp() {
        server.AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // the system creates the manifest's file provider when the app starts
        Robolectric.buildContentProvider(AppFileProvider.class).create(app.getPackageManager()
                .resolveContentProvider("com.dalnezo.makefont.fileprovider", android.content.pm.PackageManager.GET_META_DATA));
    }

    /**
     * Polls up to 400 times with 50 ms sleeps, about 20 seconds, idling the main looper each
     * round; a last idle runs work posted after the condition turned true. It does not fail on
     * timeout, so callers assert the condition themselves.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadsTheNamedVersionAndReportsProgress() throws Exception {
        // titleId, urldownload, verStr and isUpdate are the extras the service reads to name and
        // fetch the download.
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("titleId", R.string.app_name)
                .putExtra("urldownload", "https://downloads.example/files/app-9.9.9.apk")
                .putExtra("verStr", "9.9.9")
                .putExtra("isUpdate", true);
        // startCommand with flags 0 and start id 1, as one start of the service by the system.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);

        // The file name joins the app name, an underscore and verStr, so an app named A gives
        // A_9.9.9.apk.
        File apk = new File(AppConfig.getCacheDir(), app.getString(R.string.app_name) + "_9.9.9.apk");
        waitFor(apk::exists);
        assertTrue(apk.exists());
        // Opening it as a zip and finding version.txt shows a whole archive was written, not an
        // empty or cut file.
        try (ZipFile zip = new ZipFile(apk)) {
            assertTrue(zip.getEntry("version.txt") != null);
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Only the last notification is checked, since the service may post progress ones before
        // it.
        assertEquals(app.getString(R.string.str_service_download_finish),
                shadowOf(shown.get(shown.size() - 1)).getContentText());
    }

    @Test
    public void networkChangeIsReportedFromTheSecondChangeOn() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is connected and mobile disconnected, so the state the receiver reads is Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        // the app is in the foreground (the receiver's toasts show over a screen of the app)
        Robolectric.buildActivity(android.app.Activity.class).setup();
        // The same instance receives both broadcasts.
        NetChangeReceiver receiver = new NetChangeReceiver();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver.onReceive(app, change);
        shadowOf(Looper.getMainLooper()).idle();
        // The first change gives no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        receiver.onReceive(app, change);
        shadowOf(Looper.getMainLooper()).idle();
        // From the second change on, the receiver toasts the switch to Wi-Fi.
        assertEquals("您已切换WIFI网络", ShadowToast.getTextOfLatestToast());
    }
}
