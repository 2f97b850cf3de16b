/*
 * Wraps one private SharedPreferences file in a process-wide singleton. The getPrefsHelper that
 * takes a context must run once before the no-argument getter or clearAll are used, because those
 * return or dereference the stored instance without creating it. Every write uses commit, so it is
 * on disk when the call returns but blocks the calling thread.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

/**
 * The app's preferences (one SharedPreferences file), as a singleton that the application
 * initialises with its context.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "school_es";

    /** Palette for the name badges of the people lists. */
    public static final String[] color = {"#5AA5F8", "#F7A446", "#52C582", "#F2725E", "#9B86E8"};

    private static PrefsHelper prefsHelper;

    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        // Keeping the application context means the singleton holds no activity in memory.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized ensures a single instance if two threads race on the first call; the context
     * passed on later calls is ignored.
     */
    public static synchronized PrefsHelper getPrefsHelper(Context context) {
        if (prefsHelper == null) {
            prefsHelper = new PrefsHelper(context);
        }
        return prefsHelper;
    }

    /**
     * Returns null until the variant that takes a context has run.
     */
    public static PrefsHelper getPrefsHelper() {
        return prefsHelper;
    }

    public static void clearAll() {
        // Throws NullPointerException if the helper was never created.
        prefsHelper.preferences.edit().clear().commit();
    }

    /**
     * Writes every stored key and value to the log, then returns the same map.
     */
    public Map<String, ?> getAllKey() {
        Map<String, ?> all = preferences.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            Log.i("PrefsHelper", entry.getKey() + "=" + entry.getValue());
        }
        return all;
    }

    public Object getPref(String key) {
        // Returns the stored value of whatever type it has, or null when the key is absent; this
        // avoids the ClassCastException that a typed getter throws when the type does not match.
        return preferences.getAll().get(key);
    }

    public String getPref(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getPref(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void savePref(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void savePref(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void savePref(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void savePref(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }

    public PrefsHelper addPref(String key, String value) {
        savePref(key, value);
        return this;
    }

    public PrefsHelper addPref(String key, boolean value) {
        savePref(key, value);
        return this;
    }

    public PrefsHelper addPref(String key, Object value) {
        // Any object is stored as its String.valueOf text; an Integer 5 becomes "5" and null
        // becomes "null", so it must be read back with the string getter.
        savePref(key, String.valueOf(value));
        return this;
    }
}
