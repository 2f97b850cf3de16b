package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Umeng push's message (com.umeng.message, a remote push service): the fields of
 * one pushed message, read from its JSON form
 * {"msg_id", "display_type", "body": {"title", "text", "ticker", "sound", "after_open",
 * "custom"}, "extra": {name: value}}.
 */
public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type = DISPLAY_TYPE_NOTIFICATION;
    public String title;
    public String text;
    public String ticker;
    public String sound;
    public String after_open = NOTIFICATION_GO_APP;
    /**
     * Umeng's UMessage also has url and activity, which its go_url and go_activity openings use;
     * this stub neither has nor reads them.
     */
    public String custom;
    public Map<String, String> extra;

    public UMessage() {
    }

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            ticker = body.optString("ticker");
            sound = body.optString("sound", null);
            after_open = body.optString("after_open", NOTIFICATION_GO_APP);
            custom = body.optString("custom", null);
        }
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<>();
            for (Iterator<String> it = ex.keys(); it.hasNext(); ) {
                String key = it.next();
                extra.put(key, ex.optString(key));
            }
        }
    }

    @Override
    public String toString() {
        return "UMessage{" + msg_id + ", " + display_type + ", " + title + ", " + extra + "}";
    }
}
