// Stand-in for the remote log service (com.aliyun.clientinforeport): plain; events are only
// written to the player log.
package com.aliyun.clientinforeport;

import com.alivc.player.VcPlayerLog;

import java.util.Map;

public class AlivcEventReporter {
    public static void report(AlivcEventPublicParam param, int eventCode, Map<String, String> args) {
        VcPlayerLog.d("AlivcEventReporter", eventCode + " " + (param == null ? "" : param.getRequestId()) + " " + args);
    }
}
