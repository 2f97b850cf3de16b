/*
 * Sets up push messaging through the Umeng SDK and decides how incoming pushes are shown and
 * opened. getInstance creates one shared manager, and its constructor configures the SDK,
 * registers the device, then installs a message handler and a click handler. After a successful
 * registration, aliases built from AppShareData and a stored preference are attached once per
 * process, guarded by the static addAlias flag. The notification builder and the click handler
 * both read the message_center extra to choose NoticeWorkActivity, WebViewActivity or
 * NoticeActivity as the screen to open.
 */
package com.velmevo.xyaq.school_es.base;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.ui.NoticeActivity;
import com.velmevo.xyaq.school_es.ui.NoticeWorkActivity;
import com.velmevo.xyaq.school_es.ui.WebViewActivity;
import com.velmevo.xyaq.school_es.util.AppShareData;
import com.velmevo.xyaq.school_es.util.LogUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.TextUtil;
import com.alibaba.fastjson.JSON;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/***
 * 友盟消息推送管理类
 */
public class UmengManage {
    private final static String TAG = UmengManage.class.getSimpleName();
    /**
     * Context from the first getInstance call. It is used for SDK setup and as the lock object in
     * initAddAlias.
     */
    private Context context;
    private static volatile UmengManage instance = null;
    /**
     * App key and secret passed to UMConfigure.init together with UM_CHANNEL and UM_DEVICE_TYPE.
     */
    private static final String UM_APP_KEY = "UM_APP_KEY_PLACEHOLDER";
    private static final String UM_APP_SECRET = "UM_APP_SECRET_PLACEHOLDER";
    private static final int UM_DEVICE_TYPE = 1;
    /**
     * Also used as the name and description of the notification channel that getNotifications
     * creates.
     */
    public static final String UM_CHANNEL = "notice";
    /**
     * Assigned in initUmeng. initMessageHandler and initAddAlias both call it, so initUmeng must
     * run before either of them.
     */
    private PushAgent mPushAgent;

    //华为消息推送参数
    public static final String HW_APP_ID = "HW_APP_ID_PLACEHOLDER";
    public static final String HW_APP_KEY = "HW_APP_KEY_PLACEHOLDER";
    public static final String HW_APP_SECRET = "HW_APP_SECRET_PLACEHOLDER";

    //小米消息推送参数
    public static final String XM_APP_ID = "XM_APP_ID_PLACEHOLDER";
    public static final String XM_APP_KEY = "XM_APP_KEY_PLACEHOLDER";
    public static final String XM_APP_SECRET = "XM_APP_SECRET_PLACEHOLDER";

    //OPPO消息推送参数
    public static final String OPPO_APP_ID = "OPPO_APP_ID_PLACEHOLDER";
    public static final String OPPO_APP_KEY = "OPPO_APP_KEY_PLACEHOLDER";
    public static final String OPPO_APP_SECRET = "OPPO_APP_SECRET_PLACEHOLDER";

    //魅族消息推送参数
    public static final String MZ_APP_ID = "MZ_APP_ID_PLACEHOLDER";
    public static final String MZ_APP_KEY = "MZ_APP_KEY_PLACEHOLDER";
    public static final String MZ_APP_SECRET = "MZ_APP_SECRET_PLACEHOLDER";

    /**
     * Static and public, so it is shared by the whole process. It stays true until initAddAlias
     * first runs, which means aliases are added at most once unless something sets it back to
     * true.
     */
    public static boolean addAlias = true;

    /**
     * 获得管理类实例
     *
     * @param context
     * @return
     */
    public static UmengManage getInstance(Context context) {
        if (instance == null) {
            synchronized (UmengManage.class) {
                if (instance == null) {
                    instance = new UmengManage(context);
                }
            }
        }
        return instance;
    }

    /**
     * initUmeng runs before initMessageHandler because the handlers are installed on mPushAgent,
     * which only initUmeng assigns.
     */
    public UmengManage(Context context) {
        this.context = context;
        initUmeng();
        initMessageHandler();
    }

