/* Stand-in for MobSDK (com.mob.MobSDK), which no registry serves: set-up of ShareSDK/SMSSDK, nothing to start here. */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
