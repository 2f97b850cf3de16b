/*
 * Rounds to the nearest pixel by adding 0.5 before the cast, so 3 dp at density 1.5 gives 5, not
 * 4.
 */
package com.videogo.util;

import android.content.Context;

/**
 * The EZVIZ SDK's view helper that the app uses: dp to pixels.
 */
public class Utils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
