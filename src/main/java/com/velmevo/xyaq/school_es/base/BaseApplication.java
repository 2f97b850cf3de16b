/*
 * Runs once per process start, before any screen. onCreate finishes its init calls before any
 * activity runs, since the helpers it sets up are later reached statically without a context.
 * restartApp is the counterpart that relaunches the app and tears the process down.
 */
package com.velmevo.xyaq.school_es.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.tencent.TIMManager;
import com.velmevo.xyaq.school_es.R;
import com.velmevo.xyaq.school_es.im.utils.PushUtil;
import com.velmevo.xyaq.school_es.util.AppCacheUtils;
import com.velmevo.xyaq.school_es.util.PrefsHelper;
import com.velmevo.xyaq.school_es.util.ScreenUtil;
import com.velmevo.xyaq.school_es.util.ToastUtils;

import org.xutils.x;

/**
 * The application: sets up what the screens use without a context of their own (xUtils, the
 * preferences, toasts, screen size, cache folders), Umeng push (which must register in
 * Application.onCreate) and the IM SDK before MainActivity logs in to it.
 */
public class BaseApplication extends Application {

    static {
        // once per process: Glide keeps its request under this id, the views' own setTag() stays free
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // Called for its side effect of creating the helper with the application context; the
        // return value is not kept.
        PrefsHelper.getPrefsHelper(this);
        ToastUtils.init(this);
        ScreenUtil.init(this);
        AppCacheUtils.init(this);
        PushUtil.init(this);
        UmengManage.getInstance(this);
        TIMManager.getInstance().init(this);
    }

    /**
     * Starts the app anew from its launcher screen in a fresh task (after logout) and ends this
     * process.
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK drops every activity of the old task. NEW_TASK is
            // also needed because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        // The process is killed even when no launch intent was found, so the app ends in either
        // case.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
