package com.dalnezo.makefont.product;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.dalnezo.makefont.api.UserSession;
import com.dalnezo.makefont.login.AccountTestSupport;
import com.dalnezo.makefont.main.MainTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Test helpers of the products part: a user of the server, storage granted. */
public final class ProductTestSupport {
    private ProductTestSupport() {
    }

    /** Lets a little more than the given time pass, as a user pausing between taps (click throttles read the system clock). */
    public static void pause(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(millis + 100);
    }

    /** Grants storage, logs in a user of the server; returns its id. */
    public static String startLoggedIn() throws Exception {
        AccountTestSupport.startServer(); // answers on the main thread, as on a device
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String uid = MainTestSupport.post("font/fontStore/searchFontMarketList.json", "pageNum", "1", "pageSize", "10")
                .getAsJsonObject("data").getAsJsonArray("fontMarketList").get(0).getAsJsonObject().get("userId").getAsString();
        UserSession.getInstance().setUserId(Integer.parseInt(uid));
        com.dalnezo.makefont.UserConfig.login(uid); // a login sets both, as LoginLogic does
        return uid;
    }
}
