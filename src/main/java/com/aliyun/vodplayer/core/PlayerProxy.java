/*
 * Wraps one native AVMPlayer behind the IAliyunVodPlayer interface. A prepareAsync overload builds
 * a BaseFlow request for the chosen source kind. The flow's result comes back through
 * InnerOnFlowResultListener, and prepareAsyncActual then picks a PlayInfo, reapplies every
 * remembered setting to the player and starts its prepare. The inner listener classes turn player
 * callbacks into PlayerStateChecker transitions and forward them to the caller's listeners.
 * replay, changeQuality and seekToLiveTime stop the player, set a transitional state and prepare
 * again, so onPrepared branches on that state to finish each operation. ExpiredTimer raises a
 * URL-expiry callback 119 minutes after each successful prepare.
 */
package com.aliyun.vodplayer.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import com.alivc.player.AliyunErrorCode;
import com.alivc.player.CacheRuleChecker;
import com.alivc.player.VcPlayerLog;
import com.alivc.player.logreport.ErrorEvent;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.avmplayer.AVMPlayer;
import com.aliyun.vodplayer.core.requestflow.BaseFlow;
import com.aliyun.vodplayer.core.requestflow.authinfo.AuthInfoFlow;
import com.aliyun.vodplayer.core.requestflow.localSource.LocalFlow;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.core.requestflow.timeshift.LiveTimeShiftFlow;
import com.aliyun.vodplayer.core.requestflow.timeshift.LiveTimeUpdater;
import com.aliyun.vodplayer.core.requestflow.vidsource.VidSourceFlow;
import com.aliyun.vodplayer.core.requestflow.vidsts.VidStsFlow;
import com.aliyun.vodplayer.logreport.GetURLEvent;
import com.aliyun.vodplayer.logreport.ReplayEvent;
import com.aliyun.vodplayer.logreport.SwitchDefinitionEvent;
import com.aliyun.vodplayer.media.AliyunLiveTimeShift;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSource;
import com.aliyun.vodplayer.media.AliyunVidSts;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayer.utils.EncodeUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * At most one AVMPlayer exists per proxy. It is created lazily by the first prepareAsyncActual,
 * kept across replay, quality changes and live seeks, and dropped only by release.
 */
public class PlayerProxy implements IAliyunVodPlayer {

    private static final String TAG = "lfj0913" + PlayerProxy.class.getSimpleName();
    /**
     * This is the only message code ExpiredTimer acts on. prepareAsyncActual schedules it;
     * sendErrorToOut and a permitted stop remove it.
     */
    private static final int WHAT_URL_TIME_EXPIRED = 0;
    /**
     * Static, so setThreadExecutorService replaces the executor for every PlayerProxy in the
     * process, not just the one it is called on. getExecutorService hands the current one to other
     * classes.
     */
    private static ExecutorService mExecutorService = Executors.newCachedThreadPool();
    private Context mContext = null;
    /**
     * Null until initPlayer creates it, and null again after release. Most control methods treat a
     * null checker as "no player" and return without acting, and getPlayerState reports Idle for
     * it.
     */
    private PlayerStateChecker mStateChecker = null;
    private AVMPlayer mAvmPlayer = null;
    /**
     * The caller's listeners. Each may be null, and every forwarding site checks for null before
     * calling, so clearing a listener simply drops those events.
     */
    private OnInfoListener mOutInfoListener = null;
    private OnErrorListener mOutErrorListener = null;
    private OnRePlayListener mOutRePlayListener = null;
    private OnAutoPlayListener mOutAutoPlayListener = null;
    private OnPreparedListener mOutPreparedListener = null;
    private OnCompletionListener mOutCompletionListener = null;
    private OnStoppedListener mOutStoppedListener = null;
    private OnPcmDataListener mOutPcmDataListener = null;
    private OnSeekCompleteListener mOutSeekCompleteListener = null;
    private OnBufferingUpdateListener mOutBufferingUpdateListener = null;
    private OnVideoSizeChangedListener mOutVideoSizeChangedListener = null;
    private OnCircleStartListener mOutCircleStartListener = null;
    private OnTimeShiftUpdaterListener mOutTimeShiftUpdaterListener = null;
    private OnSeekLiveCompletionListener mOutSeekLiveCompletionListener = null;
    private OnTimeExpiredErrorListener mOutTimeExpiredErrorListener = null;
    private OnUrlTimeExpiredListener mOutOnUrlTimeExpiredListener = null;


    private OnLoadingListener mOutLoadingListener = null;
    private OnChangeQualityListener mOutChangeQualityListener = null;
    private OnFirstFrameStartListener mOutFirstFrameStartListener = null;
    /**
     * Remembered so prepareAsyncActual can reapply it to the player after each new data source;
     * the same holds for speed, loop, mirror, referer and proxy below.
     */
    private VideoScalingMode mScalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private boolean mAutoPlay = false;
    /**
     * Pending cache settings stored by setPlayingCache when the player is not in a state to take
     * them. prepareAsyncActual hands them to setCacheMatchRule on the next prepare.
     */
    private boolean cachePlaying = false;
    private String cacheDir = null;
    private int cacheDuration = 0;
    private long cacheSize = 0;
    /**
     * Set from the request flow after a successful request, and re-read from the same flow on
     * replay, quality change and live seek, so those operations can skip a second network request.
     */
    private AliyunMediaInfo mAliyunMediaInfo;
    private QualityChooser mQualityChooser;
    private AlivcEventPublicParam mReportPublicParam = null;
    private BaseFlow mRequestFlow;
    /**
     * The server request id of the most recent flow result, attached to every error event. An
     * empty id from a flow leaves the previous value in place.
     */
    private String lastRequestId = "";
    /**
     * The quality asked for by changeQuality. getFinalPlayInfo uses it only while the state is
     * ChangeQuality or Replay, and it is never cleared, so a later replay keeps the switched
     * quality.
     */
    private String changeQualityTarget = null;
    /**
     * Captured when a quality switch starts and used in onPrepared to report the switch time. For
     * example, a start at 1000 ms and a prepare at 1850 ms reports 850.
     */
    private String mLastQuality = null;
    private long mLastQualityStartTime;
    /**
     * Kept so initPlayer can attach the surface to a player created after setSurface was called.
     */
    private Surface mSurface = null;
    /**
     * The quality set on the source itself, read from the flow. getFinalPlayInfo uses it whenever
     * no quality switch or replay target applies.
     */
    private String mTargetQuality;

    private ExpiredTimer mExpiredTimer = null;

