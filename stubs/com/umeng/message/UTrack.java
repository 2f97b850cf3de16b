package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for Umeng push's message tracking (com.umeng.message, a remote push service): writes
 * the clicks and dismissals of messages to the log instead of reporting them; ICallBack is the
 * answer type of PushAgent.addAlias.
 */
public class UTrack {
    private static final String TAG = "UTrack";
    private static UTrack instance;

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        Log.i(TAG, "click: " + (msg == null ? null : msg.msg_id));
    }

    public void trackMsgDismissed(UMessage msg) {
        Log.i(TAG, "dismissed: " + (msg == null ? null : msg.msg_id));
    }
}
