/* Stand-in for MobSDK's tools (com.mob.tools.utils.ResHelper), which no registry serves: MobSDK keeps no cache here. */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    public static void clearCache(Context context) {
    }
}