    /**
     * 初始化友盟
     */
    public void initUmeng() {
        // The SDK is initialised before PushAgent is fetched and configured below.
        UMConfigure.init(context, UM_APP_KEY, UM_CHANNEL, UM_DEVICE_TYPE, UM_APP_SECRET);


        //获取消息推送代理示例
        mPushAgent = PushAgent.getInstance(context);
        //友盟推送参数
        mPushAgent.setPushCheck(true);
        mPushAgent.setNoDisturbMode(0, 0, 0, 0); //全天接受消息
        mPushAgent.setDisplayNotificationNumber(3);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(1);
        mPushAgent.setNotificationPlayVibrate(1);

        //注册推送服务，每次调用register都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                // The token is only logged. Aliases are added only when AppShareData holds a
                // non-empty enterprise id: that id is passed as uid, the user id as pid, and the
                // xg_Department_id preference (default "") as classId.
                LogUtils.i(TAG, "友盟注册成功：" + deviceToken);

                //注册成功会返回device token
                if (!TextUtil.isEmpty(AppShareData.getEnterpriseId()))
                    initAddAlias(AppShareData.getEnterpriseId(), AppShareData.getUserId(),
                            PrefsHelper.getPrefsHelper().getPref("xg_Department_id", ""));
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failure is only logged, and no retry happens here.
                LogUtils.i(TAG, "友盟注册失败：" + errCode + "===" + errDesc);
            }
        });
    }

    /**
     * 初始化别名
     *
     * @param uid
     * @param pid
     * @param classId
     */
    public void initAddAlias(String uid, String pid, String classId) {
        // Locks on the shared context and checks and clears addAlias inside the lock, so two
        // concurrent registration callbacks still add the aliases once. The flag is cleared before
        // the calls, so a failed addAlias is not retried, and its result only reaches the log. For
        // example, uid "12", pid "7" and classId "3" add alias 12 of type school_es, 7 of type pid
        // and 3 of type class.
        synchronized (context) {
            if (addAlias) {
                addAlias = false;
                mPushAgent.addAlias(uid, "school_es", (isSuccess, message) -> LogUtils.i("school_es:" + isSuccess + "_" + message));
                mPushAgent.addAlias(pid, "pid", (isSuccess, message) -> LogUtils.i("pid:" + isSuccess + "_" + message));
                mPushAgent.addAlias(classId, "class", (isSuccess, message) -> LogUtils.i("classId:" + isSuccess + "_" + message));
            }
        }
    }

    /**
     * 初始化消息点击事件
     */
    public void initMessageHandler() {
        //消息消息到达
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage uMessage) {
                //定制化处理
                LogUtils.i(TAG, JSON.toJSONString(uMessage));
                // A null message falls back to the SDK's default notification. Any other message
                // goes through getNotifications, which returns null if building fails.
                if (uMessage == null) {
                    return super.getNotification(context, uMessage);
                }
                return getNotifications(context, uMessage);
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage uMessage) {
                LogUtils.i("dealWithCustomMessage：" + uMessage);
                //需要在主线程干的活
                new Handler(context.getMainLooper()).post(() -> {

                    // Runs on the main thread through the Handler posted above. The flag is fixed
                    // at true, so every custom message is tracked as a click.
                    boolean isClickOrDismissed = true;
                    if (isClickOrDismissed) { //可以根据是否点击消息来自定义不同的行为
                        //对自定义消息的点击统计
                        UTrack.getInstance(context).trackMsgClick(uMessage);
                    } else { //对自定义消息的忽略统计
                        UTrack.getInstance(context).trackMsgDismissed(uMessage);
                    }
                });
            }
        };

        // The handlers below take effect only once they are set on mPushAgent.
        mPushAgent.setMessageHandler(messageHandler);

        //消息的点击事件
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void launchApp(Context context, UMessage uMessage) {
                // The SDK's default launch runs first, then a second activity is started based on
                // the message_center extra. notice_work opens NoticeWorkActivity, elec_safe opens
                // WebViewActivity, and any other value or a missing extra opens NoticeActivity.
                super.launchApp(context, uMessage);
                LogUtils.i("launchApp：" + uMessage);
                Intent intent = new Intent();
                if (uMessage.extra != null && uMessage.extra.containsKey("message_center")) {
                    String type = uMessage.extra.get("message_center");

                    switch (type) {
                        case "notice_work": //工作通知
                            intent.setClass(context, NoticeWorkActivity.class);
                            break;
                        case "elec_safe"://电力安全链接
                            intent.setClass(context, WebViewActivity.class);
                            break;
                        default:
                            intent.setClass(context, NoticeActivity.class);
                            break;
                    }

                } else {
                    intent.setClass(context, NoticeActivity.class);
                }
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Custom click actions are only logged.
                LogUtils.i("dealWithCustomAction：" + uMessage);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
    }

    /**
     * 获取显示的消息
     *
     * @param context
     * @param uMessage
     * @return
     */
    public Notification getNotifications(Context context, UMessage uMessage) {
        Uri uri = null;
        if (!TextUtil.isEmpty(uMessage.sound)) {
            int id = context.getResources().getIdentifier(uMessage.sound, "raw", context.getPackageName());
            uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + id);
        }

        LogUtils.i("uri:" + uri);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);
        //创建这个notification对应的channel的id，这里用200代表这个channel的id

        int channelID = 200;
        // Every notification uses the channel id "200". The builder is bound to that id even below
        // Android O, where channels are ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, String
                .valueOf(channelID));

        LogUtils.i("Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // On Android O and later, sound, lights and vibration come from the channel, and an
        // existing channel keeps the settings it was first created with. A later message with a
        // different sound therefore still gets the first sound. Below O, the sound is set on the
        // builder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 26以上需要创建通道，重复创建同id的通道不会生效
            NotificationChannel mChannel = new NotificationChannel(String.valueOf(channelID), UM_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            //开启指示灯
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            //开启震动
            mChannel.enableVibration(true);
            // Alternating wait and vibrate durations in milliseconds, starting with a 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //设置通道描述
            mChannel.setDescription(UM_CHANNEL);
            //设置通道的有效声音
            mChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            //将频道添加进去
            if (manager != null) {
                manager.createNotificationChannel(mChannel);
            }
        } else {
            if (uri != null) {
                builder.setSound(uri);
            }
        }
        // Title, text and ticker come straight from the message. Auto-cancel removes the
        // notification once it is tapped.
        builder.setContentTitle(uMessage.title).setContentText(uMessage.text).setTicker(uMessage.ticker)
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.mipmap.ic_logo).setLargeIcon(BitmapFactory
                .decodeResource(context.getResources(),
                        R.mipmap.icon_logo)).setAutoCancel(true);


        Notification notification = null;
        // Any exception while building the intent or the notification is logged, and null is
        // returned instead.
        try { //try catch 住防止弹窗出错
            Intent intent = new Intent();
            // Uses the same message_center routing as launchApp, so tapping the notification and
            // the launch handler choose the same screen.
            if (uMessage.extra != null && uMessage.extra.containsKey("message_center")) {
                String type = uMessage.extra.get("message_center");
                switch (type) {
                    case "notice_work": //工作通知
                        intent.setClass(context, NoticeWorkActivity.class);
                        break;
                    case "elec_safe"://电力安全链接
                        intent.setClass(context, WebViewActivity.class);
                        break;
                    default://消息通知
                        intent.setClass(context, NoticeActivity.class);
                        break;
                }
            } else {
                intent.setClass(context, NoticeActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means that messages targeting the same
            // activity share one PendingIntent, which is updated rather than duplicated.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            //设置点击通知后打开的intent
            builder.setContentIntent(contentIntent);
            LogUtils.i("通知");
            notification = builder.getNotification();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("通知异常：" + e.getMessage());
        }
        return notification;
    }
}