    /**
     * A Handler holding only a weak reference, so a delayed expiry message does not keep the proxy
     * reachable; if the proxy has been collected, the message is dropped. Its no-argument Handler
     * constructor binds it to the Looper of the thread that builds the proxy.
     */
    private static class ExpiredTimer extends Handler {
        WeakReference<PlayerProxy> playerProxyWeakReference;
        public ExpiredTimer(PlayerProxy playerProxy) {
            playerProxyWeakReference = new WeakReference<PlayerProxy>(playerProxy);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerProxy playerProxy = playerProxyWeakReference.get();
            if (playerProxy != null) {
                playerProxy.handleMessage(msg);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the ExpiredTimer's thread. It raises onUrlTimeExpired with the video id and current
     * quality, but only when the player has not fully cached the source and a media info and
     * PlayInfo are still available.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_URL_TIME_EXPIRED://地址过期
                if((mAvmPlayer == null || !mAvmPlayer.isSourceCached())
                        && mRequestFlow != null) {
                    PlayInfo currentPlayInfo = getFinalPlayInfo();
                    if(currentPlayInfo != null && mAliyunMediaInfo != null) {
                        String vid = mAliyunMediaInfo.getVideoId();
                        String quality = getCurrentQuality();
                        // Local and live time-shift flows are excluded, so only auth, STS and
                        // vid-source playback ever receives the expiry callback.
                        if(mRequestFlow instanceof AuthInfoFlow
                                || mRequestFlow instanceof VidStsFlow
                                || mRequestFlow instanceof VidSourceFlow) {
                            if (mOutOnUrlTimeExpiredListener != null) {
                                mOutOnUrlTimeExpiredListener.onUrlTimeExpired(vid, quality);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Set by the completion callback and cleared at the start of every prepareAsyncActual. While
     * true, getCurrentPosition returns the duration instead of asking the player.
     */
    private boolean isCompletion = false;
    /**
     * Created on the first prepare of a time-shift flow, then reused: later prepares stop it and
     * start it again with a new start time.
     */
    private LiveTimeUpdater liveTimeUpdater;
    /**
     * -1 means no live seek is pending. seekToLiveTime sets both values, and prepareAsyncActual
     * appends the offset to the URL only when both are greater than zero.
     */
    private long liveSeekToTime = -1;
    private long liveSeekOffset = -1;
    /**
     * The state before a live seek began. The SeekLive branch of onPrepared uses it to decide
     * between starting and staying paused.
     */
    private PlayerState liveSeekPlayerState = null;
    private String mProxy = null;
    /**
     * The first prepare reuses the request id made in the constructor. Every later prepare,
     * replay, quality change or live seek refreshes the id and restarts log recording, so each
     * attempt is logged under its own id.
     */
    private boolean isFirstPrepare = true;

    /**
     * Fills fixed report parameters, creates the expiry timer and starts log recording under the
     * initial request id. The Handler inside ExpiredTimer needs a Looper on the constructing
     * thread.
     */
    public PlayerProxy(Context context) {
        mContext = context;
        mReportPublicParam = new AlivcEventPublicParam(context);
        mReportPublicParam.setModule("saas_player");
        mReportPublicParam.setVideoType(AlivcEventPublicParam.VideoType.vod);
        mReportPublicParam.setProduct("player");
        mReportPublicParam.setSubModule("play");
        mReportPublicParam.setLogStore("newplayer");
        mReportPublicParam.setAppVersion("3.4.9");
        mExpiredTimer = new ExpiredTimer(this);
        VcPlayerLog.startRecord(mContext, mReportPublicParam.getRequestId());

        VcPlayerLog.e(TAG, "切换清晰度 $ new player  ");
    }

    /**
     * Reached from InnerTimeShiftUpdaterListener, which holds the proxy only weakly, and forwards
     * time-shift progress to the caller.
     */
    private void onUpdater(long currentTime, long shiftStartTime, long shiftEndTime) {
        if (mOutTimeShiftUpdaterListener != null) {
            mOutTimeShiftUpdaterListener.onUpdater(currentTime, shiftStartTime, shiftEndTime);
        }
    }

    /**
     * A null argument is ignored. The player gets the parameter object only in initPlayer, so a
     * replacement made after the player exists does not reach that player.
     */
    @Override
    public void setPublicParam(AlivcEventPublicParam publicPraram) {
        if (publicPraram != null){
            mReportPublicParam = publicPraram;
        }
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOutPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener onFirstFrameStartListener) {
        mOutFirstFrameStartListener = onFirstFrameStartListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        mOutSeekCompleteListener = onSeekCompleteListener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOutCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnStoppedListner(OnStoppedListener onStoppedListner) {
        mOutStoppedListener = onStoppedListner;
    }

    @Override
    public void setOnPcmDataListener(OnPcmDataListener onPcmDataListener) {
        mOutPcmDataListener = onPcmDataListener;
    }

    @Override
    public void setOnCircleStartListener(OnCircleStartListener onCircleStartListener) {
        mOutCircleStartListener = onCircleStartListener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        mOutLoadingListener = onLoadingListener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        mOutBufferingUpdateListener = onBufferingUpdateListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOutErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOutInfoListener = onInfoListener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOutVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        mOutChangeQualityListener = listener;
        VcPlayerLog.e(TAG, "切换清晰度 $ setChangeQualityListener = " + mOutChangeQualityListener);
    }

    @Override
    public void setOnRePlayListener(OnRePlayListener onRePlayListener) {
        mOutRePlayListener = onRePlayListener;
    }

    @Override
    public void setOnAutoPlayListener(OnAutoPlayListener listener) {
        mOutAutoPlayListener = listener;
    }

    /**
     * The holder must not be null, since its surface is read at once.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        setSurface(holder.getSurface());
    }

    /**
     * Stored before use so that initPlayer can attach it to a player created later. A null surface
     * is stored and passed on as given.
     */
    @Override
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mAvmPlayer != null) {
            mAvmPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void surfaceChanged() {
        if (mAvmPlayer != null) {
            mAvmPlayer.surfaceChanged();
        }
    }

    /**
     * Every prepareAsync overload does nothing while a prepare is in progress. Otherwise it
     * replaces the request flow, resets an existing checker to Idle with this source's id, and
     * starts the request. On the very first call the checker is still null; initPlayer later
     * creates it in Idle.
     */
    @Override
    public void prepareAsync(AliyunPlayAuth aliyunPlayAuth) {
        if (!inPrepare) {
            if (mStateChecker != null) {
                mStateChecker.setPlayerState(PlayerState.Idle);
                mStateChecker.setId(aliyunPlayAuth.getVideoId());
            }
            mRequestFlow = BaseFlow.create(mContext, aliyunPlayAuth);
            prepareAsyncInner();
        }
    }

    /**
     * The flow is built before the state is reset here, unlike the other overloads. Both happen
     * before prepareAsyncInner reads them, so the order has no effect.
     */
    @Override
    public void prepareAsync(AliyunLocalSource aliyunLocalSource) {
        if (!inPrepare) {
            mRequestFlow = BaseFlow.create(mContext, aliyunLocalSource);
            if (mStateChecker != null) {
                mStateChecker.setPlayerState(PlayerState.Idle);
                mStateChecker.setId(aliyunLocalSource.getSource());
            }
            prepareAsyncInner();
        }
    }

    @Override
    public void prepareAsync(AliyunVidSource aliyunVidSource) {
        if (!inPrepare) {
            if (mStateChecker != null) {
                mStateChecker.setPlayerState(PlayerState.Idle);
                mStateChecker.setId(aliyunVidSource.getVid());
            }
            mRequestFlow = BaseFlow.create(mContext, aliyunVidSource);
            prepareAsyncInner();
        }
    }

    @Override
    public void prepareAsync(AliyunVidSts aliyunVidSts) {
        if (!inPrepare) {
            if (mStateChecker != null) {
                mStateChecker.setPlayerState(PlayerState.Idle);
                mStateChecker.setId(aliyunVidSts.getVid());
            }
            mRequestFlow = BaseFlow.create(mContext, aliyunVidSts);
            prepareAsyncInner();
        }
    }

    /**
     * The live time-shift source is identified by its URL. Its flow later drives LiveTimeUpdater
     * and enables seekToLiveTime.
     */
    @Override
    public void prepareAsync(AliyunLiveTimeShift aliyunLiveTimeShift) {
        if (!inPrepare) {
            if (mStateChecker != null) {
                mStateChecker.setPlayerState(PlayerState.Idle);
                mStateChecker.setId(aliyunLiveTimeShift.getUrl());
            }
            mRequestFlow = BaseFlow.create(mContext, aliyunLiveTimeShift);
            prepareAsyncInner();
        }
    }

    /**
     * Both time getters return 0 until the first prepare of a time-shift flow has created the
     * updater.
     */
    @Override
    public long getCurrentLiveTime() {
        return liveTimeUpdater != null ? liveTimeUpdater.getLiveTime() : 0;
    }

    @Override
    public long getCurrentTime() {
        return liveTimeUpdater != null ? liveTimeUpdater.getPlayTime() : 0;
    }

    /**
     * Works only for time-shift flows and is ignored while a live seek is running. The offset is
     * the current live time minus the target: live 1000 and target 940 give offset 60. A target in
     * the future, say 1010, gives -10, which is clamped to 0 with the target moved to the live
     * time, so the URL gets no offset.
     */
    @Override
    public void seekToLiveTime(long liveTime) {
        if (mRequestFlow instanceof LiveTimeShiftFlow && getPlayerState() != PlayerState.SeekLive) {
            liveSeekPlayerState = getPlayerState();
            liveSeekToTime = liveTime;
            liveSeekOffset = getCurrentLiveTime() - liveSeekToTime;
            if (liveSeekOffset < 0) {
                liveSeekOffset = 0;
                liveSeekToTime = getCurrentLiveTime();
            }
            prepareSeekLive();
        }
    }


    /**
     * With no player yet, the full request runs. Otherwise it stops the player and sets SeekLive,
     * which is the state onPrepared looks for. It then re-reads the flow's earlier results; if
     * they are usable it prepares directly without a new request, and if not (a getter threw, or
     * returned null) it requests again.
     */
    private void prepareSeekLive() {
        if(mAvmPlayer == null) {
            prepareAsyncInner();
        } else {
            if (getPlayerState() != PlayerState.SeekLive) {
                mAvmPlayer.stop();
                mStateChecker.setPlayerState(PlayerState.SeekLive);

                try {
                    mAliyunMediaInfo = mRequestFlow.getAliyunMediaInfo();
                    mQualityChooser = mRequestFlow.getQualityChooser();
                    mTargetQuality = mRequestFlow.getSourceSetQuality();
                } catch (Exception e) {
                    mAliyunMediaInfo = null;
                    mQualityChooser = null;
                    mTargetQuality = null;
                }

                if(mAliyunMediaInfo != null && mQualityChooser != null) {
                    if (isFirstPrepare) {
                        isFirstPrepare = false;
                    } else {
                        mReportPublicParam.refreshRequestId();
                        VcPlayerLog.startRecord(mContext, mReportPublicParam.getRequestId());
                    }

                    prepareAsyncActual();
                } else {
                    prepareAsyncInner();
                }
            }
        }
    }

    @Override
    public void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener listener) {
        mOutTimeShiftUpdaterListener = listener;
    }

    @Override
    public void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener listener) {
        mOutSeekLiveCompletionListener = listener;
    }

    @Override
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        mOutTimeExpiredErrorListener = listener;
    }

    @Override
    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener listener) {
        mOutOnUrlTimeExpiredListener = listener;
    }

    @Override
    public void setTraceId(String traceId) {
        if (mReportPublicParam != null) {
            mReportPublicParam.setTraceId(traceId);
        }
    }

    @Override
    public double getRotation() {
        return mAvmPlayer != null ? mAvmPlayer.getRotation() : 0;
    }

    /**
     * Null or empty input is ignored, so a proxy once set cannot be cleared here. The stored value
     * is reapplied by prepareAsyncActual.
     */
    @Override
    public void setHttpProxy(String proxy) {
        if (!TextUtils.isEmpty(proxy)) {
            if (mAvmPlayer != null) {
                mAvmPlayer.setHttpProxy(proxy);
            }
            mProxy = proxy;
        }
    }

    /**
     * The first step of a fresh prepare. inPrepare is set before the request so repeated calls are
     * ignored until onPrepared, an error or stop clears it. A flow without a source is reported at
     * once as a no-input-file error with extra 2, and no request is sent.
     */
    private void prepareAsyncInner() {
        if (!inPrepare) {
            if (isFirstPrepare) {
                isFirstPrepare = false;
            } else {
                mReportPublicParam.refreshRequestId();
                VcPlayerLog.startRecord(mContext, mReportPublicParam.getRequestId());
            }
            VcPlayerLog.d("lfj0115", "prepareAsyncInner inPrepare = true");
          inPrepare = true;
            if (!BaseFlow.hasSetSource(mRequestFlow)) {
                VcPlayerLog.w(TAG, "！！！！！BaseFlow.hasSetSource");
                VcPlayerLog.d("lfj0115", "prepareAsyncInner BaseFlow.hasSetSource inPrepare = false");
                inPrepare = false;
                AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
                sendErrorToOut(errorCode.getCode(), 2, errorCode.getDescription(mContext));

                ErrorEvent.ErrorEventArgs args = new ErrorEvent.ErrorEventArgs();
                args.error_code = errorCode.getCode();
                args.error_msg = errorCode.getDescription(mContext);
                args.videoTimeStampMs = 0;
                args.servier_requestID = lastRequestId;
                ErrorEvent.sendEvent(args, mReportPublicParam);
            } else {

                // The source type sent with the URL-fetch start event is "mts" for vid-source
                // flows, empty for local and time-shift flows, and "saas" for all others.
                boolean isLiveShift = mRequestFlow instanceof LiveTimeShiftFlow;
                String sourceType = "";
                if (mRequestFlow instanceof VidSourceFlow) {
                    sourceType = "mts";
                } else if (mRequestFlow instanceof LocalFlow || mRequestFlow instanceof LiveTimeShiftFlow) {
                    sourceType = "";
                } else {
                    sourceType = "saas";
                }

                GetURLEvent.sendStartEvent(mReportPublicParam,
                        sourceType, isLiveShift);
                // The listener captures this flow instance, so a result arriving after the flow
                // has been replaced can be recognised and dropped.
                mRequestFlow.setOnFlowResultListener(new InnerOnFlowResultListener(this, mRequestFlow));
                mRequestFlow.request();
            }
        }
    }



    /**
     * Static, with a weak reference, so a request still running does not keep the proxy alive;
     * results arriving after the proxy is collected are discarded.
     */
    private static class InnerOnFlowResultListener implements BaseFlow.OnFlowResultListener {

        WeakReference<PlayerProxy> playerProxyWeakReference;
        private BaseFlow requestFlowTarget;

        InnerOnFlowResultListener(PlayerProxy playerProxy, BaseFlow requestFlow) {
            playerProxyWeakReference = new WeakReference<PlayerProxy>(playerProxy);
            requestFlowTarget = requestFlow;
        }

        @Override
        public void onSuccess(String requestId) {
            PlayerProxy playerProxy = playerProxyWeakReference.get();
            if (playerProxy != null){
                playerProxy.onFlowResultSuccess(requestFlowTarget, requestId);
            }
        }

        @Override
        public void onFail(int code, String msg, String requestId) {
            PlayerProxy playerProxy = playerProxyWeakReference.get();
            if (playerProxy != null){
                playerProxy.onFlowResultFail(code, msg, requestId);
            }
        }
    }

    /**
     * Acts only when the reporting flow is still the current one, for example not one replaced by
     * a newer prepareAsync. It records the request id and custom business id, closes the URL
     * event, copies media info, quality chooser and source quality, then continues with the actual
     * prepare. inPrepare stays true until the player reports back.
     */
    private void onFlowResultSuccess(BaseFlow requestFlowTarget, String requestId) {
        if (requestFlowTarget == mRequestFlow) {
            if (!TextUtils.isEmpty(requestId)) {
                lastRequestId = requestId;
            }
            if(mRequestFlow != null){
                String customId = mRequestFlow.getCustomId();
                if(!TextUtils.isEmpty(customId)){
                    mReportPublicParam.setBusinessId(customId);
                }
            }
            VcPlayerLog.d(TAG, "onFlowResultSuccess()");
            GetURLEvent.sendEndEvent(
                    mReportPublicParam,
                    true);

            if(mRequestFlow != null) {
                mAliyunMediaInfo = mRequestFlow.getAliyunMediaInfo();
                mQualityChooser = mRequestFlow.getQualityChooser();
                mTargetQuality = mRequestFlow.getSourceSetQuality();
                prepareAsyncActual();
            }
        }
    }

    /**
     * Failures are handled whatever flow reported them. An expired-auth code goes to the
     * time-expired listener when one is set, and in that case stop is not called. Any other code,
     * or no listener, goes through sendErrorToOut, which stops playback.
     */
    private void onFlowResultFail(int code, String msg, String requestId) {
        if (!TextUtils.isEmpty(requestId)) {
            lastRequestId = requestId;
        }
        GetURLEvent.sendEndEvent(
                mReportPublicParam,
                false);
        VcPlayerLog.e(TAG, "VideoPlayInfoRequest fail : code = " + code + ", msg = " + msg);
        VcPlayerLog.d("lfj0115", "onFlowResultFail inPrepare = false");
        inPrepare = false;
        ErrorEvent.ErrorEventArgs args = new ErrorEvent.ErrorEventArgs();
        args.error_code = code;
        args.error_msg = msg;
        args.servier_requestID = lastRequestId;
        ErrorEvent.sendEvent(args, mReportPublicParam);
        if (AliyunErrorCode.ALIVC_ERR_AUTH_EXPIRED.getCode() == code && mOutTimeExpiredErrorListener != null) {
            mOutTimeExpiredErrorListener.onTimeExpiredError();
        } else {
            sendErrorToOut(code, 2, msg);
        }
    }

    /**
     * A seek position to apply at the next prepare, or -1 for none. seekTo sets it before a player
     * exists, and changeQuality sets it to the current position. prepareAsyncActual applies it and
     * then resets it.
     */
    private int mTargetSeekMs = -1;

    /**
     * Needs media info and the quality chooser already loaded. It creates the player or rebinds
     * fresh listeners, asks the checker whether Prepare is allowed, picks a PlayInfo, and rewrites
     * the URL for a pending live seek. It then sets the data source, reapplies stored settings and
     * starts the native prepare, clearing inPrepare on every early return.
     */
    private void prepareAsyncActual() {
        VcPlayerLog.d(TAG, "prepareAsyncActual（）。。。。");
        isCompletion = false;
        if (mAvmPlayer == null) {
            initPlayer();
        } else {
            setPlayerListener();
        }

        if (mStateChecker == null) {
            VcPlayerLog.d("lfj0115", "mStateChecker == null inPrepare = false");
            inPrepare = false;
            return;
        }

        boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Prepare);
        if (!canDo) {
            VcPlayerLog.d("lfj0115", "!canDo inPrepare = false");
            inPrepare = false;
            return;
        }
        VcPlayerLog.d(TAG, "prepareAsync（）。。。。");
        // A non-null PlayInfo here means mQualityChooser was non-null inside getFinalPlayInfo,
        // which the definition tag below depends on.
        PlayInfo playInfo = getFinalPlayInfo();

        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + playInfo);
        AliyunErrorCode errorCode = AliyunErrorCode.ALIVC_ERROR_NO_INPUTFILE;
        if (playInfo == null) {
            inPrepare = false;
            sendErrorToOut(
                    errorCode.getCode(),
                    2,
                    errorCode.getDescription(mContext)
            );

            ErrorEvent.ErrorEventArgs args = new ErrorEvent.ErrorEventArgs();
            args.error_code = errorCode.getCode();
            args.error_msg = errorCode.getDescription(mContext);
            args.servier_requestID = lastRequestId;
            ErrorEvent.sendEvent(args, mReportPublicParam);

            return;
        }else{

            String playUrl = playInfo.getURL();

            // The offset pair is appended with the right joiner. A URL ending in "?" or "&" takes
            // it directly, a URL with no query gets "?", and one with an existing query gets "&".
            // For example, offset 60 on a URL with no query adds
            // "?lhs_offset_unix_s_0=60&lhs_start=1".
            if(mRequestFlow instanceof LiveTimeShiftFlow
                    && liveSeekToTime > 0 && liveSeekOffset > 0){
                String queryStr = Uri.parse(playUrl).getQuery();
                //?结尾或者&结尾
                if(playUrl.endsWith("?") || playUrl.endsWith("&")){
                    playInfo.setUrl(playUrl+"lhs_offset_unix_s_0="+liveSeekOffset+"&lhs_start=1");
                } else{
                    if(TextUtils.isEmpty(queryStr)){
                        playInfo.setUrl(playUrl+"?lhs_offset_unix_s_0="+liveSeekOffset+"&lhs_start=1");
                    } else{
                        playInfo.setUrl(playUrl+"&lhs_offset_unix_s_0="+liveSeekOffset+"&lhs_start=1");
                    }
                }
            }
            Map<String, Object> definitionTag = new HashMap<>();
            definitionTag.put("definition",mQualityChooser.convertDefinition(mQualityChooser.getCurrentQuality()).name());
            mAvmPlayer.setTag(definitionTag);
            String url = playInfo.getURL();
            VcPlayerLog.w(TAG,"prepareAsync  url  = "+url);
            if (TextUtils.isEmpty(url)) {
                VcPlayerLog.d("lfj0115", "isEmpty(url) inPrepare = false");
                inPrepare = false;
                sendErrorToOut(
                        errorCode.getCode(),
                        2,
                        errorCode.getDescription(mContext)
                );

                ErrorEvent.ErrorEventArgs args = new ErrorEvent.ErrorEventArgs();
                args.error_code = errorCode.getCode();
                args.error_msg = errorCode.getDescription(mContext);
                args.videoTimeStampMs = 0;
                args.servier_requestID = lastRequestId;
                ErrorEvent.sendEvent(args, mReportPublicParam);
                return;
            } else {
                // Only the three network vid flows get a CDN header. Other sources set it to null,
                // so a header left from an earlier source is not sent.
                if(mRequestFlow instanceof AuthInfoFlow
                        || mRequestFlow instanceof VidSourceFlow
                        || mRequestFlow instanceof VidStsFlow) {
                    String cdnHeaderStr = getCdnHeader(playInfo);
                    mAvmPlayer.setCdnHead(cdnHeaderStr);
                }else{
                    mAvmPlayer.setCdnHead(null);
                }
                if (mQualityChooser != null) {
                    mAvmPlayer.setDataSource(playInfo, mQualityChooser.getClientRand());
                } else {
                    mAvmPlayer.setDataSource(playInfo, null);
                }
                // These run after setDataSource because setCacheMatchRule reads the current media
                // info and quality. seekTo receives -1 when nothing is pending; if the checker
                // refuses Seek in the current state, the position goes through setCmdSeek instead.
                setCacheMatchRule(cachePlaying, cacheDir, cacheDuration, cacheSize);
                setCirclePlay(mCirclePlay);
                setRenderMirrorMode(mirrorMode);
                setVideoScalingMode(mScalingMode);
                setReferer(mRefererStr);
                setPlaySpeed(mPlaySpeed);
                seekTo(mTargetSeekMs);
                setHttpProxy(mProxy);
                mTargetSeekMs = -1;
                mAvmPlayer.prepareAsync();
                // Any older expiry message is removed first, so only one is ever pending. 119 × 60
                // × 1000 = 7,140,000 ms after this prepare.
                if (mExpiredTimer != null) {
                    mExpiredTimer.removeMessages(WHAT_URL_TIME_EXPIRED);
                    mExpiredTimer.sendEmptyMessageDelayed(WHAT_URL_TIME_EXPIRED, 119 * 60 * 1000);
                }
            }
        }
    }

    /**
     * Builds a JSON object with short keys from the media id and the chosen PlayInfo's job,
     * bitrate, fps, size, height, width and definition, then Base64-encodes it with CR and LF
     * removed so it fits on one header line. A JSONException is logged and the partly filled
     * object is still encoded. mAliyunMediaInfo must be non-null.
     */
    private String getCdnHeader(PlayInfo finalPlayInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "v");
            jsonObject.put("mid", mAliyunMediaInfo.getVideoId());
            jsonObject.put("jid", finalPlayInfo.getJobId());
            jsonObject.put("bit", finalPlayInfo.getBitrate());
            jsonObject.put("fps", finalPlayInfo.getFps());
            jsonObject.put("size", finalPlayInfo.getSize());
            jsonObject.put("ht", finalPlayInfo.getHeight());
            jsonObject.put("wd", finalPlayInfo.getWidth());
            jsonObject.put("def", finalPlayInfo.getDefinition());
        } catch (JSONException e) {
            VcPlayerLog.e(TAG, "e : " + e.getMessage());
        }
        String jsonStr = jsonObject.toString();
        VcPlayerLog.d(TAG, "header json = " + jsonStr);
        String base64Header = EncodeUtils.getBase64(jsonStr).replaceAll("\n", "").replaceAll("\r", "");
        VcPlayerLog.d(TAG, "header base64 = " + base64Header);
        return base64Header;
    }

