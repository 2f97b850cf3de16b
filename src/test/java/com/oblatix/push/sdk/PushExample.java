/*
 * Runs the push SDK once against a loopback PushServer and prints the client id and the first
 * message it receives. Each wait is a host.await of up to 10 s whose result is ignored. A timeout
 * therefore surfaces as an exception from get(0), not as a failed assert.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.content.Intent;

import com.oblatix.push.server.PushServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a test (surefire's default includes skip the name): the README's push SDK example.
 * Starts the push server stand-in on loopback, then init, start, get the client id and receive
 * one message. Run: mvn -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {
    @Test
    public void run() throws Exception {
        PushServer server = new PushServer().addApp("demo-key", "demo-secret").start();
        PushHost host = new PushHost();  // runs the SDK's service and main looper, records broadcasts
        Context context = host.app;

        OblatixPushSDK.initSDK(context, "demo-key", "demo-secret", server.getUrl());
        OblatixPushSDK.startPushServer(context);
        List<String> ids = new ArrayList<>();
        OblatixPushSDK.getClientId(context, ids::add);
        host.await(() -> !ids.isEmpty());
        System.out.println("client id: " + ids.get(0));

        // The message is sent only after the server shows the client subscribed to its own id.
        host.await(() -> server.isSubscribed(ids.get(0), ids.get(0)));
        server.send(ids.get(0), "Fire drill at 10:00", System.currentTimeMillis());
        host.await(() -> !host.received(OblatixPushSDK.MEASSGE_ACTION).isEmpty());
        Intent message = host.received(OblatixPushSDK.MEASSGE_ACTION).get(0);
        System.out.println("message: " + message.getStringExtra(OblatixPushSDK.MESSAGE_EXTRA));

        OblatixPushSDK.stopPushServer(context);
        // Pumping handles the queued stop request, so the service is destroyed before the server
        // stops.
        host.pump();
        server.stop();
    }
}
