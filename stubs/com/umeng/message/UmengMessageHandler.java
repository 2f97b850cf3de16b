package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's arrival handler (com.umeng.message, a remote push service): a
 * message handed to handleMessage goes to dealWithCustomMessage when it is a custom message,
 * otherwise to getNotification, whose notification (when not null) is shown.
 */
public class UmengMessageHandler {
    private static final String CHANNEL = "umeng";
    private static int nextId = 1;

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
            return;
        }
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nextId++, notification);
        }
    }

    /** The plain notification of a message: its title, text and ticker under the app's icon. */
    public Notification getNotification(Context context, UMessage msg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true);
        if (msg != null) {
            builder.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.ticker);
        }
        return builder.build();
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