    /**
     * Always cancels the expiry timer. Code -1 is only logged; any other code stops the request
     * flow and the player, calls the caller's error listener and closes the log. Errors raised by
     * the proxy itself use extra 2.
     */
    private void sendErrorToOut(int code, int extra, String des) {
        if (mExpiredTimer != null) {
            mExpiredTimer.removeMessages(WHAT_URL_TIME_EXPIRED);
        }
        VcPlayerLog.d(TAG,"sendErrorToOut arg1  = "+code +" ,arg2 = "+extra+" , des = "+des);
        if (code != -1) {
            stop();
            if (mOutErrorListener != null) {
                mOutErrorListener.onError(code, extra, des);
            }
            VcPlayerLog.close(mContext, false);
        }

    }

    /**
     * Uses the quality-switch target while the state is ChangeQuality or Replay and that target is
     * set, and the source's quality otherwise; the flow's force flag is passed either way.
     * mStateChecker must be non-null whenever mQualityChooser is. It returns null when there is no
     * chooser or no match, and callers treat null as no input file.
     */
    private PlayInfo getFinalPlayInfo() {
        PlayInfo result = null;
        PlayInfo playInfo = null;
        boolean forceQuality = false;
        if (mRequestFlow != null) {
            forceQuality = mRequestFlow.isForceQuality();
        }
        VcPlayerLog.d("lfj1018","mQualityChooser = "+mQualityChooser +" , mTargetQuality = "+this.mTargetQuality);
        if (mQualityChooser != null
                && (mStateChecker.getPlayerState() == PlayerState.ChangeQuality
                || mStateChecker.getPlayerState() == PlayerState.Replay)
                && !TextUtils.isEmpty(changeQualityTarget)) {
            playInfo = mQualityChooser.getMatchPlayInfo(changeQualityTarget, forceQuality);
        } else if (mQualityChooser != null) {
            playInfo = mQualityChooser.getMatchPlayInfo(mTargetQuality, forceQuality);
        }
        VcPlayerLog.d("lfj0915" + TAG, "playInfo = " + playInfo);
        if (playInfo == null) {
            result = null;
            VcPlayerLog.d("lfj0115", "playInfo == null inPrepare = false");
        } else {
            result = PlayInfo.copyFrom(playInfo);
        }

        return result;
    }

