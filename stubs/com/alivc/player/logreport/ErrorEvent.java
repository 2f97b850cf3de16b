// Stand-in for the native player core's error log event: hands the error to the log reporter
// stand-in (com.aliyun.clientinforeport.AlivcEventReporter).
package com.alivc.player.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class ErrorEvent {

    public static class ErrorEventArgs {
        public int error_code;
        public String error_msg;
        public long videoTimeStampMs;
        public String servier_requestID;
    }

    public static void sendEvent(ErrorEventArgs args, AlivcEventPublicParam param) {
        Map<String, String> map = new HashMap<>();
        map.put("error_code", String.valueOf(args.error_code));
        map.put("error_msg", args.error_msg);
        map.put("vt", String.valueOf(args.videoTimeStampMs));
        map.put("cdn_ip", args.servier_requestID);
        AlivcEventReporter.report(param, 4001, map);
    }
}
