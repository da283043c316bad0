/*
 * Reports whether Wi-Fi is connected and whether the network may be used under the user's
 * Wi-Fi-only setting. A missing connectivity service or Wi-Fi info counts as no Wi-Fi.
 */
package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsanor.pressreader.android.GApp;

public class WifiConnectionHelper {

    private WifiConnectionHelper() {

    }

    public static boolean isWifiAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GApp.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info == null) {
            return false;
        }
        return info.isConnected();
    }

    /**
     * With Wi-Fi-only off this is always true. With it on, the result depends only on
     * isWifiAvailable, so a mobile-only connection gives false.
     */
    public static boolean canConnect() {
        boolean wifiRequested = GApp.sInstance.getUserSettings().isWifiOnly();
        return !wifiRequested || isWifiAvailable();
    }
}
