package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's UMConfigure (com.umeng.commonsdk; the served AARs carry Android-only
 * native libraries and talk to Umeng's servers): keeps the app key, channel, device type and
 * push secret that PushAgent needs before it registers.
 */
public class UMConfigure {
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }

    /** Whether init was called with an app key; PushAgent.register fails otherwise. */
    public static boolean isInit() {
        return appKey != null && !appKey.isEmpty();
    }
}
