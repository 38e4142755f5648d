/* Stand-in for SMSSDK's logger (cn.smssdk.utils.SMSLog), which no registry serves. */
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {

    private static final SMSLog instance = new SMSLog();

    public static SMSLog getInstance() {
        return instance;
    }

    public void w(Throwable t) {
        Log.w("SMSSDK", t);
    }
}
