package com.aliyun.vodplayer.media;

import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 播放器接口类，定义播放器必须实现的方法和播放器可设置的监听器
 */
public interface IAliyunVodPlayer {

    /**
     * 播放准备完毕监听器
     */
    interface OnPreparedListener {
        public void onPrepared();
    }

    /***
     * 首帧渲染成功监听器。
     */
    interface OnFirstFrameStartListener{
        public void onFirstFrameStart();
    }
    /***
     *  播放器seek完成。
     */
    interface OnSeekCompleteListener {
        public void onSeekComplete();
    }

    /***
     * 播放完成监听器。
     */
    interface OnCompletionListener {
        public void onCompletion();
    }

    /***
     * 停止监听器。
     */
    interface OnStoppedListener {
        public void onStopped();
    }

    /***
     * 播放声音数据监听器（pcm）。
     */
    interface OnPcmDataListener{
        public void onPcmData(byte[] data , int size);
    }
    /***
     * 循环播放开始监听器。
     */
    interface OnCircleStartListener {
        public void onCircleStart();
    }

    /***
     * 加载状态监听器。
     */
    interface OnLoadingListener {
        public void onLoadStart();
        /**
         * Progress is an int percent reported between onLoadStart and onLoadEnd. The interface has
         * no default methods, so an implementation must supply all three even if it needs only
         * one.
         */
        public void onLoadProgress(int percent);
        public void onLoadEnd();
    }

    /***
     * 缓冲进度监听器。
     */
    interface OnBufferingUpdateListener {
        /**
         * This is an int percent, separate from getBufferingPosition on the player, which is also
         * an int.
         */
        public void onBufferingUpdate(int percent);
    }

    /***
     * 错误监听器。
     */
    interface OnErrorListener {
        /**
         * 错误回调。
         *
         * @param what
         * @param extra
         * @param msg
         */
        public void onError(int what, int extra, String msg);
    }

    /***
     * 播放信息变动监听器。
     */
    interface OnInfoListener {
        /***
         * 播放器信息变化回调。
         * @param what
         * @param extra
         */
        public void onInfo(int what, int extra);
    }

    /***
     * 视频大小发生变化监听器。
     */
    interface OnVideoSizeChangedListener {
        /**
         * 视频渲染大小回调。
         * @param width 视频宽度
         * @param height 视频高度
         */
        public void onVideoSizeChanged(int width, int height);
    }

    /***
     * 重播监听器。
     */
    interface OnRePlayListener {
        public void onReplaySuccess();
    }

    /***
     * 自动播放监听器。
     */
    interface OnAutoPlayListener {
        public void onAutoPlayStarted();
    }



    /***
     * Fix the portrait and full screen
     */
    interface LockPortraitListener {
        /**
         * These are the mode values passed to onLockScreenMode: 1 for the small window, 2 for full
         * screen. Fields in an interface are implicitly public static final.
         */
        int FIX_MODE_SMALL = 1;
        int FIX_MODE_FULL = 2;

        /**
         * Lock screen mode notify
         */
        public void onLockScreenMode(int mode);
    }

    /**
     * 播放器状态信息
     */
    enum PlayerState {
        /**
         * AliyunVodPlayer.getPlayerState returns Idle both before preparing and after release, so
         * Idle alone does not show whether the player can still be used.
         */
        Idle, Prepared, Started, Paused, Stopped, Completed, Released, ChangeQuality,Replay, Error, SeekLive
    }

    /**
     * 屏幕拉升方式
     */
    enum VideoScalingMode {
        /**
         * Each constant stores an int code, 0 for fit and 1 for fit with cropping. The field is
         * private with no getter here, so outside code picks a mode only by constant.
         */
        VIDEO_SCALING_MODE_SCALE_TO_FIT(0), VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING(1);
        private int mode;
        private VideoScalingMode(int mode){
            this.mode = mode;
        }
    }

    /**
     *  视频镜像模式
     */
    enum VideoMirrorMode {
        /**
         * The codes are 0 for none, 1 for horizontal and 2 for vertical. They are held privately
         * in the same way as VideoScalingMode.
         */
        VIDEO_MIRROR_MODE_NONE(0), VIDEO_MIRROR_MODE_HORIZONTAL(1), VIDEO_MIRROR_MODE_VERTICAL(2);
        private int mode;
        private VideoMirrorMode(int mode){
            this.mode = mode;
        }
    }

