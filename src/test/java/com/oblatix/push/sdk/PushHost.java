/*
 * Runs the Android side of the push SDK under Robolectric. A receiver registered in the
 * constructor appends every message, client-id and register-fail broadcast to one list. pump turns
 * the service start and stop requests the SDK queued into calls on one PushController
 * ServiceController, then drains the main looper. await repeats pump until a condition holds. The
 * controller is the state pump and shutdown share: null means no service is running.
 */
package com.oblatix.push.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.oblatix.push.sdk.core.PushController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays Android's part for the push SDK under Robolectric: runs the PushController service that
 * the SDK starts and stops, runs the main looper, and records the SDK's broadcasts.
 */
class PushHost {

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in arrival order; received filters it by action.
     */
    final List<Intent> broadcasts = new ArrayList<>();
    /**
     * Null while no service exists. pump creates it on the first start request, and shutdown
     * destroys and clears it.
     */
    private ServiceController<PushController> service;

    PushHost() {
        IntentFilter filter = new IntentFilter(OblatixPushSDK.MEASSGE_ACTION);
        filter.addAction(OblatixPushSDK.CLIENTID_ACTION);
        filter.addAction(OblatixPushSDK.REGIST_FAIL_ACTION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    boolean serviceRunning() {
        return service != null;
    }

    /** Starts and stops the service as asked, then runs what is posted to the main thread. */
    void pump() {
        ShadowApplication shadow = shadowOf(app);
        Intent intent;
        // The service is created once, and later start requests reuse it, matching how a running
        // Android service gets repeated start commands.
        while ((intent = shadow.getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(PushController.class, intent).create();
            }
            // Every start is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
        // Each queued stop calls shutdown. Stops after the first find service already null and do
        // nothing.
        while (shadow.getNextStoppedService() != null) {
            shutdown();
        }
        // Idling the main looper runs everything posted to the main thread, including work the
        // service and broadcasts queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pumps until the condition holds (at most 10 s). */
    boolean await(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each pump, every 20 ms, until 10 s pass. On timeout the
        // method returns false rather than failing.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            pump();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    List<Intent> received(String action) {
        // Builds a new list on each call, so later broadcasts never change a list already
        // returned.
        List<Intent> list = new ArrayList<>();
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    void shutdown() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }
}
