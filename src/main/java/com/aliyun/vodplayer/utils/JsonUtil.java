/*
 * Every typed getter goes through get(), which tries key and then altKey and treats an absent key
 * and JSON null the same way.
 */
package com.aliyun.vodplayer.utils;

import org.json.JSONObject;

/**
 * Lenient JSON reads that never throw: the first key present wins; a missing key gives "" or 0,
 * and numbers sent as text ("60.000") are read as numbers.
 */
public class JsonUtil {

    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    public static String getString(JSONObject json, String key, String altKey) {
        Object value = get(json, key, altKey);
        // String.valueOf turns numbers and nested values into text, so 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, null);
    }

    public static int getInt(JSONObject json, String key, String altKey) {
        // The cast truncates toward zero and clamps to the int range: "60.9" gives 60, and 3e10
        // gives Integer.MAX_VALUE.
        return (int) getDouble(json, key, altKey);
    }

    public static long getLong(JSONObject json, String key, String altKey) {
        Object value = get(json, key, altKey);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Text is first parsed as a whole number, so "12345678901234567" keeps full precision.
        // Only text such as "60.000" falls back to the double path.
        try {
            return value == null ? 0 : Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            // This reads the key again; text that is not numeric then gives 0.
            return (long) getDouble(json, key, altKey);
        }
    }

    public static double getDouble(JSONObject json, String key, String altKey) {
        Object value = get(json, key, altKey);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // A boolean is neither a Number nor numeric text, so true ends in the catch below and
            // gives 0.
            return value == null ? 0 : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        // Unlike the other getters, this returns null, not an empty value, when the key is missing
        // or does not hold an object.
        return json == null ? null : json.optJSONObject(key);
    }

    private static Object get(JSONObject json, String key, String altKey) {
        if (json == null) {
            return null;
        }
        // has() alone would accept JSONObject.NULL, and isNull rejects it: for {"a":null,"b":1},
        // key "a" with altKey "b" gives 1.
        if (key != null && json.has(key) && !json.isNull(key)) {
            return json.opt(key);
        }
        if (altKey != null && json.has(altKey) && !json.isNull(altKey)) {
            return json.opt(altKey);
        }
        return null;
    }
}
