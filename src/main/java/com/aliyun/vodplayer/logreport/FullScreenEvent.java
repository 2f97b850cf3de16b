/*
 * Sends full-screen entry and exit events to AlivcEventReporter with the caller's public
 * parameters and no extra arguments; each method makes one report call.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

public class FullScreenEvent {
    public static void sendEntryEvent(AlivcEventPublicParam publicPraram) {

        AlivcEventReporter.report(publicPraram, 2005, null);
    }

    public static void sendExitEvent(AlivcEventPublicParam publicPraram) {

        AlivcEventReporter.report(publicPraram, 2006, null);
    }
}
