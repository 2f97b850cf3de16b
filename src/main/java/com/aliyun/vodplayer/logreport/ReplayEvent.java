/*
 * A single static helper that reports the end of a replay with a fixed event id and one "suc"
 * argument.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class ReplayEvent {
    /**
     * Closes a replay with its outcome, sent as "1" or "0".
     */
    public static void sendEndEvent(AlivcEventPublicParam publicPraram, boolean success) {
        Map<String, String> args = new HashMap<>();
        // 1 + "" yields the same text as String.valueOf(1).
        args.put("suc", success ? (1 + "") : (0 + ""));
        AlivcEventReporter.report(publicPraram, 2002, args);
    }
}
