/*
 * Turns each MessageEvent update into one system notification that opens the app's launcher
 * activity when tapped. init must store a context first. getInstance builds the single observer,
 * whose constructor registers it with MessageEvent, and update then builds and posts a
 * notification for every non-null event.
 */
package com.velmevo.xyaq.school_es.im.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.tencent.qcloud.presentation.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a notification for each new IM message. MainActivity creates it once the IM login has
 * succeeded; from then on it listens to MessageEvent. A tap opens the app.
 */
public class PushUtil implements Observer {

    private static final String CHANNEL_ID = "im";
    /**
     * Every message reuses this id, so a new message replaces the shown notification instead of
     * adding another.
     */
    private static final int NOTIFICATION_ID = 520;

    /**
     * Set only by init and held as the application context, so the static field does not keep an
     * Activity alive. While it is null, update posts nothing.
     */
    private static Context context;
    private static PushUtil instance;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    /** The application hands over its context at start. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot both build an instance and register two observers,
     * which would post each message twice.
     */
    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (context == null || data == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26. Creating the same id again leaves an existing channel's
        // importance as the user set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // FLAG_IMMUTABLE exists from API 23 and is required when targeting API 31 or later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // With no launcher intent the notification still shows, just without a tap action.
        PendingIntent intent = launch == null ? null : PendingIntent.getActivity(context, 0, launch, flags);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("您有一条新消息")
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
