/*
 * Answers connectivity questions through ConnectivityManager, reading per-type network states and
 * the active network.
 */
package com.dalnezo.makefont.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {
    public static boolean isMobileDataConnected(Context context) {
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; a connected Wi-Fi
        // network makes this false even when mobile data is also connected.
        ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService("connectivity");
        if (mConnectivity.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return false;
        }
        NetworkInfo networkInfo = mConnectivity.getNetworkInfo(0);
        if (networkInfo == null) {
            return false;
        }
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnectingOrConnected(Context context) {
        NetworkInfo.State state = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(1).getState();
        // A Wi-Fi network that is still connecting counts as true here.
        if (state == NetworkInfo.State.CONNECTING || state == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the Context.CONNECTIVITY_SERVICE name.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one reported unavailable, gives false; being connected is not
        // checked.
        if (netWorkInfo == null || !netWorkInfo.isAvailable()) {
            return false;
        }
        return true;
    }
}