    /**
     * 顺时针旋转角度
     */
    class VideoRotate {
        private int rotate;
        /**
         * The private constructor limits instances to these four, so getRotate on any of them
         * returns 0, 90, 180 or 270 degrees clockwise. Arbitrary angles cannot be expressed.
         */
        public static VideoRotate ROTATE_0 = new VideoRotate(0);
        public static VideoRotate ROTATE_90 = new VideoRotate(90);
        public static VideoRotate ROTATE_180 = new VideoRotate(180);
        public static VideoRotate ROTATE_270 = new VideoRotate(270);
        private VideoRotate(int rotate){
            this.rotate = rotate;
        }

        /**
         * This is an int in degrees, while the player's getRotation returns a double.
         */
        public int getRotate() {
            return rotate;
        }
    }

    /**
     * 播放器地址过期监听器
     */
    interface OnUrlTimeExpiredListener{
        /**
         * The callback receives the vid and quality of the address that expired, so the listener
         * knows which source and quality to refresh.
         */
        void onUrlTimeExpired(String vid, String quality);
    }

    /**
     * 切换清晰度监听器
     */
    interface OnChangeQualityListener {
    	/**
    	 * The MSG_ values are Android string resource ids from R.string, not text.
    	 * onChangeQualityFail takes msg as a String, so an id must be resolved through a Context
    	 * before it can be passed. Each MSG_ id is paired with the CODE_ constant declared right
    	 * after it.
    	 */
    	public static final int MSG_NO_PALYER = R.string.alivc_no_mediaplayer;
        /**
         * The codes are not numbered in declaration order: no player is 1, wrong state is 2, same
         * quality is 3. Match them by name, not by position.
         */
        public static final int CODE_NO_PLAYER = 1;
        public static final int MSG_SAME_QUALITY = R.string.alivc_quality_same;
        public static final int CODE_SAME_QUALITY = 3;
        public static final int MSG_PLAYER_STATE_WRONG = R.string.alivc_cannot_change_quality;
        public static final int CODE_PLAYER_STATE_WRONG = 2;

        /***
         * 切换成功回调
         * @param quality
         */
        void onChangeQualitySuccess(String quality);

        /***
         * 切换失败回调
         * @param code
         * @param msg
         */
        void onChangeQualityFail(int code, String msg);
    }

    /**
     * 清晰度枚举
     */
    class QualityValue {
        /**
         * Quality values are plain case-sensitive Strings such as "HD" or "2K", so compare them
         * with equals rather than ==. getCurrentQuality returns null after release, which matches
         * none of these.
         */
        public static final String QUALITY_LOW = "LD";
        public static final String QUALITY_STAND = "SD";
        public static final String QUALITY_HIGH = "HD";
        public static final String QUALITY_FLUENT = "FD";
        public static final String QUALITY_INVALIDATE = "";
        public static final String QUALITY_2K = "2K";
        public static final String QUALITY_4K = "4K";
        public static final String QUALITY_ORIGINAL = "OD";
    }

    /**
     * 时移更新监听器
     */
    interface OnTimeShiftUpdaterListener{
        /**
         * All three timestamps are longs and arrive together on every update, so a listener sees
         * the current, stopped and deferred points as one consistent set.
         */
        void onUpdater(long currentTimeStamp, long stoppedTimeStamp, long deferredTimeStamp);
    }

    /**
     * 时移SEEK完成监听器
     */
    interface OnSeekLiveCompletionListener{
        /**
         * The completed seek target is a long, the same type that seekToLiveTime accepts.
         */
        void onSeekLiveCompletion(long seekTimeStamp);
    }

    /**
     * 时移过期错误监听器
     */
    interface OnTimeExpiredErrorListener{
        void onTimeExpiredError();
    }

    /**
     * 设置公共动态参数
     * @param praram
     */
    public void setPublicParam(AlivcEventPublicParam praram);

    /**
     * 设置Prepared监听器
     * @param onPreparedListener
     */
    public void setOnPreparedListener(OnPreparedListener onPreparedListener);

