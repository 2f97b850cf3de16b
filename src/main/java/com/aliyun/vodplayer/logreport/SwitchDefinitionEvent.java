/*
 * Reports an argument-free start event and an end event whose map holds the definitions before and
 * after the switch plus the DCT value, all as strings.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.HashMap;
import java.util.Map;

public class SwitchDefinitionEvent {
    public static void sendStartEvent(AlivcEventPublicParam publicPraram) {

        AlivcEventReporter.report(publicPraram, 2007, null);
    }

    public static void sendEndEvent(AlivcEventPublicParam publicPraram, String beforeDef, String afterDef , long DCT) {

        AlivcEventReporter.report(publicPraram, 2008, getArgsStr(beforeDef, afterDef, DCT));
    }


    private static Map<String, String> getArgsStr(String beforeDef, String afterDef, long DCT) {

        Map<String, String> args = new HashMap<>();
        // Concatenating with "" stores a null definition as the string "null" rather than putting
        // null in the map.
        args.put("before_definition", beforeDef + "");
        args.put("after_definition", afterDef + "");
        args.put("dct", DCT + "");
        return args;
    }

}
