/*
 * Runs as a started Android service that keeps one MQTT connection for push messages. Static
 * helpers read and write flags in a private preferences file, so they work whether or not the
 * service runs. The running instance is published statically so subscribe and unsubscribe requests
 * can be queued onto its single worker thread. On each start, the worker registers when no
 * clientId or address is stored, connects, and subscribes the clientId and the private topic.
 * Arrived messages move to the main thread, are deduplicated by timestamp and are broadcast only
 * inside this app.
 */
package com.oblatix.push.sdk.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatix.push.sdk.OblatixPushSDK;
import com.oblatix.push.sdk.database.TimestampStore;
import com.oblatix.push.sdk.http.HttpUtils2;
import com.oblatix.push.sdk.http.ResponseParser;
import com.oblatix.push.sdk.http.request.RegisterRequest;
import com.oblatix.push.sdk.http.server.ClientConnInfo;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送服务：开关和状态存在 SharedPreferences 里；向推送服务器注册得到 clientId 和 MQTT 地址，
 * 连接后订阅 clientId 和私有 topic，收到的消息按 timestamp 去重后广播给应用。
 */
public class PushController extends Service {

    private static final String TAG = "PushController";

    /** 注册接口，拼在 HttpUtils2.baseUrl 之后 */
    public static final String REGISTER_ADDRESS = "/push/register";

    private static final String CLIENT_TYPE = "android";

    private static final String VERSION = "1.0";

    /**
     * This one file holds every key below, and both the static helpers and the service instance
     * use it; that is how state passes between them.
     */
    private static final String PREFS = "oblatix_push_sdk";
    private static final String KEY_PUSH_ON = "push_on";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_MQTTS = "mqtts";
    private static final String KEY_MAC = "mac";
    private static final String KEY_WAITING_CLIENT_ID = "waiting_client_id";
    private static final String KEY_STOPPED_MANUALLY = "stopped_manually";
    /**
     * subscribeTopic subscribes the private topic only when this flag is true, and
     * unsubscribeTopics unsubscribes it only when the flag is false.
     */
    private static final String KEY_TOPIC_SUBSCRIBED = "private_topic_subscribed";
    private static final String KEY_TOPIC = "private_topic";
    private static final String KEY_OLD_TOPIC = "old_private_topic";

    // 正在运行的服务，订阅和取消订阅通过它的连接进行
    private static volatile PushController running;

    // 网络操作（注册、连接、订阅）都在这个线程上顺序执行
    private ExecutorService worker;

    private Handler mainHandler;

    /**
     * Used only on the worker thread. It is assigned only after both connect and the clientId
     * subscription succeed, and disconnect sets it back to null.
     */
    private MqttClient client;

    /**
     * apply() updates the in-memory values at once, so a read right after a setter already sees
     * the new value before it reaches disk.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPushOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, false);
    }

    public static void setPushOn(Context context, boolean on) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, on).apply();
    }

    /**
     * Both the clientId and the MQTT address must be non-empty. If either is missing, connect()
     * registers again and overwrites both.
     */
    public static boolean isRegistered(Context context) {
        return !TextUtils.isEmpty(getClientId(context))
                && !TextUtils.isEmpty(prefs(context).getString(KEY_MQTTS, ""));
    }

