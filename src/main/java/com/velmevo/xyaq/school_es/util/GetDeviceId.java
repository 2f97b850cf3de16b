/*
 * Reads the device's ANDROID_ID from the system secure settings and turns a missing value into an
 * empty string, so callers never get null.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The id that the server binds a login to (app_mac / deviceid): the device's ANDROID_ID.
 */
public class GetDeviceId {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
