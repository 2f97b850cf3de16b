/*
 * Writes debug-level logcat output only while the public static debug flag is true.
 */
package com.oblatix.push.sdk.core;

import android.util.Log;

/**
 * SDK 日志，OblatixPushSDK.setDeBug 打开后才输出
 */
public class Logger {

    public static boolean debug = false;

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
