/*
 * Collects helpers used across screens: exception toasts delegated to ToastUtils, a check that
 * every listed runtime permission is granted, window dimming for popups, a mobile-number pattern
 * check, and dp-to-pixel conversion using a context's own density.
 */
package com.velmevo.xyaq.school_es.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Small helpers of the screens: errors, permissions, the dimmed window behind popups, phone
 * numbers and dp.
 */
public class Util {

    /**
     * Requires a 1, then a digit from 3 to 9, then nine more digits, anchored at both ends; a
     * number of 10 or 12 digits, or one starting with 12, fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void showException(Throwable throwable) {
        ToastUtils.showException(throwable);
    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // Stops at the first permission not granted, and an empty array returns true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Dims the window behind a popup (1 = no dimming). */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // alpha is the opacity of the whole window, so 0.5 makes it half transparent.
        lp.alpha = bgAlpha;
        // Only exactly 1 clears the dim flag, so callers must pass 1f to restore the window.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /** A mainland mobile number: 11 digits starting with 13-19. */
    public static boolean isMobile(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }

    public static int dip2px(Context context, float dpValue) {
        // Unlike ScreenUtil.dip2px, this reads the density from the given context on every call,
        // so it works without init.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