    /**
     * Builds the native player with the current listeners, report parameters, surface and log
     * setting. An existing checker is kept only while it is in ChangeQuality; otherwise a new
     * checker bound to this player starts in Idle.
     */
    private void initPlayer() {
        mAvmPlayer = new AVMPlayer(mContext);
        setPlayerListener();
        mAvmPlayer.setPublicParameter(mReportPublicParam);
        mAvmPlayer.setSurface(mSurface);
        if (mEnableNativeLog) {
            mAvmPlayer.enableNativeLog();
        } else {
            mAvmPlayer.disableNativeLog();
        }
        if (mStateChecker == null || mStateChecker.getPlayerState() != PlayerState.ChangeQuality) {
            mStateChecker = new PlayerStateChecker(mAvmPlayer);
            mStateChecker.setPlayerState(PlayerState.Idle);
        }
    }

    /**
     * The non-static forwarding listeners read the caller's listener field when each event fires,
     * so a listener set after prepare still takes effect.
     */
    private class InnerCircleStartListener implements OnCircleStartListener {

        @Override
        public void onCircleStart() {
            VcPlayerLog.d(TAG, "InnerCircleStartListener $ onCircleStart  ");
            if (mOutCircleStartListener != null) {
                mOutCircleStartListener.onCircleStart();
            }
        }
    }

    private class InnerVideoSizeChangedListener implements OnVideoSizeChangedListener {

        @Override
        public void onVideoSizeChanged(int width, int height) {
            VcPlayerLog.d(TAG, "InnerVideoSizeChangedListener $ onVideoSizeChanged  width = " + width + " , height = " + height);
            if (mOutVideoSizeChangedListener != null) {
                mOutVideoSizeChangedListener.onVideoSizeChanged(width, height);
            }
        }
    }

    private class InnerSeekCompleteListener implements OnSeekCompleteListener {

        @Override
        public void onSeekComplete() {
            VcPlayerLog.d(TAG, "InnerSeekCompleteListener $ onSeekComplete  ");
            if (mOutSeekCompleteListener != null) {
                mOutSeekCompleteListener.onSeekComplete();
            }
        }
    }

    /**
     * Handles a few codes and forwards every code, handled or not, to the caller's info listener
     * afterwards. Code 3 fires the first-frame listener. 101 pauses the live time updater and
     * reports load start. 102 resumes it and reports load end. 105 passes extra as load progress.
     * 4 moves the checker out of Error.
     */
    private class InnerInfoListener implements OnInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            VcPlayerLog.d(TAG, "InnerInfoListener $ onInfo == arg0 = " + what + ", arg1 = " + extra);
            if (3 == what) {
                if (mStateChecker != null && mStateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ 首帧播放");
                }
                if (mOutFirstFrameStartListener != null) {
                    mOutFirstFrameStartListener.onFirstFrameStart();
                }
            } else if (101 == what) {
                VcPlayerLog.d(TAG, "开始缓冲");

                if (liveTimeUpdater != null) {
                    liveTimeUpdater.pauseUpdater();
                }

                if (mOutLoadingListener != null) {
                    mOutLoadingListener.onLoadStart();
                }

            } else if (102 == what) {
                VcPlayerLog.d(TAG, "缓冲结束 liveTimeUpdater = " + String.valueOf(liveTimeUpdater));
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.resumeUpdater();
                }