    /**
     * 设置首帧渲染成功监听器
     * @param onFirstFrameStartListener
     */
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener onFirstFrameStartListener);

    /**
     * 设置完成Seek监听器
     * @param onSeekCompleteListener
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener);

    /**
     * 设置完成播放监听器
     * @param onCompletionListener
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener);

    /**
     * 设置停止监听器
     * @param onStoppedListener
     */
    public void setOnStoppedListner(OnStoppedListener onStoppedListener);

    /**
     * 设置PCM声音数据监听器
     * @param onPcmDataListener
     */
    public void setOnPcmDataListener(OnPcmDataListener onPcmDataListener);

    /**
     * 设置循环播放开始监听器
     * @param onCircleStartListener
     */
    public void setOnCircleStartListener(OnCircleStartListener onCircleStartListener);

    /**
     * 设置加载状态监听器
     * @param onLoadingListener
     */
    public void setOnLoadingListener(OnLoadingListener onLoadingListener);

    /**
     * 设置缓冲监听器
     * @param onBufferingUpdateListener
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener);

    /**
     * 设置错误监听器
     * @param onErrorListener
     */
    public void setOnErrorListener(OnErrorListener onErrorListener);

    /**
     * 设置状态信息监听器
     * @param onInfoListener
     */
    public void setOnInfoListener(OnInfoListener onInfoListener);

    /**
     * 设置视频大小发生变化监听器
     * @param onVideoSizeChangedListener
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener);

    /**
     * 设置切换清晰度监听器
     * @param l
     */
    public void setOnChangeQualityListener(OnChangeQualityListener l);

    /**
     * 设置重播监听器
     * @param onRePlayListener
     */
    public void setOnRePlayListener(IAliyunVodPlayer.OnRePlayListener onRePlayListener);

    /**
     * 设置自动播放监听器
     * @param l
     */
    public void setOnAutoPlayListener(IAliyunVodPlayer.OnAutoPlayListener l);

    /**
     * 设置渲染图层
     * @param surfaceHolder
     */
    public void setDisplay(SurfaceHolder surfaceHolder);

    /**
     * 设置渲染Surface
     * @param surface
     */
    public void setSurface(Surface surface);

    /**
     * 当surface发生变化时调用
     */
    public void surfaceChanged();

    /**
     * 设置播放地址，异步播放
     * @param playAuth
     */
    @Deprecated
    public void prepareAsync(AliyunPlayAuth playAuth);

    /**
     * 设置本地播放资源
     * @param localSource
     */
    public void prepareAsync(AliyunLocalSource localSource);

    /**
     * 设置点播id播放准备
     */
    public void prepareAsync(AliyunVidSource vidSource);

    /**
     * 设置点播id(STS)播放准备
     * @param vidSts
     */
    public void prepareAsync(AliyunVidSts vidSts);

    /**
     * 直播时移
     * @param liveSource
     */
    public void prepareAsync(AliyunLiveTimeShift liveSource);

    /**
     * 获取当前播放的绝对时间
     * @return Live timeshift current absolute time.
     */
    public long getCurrentLiveTime();

    /**
     * 获取当前播放的相对时间
     * @return
     */
    public long getCurrentTime();

    /**
     * 直播时移回看seek移动到指定时间
     * @param liveTime
     */
    public void seekToLiveTime(long liveTime);

    /**
     * 设置直播时移回看更新监听器
     * @param l
     */
    public void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener l);

    /**
     * 设置直播时移回看seek成功监听器
     * @param l
     */
    public void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener l);

    /**
     * 设置时移回看过期错误监听器
     * @param l
     */
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l);

    /**
     * 开始播放
     */
    public void start();

    /**
     * 暂停播放
     */
    public void pause();

    /**
     * 恢复播放
     */
    public void resume();

    /**
     * 寻找到指定的位置继续播放
     * @param ms
     */
    public void seekTo(int ms);

    /**
     * 停止播放
     */
    public void stop();

    /**
     * 重置播放器
     */
    public void reset();

    /**
     * 释放播放器，播放销毁时调用
     */
    public void release();

    /**
     * 设置播放器音量
     * @param volume
     */
    public void setVolume(int volume);

    /**
     * 获取播放器音量
     * @return
     */
    public int getVolume();

    /**
     * 获取视频宽度
     * @return
     */
    public int getVideoWidth();

    /**
     * 获取视频高度
     * @return
     */
    public int getVideoHeight();

    /**
     * 获取视频时长
     * @return
     */
    public long getDuration();

    /**
     * 获取视频当前播放位置
     * @return
     */
    public long getCurrentPosition();

    /**
     * 播放器是否正在播放
     * @return
     */
    public boolean isPlaying();

    /**
     * 播放器状态
     * @return
     */
    public PlayerState getPlayerState();

    /**
     * 获取播放信息
     * @return
     */
    public AliyunMediaInfo getMediaInfo();

    /**
     * 获取当前使用的清晰度
     * @return LD, SD, HD, and etc.
     */
    public String getCurrentQuality();

    /**
     * 改变清晰度
     * @param quality
     */
    public void changeQuality(String quality);

    /**
     * 切换清晰度
     * @param quality 切换的视频质量值
     */
    public void changeQuality(String quality, AliyunPlayAuth playAuth);

    /**
     * 打开本地native日志
     */
    public void enableNativeLog();

    /**
     * 关闭本地日志
     */
    public void disableNativeLog();

    /**
     * 设置线程池
     */
    public void setThreadExecutorService(ExecutorService executorService);

    /**
     * 设置播放临时文件参数
     * @param enable 是否开启落地缓存
     * @param saveDir 缓存文件存放目录
     * @param maxDuration 最长缓存文件时长
     * @param maxSize 最大缓存空间
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize);

    /**
     * 设置播放速度
     */
    public void setPlaySpeed(float speed);

    /**
     * @hide
     * 设置主从播放器
     * @param isUi
     */
    public void setUiPlayer(boolean isUi);

    /**
     * 设置视频拉升模式
     * @param mode
     */
    public void setVideoScalingMode(VideoScalingMode mode);

    /**
     * 设置是否准备完成自动播放
     * @param autoPlay true准备完成自动播放,false不自动播放
     */
    public void setAutoPlay(boolean autoPlay);

    /**
     * 重新播放
     */
    public void replay();

    /**
     * 设置网络超时时间
     */
    public void setNetworkTimeout(int ms) ;

    /**
     * 设置播放器是否静音
     * @param muteMode
     */
    public void setMuteMode(boolean muteMode);


    /**
     * 获取调试信息
     * @return 调试信息
     */
    public Map<String,String> getAllDebugInfo();

    /**
     * 设置系统屏幕亮度
     * @param value
     */
    public void setScreenBrightness(int value);

    /**
     * 获取系统屏幕亮度
     * @return 屏幕亮度
     */
    public int getScreenBrightness();

    /**
     * 获取当前缓冲位置
     * @return 当前缓冲位置
     */
    public int getBufferingPosition();

    /**
     * 设置最大缓存时长
     * @param size 最大缓存时长
     */
    public void setMaxBufferDuration(int size);

    /**
     * 截图
     * @return 视频截图
     */
    public Bitmap snapShot();

    /**
     * 设置循环播放
     * @param isCirclePlay
     */
    public void setCirclePlay(boolean isCirclePlay);

    /**
     * 设置视频镜像模式
     * @param mode 视频镜像模式
     */
    public void setRenderMirrorMode(VideoMirrorMode mode);

    /**
     * 设置顺时针旋转角度
     * @param rotate 顺时针旋转角度
     */
    public void setRenderRotate(VideoRotate rotate);

    /**
     * 设置referer信息
     */
    public void setReferer(String referer);

    /**
     * 设置播放地址过期监听器
     */
    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener l);

    /**
     * 设置调试traceID
     * @param traceId 调试ID
     */
    public void setTraceId(String traceId);

    /**
     * 获取顺时针旋转角度
     * @return 顺时针旋转角度
     */
    public double getRotation();

    /**
     * 设置http代理
     * @param proxy http代理地址
     */
    public void setHttpProxy(String proxy);

    /**
     * 获取属性字符串
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    public String getPropertyString(int id, String defaultValue);

    /**
     * 获取属性数字
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    public double getPropertyDouble(int id, double defaultValue);

    /**
     * 获取长整形属性
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    public long getPropertyLong(int id, long defaultValue);


}
