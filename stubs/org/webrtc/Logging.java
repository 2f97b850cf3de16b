package org.webrtc;

import android.util.Log;

/**
 * Stand-in for the logging class of the WebRTC fork bundled in QNDroidRTC: hands each line on
 * to android.util.Log.
 */
public class Logging {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
