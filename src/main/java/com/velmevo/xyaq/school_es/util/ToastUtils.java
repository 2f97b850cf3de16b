/*
 * Shows short toasts from anywhere once init has stored the application context, and maps network
 * and JSON exceptions to messages for the user. Calls made before init are dropped without notice.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts without a context at the call site: the application hands its context over at start,
 * and a call from a worker thread is posted to the main thread.
 */
public class ToastUtils {

    private static Context context;
    /**
     * Bound to the main looper so toasts requested from worker threads can be moved to the main
     * thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void init(Context ctx) {
        // Keeping the application context means no activity is held in memory.
        context = ctx.getApplicationContext();
    }

    public static void show(final String msg) {
        if (context == null) {
            return;
        }
        // On the main thread the toast shows at once; from any other thread it is queued and shown
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
        }
    }

    public static void show(int resId) {
        if (context == null) {
            return;
        }
        // Resolves the string resource and then takes the text path.
        show(context.getString(resId));
    }

    /** Logs the error and tells the user what kind of failure it was. */
    public static void showException(Throwable throwable) {
        LogUtils.e("Exception", String.valueOf(throwable));
        // The message is chosen by exception type, and parse errors from org.json and from
        // fastjson both get the same text.
        if (throwable instanceof java.net.SocketTimeoutException) {
            show("网络连接超时，请稍后重试");
        } else if (throwable instanceof java.net.ConnectException
                || throwable instanceof java.net.UnknownHostException) {
            show("网络连接失败，请检查网络");
        } else if (throwable instanceof org.json.JSONException
                || throwable instanceof com.alibaba.fastjson.JSONException) {
            show("数据解析错误");
        } else {
            // Any other exception shows the generic text, followed by its message after a
            // full-width colon when there is one; a null throwable gets the generic text alone.
            show("请求失败" + (throwable == null || throwable.getMessage() == null ? "" : "：" + throwable.getMessage()));
        }
    }
}
