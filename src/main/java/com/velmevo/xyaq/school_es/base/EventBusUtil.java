/*
 * Thin static wrappers over the default EventBus instance, shared by every screen.
 */
package com.velmevo.xyaq.school_es.base;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's use of the default EventBus: screens register for Event and post it.
 */
public class EventBusUtil {

    public static void register(Object subscriber) {
        // The check makes repeated register calls harmless, because EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendEvent(Event event) {
        EventBus.getDefault().post(event);
    }
}
