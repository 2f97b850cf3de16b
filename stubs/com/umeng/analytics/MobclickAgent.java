package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics agent (com.umeng.analytics, a remote service): keeps the
 * signed-in account and writes each event to the log instead of sending it.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static String profileId;

    public static void onProfileSignIn(String id) {
        profileId = id;
        Log.i(TAG, "sign in: " + id);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event: " + eventId + " (" + profileId + ")");
    }
}
