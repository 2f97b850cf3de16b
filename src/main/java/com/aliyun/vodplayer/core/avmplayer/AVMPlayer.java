/*
 * Wraps one AliVcMediaPlayer that is created lazily on the first prepareAsync and destroyed by
 * release. Settings made before the player exists are kept in fields: surface, cache, loop,
 * mirror, rotation, scaling, tags, native log and proxy. initAlivcMediaPlayer replays them onto
 * the new player, while calls made after creation go straight to it. setDataSource (and optionally
 * setCmdSeek) must run before prepareAsync, because prepare reads the URL, key, loop count and
 * start position from fields. Outside listeners are read from fields when each native event fires,
 * so they can be swapped at any time.
 */
package com.aliyun.vodplayer.core.avmplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.AliyunErrorCode;
import com.alivc.player.MediaPlayer;
import com.alivc.player.TBMPlayer;
import com.alivc.player.VcPlayerLog;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.requestflow.mtsrequest.bean.PlayInfo;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AVMPlayer {

    private static final String TAG = AVMPlayer.class.getSimpleName();

    private Context mContext = null;
    private AliVcMediaPlayer mAlivcMediaPlayer = null;
    /**
     * Passed unchanged as the decoder argument of every prepare call.
     */
    private int mDefaultDecoder = 1;
    private String mUrl = null;
    /**
     * Null for unencrypted sources; for encrypted ones it is derived by TBMPlayer in setDataSource
     * and handed to prepare.
     */
    private String mKey = null;
    /**
     * 10 for unencrypted sources; otherwise computed by TBMPlayer from the two random values in
     * setDataSource.
     */
    private int mCircleCount = 10;
    private Surface mSurface = null;
    /**
     * Start position in ms for the next prepare only: set by setCmdSeek and reset to 0 right after
     * prepare consumes it.
     */
    private int mSeekPosition = 0;
    /**
     * Cache settings are kept here only while no native player exists; initAlivcMediaPlayer
     * replays them only when cachePlaying is true.
     */
    private boolean cachePlaying = false;
    private String cacheDir = null;
    private int cacheDuration = 0;//最大缓存时间
    private long cacheSize = 0;//最大缓存空间
    private boolean circlePlay = false;
    /**
     * Given to the native player's constructor, so a value set before prepareAsync is used from
     * creation on.
     */
    AlivcEventPublicParam mReportParameter = null;
    private IAliyunVodPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = null;
    private IAliyunVodPlayer.OnBufferingUpdateListener mBufferingUpdateListener = null;
    private IAliyunVodPlayer.OnSeekCompleteListener mSeekCompleteListener = null;
    private IAliyunVodPlayer.OnCompletionListener mCompletionListener = null;
    private IAliyunVodPlayer.OnPreparedListener mPreparedListener = null;
    private IAliyunVodPlayer.OnErrorListener mErrorListener = null;
    private IAliyunVodPlayer.OnInfoListener mInfoListener = null;
    private IAliyunVodPlayer.OnStoppedListener mOutStopListener = null;
    private IAliyunVodPlayer.OnPcmDataListener mOutPcmDataListener = null;
    private IAliyunVodPlayer.OnCircleStartListener mOutCircleStartListener = null;
    private int mErrorCode = AliyunErrorCode.ALIVC_SUCCESS.getCode();

    private String mCdnHeaderStr;
    private String mRefererStr;

    private IAliyunVodPlayer.VideoMirrorMode mirrorMode = IAliyunVodPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
    private IAliyunVodPlayer.VideoRotate videoRotate = IAliyunVodPlayer.VideoRotate.ROTATE_0;

    /**
     * Buffers tags while no player exists; once a player exists, setTag passes maps straight
     * through and this map is not updated.
     */
    private  Map<String, Object> tagMap = new HashMap<>();

    private String mProxy = null;
    /**
     * Stored as an enum ordinal and replayed on creation; it changes only while no native player
     * exists.
     */
    private int mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal();
    private boolean enableNativeLog = false;

    /**
     * Calls the static AliVcMediaPlayer.init on every construction; the native player itself is
     * not created until prepareAsync.
     */
    public AVMPlayer(Context context) {
        mContext = context;
        AliVcMediaPlayer.init(mContext);
    }

    /**
     * Without a native player this returns 0, not defvalue: getPropertyLong(id, 5) before
     * prepareAsync yields 0.
     */
    public long getPropertyLong(int id, long defvalue){
        if(mAlivcMediaPlayer != null){
            return mAlivcMediaPlayer.getPropertyLong(id, defvalue);
        }
        return 0;
    }

    public double getPropertyDouble(int id,double defaultvalue){
        if (mAlivcMediaPlayer != null){
            return mAlivcMediaPlayer.getPropertyDouble(id,defaultvalue);
        }
        // The default value is likewise ignored here when there is no player.
        return 0;
    }

    public String getPropertyString(int id,String defaultvalue){
        if (mAlivcMediaPlayer != null) {
           return mAlivcMediaPlayer.getPropertyString(id, defaultvalue);
        }
        // Returns null rather than defaultvalue when no player exists.
        return null;
    }

    /**
     * Stored so a player created later gets it through its constructor; forwarded at once if a
     * player already exists.
     */
    public void setPublicParameter(AlivcEventPublicParam parameter) {
        mReportParameter = parameter;
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setPublicParameter(mReportParameter);
        }
    }

    /**
     * Builds the native player and wires every event path. It then replays the stored settings,
     * which works because the public setters below now take their "player exists" branch.
     */
    private void initAlivcMediaPlayer() {
        VcPlayerLog.d(TAG, "initAlivcMediaPlayer surface = " + mSurface);

        mAlivcMediaPlayer = new AliVcMediaPlayer(mContext, mReportParameter);
        // The surface is attached before prepare so the first frames have a target.
        mAlivcMediaPlayer.setVideoSurface(mSurface);

        // Each anonymous listener reads the wrapper's field at callback time; if that field is
        // null the event is dropped, and a listener set after creation still takes effect.
        mAlivcMediaPlayer.setVideoSizeChangeListener(new MediaPlayer.MediaPlayerVideoSizeChangeListener() {

            @Override
            public void onVideoSizeChange(int width, int height) {
                if (null != mVideoSizeChangedListener) {
                    mVideoSizeChangedListener.onVideoSizeChanged(width, height);
                }
            }
        });

        mAlivcMediaPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {

            @Override
            public void onSeekCompleted() {
                if (null != mSeekCompleteListener) {
                    mSeekCompleteListener.onSeekComplete();
                }
            }

        });

        mAlivcMediaPlayer.setCompletedListener(new MediaPlayer.MediaPlayerCompletedListener() {

            @Override
            public void onCompleted() {
                if (null != mCompletionListener) {
                    mCompletionListener.onCompletion();
                }
            }
        });

        mAlivcMediaPlayer.setPreparedListener(new MediaPlayer.MediaPlayerPreparedListener() {

            @Override
            public void onPrepared() {
                VcPlayerLog.e("lfj0115", "AVM prepared =====");
                if (null != mPreparedListener) {
                    mPreparedListener.onPrepared();
                }
            }
        });

        mAlivcMediaPlayer.setErrorListener(new MediaPlayer.MediaPlayerErrorListener() {
            @Override
            public void onError(int code, String message) {
                if (null != mErrorListener) {
                    // The native error code is passed as both of the first two arguments.
                    mErrorListener.onError(code, code, message);
                }
            }
        });

        mAlivcMediaPlayer.setInfoListener(new MediaPlayer.MediaPlayerInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (null != mInfoListener) {
                    mInfoListener.onInfo(what, extra);
                }
            }
        });

        mAlivcMediaPlayer.setStoppedListener(new MediaPlayer.MediaPlayerStoppedListener() {
            @Override
            public void onStopped() {
                if (null != mOutStopListener) {
                    mOutStopListener.onStopped();;
                }
            }
        });
        // These two listeners reach the wrapper through a WeakReference, so the native player does
        // not keep it alive; their events are dropped once it has been collected.
        mAlivcMediaPlayer.setCircleStartListener(new InnerCircleStartListener(this));
        mAlivcMediaPlayer.setPcmDataListener(new InnerPcmDataListener(this));

        if (enableNativeLog) {
            mAlivcMediaPlayer.enableNativeLog();
        } else {
            mAlivcMediaPlayer.disableNativeLog();
        }

        // Since mAlivcMediaPlayer is now non-null, this forwards the buffered tags instead of
        // merging them again.
        setTag(tagMap);

        // Caching is only pushed when enabled; a disabled state is not sent to a new player.
        if (cachePlaying) {
            mAlivcMediaPlayer.setPlayingCache(true, cacheDir, cacheDuration, cacheSize);
        }
        // These setters store the value again and forward it, because the player field is set by
        // now.
        setCirclePlay(circlePlay);

        setRenderMirrorMode(mirrorMode);

        setRenderRotate(videoRotate);

        // mScalingMode holds an ordinal, which setVideoScalingMode converts to the native enum on
        // its non-null branch.
        setVideoScalingMode(mScalingMode);
    }

    /**
     * Callable only while a native player exists (between prepareAsync and release), since the
     * field is dereferenced directly.
     */
    public Bitmap snapShot(){
        return mAlivcMediaPlayer.snapShot();
    }

    public void setCirclePlay(boolean isCircleStart) {
        circlePlay = isCircleStart;
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setCirclePlay(circlePlay);
        }
    }

    /**
     * Maps the outside enum to the native one by ordinal; an ordinal matching none of the three
     * keeps VIDEO_MIRROR_MODE_NONE.
     */
    public void setRenderMirrorMode(IAliyunVodPlayer.VideoMirrorMode videoMirrorMode) {
        mirrorMode = videoMirrorMode;
        if (mAlivcMediaPlayer != null) {
            MediaPlayer.VideoMirrorMode mode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            if (videoMirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE.ordinal()) {
                mode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_NONE;
            } else if (videoMirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL.ordinal()) {
                mode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_HORIZONTAL;
            } else if (videoMirrorMode.ordinal() == MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL.ordinal()) {
                mode = MediaPlayer.VideoMirrorMode.VIDEO_MIRROR_MODE_VERTICAL;
            }
            mAlivcMediaPlayer.setRenderMirrorMode(mode);
        }
    }

    /**
     * Maps by rotation degrees rather than ordinal: a value whose getRotate() equals ROTATE_90's
     * gives ROTATE_90, and an unmatched value falls back to ROTATE_0.
     */
    public void setRenderRotate(IAliyunVodPlayer.VideoRotate rotate) {
        videoRotate = rotate;
        if (mAlivcMediaPlayer != null) {
            MediaPlayer.VideoRotate mode = MediaPlayer.VideoRotate.ROTATE_0;
            if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_0.getRotate()) {
                mode = MediaPlayer.VideoRotate.ROTATE_0;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_90.getRotate()) {
                mode = MediaPlayer.VideoRotate.ROTATE_90;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_180.getRotate()) {
                mode = MediaPlayer.VideoRotate.ROTATE_180;
            } else if (rotate.getRotate() == MediaPlayer.VideoRotate.ROTATE_270.getRotate()) {
                mode = MediaPlayer.VideoRotate.ROTATE_270;
            }
            mAlivcMediaPlayer.setRenderRotate(mode);
        }
    }

    /**
     * Before creation, maps are merged into the buffer, so repeated calls add up and a later value
     * replaces an earlier one under the same key. After creation, the given map is forwarded as
     * is.
     */
    public void setTag(Map<String, Object> tagMap) {
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setTag(tagMap);
        } else {
            this.tagMap.putAll(tagMap);
        }
    }

    public void reset(){
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.reset();
        }
    }

    /**
     * Only stored; innerPrepare passes it as the last prepare argument, so a change affects the
     * next prepare only.
     */
    public void setCdnHead(String str) {
        VcPlayerLog.d(TAG, "header = " + str);
        mCdnHeaderStr = str;
    }

    /**
     * Only stored; applied through setRefer at the start of each innerPrepare.
     */
    public void setReferer(String str) {
        mRefererStr = str;
    }

    public void setMuteMode(boolean isMute) {
        if(mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setMuteMode(isMute);
        }
    }

    /**
     * Returns 0.0 when no native player exists.
     */
    public double getRotation(){
        double ret = 0.0f;
        if(mAlivcMediaPlayer != null){
            ret = mAlivcMediaPlayer.getRotation();
        }
        return ret;
    }

    /**
     * Null or empty URLs are ignored and keep any earlier proxy; a non-empty one is remembered so
     * innerPrepare can re-apply it to a newly created player.
     */
    public void setHttpProxy(String url){
        if (!TextUtils.isEmpty(url)) {
            if (mAlivcMediaPlayer != null) {
                mAlivcMediaPlayer.setHttpProxy(url);
            }
            mProxy = url;
        }
    }

    private void onPcmData(byte[] pcmData, int size) {
        if (mOutPcmDataListener != null) {
            mOutPcmDataListener.onPcmData(pcmData, size);
        }
    }

    private void onCircleStart() {
        if (mOutCircleStartListener != null) {
            mOutCircleStartListener.onCircleStart();
        }
    }

    /**
     * Static so that, holding only a weak reference, it does not pin the enclosing wrapper from
     * native callbacks.
     */
    private static class InnerPcmDataListener implements MediaPlayer.MediaPlayerPcmDataListener {
        private WeakReference<AVMPlayer> weakReference;

        public InnerPcmDataListener(AVMPlayer aVMPlayer) {
            weakReference = new WeakReference<>(aVMPlayer);
        }

        @Override
        public void onPcmData(byte[] pcmData, int size) {
             AVMPlayer aVMPlayer = weakReference.get();
            if (aVMPlayer != null) {
                aVMPlayer.onPcmData(pcmData, size);
            }
        }
    }

    private static class InnerCircleStartListener implements MediaPlayer.MediaPlayerCircleStartListener {
        private WeakReference<AVMPlayer> weakReference;

        public InnerCircleStartListener(AVMPlayer aVMPlayer) {
            weakReference = new WeakReference<>(aVMPlayer);
        }

        @Override
        public void onCircleStart() {
            AVMPlayer aVMPlayer = weakReference.get();
            if (aVMPlayer != null) {
                aVMPlayer.onCircleStart();
            }
        }
    }

    /**
     * Clears the outside listener fields before destroying the player, so any of those callbacks
     * arriving from now on are dropped. Setting the field to null lets a later prepareAsync build
     * a fresh player that re-applies the stored settings; the listeners must be set again.
     */
    private void innerDestroy(){

        mVideoSizeChangedListener = null;
        mBufferingUpdateListener = null;
        mSeekCompleteListener = null;
        mCompletionListener = null;
        mPreparedListener = null;
        mErrorListener = null;
        mInfoListener = null;
        mOutStopListener = null;

        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.w(TAG, "innerDestroy start");
            mAlivcMediaPlayer.destroy();
            mAlivcMediaPlayer = null;
            VcPlayerLog.w(TAG, "innerDestroy end");
        }
    }

    private void innerStop(){
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerStop");
           mAlivcMediaPlayer.stop();
        }
    }

    private void innerPause(){

        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerPause");
            mAlivcMediaPlayer.pause();
        }
    }

    /**
     * A player already reporting isPlaying is resumed instead of being told to play again.
     */
    private void innerPlay() {
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerPlay");
            if (mAlivcMediaPlayer.isPlaying()) {
                mAlivcMediaPlayer.resume();
            } else {
                mAlivcMediaPlayer.play();
            }
        }
    }

    private void innerResume() {
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerResume");
           mAlivcMediaPlayer.resume();
        }
    }

    /**
     * Creates the native player on first use, then sets the referer and proxy before prepare so
     * both apply to the first request. Example: setCmdSeek(30000) then prepareAsync starts at
     * 30000 ms; a second prepareAsync without a new setCmdSeek starts at 0.
     */
    private void innerPrepare() {

        if (mAlivcMediaPlayer == null) {
            initAlivcMediaPlayer();
        }
        VcPlayerLog.d(TAG, "innerPrepare， key = " + mKey);

        mAlivcMediaPlayer.setRefer(mRefererStr);
        // Re-forwards the remembered proxy to the current player; does nothing when none was set.
        setHttpProxy(mProxy);
        mAlivcMediaPlayer.prepare(mUrl, mSeekPosition, mDefaultDecoder, mKey, mCircleCount, mCdnHeaderStr);
        mSeekPosition = 0;
    }

    /**
     * Kept so a player created later gets it in initAlivcMediaPlayer.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "setVideoSurface surface = " + surface);
            mAlivcMediaPlayer.setVideoSurface(surface);
        }
    }

    /**
     * An empty URL only triggers logging of the current stack trace; mUrl stays empty and is still
     * passed to prepare.
     */
    public void setDataSource(PlayInfo playInfo, String clientRand) {
        mUrl = playInfo.getURL();
        if (TextUtils.isEmpty(mUrl)) {
            VcPlayerLog.d("===========URL EMPTY===", "playInfo = " + playInfo + ", player = " + this);
            final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : stackTraceElements) {
                VcPlayerLog.d("===========URL EMPTY===", element.toString() + " , player = " + this);
            }
        }
        // For encrypted sources, the key comes from the client random value, the server random
        // value and the plain text, and the loop count from the two random values. The unencrypted
        // branch resets both so values from an earlier encrypted source do not carry over.
        if (playInfo.isEncryption()) {
            String rand = playInfo.getRand();
            String videoPlainText = playInfo.getPlainText();
            mKey = TBMPlayer.getKey(clientRand, rand, videoPlainText);
            mCircleCount = TBMPlayer.getCircleCount(clientRand, rand, "");
        } else {
            mKey = null;
            mCircleCount = 10;
        }
    }

    public void prepareAsync() {
        innerPrepare();
    }

    public void start() {
           innerPlay();
    }

    public void resume() {
        innerResume();
    }

    public void pause() {
        innerPause();
    }

    public void stop() {
        innerStop();
    }

    public void release() {
        innerDestroy();
    }

    /**
     * Does not seek; it only sets the start position consumed by the next prepare. Use seekTo on a
     * running player.
     */
    public void setCmdSeek(int ms) {
        mSeekPosition = ms;
    }

    public void seekTo(int ms) {
        innerSeekTo(ms);
    }

    /**
     * Ignored when no native player exists; the target is not remembered.
     */
    public void innerSeekTo(int ms) {
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "innerSeekTo " + ms);
            mAlivcMediaPlayer.seekTo(ms);
        }
    }

    /**
     * Not stored: a volume set before prepareAsync is lost and must be applied again afterwards.
     */
    public void setVolume(int outVolume) {
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setVolume(outVolume);
        }
    }

    /**
     * Like the other getters below, this returns 0 while no native player exists.
     */
    public int getVolume() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            ret = mAlivcMediaPlayer.getVolume();
        }
        return ret;
    }

    public int getVideoWidth() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            VcPlayerLog.d(TAG, "getVideoWidth  ");
            ret = mAlivcMediaPlayer.getVideoWidth();
        }
        return ret;
    }

    public int getVideoHeight() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            ret = mAlivcMediaPlayer.getVideoHeight();
        }
        return ret;
    }

    public int getCurrentPosition() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            ret = mAlivcMediaPlayer.getCurrentPosition();
        }
        return ret;
    }

    public int getDuration() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            ret = mAlivcMediaPlayer.getDuration();
        }
        return ret;
    }

    public int getBufferPosition() {
        int ret = 0;
        if (mAlivcMediaPlayer != null) {
            ret = mAlivcMediaPlayer.getBufferPosition();
        }
        return ret;
    }

    /**
     * Not stored; it only reaches an existing player.
     */
    public void setMaxBufferDuration(int mscache){
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setMaxBufferDuration(mscache);
        }
    }

    /**
     * Before creation, the raw ordinal is stored. After it, any mode other than SCALE_TO_FIT's
     * ordinal selects SCALE_TO_FIT_WITH_CROPPING, and mScalingMode is left unchanged, so a player
     * re-created after release gets the earlier stored value.
     */
    public void setVideoScalingMode(int mode) {
        if (mAlivcMediaPlayer == null) {
            mScalingMode = mode;
        } else {
            MediaPlayer.VideoScalingMode videoScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
            if (mode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT.ordinal()) {
                videoScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
            }
            mAlivcMediaPlayer.setVideoScalingMode(videoScalingMode);
        }
    }

    /**
     * Dropped when no native player exists.
     */
    public void setNetworkTimeout(int timeOut) {
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setTimeout(timeOut);
        }
    }

    /**
     * Listener setters below only store the reference; the wired native listeners read it when the
     * next event fires.
     */
    public void setOnInfoListener(IAliyunVodPlayer.OnInfoListener outListener) {
        mInfoListener = outListener;
    }

    public void setOnErrorListener(IAliyunVodPlayer.OnErrorListener outListener) {
        mErrorListener = outListener;
    }

    public void setOnPreparedListener(IAliyunVodPlayer.OnPreparedListener outListener) {
        mPreparedListener = outListener;
    }

    public void setOnCompletionListener(IAliyunVodPlayer.OnCompletionListener outListener) {
        mCompletionListener = outListener;
    }

    public void setOnStoppedListener(IAliyunVodPlayer.OnStoppedListener outListener) {
        mOutStopListener = outListener;
    }

    public void setOnPcmDataListener(IAliyunVodPlayer.OnPcmDataListener outListener) {
        mOutPcmDataListener = outListener;
    }


    public void setOnSeekCompleteListener(
            IAliyunVodPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(
            IAliyunVodPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnVideoSizeChangedListener(
            IAliyunVodPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnCircleStartListener(IAliyunVodPlayer.OnCircleStartListener outListener) {
        mOutCircleStartListener = outListener;
    }

    /**
     * Tells an existing player its surface changed; there is no effect before prepareAsync.
     */
    public void surfaceChanged() {
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setSurfaceChanged();
        }
    }

    /**
     * Before creation, the values are stored for replay. After it, they are forwarded but not
     * stored, so a player re-created after release uses the earlier stored values.
     */
    public void setPlayingCache(boolean isCache, String dir, int duration, long maxSize) {
        if (null == mAlivcMediaPlayer) {
            cachePlaying = isCache;
            cacheDir = dir;
            cacheDuration = duration;
            cacheSize = maxSize;
        } else {
            mAlivcMediaPlayer.setPlayingCache(isCache, dir, duration, maxSize);
        }
    }

    /**
     * Not stored; a speed set before prepareAsync is lost.
     */
    public void setPlaySpeed(float speed){
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.setPlaySpeed(speed);
        }
    }

    /**
     * Remembered so a player created later starts with native logging enabled.
     */
    public void enableNativeLog() {
        enableNativeLog = true;
        if (mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.enableNativeLog();
        }
    }

    public void disableNativeLog() {
        enableNativeLog = false;
        if(mAlivcMediaPlayer != null) {
            mAlivcMediaPlayer.disableNativeLog();
        }
    }

    /**
     * Reports false when no native player exists.
     */
    public boolean isSourceCached() {
        boolean ret =  false;
        if (null != mAlivcMediaPlayer) {
           ret = mAlivcMediaPlayer.isSourceCached();
        }
        return ret;
    }
}
