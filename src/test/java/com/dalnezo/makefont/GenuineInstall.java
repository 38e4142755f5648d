package com.dalnezo.makefont;

import com.dalnezo.makefont.base.ISuperActivity;
import com.dalnezo.makefont.util.MarketUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests begin behind the app's genuine-install check: with
 * {@code @Config(shadows = GenuineInstall.class, instrumentedPackages = "com.dalnezo.makefont.util.MarketUtils")}
 * a test's screens open as on a genuine install. Tests only: the app itself, and its start, keep the check.
 */
@Implements(MarketUtils.class)
public class GenuineInstall {
    @Implementation
    public static boolean showPirateWarning(ISuperActivity activity) {
        return false;
    }
}
