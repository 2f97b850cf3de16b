/*
 * Calls the push library's message and click handlers directly, with Robolectric recording the
 * posted notifications and started activities. message wraps a fixed title and text around a
 * chosen extra object, and clickOpens hands a message to the click handler and reads which
 * activity it started. The test checks the posted notification first, then four extras against the
 * screen each click opens.
 */
package com.velmevo.xyaq.school_es.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.velmevo.xyaq.school_es.ui.NoticeActivity;
import com.velmevo.xyaq.school_es.ui.NoticeWorkActivity;
import com.velmevo.xyaq.school_es.ui.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UmengManage: a pushed message becomes a notification on channel "200"; a click opens the page of its message_center. */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    private static UMessage message(String extra) throws Exception {
        // Only extra varies; msg_id and body are the same in every message.
        return new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"body\":{\"title\":\"工作通知\",\"text\":\"明天消防演练\",\"ticker\":\"新通知\"},"
                + "\"extra\":" + extra + "}"));
    }

    /** The screen that tapping the message opens (after the app's launcher). */
    private static String clickOpens(Application app, UMessage msg) {
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, msg);
        // getNextStartedActivity removes the intent it returns, and the second call discards the
        // other start of this click, so the next clickOpens reads only its own.
        String opened = shadowOf(app).getNextStartedActivity().getComponent().getClassName();
        shadowOf(app).getNextStartedActivity();
        return opened;
    }

    @Test
    public void messageIsNotifiedOnChannel200AndItsClickOpensThePageOfItsMessageCenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).getMessageHandler().handleMessage(app, message("{\"message_center\":\"notice_work\"}"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first recorded notification is the one the message handler posted above.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("200", n.getChannelId());
        assertEquals("工作通知", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天消防演练", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent already targets the page for its message_center,
        // before any click.
        assertEquals(NoticeWorkActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(NoticeWorkActivity.class.getName(), clickOpens(app, message("{\"message_center\":\"notice_work\"}")));
        assertEquals(WebViewActivity.class.getName(), clickOpens(app, message("{\"message_center\":\"elec_safe\"}")));
        assertEquals(NoticeActivity.class.getName(), clickOpens(app, message("{\"message_center\":\"voice_alarm\"}")));
        // a message without message_center goes to the notices too
        assertEquals(NoticeActivity.class.getName(), clickOpens(app, message("{\"id\":\"7\"}")));
    }
}
