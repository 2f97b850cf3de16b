/*
 * Thin wrappers around android.util.Log; String.valueOf turns a null message into the text "null".
 * Also pretty-prints JSON for logging response bodies.
 */
package com.velmevo.xyaq.school_es.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's log calls, under one tag unless a tag is given.
 */
public class LogUtils {

    private static final String TAG = "school_es";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Logs a JSON text indented; text that is not JSON is logged as it is. */
    public static void json(String json) {
        // text starts as the raw input, so anything that is not an object or array is logged
        // unchanged.
        String text = json;
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // toString(2) indents each nested level by two spaces.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (Exception e) {
            // A null input throws at trim and is logged as "null"; malformed JSON is logged raw.
            text = json;
        }
        Log.i(TAG, String.valueOf(text));
    }
}
