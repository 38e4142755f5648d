package com.dalnezo.makefont;

/**
 * The app started on a device where the user agreed to the privacy terms on an earlier start, so its own start sets
 * it up (robolectric.properties names it for the tests; StartApp keeps the first start). Tests only.
 */
public class AgreedStart extends MainApplication {
    @Override
    public void onCreate() {
        if (getInstance() == null) {
            getSharedPreferences("font_config", MODE_PRIVATE).edit().putBoolean("personal_privacy_policy_showed_new546", true).commit();
        } else {
            PersonalFontConfig.getInstance().setPersonalPrivacyPolicyShown(true); // the config singleton outlives a test's app
        }
        // each test is a new process, where the app's fast-click guards have seen no tap yet
        org.robolectric.util.ReflectionHelpers.setStaticField(com.dalnezo.makefont.util.TouchForceHelper.class, "lastCheckTime", 0L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.dalnezo.makefont.util.DeviceUtils.class, "lastClickTime", 0L);
        super.onCreate();
    }
}