                if (mOutLoadingListener != null) {
                    mOutLoadingListener.onLoadEnd();
                }

            } else if (105 == what) {
                VcPlayerLog.d(TAG, "缓冲进度  " + extra + "%");
                if (mOutLoadingListener != null) {
                    mOutLoadingListener.onLoadProgress(extra);
                }
            } else if (4 == what) {
                // Only an Error state is replaced with Started; any other state is left as it is.
                if (mStateChecker.getPlayerState() == PlayerState.Error) {
                    mStateChecker.setPlayerState(PlayerState.Started);
                }
            }

            if (mOutInfoListener != null) {
                mOutInfoListener.onInfo(what, extra);
            }
        }
    }

    /**
     * True from prepareAsyncInner until onPrepared, a player error, a flow failure, stop, or a
     * failed preparation step. While true, the prepareAsync overloads and prepareAsyncInner do
     * nothing. The paths that go straight to prepareAsyncActual do not set it.
     */
    private boolean inPrepare = false;

    /**
     * Reads whether a replay was running before overwriting the state with Error, so that the
     * replay end event can be reported as failed after the error has been handed on.
     */
    private class InnerErrorListener implements OnErrorListener {

        @Override
        public void onError(int code, int extra, String msg) {
            boolean replaying = getPlayerState() == PlayerState.Replay;
            mStateChecker.setPlayerState(PlayerState.Error);
            VcPlayerLog.d("lfj0115", "InnerErrorListener $ onError inPrepare = false");
            inPrepare = false;
            VcPlayerLog.w(TAG, "InnerErrorListener $ onError == arg0 = " + code + ", arg1 = " + extra);
            sendErrorToOut(code, extra, msg);
            if (replaying) {
                ReplayEvent.sendEndEvent(mReportPublicParam,
                        false);
            }
        }
    }

    /**
     * Attaches the current bitrate as a tag, which requires a non-null quality chooser. It then
     * finishes whichever operation the state shows: a quality switch, a replay, a live seek or a
     * plain prepare. A null checker means the proxy was released while preparing, and the callback
     * is ignored.
     */
    private class InnerPreparedListener implements OnPreparedListener {

        @Override
        public void onPrepared() {
            VcPlayerLog.d(TAG, "InnerPreparedListener $ onPrepared");
            VcPlayerLog.d("lfj0115", "onPrepared player = " + PlayerProxy.this);
            inPrepare = false;
            if (mStateChecker == null) {
                VcPlayerLog.w(TAG, "InnerPreparedListener $ onPrepared released, return");
            } else {
              double bitrate = mQualityChooser.getBitrate(getCurrentQuality(),false);
              Map<String, Object> bitRateMap = new HashMap<>();
              bitRateMap.put("bitRate",bitrate);
              mAvmPlayer.setTag(bitRateMap);
                // The state goes to Prepared before start so the checker allows Start. The caller
                // then gets the new quality and the switch time measured from changeQuality.
                if (mStateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                    VcPlayerLog.d(TAG, "切换清晰度 $ onPrepared");
                    long changeEndTime = System.currentTimeMillis();
                    mStateChecker.setPlayerState(PlayerState.Prepared);
                    start();

                    VcPlayerLog.e(TAG, "切换清晰度 $ onPrepared mOutChangeQualityListener = " + String.valueOf(mOutChangeQualityListener));
                    if (mOutChangeQualityListener != null) {
                        mTargetSeekMs = -1;
                        mOutChangeQualityListener.onChangeQualitySuccess(getCurrentQuality());
                    }
                    SwitchDefinitionEvent.sendEndEvent(
                            mReportPublicParam,
                            mLastQuality,
                            getCurrentQuality(),
                            changeEndTime - mLastQualityStartTime
                    );
                } else if (mStateChecker.getPlayerState().equals(PlayerState.Replay)) {
                    VcPlayerLog.d(TAG, "重播 $ onPrepared");
                    mStateChecker.setPlayerState(PlayerState.Prepared);
                    start();
                    if (mOutRePlayListener != null) {
                        mOutRePlayListener.onReplaySuccess();
                    }
                    ReplayEvent.sendEndEvent(mReportPublicParam,
                            true);
                } else if (mStateChecker.getPlayerState().equals(PlayerState.SeekLive)) {
                    // The updater restarts from the seek target, and the state from before the
                    // seek is restored: Started resumes playback, anything else stays Paused with
                    // the updater paused. The target is reported and then reset to -1; the offset
                    // keeps its value.
                    mStateChecker.setPlayerState(PlayerState.Prepared);

                    if (mRequestFlow instanceof LiveTimeShiftFlow) {
                        if (liveTimeUpdater != null) {
                            liveTimeUpdater.stopUpdater();
                        } else {
                            liveTimeUpdater = new LiveTimeUpdater(mContext,
                                    ((LiveTimeShiftFlow) mRequestFlow).getSource());
                            liveTimeUpdater.setUpdaterListener(new InnerTimeShiftUpdaterListener(PlayerProxy.this));
                        }
                        liveTimeUpdater.setStartPlayTime(liveSeekToTime);
                        liveTimeUpdater.startUpdater();
                    }

                    if (liveSeekPlayerState == PlayerState.Started) {
                        start();
                        mStateChecker.setPlayerState(PlayerState.Started);

                    } else {
                        mStateChecker.setPlayerState(PlayerState.Paused);
                        liveTimeUpdater.pauseUpdater();
                    }
                    if (mOutSeekLiveCompletionListener != null) {
                        mOutSeekLiveCompletionListener.onSeekLiveCompletion(liveSeekToTime);
                    }
                    liveSeekToTime = -1;

                } else {
                    // A plain prepare starts a time-shift updater with start time -1, notifies the
                    // caller, and starts playback only when autoplay is on.
                    mStateChecker.setPlayerState(PlayerState.Prepared);

                    if (mRequestFlow instanceof LiveTimeShiftFlow) {

                        if (liveTimeUpdater != null) {
                            liveTimeUpdater.stopUpdater();
                        } else {
                            liveTimeUpdater = new LiveTimeUpdater(mContext,
                                    ((LiveTimeShiftFlow) mRequestFlow).getSource());
                            liveTimeUpdater.setUpdaterListener(new InnerTimeShiftUpdaterListener(PlayerProxy.this));
                        }
                        liveTimeUpdater.setStartPlayTime(-1);
                        liveTimeUpdater.startUpdater();
                    }

                    if (mOutPreparedListener != null) {
                        mOutPreparedListener.onPrepared();
                    }
                    if (mAutoPlay) {
                        start();
                        if (mOutAutoPlayListener != null) {
                            mOutAutoPlayListener.onAutoPlayStarted();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static and weakly held because LiveTimeUpdater keeps this listener, which should not keep
     * the proxy reachable.
     */
    private static class InnerTimeShiftUpdaterListener implements OnTimeShiftUpdaterListener {
        WeakReference<PlayerProxy> playerProxyWeakReference;
        public InnerTimeShiftUpdaterListener(PlayerProxy playerProxy) {
            playerProxyWeakReference = new WeakReference<PlayerProxy>(playerProxy);
        }

        @Override
        public void onUpdater(long currentTime, long shiftStartTime, long shiftEndTime) {
            PlayerProxy playerProxy = playerProxyWeakReference.get();
            if (playerProxy != null) {
                playerProxy.onUpdater(currentTime, shiftStartTime, shiftEndTime);
            }
        }
    }

    /**
     * Sets the Completed state and isCompletion before notifying, so a caller reading the position
     * inside onCompletion already gets the duration.
     */
    private class InnerCompletionListener implements OnCompletionListener {

        @Override
        public void onCompletion() {

            VcPlayerLog.d(TAG, " InnerCompletionListener $ onCompletion");
            mStateChecker.setPlayerState(PlayerState.Completed);
            isCompletion = true;
            if (mOutCompletionListener != null) {
                mOutCompletionListener.onCompletion();
            }
        }
    }

    private class InnerStoppedListener implements OnStoppedListener {

        @Override
        public void onStopped() {
            if (mOutStoppedListener != null) {
                mOutStoppedListener.onStopped();
            }
        }
    }

    private class InnerPcmDataListener implements OnPcmDataListener {

        @Override
        public void onPcmData(byte[] data, int size) {
            if (mOutPcmDataListener != null) {
                mOutPcmDataListener.onPcmData(data, size);
            }
        }
    }

    private class InnerReplayListener implements OnRePlayListener {

        @Override
        public void onReplaySuccess() {
            if (mOutRePlayListener != null) {
                mOutRePlayListener.onReplaySuccess();
            }
        }
    }

    private class InnerBufferingUpdateListener implements OnBufferingUpdateListener {
        @Override
        public void onBufferingUpdate(int percent) {
            VcPlayerLog.d(TAG, "InnerBufferingUpdateListener $ onBufferingUpdate == percent = " + percent);
            if (mOutBufferingUpdateListener != null) {
                mOutBufferingUpdateListener.onBufferingUpdate(percent);
            }
        }
    }

    /**
     * Creates new listener instances on every call and replaces those on the player.
     * prepareAsyncActual calls it again when it reuses an existing player.
     */
    private void setPlayerListener() {
        mAvmPlayer.setOnInfoListener(new InnerInfoListener());
        mAvmPlayer.setOnErrorListener(new InnerErrorListener());
        mAvmPlayer.setOnPreparedListener(new InnerPreparedListener());
        mAvmPlayer.setOnCompletionListener(new InnerCompletionListener());
        mAvmPlayer.setOnStoppedListener(new InnerStoppedListener());
        mAvmPlayer.setOnPcmDataListener(new InnerPcmDataListener());
        mAvmPlayer.setOnSeekCompleteListener(new InnerSeekCompleteListener());
        mAvmPlayer.setOnBufferingUpdateListener(new InnerBufferingUpdateListener());
        mAvmPlayer.setOnVideoSizeChangedListener(new InnerVideoSizeChangedListener());
        mAvmPlayer.setOnCircleStartListener(new InnerCircleStartListener());
    }

    /**
     * Uses the same Start permission as start but calls the player's resume, and moves to Started
     * only when the checker allows it.
     */
    @Override
    public void resume() {
        if (mAvmPlayer != null && mStateChecker != null) {
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Start);

            if (canDo) {
                mAvmPlayer.resume();
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.resumeUpdater();
                }
                mStateChecker.setPlayerState(PlayerState.Started);
            }
        }
    }

    /**
     * Any Start permitted by the checker also resumes the live time updater, so live time advances
     * only while playing.
     */
    @Override
    public void start() {
        VcPlayerLog.d("lfj0115", "start(url) , player = " + this);
        if (mAvmPlayer != null && mStateChecker != null) {
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Start);

            if (canDo) {
                mAvmPlayer.start();
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.resumeUpdater();
                }

                mStateChecker.setPlayerState(PlayerState.Started);
            }
        }
    }

    /**
     * Pauses the live time updater together with the player, so getCurrentLiveTime stops advancing
     * while paused.
     */
    @Override
    public void pause() {
        if (mAvmPlayer != null && mStateChecker != null) {
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Pause);
            if (canDo) {
                mAvmPlayer.pause();
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.pauseUpdater();
                }
                mStateChecker.setPlayerState(PlayerState.Paused);
            }
        }
    }

    /**
     * When either the player or the checker is missing, the position is stored for the next
     * prepare. When the checker refuses Seek, the position goes to setCmdSeek; otherwise the
     * player seeks at once.
     */
    @Override
    public void seekTo(int ms) {
        if(mAvmPlayer != null && mStateChecker != null) {
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Seek);
            if(!canDo){
                mAvmPlayer.setCmdSeek(ms);
                return;
            }

            mAvmPlayer.seekTo(ms);
        } else{
            mTargetSeekMs = ms;
        }

    }

    /**
     * Stops the request flow and clears inPrepare even when no player exists. The player stop, the
     * live updater stop and the expiry-timer removal happen only when the checker allows Stop.
     */
    @Override
    public void stop() {
        VcPlayerLog.d("lfj0115", "stop(url) inPrepare = "+inPrepare+" , player = "+this);
        if (mRequestFlow != null) {//没有启动播放流程就不需要停止
            mRequestFlow.stop();
        }
        inPrepare = false;
        if (mAvmPlayer != null && mStateChecker != null) {
            mStateChecker.setPlayerState(PlayerState.Stopped);
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Stop);
            if (canDo) {
                if (liveTimeUpdater != null) {
                    liveTimeUpdater.stopUpdater();
                }
                if (mExpiredTimer != null) {
                    mExpiredTimer.removeMessages(WHAT_URL_TIME_EXPIRED);
                }
                mAvmPlayer.stop();
            }
        }
    }

    /**
     * Leaves the request flow, media info and stored settings in place, so a later replay or
     * prepare can still use them.
     */
    @Override
    public void reset() {
        if (mStateChecker != null) {
            mStateChecker.setPlayerState(PlayerState.Idle);
        }
        if (mAvmPlayer != null) {
            mAvmPlayer.reset();
        }
    }

    /**
     * After this, the player, checker and flow are gone; getters return their defaults, and the
     * next prepareAsync creates a fresh player through initPlayer.
     */
    @Override
    public void release() {
        innerRelease();
        mStateChecker = null;
        mAvmPlayer = null;
        mRequestFlow = null;
    }

    /**
     * Stops and releases the native player only when the checker allows Release. Otherwise the
     * references are still dropped by release without releasing it.
     */
    private void innerRelease() {
        if (mAvmPlayer != null && mStateChecker != null) {
            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.Release);
            if (canDo) {
                mAvmPlayer.stop();
                mAvmPlayer.release();

                if (mStateChecker != null) {
                    mStateChecker.setPlayerState(PlayerState.Released);
                }
            }
        }
    }

    @Override
    public void setVolume(int volume) {
        if (mAvmPlayer != null) {
            mAvmPlayer.setVolume(volume);
        }
    }

    @Override
    public int getVolume() {
        return mAvmPlayer == null ? 0 : mAvmPlayer.getVolume();
    }

    /**
     * The enum's ordinal is what reaches the player, so reordering VideoScalingMode constants
     * changes the mode applied. Null is ignored.
     */
    @Override
    public void setVideoScalingMode(VideoScalingMode scalingMode) {
        if (scalingMode != null) {
            mScalingMode = scalingMode;
            if (mAvmPlayer != null) {
                mAvmPlayer.setVideoScalingMode(scalingMode.ordinal());
            }
        }
    }

    /**
     * Read by initPlayer so that a player created later gets the same native log setting.
     */
    private boolean mEnableNativeLog = false;

    @Override
    public void setAutoPlay(boolean auto) {
        mAutoPlay = auto;
    }

    /**
     * Mirrors prepareSeekLive with the Replay state. The onPrepared Replay branch then starts
     * playback and reports success. Without stored flow results it falls back to a full request,
     * which is skipped if a prepare is already in progress.
     */
    @Override
    public void replay() {
        if (mAvmPlayer == null) {
            prepareAsyncInner();
        } else {
            if (getPlayerState() != PlayerState.Replay) {
                mAvmPlayer.stop();

                mStateChecker.setPlayerState(PlayerState.Replay);
                try {
                    mAliyunMediaInfo = mRequestFlow.getAliyunMediaInfo();
                    mQualityChooser = mRequestFlow.getQualityChooser();
                    mTargetQuality = mRequestFlow.getSourceSetQuality();
                } catch (Exception e) {
                    mAliyunMediaInfo = null;
                    mQualityChooser = null;
                    mTargetQuality = null;
                }
                VcPlayerLog.d("lfj1110", "replay ");
                if(mAliyunMediaInfo != null && mQualityChooser != null) {
                    if (isFirstPrepare) {
                        isFirstPrepare = false;
                    } else {
                        mReportPublicParam.refreshRequestId();
                        VcPlayerLog.startRecord(mContext, mReportPublicParam.getRequestId());
                    }

                    prepareAsyncActual();
                } else {
                    VcPlayerLog.d("lfj1110", "replay mAliyunMediaInfo = null || mQualityChooser = null ");
                    prepareAsyncInner();
                }
            }
        }

    }

    @Override
    public void setNetworkTimeout(int mstimeout) {
        if (mAvmPlayer != null) {
            mAvmPlayer.setNetworkTimeout(mstimeout);
        }
    }

    @Override
    public void setMuteMode(boolean on) {
        if (mAvmPlayer != null) {
            mAvmPlayer.setMuteMode(on);
        }
    }

    /**
     * Without a player, the three property getters return 0 or an empty string, not the given
     * default value.
     */
    @Override
    public double getPropertyDouble(int key, double defaultValue) {
        if (mAvmPlayer != null) {
            return mAvmPlayer.getPropertyDouble(key, defaultValue);
        } else {
            return 0;
        }
    }

    @Override
    public long getPropertyLong(int key, long defaultValue) {
        if (mAvmPlayer != null) {
            return mAvmPlayer.getPropertyLong(key, defaultValue);
        } else {
            return 0;
        }
    }

    @Override
    public String getPropertyString(int key, String defaultValue) {
        if (mAvmPlayer != null) {
            return mAvmPlayer.getPropertyString(key, defaultValue);
        } else {
            return "";
        }
    }

    /**
     * 1500 gives "1.50 sec"; 800 gives "800 msec".
     */
    private static String formatedDurationMilli(long duration) {
        if (duration >= 1000) {
            return String.format(Locale.US, "%.2f sec", (float)duration / 1000);
        } else {
            return String.format(Locale.US, "%d msec", duration);
        }
    }

    /**
     * Uses decimal units: 250000 gives "0.25 MB", 5000 gives "5.0 KB", and 50 gives "50 B". The MB
     * form starts at 100,000 bytes, so that value prints "0.10 MB".
     */
    private static String formatedSize(long bytes) {
        if (bytes >= 100 * 1000) {
            return String.format(Locale.US, "%.2f MB", (float)bytes / 1000 / 1000);
        } else if (bytes >= 100) {
            return String.format(Locale.US, "%.1f KB", (float)bytes / 1000);
        } else {
            return String.format(Locale.US, "%d B", bytes);
        }
    }

    /**
     * Maps numeric property ids to debug display names, with an optional unit suffix that only the
     * two cache-duration entries set. Lookups scan all constants: getName returns null for an
     * unknown id, and getSuffixName returns an empty string.
     */
    enum PropertyName {
        FLT_VIDEO_DECODE_FPS("dec-fps", 10001),
        FLT_VIDEO_OUTPUT_FSP("out-fps", 10002),
        FLT_FFP_PLAYBACK_RATE("plybk-rate", 10003),

        INT64_SELECT_VIDEO_STREAM("select-v", 20001),
        INT64_SELECT_AUDIO_STREAM("select_a", 20002),
        INT64_VIDEO_DECODER("v-dec", 20003),
        INT64_AUDIO_DECODER("a-dec", 20004),
        INT64_VIDEO_CACHE_DURATION("vcache-dur", "sec", 20005),
        INT64_AUDIO_CACHE_DURATION("acache-dur", "sec", 20006),
        INT64_VIDEO_CACHE_BYTES("vcache-bytes", 20007),
        INT64_AUDIO_CACHE_BYTES("acache-bytes", 20008),
        INT64_VIDEO_CACHE_PACKETS("vcache-pkts", 20009),
        INT64_AUDIO_CACHE_PACKETS("acache-pkts", 20010),

        DOUBLE_CREATE_PLAY_TIME("create_player", 18000),
        DOUBLE_OPEN_FORMAT_TIME("open-url", 18001),
        DOUBLE_FIND_STREAM_TIME("find-stream", 18002),
        DOUBLE_OPEN_STREAM_TIME("open-stream", 18003),

        STRING_CDN_VIA("cnd-via", 20102)
        ;

        private String mName;
        private int mIndex;
        private String mSuffix;

        PropertyName(String name, int index) {
            mName = name;
            mIndex = index;
            mSuffix = new String("");
        }

        PropertyName(String name, String suffix, int index) {
            mName = name;
            mIndex = index;
            mSuffix = suffix;
        }

        public static String getName(int index) {
            for (PropertyName p : PropertyName.values()) {
                if (p.getIndex() == index) {
                    return p.mName;
                }
            }

            return null;
        }

        public static String getSuffixName(int index) {
            for (PropertyName p : PropertyName.values()) {
                if (p.getIndex() == index) {
                    return p.mSuffix;
                }
            }

            return new String("");
        }

        public String getName() {
            return mName;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /**
     * Adds one entry to the given map according to the id's range. Float ids get their suffix,
     * timing ids are used as they are, integer ids are formatted by kind, and the CDN id is read
     * as a string. The decoder id maps 1 to "AVCodec" and 2 to "MediaCodec". The map is changed in
     * place and returned.
     */
    private Map<String, String> getPropertyInfo(int propertyId, Map<String, String> infoMap) {
        if (10001 <= propertyId && propertyId <= 10003) {
            double doubleValue = getPropertyDouble(propertyId, 0.0);
            String propertyName = PropertyName.getName(propertyId);
            infoMap.put(propertyName, Double.toString(doubleValue).concat(PropertyName.getSuffixName(propertyId)));
        }

        if (18000 <= propertyId && propertyId <= 18003) {
            double doubleValue = getPropertyDouble(propertyId, 0.0);
            String propertyName = PropertyName.getName(propertyId);
            infoMap.put(propertyName, Double.toString(doubleValue));
        }

        if (20001 <= propertyId && propertyId <= 20024) {
            long longValue = getPropertyLong(propertyId, 0);
            String propertyName = PropertyName.getName(propertyId);
            String valueText;

            switch (propertyId) {
                case 20007:
                case 20008:
                    valueText = formatedSize(longValue);
                    break;
                case 20005:
                case 20006:
                    valueText = formatedDurationMilli(longValue);
                    break;
                case 20003:
                    // 解码器类型
                    if (longValue == 1) {
                        valueText = "AVCodec";
                    } else if (longValue == 2) {
                        valueText = "MediaCodec";
                    } else {
                        valueText = Long.toString(longValue).concat(PropertyName.getSuffixName(propertyId));
                    }
                    break;
                default:
                    valueText = Long.toString(longValue).concat(PropertyName.getSuffixName(propertyId));
            }

            infoMap.put(propertyName, valueText);
        }

        if (20102 == propertyId) {
            String cdnVia = getPropertyString(propertyId, "");
            infoMap.put(PropertyName.getName(propertyId), cdnVia);
        }
        return infoMap;
    }

    /**
     * Builds a fresh map on each call by walking the float, timing and integer id ranges in turn,
     * then the CDN string id.
     */
    @Override
    public Map<String, String> getAllDebugInfo() {
        Map<String, String> infoMap = new HashMap<String, String>();

        for (int propertyId = 10001;
             propertyId <= 10003; propertyId++) {
            infoMap = getPropertyInfo(propertyId, infoMap);
        }

        for (int propertyId = 18000;
             propertyId <= 18004; propertyId ++) {
            infoMap = getPropertyInfo(propertyId, infoMap);
        }

        for (int propertyId = 20001;
             propertyId <= 20024; propertyId++) {
            infoMap = getPropertyInfo(propertyId, infoMap);
        }

        infoMap = getPropertyInfo(20102, infoMap);

        return infoMap;
    }

    /**
     * Brightness is a 0-100 value. With an Activity context only this window changes, and 60
     * becomes 0.6. Zero or below is ignored there. Otherwise the system setting is switched to
     * manual and set to brightness × 2.55, so 60 becomes 153. Failures, such as a missing settings
     * permission, are logged.
     */
    @Override
    public void setScreenBrightness(int brightness) {
        if (mContext instanceof Activity) {
            VcPlayerLog.d("Player", "setScreenBrightness mContext instanceof Activity brightness = " + brightness);
            if (brightness > 0) {
                Activity activity = ((Activity) mContext);
                Window localWindow = activity.getWindow();
                WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
                localLayoutParams.screenBrightness = brightness / 100.0f;
                localWindow.setAttributes(localLayoutParams);
            }
        } else {
            try {
                boolean suc = Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS_MODE,
                        Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL); // 切换为手动亮度模式
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 2.55f));
                VcPlayerLog.d("Player", "setScreenBrightness suc " + suc);
            } catch (Exception e) {
                VcPlayerLog.e("Player", "cannot set brightness cause of no write_setting permission e = " + e.getMessage());
            }
        }
    }

    /**
     * Clamps the window value to the 0.1-1 range, so an unset window brightness of -1 reads as 10,
     * and 0.45 reads as 45. The system value is scaled from 0-255, so 153 gives 60. Returns -1
     * when the setting cannot be read.
     */
    @Override
    public int getScreenBrightness() {
        int result = -1;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            Window localWindow = activity.getWindow();
            WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
            float screenBrightness = localLayoutParams.screenBrightness;
            if (screenBrightness > 1) {
                screenBrightness = 1;
            } else if (screenBrightness < 0.1) {
                screenBrightness = 0.1F;
            }
            VcPlayerLog.d(TAG, "getActivityBrightness layoutParams.screenBrightness = " + screenBrightness);
            result = (int) (100.0f * screenBrightness);
        } else {
            try {
                int brightNess = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                result = (int) (brightNess * 100 / 255.0f);
            } catch (Settings.SettingNotFoundException e) {
                VcPlayerLog.e(TAG, "getScreenBrightness failed: " + e.getMessage());
                result = -1;
            }
        }

        return result;
    }

    @Override
    public int getBufferingPosition() {
        return mAvmPlayer == null ? 0 : mAvmPlayer.getBufferPosition();
    }

    @Override
    public void setMaxBufferDuration(int duration) {
        if (mAvmPlayer != null) {
            mAvmPlayer.setMaxBufferDuration(duration);
        }
    }

    @Override
    public int getVideoWidth() {
        return mAvmPlayer == null ? 0 : mAvmPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mAvmPlayer == null ? 0 : mAvmPlayer.getVideoHeight();
    }

    @Override
    public long getDuration() {
        return mAvmPlayer == null ? 0 : mAvmPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        if (mAvmPlayer == null) {
            return 0;
        }

        VcPlayerLog.d(TAG, "getCurrentPosition isCompletion = " + isCompletion);
        return isCompletion ? getDuration() : mAvmPlayer.getCurrentPosition();
    }

    /**
     * A paused player counts as playing; only Started and Paused return true.
     */
    @Override
    public boolean isPlaying() {
        PlayerState playerState = getPlayerState();
        return playerState == PlayerState.Started || playerState == PlayerState.Paused;
    }

    @Override
    public PlayerState getPlayerState() {
        return mStateChecker == null ? PlayerState.Idle : mStateChecker.getPlayerState();
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        return mAliyunMediaInfo;
    }

    @Override
    public String getCurrentQuality() {
        return mQualityChooser != null ? mQualityChooser.getCurrentQuality() : null;
    }

    /**
     * An empty or unchanged quality reports success at once and drops any pending seek. Otherwise,
     * it requires a player, a checker and a permitted ChangeQuality; a switch already running is
     * ignored without a callback. The same player is stopped and prepared again at the current
     * position, reusing the flow's results when available.
     */
    @Override
    public void changeQuality(String quality) {
        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。");
        if (!TextUtils.isEmpty(quality) && !quality.equals(getCurrentQuality())) {
            if (mAvmPlayer == null) {
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangeQualityFail(
                            OnChangeQualityListener.CODE_NO_PLAYER,
                            mContext.getString(OnChangeQualityListener.MSG_NO_PALYER)
                    );
                }
            } else {
                if (mStateChecker == null) {
                    if (mOutChangeQualityListener != null) {
                        mOutChangeQualityListener.onChangeQualityFail(
                                OnChangeQualityListener.CODE_PLAYER_STATE_WRONG,
                                mContext.getString(OnChangeQualityListener.MSG_PLAYER_STATE_WRONG)
                        );
                    }
                } else {
                    if (mStateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                        VcPlayerLog.w(TAG, "切换清晰度。。changeQuality中。等待前一个切换有结果。。不切换");
                    } else {
                        boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.ChangeQuality);
                        if (!canDo) {
                            if (mOutChangeQualityListener != null) {
                                mOutChangeQualityListener.onChangeQualityFail(
                                        OnChangeQualityListener.CODE_PLAYER_STATE_WRONG,
                                        mContext.getString(OnChangeQualityListener.MSG_PLAYER_STATE_WRONG)
                                );
                            }
                        } else {
                            SwitchDefinitionEvent.sendStartEvent(mReportPublicParam);
                            mLastQualityStartTime = System.currentTimeMillis();
                            mLastQuality = getCurrentQuality();
                            // A seek stored earlier by seekTo takes priority over the current
                            // position.
                            if(mTargetSeekMs < 0){
                                mTargetSeekMs = (int) getCurrentPosition();
                            }
                            changeQualityTarget = quality;
                            mStateChecker.setPlayerState(PlayerState.ChangeQuality);

                            AVMPlayer oldPlayer = mAvmPlayer;
                            if (oldPlayer != null) {
                                oldPlayer.stop();
                            }

                            try {
                                mAliyunMediaInfo = mRequestFlow.getAliyunMediaInfo();
                                mQualityChooser = mRequestFlow.getQualityChooser();
                                mTargetQuality = mRequestFlow.getSourceSetQuality();
                            } catch (Exception e) {
                                mAliyunMediaInfo = null;
                                mQualityChooser = null;
                                mTargetQuality = null;
                            }

                            if(mAliyunMediaInfo != null && mQualityChooser != null) {
                                if (isFirstPrepare) {
                                    isFirstPrepare = false;
                                } else {
                                    mReportPublicParam.refreshRequestId();
                                    VcPlayerLog.startRecord(mContext, mReportPublicParam.getRequestId());
                                }

                                prepareAsyncActual();
                            } else {
                                prepareAsyncInner();
                            }

                        }
                    }
                }
            }
        } else {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。相同，就不切换");
            if (mOutChangeQualityListener != null) {
                mTargetSeekMs = -1;
                mOutChangeQualityListener.onChangeQualitySuccess(quality);
            }
        }
    }

    /**
     * Replaces the request flow before any checks, so even refused or failing calls leave the new
     * auth in place. A permitted switch always goes through a new request. Unlike the
     * single-argument form, an unchanged quality is reported as a failure.
     */
    @Override
    public void changeQuality(String quality, AliyunPlayAuth playAuth) {
        if (playAuth == null) {
            changeQuality(quality);
        } else {
            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。auth。。");
            mRequestFlow = BaseFlow.create(mContext, playAuth);
            if (!TextUtils.isEmpty(quality) && !quality.equals(getCurrentQuality())) {
                if (mAvmPlayer == null) {
                    if (mOutChangeQualityListener != null) {
                        mOutChangeQualityListener.onChangeQualityFail(
                                OnChangeQualityListener.CODE_NO_PLAYER,
                                mContext.getString(OnChangeQualityListener.MSG_NO_PALYER)
                        );
                    }
                } else {
                    if (mStateChecker == null) {
                        if (mOutChangeQualityListener != null) {
                            mOutChangeQualityListener.onChangeQualityFail(
                                    OnChangeQualityListener.CODE_PLAYER_STATE_WRONG,
                                    mContext.getString(OnChangeQualityListener.MSG_PLAYER_STATE_WRONG)
                            );
                        }
                    } else {
                        if (mStateChecker.getPlayerState() == PlayerState.ChangeQuality) {
                            VcPlayerLog.w(TAG, "切换清晰度。。changeQuality中。等待前一个切换有结果。。不切换");
                        } else {
                            boolean canDo = mStateChecker.canDo(PlayerStateChecker.PlayerAction.ChangeQuality);
                            if (!canDo) {
                                if (mOutChangeQualityListener != null) {
                                    mOutChangeQualityListener.onChangeQualityFail(
                                            OnChangeQualityListener.CODE_PLAYER_STATE_WRONG,
                                            mContext.getString(OnChangeQualityListener.MSG_PLAYER_STATE_WRONG)
                                    );
                                }
                            } else {
                                if(mTargetSeekMs < 0){
                                    mTargetSeekMs = (int) getCurrentPosition();
                                }
                                changeQualityTarget = quality;
                                mStateChecker.setPlayerState(PlayerState.ChangeQuality);

                                AVMPlayer oldPlayer = mAvmPlayer;
                                if (oldPlayer != null) {
                                    oldPlayer.stop();
                                }

                                prepareAsyncInner();
                            }
                        }
                    }
                }
            } else {
                VcPlayerLog.w(TAG, "切换清晰度。。changeQuality。。。相同，就不切换");
                if (mOutChangeQualityListener != null) {
                    mOutChangeQualityListener.onChangeQualityFail(
                            OnChangeQualityListener.CODE_SAME_QUALITY,
                            mContext.getString(OnChangeQualityListener.MSG_SAME_QUALITY)
                    );
                }
            }
        }
    }

    @Override
    public void enableNativeLog() {
        mEnableNativeLog = true;
        VcPlayerLog.enableLog();
        if (mAvmPlayer != null) {
            mAvmPlayer.enableNativeLog();
        }
    }

    @Override
    public void disableNativeLog() {
        mEnableNativeLog = false;
        VcPlayerLog.disableLog();
        if (mAvmPlayer != null) {
            mAvmPlayer.disableNativeLog();
        }
    }

    @Override
    public void setThreadExecutorService(ExecutorService service) {
        mExecutorService = service;
    }

    public static ExecutorService getExecutorService() {
        return mExecutorService;
    }

    /**
     * Applied at once only when a player exists in Prepared, Idle, Stopped or Released. Otherwise
     * the settings are stored for prepareAsyncActual to apply on the next prepare.
     */
    @Override
    public void setPlayingCache(boolean isCache, String saveDir, int duration, long size) {
        if (mAvmPlayer != null && mStateChecker != null
                && (mStateChecker.getPlayerState().equals(PlayerState.Prepared)
                || mStateChecker.getPlayerState().equals(PlayerState.Idle)
                || mStateChecker.getPlayerState().equals(PlayerState.Stopped)
                || mStateChecker.getPlayerState().equals(PlayerState.Released))) {
            setCacheMatchRule(isCache, saveDir, duration, size);
        } else {
            cachePlaying = isCache;
            cacheDir = saveDir;
            cacheDuration = duration;
            cacheSize = size;
        }
    }

    private float mPlaySpeed = 1.0f;
    @Override
    public void setPlaySpeed(float speed) {
        mPlaySpeed = speed;
        if (mAvmPlayer != null) {
            mAvmPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public void setUiPlayer(boolean isUi) {
        if (isUi) {
            mReportPublicParam.setUi(AlivcEventPublicParam.Ui.saas_player);
        } else {
            mReportPublicParam.setUi(null);
        }
    }

    @Override
    public Bitmap snapShot() {
        return mAvmPlayer != null ? mAvmPlayer.snapShot() : null;
    }

    /**
     * Reapplied by prepareAsyncActual, so looping set before a player exists still takes effect.
     */
    private boolean mCirclePlay = false;
    @Override
    public void setCirclePlay(boolean circlePlay) {
        mCirclePlay = circlePlay;
        if (mAvmPlayer != null) {
            mAvmPlayer.setCirclePlay(mCirclePlay);
        }
    }

    /**
     * Null is ignored, and the stored mode is reapplied on each prepare.
     */
    private VideoMirrorMode mirrorMode = VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    @Override
    public void setRenderMirrorMode(VideoMirrorMode mirrorMode) {
        if (mirrorMode != null) {
            this.mirrorMode = mirrorMode;
            if (mAvmPlayer != null) {
                mAvmPlayer.setRenderMirrorMode(mirrorMode);
            }
        }
    }

    private VideoRotate videoRotate = VideoRotate.ROTATE_0;
    @Override
    public void setRenderRotate(VideoRotate rotate) {
        if (rotate != null) {
            videoRotate = rotate;
            if (mAvmPlayer != null) {
                mAvmPlayer.setRenderRotate(rotate);
            }
        }
    }

    /**
     * Null is stored and passed to the player as given.
     */
    private String mRefererStr;
    @Override
    public void setReferer(String referer) {
        mRefererStr = referer;
        if (mAvmPlayer != null) {
            mAvmPlayer.setReferer(mRefererStr);
        }
    }

    /**
     * Needs a non-null player; it also tags the player with whether the source is local. Local
     * sources cache only if the chooser has a match for "OD". For other sources, CacheRuleChecker
     * decides from the media duration and the current quality's size, which needs media info and
     * the chooser whenever caching is requested.
     */
    private void setCacheMatchRule(boolean isCache, String saveDir, int duration, long size) {
        if (mRequestFlow !=null && mRequestFlow instanceof LocalFlow) {
            Map<String,Object> tag = new HashMap<>();
            tag.put("isLocalFlow",true);
            mAvmPlayer.setTag(tag);
            if (isCache) {
                PlayInfo playInfo = mQualityChooser.getMatchPlayInfo("OD", false);
                if (playInfo != null) {
                    mAvmPlayer.setPlayingCache(isCache, saveDir, duration, size);
                }else{
                    mAvmPlayer.setPlayingCache(false, saveDir, duration, size);
                }
            } else {
                mAvmPlayer.setPlayingCache(false, saveDir, duration, size);
            }

        }else{
            Map<String,Object> tag = new HashMap<>();
            tag.put("isLocalFlow",false);
            mAvmPlayer.setTag(tag);
            boolean canCache = isCache;
            if (isCache) {
                CacheRuleChecker cacheRuleChecker = new CacheRuleChecker(saveDir, duration, size);
                canCache = cacheRuleChecker.canCache(mAliyunMediaInfo.getDuration() ,
                        mAliyunMediaInfo.getSize(mQualityChooser.getCurrentQuality()));
            }
            VcPlayerLog.d("lfj0913" + TAG, "caCache = " + canCache);
            mAvmPlayer.setPlayingCache(canCache, saveDir, duration, size);
        }
    }
}
