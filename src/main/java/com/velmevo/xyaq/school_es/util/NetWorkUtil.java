/*
 * Reports whether the active network is a connected Wi-Fi network, using the ConnectivityManager's
 * active NetworkInfo.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on.
 */
public class NetWorkUtil {

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as not being on Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
