/*
 * Publishes an unread count on the launcher icon by broadcasting a badge intent that names this
 * package and its launcher activity.
 */
package com.velmevo.xyaq.school_es.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the launcher icon, sent as the badge broadcast that launchers listen to.
 */
public class BadgeUtil {

    /** Shows count on the app's icon (0 clears it); iconRes is the icon it belongs to, 0 = the app's. */
    public static void setBadgeCount(Context context, int count, int iconRes) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no launch intent the class-name extra below falls back to an empty string rather
        // than failing.
        ComponentName component = launch == null ? null : launch.getComponent();
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are clamped, so -3 is sent as 0, the value that clears the badge.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", component == null ? "" : component.getClassName());
        if (iconRes != 0) {
            intent.putExtra("badge_icon", iconRes);
        }
        context.sendBroadcast(intent);
    }
}
