/*
 * Static helpers that turn each download event into a string map and pass it to AlivcEventReporter
 * with a fixed event id. Events that have no arguments pass null instead of a map. The caller's
 * AlivcEventPublicParam is forwarded unchanged with every report.
 */
package com.aliyun.vodplayer.logreport;

import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.clientinforeport.AlivcEventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Download log events: prepare, its end with the qualities found, start, stop, remove, error and
 * finish. Flags are sent as "1" or "0".
 */
public class DownLoaderEvent {

    /**
     * sendStartEvent reads these fields once. definition is passed as is, so a null stays null in
     * the map.
     */
    public static class DownLoaderStartEventArgs {
        public boolean encrypted;
        public String definition;
        public boolean continue_download;
    }

    public static class DownLoaderErrorEventArgs {
        public int error_code;
        public String error_msg;
    }

    public static void sendPrepareEvent(AlivcEventPublicParam publicPraram) {
        AlivcEventReporter.report(publicPraram, 3001, null);
    }

    /**
     * Joins the qualities with commas and no spaces. Example: [HD, SD] gives "HD,SD". An empty
     * list sends an empty string, and a null list throws.
     */
    public static void sendPrepareEndEvent(ArrayList<String> qualities, AlivcEventPublicParam publicPraram) {
        Map<String, String> args = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        for (String quality : qualities) {
            // The separator depends on whether any text has been appended yet. So if the first
            // quality is empty, the next one gets no comma before it.
            sb.append(sb.length() == 0 ? "" : ",").append(quality);
        }
        args.put("definitions", sb.toString());
        AlivcEventReporter.report(publicPraram, 3002, args);
    }

    public static void sendStartEvent(DownLoaderStartEventArgs startArgs, AlivcEventPublicParam publicPraram) {
        Map<String, String> args = new HashMap<>();
        args.put("encrypted", startArgs.encrypted ? "1" : "0");
        args.put("definition", startArgs.definition);
        args.put("continue_download", startArgs.continue_download ? "1" : "0");
        AlivcEventReporter.report(publicPraram, 3003, args);
    }

    public static void sendStopEvent(AlivcEventPublicParam publicPraram) {
        AlivcEventReporter.report(publicPraram, 3004, null);
    }

    public static void sendRemoveEvent(boolean hasCompleted, AlivcEventPublicParam publicPraram) {
        Map<String, String> args = new HashMap<>();
        args.put("completed", hasCompleted ? "1" : "0");
        AlivcEventReporter.report(publicPraram, 3005, args);
    }

    public static void sendErrorEvent(DownLoaderErrorEventArgs errorArgs, AlivcEventPublicParam publicPraram) {
        Map<String, String> args = new HashMap<>();
        // The code is sent as decimal text, and error_msg may be null.
        args.put("error_code", String.valueOf(errorArgs.error_code));
        args.put("error_msg", errorArgs.error_msg);
        AlivcEventReporter.report(publicPraram, 3006, args);
    }

    public static void sendFinishEvent(AlivcEventPublicParam publicPraram) {
        AlivcEventReporter.report(publicPraram, 3007, null);
    }
}
