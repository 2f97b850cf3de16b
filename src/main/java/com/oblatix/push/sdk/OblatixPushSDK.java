/*
 * Static entry point for the host app: it keeps the app key and secret in static fields, creates
 * the timestamp store and passes start, stop, client-id and topic requests on to PushController.
 * Call initSDK first. A non-empty key and secret are the only way those fields and the store get
 * set. Most actions check PushController.isPushOn and do nothing on the network while it is false.
 * Client ids come back in one of two ways. If PushController reports the client as registered, the
 * callback runs at once and is then cleared. Otherwise a waiting flag is set, the service is
 * started and the callback stays in a single static slot.
 */
package com.oblatix.push.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.oblatix.push.sdk.core.Logger;
import com.oblatix.push.sdk.core.PushController;
import com.oblatix.push.sdk.database.TimestampStore;
import com.oblatix.push.sdk.http.HttpUtils2;

/**
 * Sdk 入口
 * 
 * 
 */
public class OblatixPushSDK {

    // 设置 Appkey
    public static String mAppKey;

    /**
     * Paired with mAppKey; initSDK sets both together or leaves both unchanged.
     */
    public static String mAppScrete;

    /**
     * Intent action string for messages; the payload key is MESSAGE_EXTRA.
     */
    public static final String MEASSGE_ACTION = "com.oblatix.push.sdk.android.intent.action.MESSAGE";// 发送广播的action

    public static final String MESSAGE_EXTRA = "message_extra";

    /**
     * Intent action string for client-id results; the id travels under CLIENT_ID_EXTRA.
     */
    public static final String CLIENTID_ACTION = "com.oblatix.push.sdk.android.intent.action.CLIENTID";// 发送广播的action

    public static final String CLIENT_ID_EXTRA = "clientId_extra";

    public static final String MESSAGE_INFO = "message_info";

    public static final String REGIST_FAIL_ACTION = "com.oblatix.push.sdk.android.intent.action.REGISTFAIL";// 发送广播的action

    /**
     * Holds one pending callback for the whole process; each new getClientId(context, callback)
     * call overwrites it.
     */
    private static ClientIdCallBack mClientIdCallBack;

    /**
     * 是否开启日志
     * 
     * @param deBug
     */
    public static void setDeBug(boolean deBug) {
        // Sets a global flag on Logger, so it affects all SDK logging from then on.
        Logger.debug = deBug;
    }

