package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng's PushAgent (com.umeng.message; the served AAR carries Android-only native
 * libraries and a remote push service): register answers on the main thread with a device token
 * made on this machine (kept in the app's preferences), aliases are kept by type, and the two
 * handlers set here are kept, so that a message handed to getMessageHandler().handleMessage or
 * getNotificationClickHandler().handleMessage reaches the app's code. The display settings are
 * kept and not applied.
 */
public class PushAgent {
    private static final String PREFS = "umeng_push_standin";
    private static PushAgent instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean pushCheck;
    private int[] noDisturb = new int[4];
    private int displayNumber;
    private int playSound;
    private int playLights;
    private int playVibrate;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setPushCheck(boolean pushCheck) {
        this.pushCheck = pushCheck;
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
        noDisturb = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public void setDisplayNotificationNumber(int number) {
        this.displayNumber = number;
    }

    public void setNotificationPlaySound(int mode) {
        this.playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        this.playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        this.playVibrate = mode;
    }

    public void register(final IUmengRegisterCallback callback) {
        main.post(() -> {
            if (!UMConfigure.isInit()) {
                callback.onFailure("-1", "UMConfigure.init was not called");
                return;
            }
            callback.onSuccess(getRegistrationId());
        });
    }

    /** The device token of this install, made on first use. */
    public String getRegistrationId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        return token;
    }

    public void addAlias(final String alias, final String type, final UTrack.ICallBack callBack) {
        main.post(() -> {
            if (alias == null || alias.isEmpty() || type == null || type.isEmpty()) {
                callBack.onMessage(false, "alias or type is empty");
                return;
            }
            synchronized (aliases) {
                aliases.put(type, alias);
            }
            callBack.onMessage(true, "alias " + alias + " of type " + type + " added");
        });
    }

    /** The alias kept for the type, or null. */
    public String getAlias(String type) {
        synchronized (aliases) {
            return aliases.get(type);
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
