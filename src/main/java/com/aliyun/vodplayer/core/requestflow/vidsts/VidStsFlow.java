/*
 * Drives playback setup from a vid plus STS credentials in two stages. request first runs
 * GetPlayAuthRequest to trade the credentials for a play auth string kept in mPlayAuth. On success
 * it builds an AliyunPlayAuth source and hands the rest to the flow that BaseFlow.create returns
 * for it. Failures from either stage go to mOutFlowListener, and success of the inner flow becomes
 * success of this one. Media info, custom id and quality chooser are read from that inner flow, so
 * they are null until the second stage has been created.
 */
package com.aliyun.vodplayer.core.requestflow.vidsts;

import android.content.Context;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.core.QualityChooser;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.utils.BaseRequest;

import java.lang.ref.WeakReference;

/**
 * VidSts请求流程控制
 */
public class VidStsFlow extends BaseFlow {
    private static final String TAG = VidStsFlow.class.getSimpleName();
    /**
     * 获取playauth请求
     */
    private GetPlayAuthRequest getPlayAuthRequest = null;


    private WeakReference<Context> mContextWeak;

    private AliyunVidSts mAliyunVidSts;


    /**
     * Set by the first stage's success callback and read when the AliyunPlayAuth is built.
     */
    private String mPlayAuth;

    /**
     * Created by runAuthFlow, so it stays null until the play auth request succeeds.
     */
    private BaseFlow authInfoFlow;


    /**
     * 构造函数
     *
     * @param context 上下文
     * @param vidSts  vidsts参数
     */
    public VidStsFlow(Context context, AliyunVidSts vidSts) {
        mContextWeak = new WeakReference<Context>(context);
        mAliyunVidSts = vidSts;
    }

    @Override
    public boolean isForceQuality() {
        // A missing source yields false rather than throwing.
        return mAliyunVidSts != null ? mAliyunVidSts.isForceQuality() : false;
    }


    @Override
    public void request() {
        // The second stage starts only from the first stage's success callback, and that callback
        // assigns mPlayAuth first, so runAuthFlow always sees the fetched value.
        requestAuthInfo(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                runAuthFlow();
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });

    }

    @Override
    protected void stopInner() {

        // Both stages are stopped because a stop can arrive while either one is running.
        if (getPlayAuthRequest != null) getPlayAuthRequest.stop();
        if (authInfoFlow != null) {
            authInfoFlow.stop();
        }
    }

    private void runAuthFlow() {
        // Passes the inner flow's result on to mOutFlowListener; the result is dropped when no
        // outer listener is set.
        runAuthFlow(mContextWeak.get(), new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                if (mOutFlowListener != null) {
                    mOutFlowListener.onFail(code, msg, requestId);
                }
            }
        });
    }

    private void runAuthFlow(Context context, final OnFlowResultListener l) {
        // Checked again because a stop may arrive while the play auth request runs; it then fails
        // with -1 and empty strings instead of creating the inner flow.
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (l != null) l.onFail(-1, "", "");
            return;
        }
        // The inner source gets the fetched play auth together with the vid, quality and force
        // flag of this flow's source, so quality settings carry over unchanged.
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setForceQuality(isForceQuality());
        builder.setPlayAuth(mPlayAuth);
        builder.setQuality(getSourceSetQuality());
        builder.setVid(mAliyunVidSts.getVid());
        AliyunPlayAuth playAuth = builder.build();

        // authInfoFlow is assigned before its request starts, so stopInner can reach it while it
        // runs.
        authInfoFlow = BaseFlow.create(mContextWeak.get(), playAuth);
        authInfoFlow.setOnFlowResultListener(new OnFlowResultListener() {
            @Override
            public void onSuccess(String requestId) {
                l.onSuccess(requestId);
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                l.onFail(code, msg, requestId);
            }
        });
        authInfoFlow.request();
    }

    private void requestAuthInfo(Context context, final OnFlowResultListener l) {
        if (wantStop) {
            VcPlayerLog.e(TAG, " fail : stop..");
            if (l != null) l.onFail(-1, "", "");
            return;
        }

        // The source is read without a null check, so this needs a source for which hasSource
        // returns true.
        String vid = mAliyunVidSts.getVid();
        String akId = mAliyunVidSts.getAcId();
        String akSecret = mAliyunVidSts.getAkSceret();
        String securityToken = mAliyunVidSts.getSecurityToken();
        getPlayAuthRequest = new GetPlayAuthRequest(mContextWeak.get(), vid, akId, akSecret, securityToken, new BaseRequest.OnRequestListener<String>() {
            @Override
            public void onSuccess(String playAuth, String requestId) {
                mPlayAuth = playAuth;
                if (l != null) {
                    l.onSuccess(requestId);
                }
            }

            @Override
            public void onFail(int code, String msg, String requestId) {
                VcPlayerLog.e(TAG, "requestAuthInfo fail : code = " + code + ", msg = " + msg);
                if (l != null) {
                    l.onFail(code, msg, requestId);
                }
            }
        });
        // Whether the request runs on its own thread follows this flow's async setting, and get()
        // then starts it.
        getPlayAuthRequest.setRuninThread(isRunAsync());
        getPlayAuthRequest.get();
    }

    @Override
    public String getSourceSetQuality() {
        return mAliyunVidSts != null ? mAliyunVidSts.getQuality() : null;
    }

    @Override
    public AliyunMediaInfo getAliyunMediaInfo() {
        return authInfoFlow != null ? authInfoFlow.getAliyunMediaInfo() : null;
    }

    @Override
    public String getCustomId() {
        return authInfoFlow != null ? authInfoFlow.getCustomId() : null;
    }

    @Override
    public QualityChooser getQualityChooser() {
        return authInfoFlow != null ? authInfoFlow.getQualityChooser() : null;
    }

    @Override
    protected boolean hasSource() {
        return mAliyunVidSts != null;
    }
}
