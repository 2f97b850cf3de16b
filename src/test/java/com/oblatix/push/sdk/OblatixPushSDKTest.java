/*
 * Tests the push SDK's public calls against a loopback PushServer. PushHost runs the SDK's service
 * and main looper and records its broadcasts. setUp clears the TimestampStore singleton by
 * reflection and starts a server that knows one key and secret pair; tearDown destroys the service
 * and stops the server. Asynchronous results are awaited through host.await, which keeps pumping
 * service starts, stops and looper tasks until a condition holds.
 */
package com.oblatix.push.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.oblatix.push.sdk.core.PushController;
import com.oblatix.push.sdk.database.TimestampDbHelper;
import com.oblatix.push.sdk.database.TimestampStore;
import com.oblatix.push.server.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OblatixPushSDKTest {

    private PushServer server;
    private PushHost host;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // the store is a process-wide singleton; each test has a fresh app and database
        Field instance = TimestampStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the static field means the next getInstance call cannot reuse the previous
        // test's store.
        instance.set(null, null);
        // Only this key and secret pair is registered, so any other secret is refused, as the last
        // test checks.
        server = new PushServer().addApp("key", "secret").start();
        host = new PushHost();
        ctx = host.app;
    }

    @After
    public void tearDown() {
        host.shutdown();
        server.stop();
    }

    /**
     * Starts the SDK and waits for two things: a client id, and the server showing that client
     * subscribed to its own id as a topic.
     */
    private String startConnected() throws Exception {
        OblatixPushSDK.initSDK(ctx, "key", "secret", server.getUrl());
        OblatixPushSDK.startPushServer(ctx);
        // host.await returns false on timeout instead of throwing, so every result is asserted.
        assertTrue(host.await(() -> OblatixPushSDK.getLocalClientId(ctx).length() > 0));
        String id = OblatixPushSDK.getLocalClientId(ctx);
        assertTrue(host.await(() -> server.isSubscribed(id, id)));
        return id;
    }

    @Test
    public void initStartsNothingUntilStartPushServer() throws Exception {
        OblatixPushSDK.initSDK(ctx, "key", "secret", server.getUrl());
        // Pumping runs whatever initSDK posted; even so, no service may be started and push stays
        // off.
        host.pump();
        assertFalse(OblatixPushSDK.isStartPush(ctx));
        assertFalse(host.serviceRunning());

        String id = startConnected();
        assertTrue(OblatixPushSDK.isStartPush(ctx));
        assertTrue(server.isConnected(id));
    }

    @Test
    public void clientIdComesFromServerToCallbackAndLocal() throws Exception {
        OblatixPushSDK.initSDK(ctx, "key", "secret", server.getUrl());
        OblatixPushSDK.startPushServer(ctx);
        List<String> ids = new ArrayList<>();
        OblatixPushSDK.getClientId(ctx, ids::add);
        assertTrue(host.await(() -> ids.size() == 1));

        String id = ids.get(0);
        assertEquals(id, OblatixPushSDK.getLocalClientId(ctx));
        assertEquals(id, host.received(OblatixPushSDK.CLIENTID_ACTION).get(0)
                .getStringExtra(OblatixPushSDK.CLIENT_ID_EXTRA));
        OblatixPushSDK.getClientId(ctx, ids::add);  // registered: answered at once
        assertEquals(id, ids.get(1));
    }

    @Test
    public void stopDisconnectsAndStaysOffOnNextInit() throws Exception {
        String id = startConnected();
        OblatixPushSDK.stopPushServer(ctx);
        assertFalse(OblatixPushSDK.isStartPush(ctx));
        // Stopping completes over later pumps: the service is destroyed when its stop request is
        // pumped, and the server notices the disconnect afterwards.
        assertTrue(host.await(() -> !host.serviceRunning() && !server.isConnected(id)));

        // The stopped state persists, so a new initSDK does not restart the service.
        OblatixPushSDK.initSDK(ctx, "key", "secret", server.getUrl());
        host.pump();
        assertFalse(host.serviceRunning());
    }

    @Test
    public void privateTopicSavedWhileOffIsSubscribedOnConnectAndUnsubscribed() throws Exception {
        // The topic is saved while push is off and is only subscribed once the client connects.
        OblatixPushSDK.subscribePrivateTopic(ctx, "class3");
        String id = startConnected();
        assertTrue(host.await(() -> server.isSubscribed(id, "class3")));
        server.publish("class3", "to class 3", 1000L);
        // A message published to the private topic reaches the app as one MEASSGE_ACTION
        // broadcast.
        assertTrue(host.await(() -> host.received(OblatixPushSDK.MEASSGE_ACTION).size() == 1));

        OblatixPushSDK.unSubscribePrivateTopic(ctx);
        assertTrue(host.await(() -> !server.isSubscribed(id, "class3")));
    }

    @Test
    public void switchAccountUnsubscribesTheOldTopic() throws Exception {
        String id = startConnected();
        OblatixPushSDK.subscribePrivateTopic(ctx, "grade1");
        assertTrue(host.await(() -> server.isSubscribed(id, "grade1")));

        OblatixPushSDK.switchAccount(ctx);
        assertTrue(host.await(() -> !server.isSubscribed(id, "grade1")));
        // switchAccount also clears the saved private topic to an empty string.
        assertEquals("", PushController.getPrivateTopic(ctx));
    }

    @Test
    public void messageIsBroadcastOnceForATimestamp() throws Exception {
        String id = startConnected();
        server.send(id, "fire drill", 5000L);
        server.send(id, "fire drill", 5000L);
        server.send(id, "all clear", 5001L);
        // messages arrive in order: a repeat broadcast would come second, before "all clear"
        assertTrue(host.await(() -> host.received(OblatixPushSDK.MEASSGE_ACTION).size() == 2));
        List<Intent> messages = host.received(OblatixPushSDK.MEASSGE_ACTION);
        assertEquals("fire drill", messages.get(0).getStringExtra(OblatixPushSDK.MESSAGE_EXTRA));
        assertEquals("all clear", messages.get(1).getStringExtra(OblatixPushSDK.MESSAGE_EXTRA));
        // MESSAGE_INFO is a JSON string whose timestamp field is the one the server sent.
        assertEquals(5001L, new JSONObject(messages.get(1).getStringExtra(OblatixPushSDK.MESSAGE_INFO))
                .getLong("timestamp"));
    }

    @Test
    public void initDeletesTimestampsOlderThanADay() throws Exception {
        long now = System.currentTimeMillis();
        SQLiteDatabase db = new TimestampDbHelper(ctx).getWritableDatabase();
        // One row is 25 hours old and one is 1 hour old. For example, now minus 90,000,000 ms lies
        // before the one-day cutoff of now minus 86,400,000 ms, so initSDK deletes it and keeps
        // the other.
        for (long t : new long[] {now - 25 * 3600 * 1000L, now - 3600 * 1000L}) {
            ContentValues values = new ContentValues();
            values.put("timestamp", t);
            db.insert("push_timestamp", null, values);
        }
        // Closing this helper's connection before initSDK means the SDK's own store opens the same
        // database.
        db.close();

        OblatixPushSDK.initSDK(ctx, "key", "secret", server.getUrl());
        assertFalse(TimestampStore.getInstance(ctx).isExist(now - 25 * 3600 * 1000L));
        assertTrue(TimestampStore.getInstance(ctx).isExist(now - 3600 * 1000L));
    }

    @Test
    public void refusedRegisterIsBroadcastAsRegistFail() throws Exception {
        OblatixPushSDK.initSDK(ctx, "key", "wrong", server.getUrl());
        OblatixPushSDK.startPushServer(ctx);
        // With the wrong secret, registration fails with one REGIST_FAIL_ACTION broadcast and no
        // client id is stored.
        assertTrue(host.await(() -> host.received(OblatixPushSDK.REGIST_FAIL_ACTION).size() == 1));
        assertEquals("", OblatixPushSDK.getLocalClientId(ctx));
    }
}