    public static String getClientId(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, "");
    }

    public static void setWaitingClientId(Context context, boolean waiting) {
        prefs(context).edit().putBoolean(KEY_WAITING_CLIENT_ID, waiting).apply();
    }

    public static void setStoppedManually(Context context, boolean stopped) {
        prefs(context).edit().putBoolean(KEY_STOPPED_MANUALLY, stopped).apply();
    }

    public static void setPrivateTopicSubscribed(Context context, boolean subscribed) {
        prefs(context).edit().putBoolean(KEY_TOPIC_SUBSCRIBED, subscribed).apply();
    }

    public static void setPrivateTopic(Context context, String topic) {
        prefs(context).edit().putString(KEY_TOPIC, topic).apply();
    }

    public static String getPrivateTopic(Context context) {
        return prefs(context).getString(KEY_TOPIC, "");
    }

    public static void setOldPrivateTopic(Context context, String topic) {
        prefs(context).edit().putString(KEY_OLD_TOPIC, topic).apply();
    }

    /** 用户开启：清除手动停止标记并启动服务 */
    public static void startService(Context context) {
        setStoppedManually(context, false);
        context.startService(new Intent(context, PushController.class));
    }

    /** initSDK 时恢复服务，手动停止过的不恢复 */
    public static void resumeService(Context context) {
        if (!prefs(context).getBoolean(KEY_STOPPED_MANUALLY, false)) {
            context.startService(new Intent(context, PushController.class));
        }
    }

    /**
     * onDestroy then disconnects. The manual-stop flag is left unchanged, so resumeService
     * restarts the service unless setStoppedManually(context, true) was also called.
     */
    public static void stopService(Context context) {
        context.stopService(new Intent(context, PushController.class));
    }

    /**
     * With no running service the request is dropped. connect() still calls subscribeTopic after
     * every connection, so the stored flag and topic take effect at the next connect.
     */
    public static void subscribePrivateTopic(Context context) {
        final PushController service = running;
        if (service != null) {
            service.worker.execute(new Runnable() {
                @Override
                public void run() {
                    service.subscribeTopic();
                }
            });
        }
    }

    public static void unsubscribePrivateTopic(Context context) {
        final PushController service = running;
        if (service != null) {
            service.worker.execute(new Runnable() {
                @Override
                public void run() {
                    service.unsubscribeTopics();
                }
            });
        }
    }

    /**
     * The worker is created before the instance is published in running, so the static helpers
     * never reach a service without a worker. Its single thread keeps register, connect, subscribe
     * and disconnect in submission order.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        worker = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        running = this;
    }

    /**
     * Every start queues connect(), including a sticky restart by the system. connect() returns at
     * once when already connected, so repeated startService calls do no extra work.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // running is cleared first so no new topic work is queued. shutdown() below still runs the
        // queued disconnect and any earlier tasks, but rejects new ones.
        running = null;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 在 worker 线程：未注册先注册，再连接 MQTT 并订阅
    private void connect() {
        if (client != null && client.isConnected()) {
            return;
        }
        if (!isRegistered(this)) {
            final ClientConnInfo info = register();
            // On failure the app receives REGIST_FAIL_ACTION, and nothing is retried until the
            // next start command.
            if (info == null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        broadcast(new Intent(OblatixPushSDK.REGIST_FAIL_ACTION));
                    }
                });
                return;
            }
            // commit() writes synchronously, so the clientId and address are on disk before the
            // MQTT client is built from them below.
            prefs(this).edit().putString(KEY_CLIENT_ID, info.getClientId())
                    .putString(KEY_MQTTS, info.getMqtts()).commit();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onRegistered(info.getClientId());
                }
            });
        }
        String clientId = getClientId(this);
        try {
            MqttClient c = new MqttClient(prefs(this).getString(KEY_MQTTS, ""), clientId,
                    new MemoryPersistence());
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    // The loss is only logged here. The next start command reconnects, because
                    // isConnected() is then false.
                    Logger.log(TAG, "connection lost " + cause);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    final String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onMessage(payload);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            // A clean session discards server-side subscriptions on every connect. That is why the
            // clientId and the private topic are subscribed again after each connect.
            options.setCleanSession(true);
            c.connect(options);
            // The clientId itself is this device's topic. QoS 1 can deliver a message more than
            // once, and onMessage's timestamp check absorbs the duplicates.
            c.subscribe(clientId, 1);
            // Assigned before subscribeTopic, because that method reads client and checks that it
            // is connected.
            client = c;
            subscribeTopic();
        } catch (MqttException e) {
            Logger.log(TAG, "connect failed " + e);
        }
    }

    private ClientConnInfo register() {
        RegisterRequest request = new RegisterRequest();
        request.setAppKey(OblatixPushSDK.mAppKey);
        request.setToken(OblatixPushSDK.mAppScrete);
        request.setClientType(CLIENT_TYPE);
        request.setMac(deviceId());
        request.setVersion(VERSION);
        JSONObject response = HttpUtils2.post(REGISTER_ADDRESS, request.toMap(), null);
        if (!ResponseParser.isSuccess(response)) {
            return null;
        }
        return ResponseParser.parseConnInfo(response);
    }

    // 本机标识：第一次生成后保存
    private String deviceId() {
        String id = prefs(this).getString(KEY_MAC, "");
        if (TextUtils.isEmpty(id)) {
            // A UUID string has 36 characters; removing its four dashes leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(this).edit().putString(KEY_MAC, id).apply();
        }
        return id;
    }

    private void onRegistered(String clientId) {
        broadcast(new Intent(OblatixPushSDK.CLIENTID_ACTION)
                .putExtra(OblatixPushSDK.CLIENT_ID_EXTRA, clientId));
        if (prefs(this).getBoolean(KEY_WAITING_CLIENT_ID, false)) {
            OblatixPushSDK.getClientId(this);// 回调等待中的 ClientIdCallBack
        }
    }

    // 在主线程：同一 timestamp 只广播一次
    private void onMessage(String payload) {
        JSONObject json;
        try {
            json = new JSONObject(payload);
        } catch (JSONException e) {
            Logger.log(TAG, "bad message " + payload);
            return;
        }
        // A missing or non-numeric timestamp reads as 0, so all such messages are deduplicated
        // against each other as timestamp 0.
        long timestamp = json.optLong("timestamp");
        TimestampStore store = TimestampStore.getInstance(this);
        if (store.isExist(timestamp)) {
            Logger.log(TAG, "repeated message " + timestamp);
            return;
        }
        // The timestamp is saved before broadcasting, so a second copy arriving later is dropped
        // by the check above.
        store.saveTimestamp(timestamp);
        broadcast(new Intent(OblatixPushSDK.MEASSGE_ACTION)
                .putExtra(OblatixPushSDK.MESSAGE_EXTRA, json.optString("message"))
                .putExtra(OblatixPushSDK.MESSAGE_INFO, payload));
    }

    private void broadcast(Intent intent) {
        // Setting the package limits delivery to receivers inside this app.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void subscribeTopic() {
        String topic = getPrivateTopic(this);
        if (client != null && client.isConnected()
                && prefs(this).getBoolean(KEY_TOPIC_SUBSCRIBED, false) && !TextUtils.isEmpty(topic)) {
            try {
                client.subscribe(topic, 1);
            } catch (MqttException e) {
                Logger.log(TAG, "subscribe failed " + e);
            }
        }
    }

    // 取消切换账号前的 topic，以及已取消订阅标记的当前 topic
    private void unsubscribeTopics() {
        String old = prefs(this).getString(KEY_OLD_TOPIC, "");
        String topic = getPrivateTopic(this);
        boolean subscribed = prefs(this).getBoolean(KEY_TOPIC_SUBSCRIBED, false);
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(old)) {
                client.unsubscribe(old);
                // The old topic is emptied only after its unsubscribe succeeds; if an exception is
                // thrown, it stays stored.
                setOldPrivateTopic(this, "");
            }
            if (!subscribed && !TextUtils.isEmpty(topic)) {
                client.unsubscribe(topic);
            }
        } catch (MqttException e) {
            Logger.log(TAG, "unsubscribe failed " + e);
        }
    }

    private void disconnect() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
            } catch (MqttException e) {
                Logger.log(TAG, "disconnect failed " + e);
            }
            // Cleared even when disconnect or close threw, so the next connect builds a new
            // client.
            client = null;
        }
    }
}
