// Stand-in for the native player core's log (com.alivc.player.VcPlayerLog): writes to
// android.util.Log while enabled; startRecord/close only track the current record id.
package com.alivc.player;

import android.content.Context;
import android.util.Log;

public class VcPlayerLog {
    private static volatile boolean enabled = false;
    private static volatile String recordId;

    public static void enableLog() { enabled = true; }

    public static void disableLog() { enabled = false; }

    public static void d(String tag, String msg) { if (enabled) Log.d(tag, msg); }

    public static void w(String tag, String msg) { if (enabled) Log.w(tag, msg); }

    public static void e(String tag, String msg) { if (enabled) Log.e(tag, msg); }

    public static void startRecord(Context context, String requestId) { recordId = requestId; }

    public static void close(Context context, boolean upload) { recordId = null; }
}