    /**
     * 初始化sdk，需要调用getClientId()开启服务
     * 
     * @param 应用程序上下文
     * @param appKey
     * @param appSrcrete
     */
    public static void initSDK(Context context, String appKey, String appSrcrete) {
        // If either value is empty, nothing is stored or initialised, and any earlier key and
        // secret stay in place.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSrcrete)) {
            return;
        }
        mAppKey = appKey;
        mAppScrete = appSrcrete;
        // Builds the TimestampStore singleton only once; building it also purges timestamps older
        // than a day.
        TimestampStore.initInstance(context);
        // The service is resumed only when the push switch is already on; otherwise
        // startPushServer is what starts it.
        if (PushController.isPushOn(context)) {
            PushController.resumeService(context);
        }
    }

    public static void initSDK(Context context, String appKey,
            String appSrcrete, String pushUrl) {
        // The URL is applied before the key check, so a non-empty pushUrl replaces
        // HttpUtils2.baseUrl even when the rest of the init aborts.
        if (!TextUtils.isEmpty(pushUrl)) {
            HttpUtils2.baseUrl = pushUrl;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSrcrete)) {
            return;
        }
        mAppKey = appKey;
        mAppScrete = appSrcrete;
        TimestampStore.initInstance(context);
        if (PushController.isPushOn(context)) {
            PushController.resumeService(context);
        }
    }

    /**
     * 获取ClientId，已注册时直接回调，否则启动服务
     */
    public static void getClientId(Context context) {
        // With push off, this returns without a callback, without a flag change and without
        // starting the service.
        if (PushController.isPushOn(context)) {
            if (PushController.isRegistered(context)) {
                // The id is already available, so the waiting flag is cleared before the callback
                // is delivered.
                PushController.setWaitingClientId(context, false);
                if (mClientIdCallBack != null) {//没有回调函数则不回调
                    mClientIdCallBack.clientId(PushController.getClientId(context));
                    mClientIdCallBack = null;//防止重复回调
                }
            } else {
                PushController.setWaitingClientId(context, true);
                PushController.startService(context);//开始服务
            }
        }
    }

    /*
     * 获取本地缓存的clientId
     */
    public static String getLocalClientId(Context context) {
        // Reads the cached id without checking the push switch or the registration state.
        return PushController.getClientId(context);
    }

    /**
     * 获取ClientId，结果通过回调函数返回
     */
    public static void getClientId(Context context,
            ClientIdCallBack clientIdCallBack) {
        // Replaces any earlier pending callback, even with null; if push is off, the callback is
        // stored but never invoked here.
        mClientIdCallBack = clientIdCallBack;
        if (PushController.isPushOn(context)) {
            if (PushController.isRegistered(context)) {
                PushController.setWaitingClientId(context, false);
                if (mClientIdCallBack != null) {//没有回调函数则不回调
                    mClientIdCallBack.clientId(PushController.getClientId(context));
                    mClientIdCallBack = null;//防止重复回调
                }
            } else {
                // The callback is not cleared on this path and remains in mClientIdCallBack.
                PushController.setWaitingClientId(context, true);
                PushController.startService(context);//开始服务
            }
        }
    }

    /**
     * 开启与服务器的连接
     * 
     * @param 应用程序上下文
     */
    public static void startPushServer(Context context) {
        // The switch is turned on first, so the isPushOn checks in the other methods pass from now
        // on.
        PushController.setPushOn(context, true);
        PushController.startService(context);// 开始服务
    }

    /**
     * 停止sdk，手动停止
     * 
     * @param 应用程序上下文
     */
    public static void stopPushServer(Context context) {
        // The manual-stop flag is recorded before the switch and the service are turned off.
        PushController.setStoppedManually(context, true);
        // 先设置开关再停止服务
        PushController.setPushOn(context, false);
        PushController.stopService(context);
    }

    /**
     * 获取sdk开关状态，是否停机
     * 
     * @param 应用程序上下文
     * @return 返回当前的状态
     */
    public static boolean isStartPush(Context context) {
        return PushController.isPushOn(context);
    }

    /**
     * 订阅私有topic
     * 
     * @param 应用程序上下文
     * @param topic
     */
    public static void subscribePrivateTopic(Context context,
            String topic) {
        // The flag and the topic are stored whatever the switch state; only the subscribe call
        // waits for push to be on.
        PushController.setPrivateTopicSubscribed(context, true);
        PushController.setPrivateTopic(context, topic);
        if (PushController.isPushOn(context)) {
            PushController.subscribePrivateTopic(context);// 订阅
        }
    }

    /***
     * 取消订阅私有topic
     * 
     * @param context
     */
    public static void unSubscribePrivateTopic(Context context) {
        // The subscribed flag is cleared even when push is off; only the network unsubscribe is
        // skipped.
        PushController.setPrivateTopicSubscribed(context, false);
        if (PushController.isPushOn(context)) {
            PushController.unsubscribePrivateTopic(context);// 取消订阅
        }
    }

    /**
     * 切换账号，清空当前私有topic并取消订阅
     * 
     * @param 应用程序上下文
     */
    public static void switchAccount(Context context) {

        // The current topic must be read before it is blanked. For example, topic "A" becomes the
        // old topic and the current topic becomes "".
        PushController.setOldPrivateTopic(context, PushController.getPrivateTopic(context));
        PushController.setPrivateTopic(context, "");
        if (PushController.isPushOn(context)) {
            PushController.unsubscribePrivateTopic(context);// 取消订阅
        }

    }

}
