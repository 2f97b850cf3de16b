package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Umeng's Meizu channel receiver (org.android.agoo.mezu, part of the push AARs with
 * Android-only native libraries): a broadcast carrying a message's JSON in the extra "body" is
 * handed to the message handler set on PushAgent.
 */
public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        try {
            UMessage msg = new UMessage(new JSONObject(body));
            PushAgent.getInstance(context).getMessageHandler().handleMessage(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
