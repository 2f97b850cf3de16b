/*
 * Reports a start event carrying the interface type and live-shift flag, and an end event carrying
 * a success flag; each call builds a fresh string map and hands it to AlivcEventReporter.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class GetURLEvent {

    public static void sendStartEvent(AlivcEventPublicParam publicPraram, String interfaceType, boolean isLiveShift) {

        Map<String, String> args = new HashMap<>();
        args.put("it", interfaceType);
        // Booleans go out as the strings "1" or "0", so true becomes "1" and false "0".
        args.put("liveshift", isLiveShift ? (1 + "") : (0 + ""));

        AlivcEventReporter.report(publicPraram, 1003, args);
    }

    public static void sendEndEvent(AlivcEventPublicParam publicPraram, boolean success) {

        Map<String, String> args = new HashMap<>();
        args.put("suc", success ? (1 + "") : (0 + ""));

        AlivcEventReporter.report(publicPraram, 1004, args);
    }
}
