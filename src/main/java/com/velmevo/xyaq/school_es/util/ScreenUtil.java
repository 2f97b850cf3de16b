/*
 * Holds display metrics in two ways. init copies width, height and density into statics for the
 * static dip2px, while getInstance keeps the application's DisplayMetrics object for the instance
 * getters.
 */
package com.velmevo.xyaq.school_es.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion. The application calls init at start, so the static
 * width/height and the one-argument dip2px work anywhere.
 */
public class ScreenUtil {

    public static int width;
    public static int height;

    /**
     * The density defaults to 1, so dip2px returns the dp value unchanged if init was never
     * called.
     */
    private static float density = 1f;
    private static ScreenUtil instance;

    private final DisplayMetrics metrics;

    private ScreenUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Captured once at init, so these keep their values from start-up.
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context.getApplicationContext());
        }
        return instance;
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * density + 0.5f);
    }
}
