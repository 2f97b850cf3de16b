/*
 * Wraps one PlayerProxy and forwards each IAliyunVodPlayer call to it unchanged, adding no logic
 * of its own except a null check. The proxy is created in the constructor and cleared only by
 * release(), so that field is the only state the class holds. After release() every instance call
 * does nothing, and each getter returns a fixed fallback instead of reaching the proxy: 0, false,
 * null, Idle, -1 for brightness, or the caller's own default for property lookups. Listeners, the
 * render target and the source all go to the proxy through the same path. Only the static version
 * lookup bypasses the proxy.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.alivc.player.AliVcMediaPlayer;
import com.aliyun.clientinforeport.AlivcEventPublicParam;
import com.aliyun.vodplayer.core.PlayerProxy;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * @brief 播放器类
 */

public class AliyunVodPlayer implements IAliyunVodPlayer {
    /**
     * 播放器代理
     */
    private PlayerProxy mProxyPlayer;

    /**
     * 初始化播放器
     * @param context 当前活动的Context
     */
    public AliyunVodPlayer(Context context) {
        // From here until release() the proxy is non-null, so the null checks below only skip work
        // on an instance that has already been released. The field is never reassigned to a new
        // proxy, so a released wrapper cannot be revived and a new AliyunVodPlayer must be built
        // to play again.
        mProxyPlayer = new PlayerProxy(context);
    }


    /**
     * 设置公共动态参数
     * @param publicPraram
     */
    @Override
    public void setPublicParam(AlivcEventPublicParam publicPraram) {
        // Every instance method starts with the same guard. After release() the call is dropped
        // silently instead of raising a NullPointerException, so calls that arrive late from UI
        // callbacks do nothing.
        if (mProxyPlayer != null) {
            // The public parameter object is handed over as is; any copying or checking is left to
            // the proxy.
            mProxyPlayer.setPublicParam(publicPraram);
        }
    }

    /**
     * 设置Prepared监听器
     * @param onPreparedListener
     */
    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        if (mProxyPlayer != null) {
            // Listener setters only pass the object on and keep no reference here, so the proxy
            // alone decides when callbacks fire.
            mProxyPlayer.setOnPreparedListener(onPreparedListener);
        }
    }

    /**
     * 设置首帧渲染成功监听器
     * @param onFirstFrameStartListener
     */
    @Override
    public void setOnFirstFrameStartListener(OnFirstFrameStartListener onFirstFrameStartListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnFirstFrameStartListener(onFirstFrameStartListener);
        }
    }

    /**
     * 设置完成Seek监听器
     * @param onSeekCompleteListener
     */
    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
        }
    }

    /**
     * 设置完成播放监听器
     * @param onCompletionListener
     */
    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    /**
     * 设置停止监听器
     * @param onStoppedListner
     */
    @Override
    public void setOnStoppedListner(OnStoppedListener onStoppedListner) {
        if (mProxyPlayer != null) {
            // The method name must match the interface declaration exactly, because this is an
            // override.
            mProxyPlayer.setOnStoppedListner(onStoppedListner);
        }
    }

    /**
     * 设置PCM声音数据监听器
     * @param onPcmDataListener
     */
    @Override
    public void setOnPcmDataListener(OnPcmDataListener onPcmDataListener) {
        if (mProxyPlayer != null) {
            // The PCM listener receives raw audio as a byte array plus a size, as declared by
            // OnPcmDataListener, and is registered the same way as the other listeners.
            mProxyPlayer.setOnPcmDataListener(onPcmDataListener);
        }
    }

    /**
     * 设置循环播放开始监听器
     * @param onCircleStartListener
     */
    @Override
    public void setOnCircleStartListener(OnCircleStartListener onCircleStartListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnCircleStartListener(onCircleStartListener);
        }
    }

    /**
     * 设置加载状态监听器
     * @param onLoadingListener
     */
    @Override
    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        if (mProxyPlayer != null) {
            // OnLoadingListener declares three callbacks: start, progress as a percent, and end. A
            // single registration here covers all of them.
            mProxyPlayer.setOnLoadingListener(onLoadingListener);
        }
    }

    /**
     * 设置缓冲监听器
     * @param onBufferingUpdateListener
     */
    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
        }
    }

    /**
     * 设置错误监听器
     * @param onErrorListener
     */
    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnErrorListener(onErrorListener);
        }
    }

    /**
     * 设置状态信息监听器
     * @param onInfoListener
     */
    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnInfoListener(onInfoListener);
        }
    }

    /**
     * 设置视频大小发生变化监听器
     * @param onVideoSizeChangedListener
     */
    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }

    /**
     * 设置切换清晰度监听器
     * @param l
     */
    @Override
    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        if (mProxyPlayer != null) {
            // The failure callback of OnChangeQualityListener reports codes 1, 2 or 3, the
            // constants declared with that interface, and each code is paired with a string
            // resource.
            mProxyPlayer.setOnChangeQualityListener(l);
        }
    }

    /**
     * 设置重播监听器
     * @param onRePlayListener
     */
    @Override
    public void setOnRePlayListener(OnRePlayListener onRePlayListener) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnRePlayListener(onRePlayListener);
        }
    }

    /**
     * 设置自动播放监听器
     * @param l
     */
    @Override
    public void setOnAutoPlayListener(OnAutoPlayListener l) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnAutoPlayListener(l);
        }
    }

    /**
     * 设置渲染图层
     * @param holder
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mProxyPlayer != null) {
            // setDisplay and setSurface are two separate ways to give the proxy a render target:
            // one takes a SurfaceHolder, the other a bare Surface.
            mProxyPlayer.setDisplay(holder);
        }
    }

    /**
     * 设置渲染Surface
     * @param surface
     */
    @Override
    public void setSurface(Surface surface) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setSurface(surface);
        }
    }

    /**
     * 当surface发生变化时调用
     */
    @Override
    public void surfaceChanged() {
        if (mProxyPlayer != null) {
            // Takes no arguments, so the proxy must already hold the target that was passed to
            // setDisplay or setSurface.
            mProxyPlayer.surfaceChanged();
        }
    }

    /**
     * 播放准备
     * @param aliyunPlayAuth
     */
    @Override
    public void prepareAsync(AliyunPlayAuth aliyunPlayAuth) {
        if (mProxyPlayer != null) {
            // The five prepareAsync overloads are chosen by the static type of the argument. A
            // bare prepareAsync(null) therefore fails to compile as ambiguous, and the caller must
            // cast to one source type.
            mProxyPlayer.prepareAsync(aliyunPlayAuth);
        }
    }

    /**
     * 设置本地播放准备
     * @param aliyunLocalSource
     */
    @Override
    public void prepareAsync(AliyunLocalSource aliyunLocalSource) {
        if (mProxyPlayer != null) {
            mProxyPlayer.prepareAsync(aliyunLocalSource);
        }
    }

    /**
     * 设置点播id播放准备
     * @param aliyunVidSource
     */
    @Override
    public void prepareAsync(AliyunVidSource aliyunVidSource) {
        if(mProxyPlayer != null){
            // Same forwarding as the other overloads. A source passed after release() is simply
            // discarded, and no error callback can be raised, because the listeners lived in the
            // released proxy.
            mProxyPlayer.prepareAsync(aliyunVidSource);
        }
    }

    /**
     * 设置点播id(STS)播放准备
     * @param aliyunVidSts
     */
    @Override
    public void prepareAsync(AliyunVidSts aliyunVidSts) {
        if(mProxyPlayer != null){
            mProxyPlayer.prepareAsync(aliyunVidSts);
        }
    }

    /**
     * 设置直播时移播放准备
     * @param aliyunLiveTimeShift
     */
    @Override
    public void prepareAsync(AliyunLiveTimeShift aliyunLiveTimeShift){
        if(mProxyPlayer != null){
            mProxyPlayer.prepareAsync(aliyunLiveTimeShift);
        }
    }

    /**
     * 获取当前播放的绝对时间
     * @return Live timeshift current absolute time.
     */
    @Override
    public long getCurrentLiveTime(){
        // After release() this returns 0, which cannot be told apart from a real zero time, so
        // callers who need the difference should check getPlayerState first.
        return mProxyPlayer == null? 0 : mProxyPlayer.getCurrentLiveTime();
    }

    /**
     * 获取当前播放的相对时间
     * @return
     */
    @Override
    public long getCurrentTime(){
        return mProxyPlayer == null? 0 : mProxyPlayer.getCurrentTime();
    }

    /**
     * 直播时移回看seek移动到指定时间
     * @param liveTime
     */
    @Override
    public void seekToLiveTime(long liveTime){
        if(mProxyPlayer != null){
            // Live seeks take a long, while seekTo below takes an int. Measured in milliseconds,
            // an int stops at 2,147,483,647, about 24.8 days, which is enough for a relative
            // position.
            mProxyPlayer.seekToLiveTime(liveTime);
        }
    }

    /**
     * 设置直播时移回看更新监听器
     * @param l
     */
    @Override
    public void setOnTimeShiftUpdaterListener(OnTimeShiftUpdaterListener l){
        if(mProxyPlayer != null){
            mProxyPlayer.setOnTimeShiftUpdaterListener(l);
        }
    }

    /**
     * 设置直播时移回看seek成功监听器
     * @param l
     */
    @Override
    public void setOnSeekLiveCompletionListener(OnSeekLiveCompletionListener l){
        if(mProxyPlayer != null){
            mProxyPlayer.setOnSeekLiveCompletionListener(l);
        }
    }

    /**
     * 设置时移回看过期错误监听器
     * @param l
     */
    @Override
    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener l){
        if(mProxyPlayer != null){
            mProxyPlayer.setOnTimeExpiredErrorListener(l);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        if (mProxyPlayer != null) {
            // start, pause, resume, stop and reset keep no state of their own here, so checking
            // whether a call is valid in the current state is left to the proxy.
            mProxyPlayer.start();
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (mProxyPlayer != null) {
            mProxyPlayer.pause();
        }
    }

    /**
     * 恢复播放
     */
    @Override
    public void resume() {
        if (mProxyPlayer != null) {
            mProxyPlayer.resume();
        }
    }

    /**
     * 寻找到指定的位置继续播放
     * @param ms
     */
    @Override
    public void seekTo(int ms) {
        if (mProxyPlayer != null) {
            // The value goes through unchanged; negative values or values past the duration are
            // neither clamped nor rejected at this layer.
            mProxyPlayer.seekTo(ms);
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        if (mProxyPlayer != null) {
            mProxyPlayer.stop();
        }
    }

    /**
     * 重置播放器
     */
    @Override
    public void reset() {
        if (mProxyPlayer != null) {
            mProxyPlayer.reset();
        }
    }

    /**
     * 释放播放器，播放销毁时调用
     */
    @Override
    public void release() {
        if (mProxyPlayer != null) {
            // The proxy is released first, while it can still be reached, and only then is the
            // reference dropped.
            mProxyPlayer.release();
        }
        // Clearing the field makes a second release() harmless, since the guard skips it, and
        // turns every later call into the fallback path.
        mProxyPlayer = null;
    }

    /**
     * 设置播放器音量
     * @param volume
     */
    @Override
    public void setVolume(int volume) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setVolume(volume);
        }
    }

    /**
     * 获取播放器音量
     * @return
     */
    @Override
    public int getVolume() {
        // The 0 fallback after release() looks the same as a muted or zero volume.
        return mProxyPlayer == null ? 0 : mProxyPlayer.getVolume();
    }

    /**
     * 获取视频宽度
     * @return
     */
    @Override
    public int getVideoWidth() {
        return mProxyPlayer == null ? 0 : mProxyPlayer.getVideoWidth();
    }

    /**
     * 获取视频高度
     * @return
     */
    @Override
    public int getVideoHeight() {
        return mProxyPlayer == null ? 0 : mProxyPlayer.getVideoHeight();
    }

    /**
     * 获取视频时长
     * @return
     */
    @Override
    public long getDuration() {
        // The duration and the position below both fall back to 0, so after release() a progress
        // bar computing position divided by duration would divide by zero unless it checks first.
        return mProxyPlayer == null ? 0 : mProxyPlayer.getDuration();
    }

    /**
     * 获取视频当前播放位置
     * @return
     */
    @Override
    public long getCurrentPosition() {
        return mProxyPlayer == null ? 0 : mProxyPlayer.getCurrentPosition();
    }

    /**
     * 播放器是否正在播放
     * @return
     */
    @Override
    public boolean isPlaying() {
        // Released or never started, the answer is false either way.
        return mProxyPlayer == null ? false : mProxyPlayer.isPlaying();
    }

    /**
     * 播放器状态
     * @return
     */
    @Override
    public PlayerState getPlayerState() {
        // After release() this reports Idle, not Released, because there is no proxy left to ask.
        // Code waiting for Released will never see it through this wrapper.
        return mProxyPlayer == null ? PlayerState.Idle : mProxyPlayer.getPlayerState();
    }

    /**
     * 获取播放信息
     * @return
     */
    @Override
    public AliyunMediaInfo getMediaInfo() {
        // Returns null after release(), so callers must null-check before reading the media info.
        return mProxyPlayer == null ? null : mProxyPlayer.getMediaInfo();
    }

    /**
     * 获取当前使用的清晰度
     * @return LD, SD, HD, and etc.
     */
    @Override
    public String getCurrentQuality() {
        // Also null after release(). An example of a real value is "HD", one of the QualityValue
        // constants.
        return mProxyPlayer == null ? null : mProxyPlayer.getCurrentQuality();
    }

    /**
     * 改变清晰度
     * @param quality
     */
    @Override
    public void changeQuality(String quality) {
        if (mProxyPlayer != null) {
            // The one-argument overload leaves the choice of credentials to the proxy. The
            // overload below passes an explicit AliyunPlayAuth along with the quality.
            mProxyPlayer.changeQuality(quality);
        }
    }

    /**
     * 切换清晰度
     * @param quality 切换的视频质量值
     */
    @Override
    public void changeQuality(String quality, AliyunPlayAuth playAuth) {
        if(mProxyPlayer != null){
            mProxyPlayer.changeQuality(quality, playAuth);
        }
    }

    /**
     * 打开本地native日志
     */
    @Override
    public void enableNativeLog() {
        if (mProxyPlayer != null) {
            mProxyPlayer.enableNativeLog();
        }
    }

    /**
     * 关闭本地日志
     */
    @Override
    public void disableNativeLog() {
        if (mProxyPlayer != null) {
            mProxyPlayer.disableNativeLog();
        }
    }

    /**
     * 设置线程池
     */
    @Override
    public void setThreadExecutorService(ExecutorService executorService) {
        if (mProxyPlayer != null) {
            // The executor is handed to the proxy, and this class never shuts it down, so the
            // caller keeps control of the executor's lifetime.
            mProxyPlayer.setThreadExecutorService(executorService);
        }
    }

    /**
     * 设置播放临时文件参数
     * @param enable 是否开启落地缓存
     * @param saveDir 缓存文件存放目录
     * @param maxDuration 最长缓存文件时长
     * @param maxSize 最大缓存空间
     */
    @Override
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        if(mProxyPlayer != null){
            // All four cache settings go through together and unchecked, for example (true, dir,
            // 300, 104857600). Any checks on directory, duration or size happen beyond this layer.
            mProxyPlayer.setPlayingCache(enable, saveDir, maxDuration, maxSize);
        }
    }

    /**
     * 设置播放速度
     * @param speed 播放速度
     */
    @Override
    public void setPlaySpeed(float speed){
        if(mProxyPlayer != null){
            // The float speed is forwarded without range checks.
            mProxyPlayer.setPlaySpeed(speed);
        }
    }

    /**
     * @hide
     * 设置主从播放器
     * @param isUi
     */
    @Override
    public void setUiPlayer(boolean isUi) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setUiPlayer(isUi);
        }
    }

    /**
     * 设置播放器缩放模式
     * @param mode 缩放模式(VideoScalingMode)
     */
    @Override
    public void setVideoScalingMode(VideoScalingMode mode) {
        if (mProxyPlayer != null) {
            // The enum passed here is one of two fixed modes declared in VideoScalingMode, so an
            // invalid value cannot reach the proxy except null.
            mProxyPlayer.setVideoScalingMode(mode);
        }
    }

    /**
     * 设置是否准备完成自动播放
     * @param autoPlay true准备完成自动播放,false不自动播放
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (mProxyPlayer != null) {
            // Auto play is only a flag passed on, and it affects what happens after the next
            // prepare.
            mProxyPlayer.setAutoPlay(autoPlay);
        }
    }

    /**
     * 重新播放
     */
    @Override
    public void replay() {
        if (mProxyPlayer != null) {
            // Success is reported through OnRePlayListener, which must be registered beforehand to
            // hear about it.
            mProxyPlayer.replay();
        }
    }

    /**
     * 设置网络超时时间
     */
    @Override
    public void setNetworkTimeout(int mstimeout){
        if(mProxyPlayer != null){
            mProxyPlayer.setNetworkTimeout(mstimeout);
        }
    }

    /**
     * 设置播放器是否静音
     * @param muteMode
     */
    @Override
    public void setMuteMode(boolean muteMode) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setMuteMode(muteMode);
        }
    }

    /**
     * 获取调试信息
     * @return 调试信息
     */
    @Override
    public Map<String,String> getAllDebugInfo(){
        // The debug map is returned as the proxy gives it. After release() it is null, not an
        // empty map.
        return mProxyPlayer == null ? null: mProxyPlayer.getAllDebugInfo();
    }

    /**
     * 设置系统屏幕亮度
     * @param value
     */
    @Override
    public void setScreenBrightness(int value) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setScreenBrightness(value);
        }
    }

    /**
     * 获取系统屏幕亮度
     * @return
     */
    @Override
    public int getScreenBrightness() {
        // Unlike the other numeric getters, which fall back to 0, this returns -1 when there is no
        // proxy, so a released player can be told apart from a brightness of 0.
        return mProxyPlayer != null? mProxyPlayer.getScreenBrightness():-1;
    }

    /**
     * 获取当前缓冲位置
     * @return 当前缓冲位置
     */
    @Override
    public int getBufferingPosition() {
        // Falls back to 0 like the playback position.
        return mProxyPlayer == null? 0:mProxyPlayer.getBufferingPosition();
    }

    /**
     * 设置最大缓存时长
     * @param size 最大缓存时长
     */
    @Override
    public void setMaxBufferDuration(int size) {
        if(mProxyPlayer != null){
            // The int goes through unchanged; the unit and limits are defined by the proxy.
            mProxyPlayer.setMaxBufferDuration(size);
        }
    }

    /**
     * 截图
     * @return
     */
    @Override
    public Bitmap snapShot() {
        // Returns null after release(), so a Bitmap result has to be null-checked.
        return mProxyPlayer == null? null : mProxyPlayer.snapShot();
    }

    /**
     * 设置循环播放
     * @param isCirclePlay
     */
    @Override
    public void setCirclePlay(boolean isCirclePlay) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setCirclePlay(isCirclePlay);
        }
    }

    /**
     * 设置视频镜像模式
     * @param mode 视频镜像模式
     */
    @Override
    public void setRenderMirrorMode(VideoMirrorMode mode){
        if(mProxyPlayer != null){
            mProxyPlayer.setRenderMirrorMode(mode);
        }
    }

    /**
     * 设置顺时针旋转角度
     * @param rotate 顺时针旋转角度
     */
    @Override
    public void setRenderRotate(VideoRotate rotate){
        if(mProxyPlayer != null){
            // VideoRotate has a private constructor, so only its four static instances can be
            // passed: 0, 90, 180 and 270 degrees clockwise. Null is the only other possible value.
            mProxyPlayer.setRenderRotate(rotate);
        }
    }

    /**
     * 设置referer信息
     */
    @Override
    public void setReferer(String referer) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setReferer(referer);
        }
    }


    /**
     * 设置播放地址过期监听器
     */
    @Override
    public void setOnUrlTimeExpiredListener(OnUrlTimeExpiredListener l) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setOnUrlTimeExpiredListener(l);
        }
    }

    /**
     * 设置调试traceID
     * @param traceId 调试ID
     */
    @Override
    public void setTraceId(String traceId) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setTraceId(traceId);
        }
    }

    /**
     * 获取顺时针旋转角度
     * @return 顺时针旋转角度
     */
    @Override
    public double getRotation() {
        // Rotation is read back as a double even though it is set through the int-backed
        // VideoRotate, so 90 comes back as 90.0. The fallback is 0.
        return mProxyPlayer != null ? mProxyPlayer.getRotation() : 0;
    }

    /**
     * 设置http代理
     * @param proxy http代理地址
     */
    @Override
    public void setHttpProxy(String proxy) {
        if (mProxyPlayer != null) {
            mProxyPlayer.setHttpProxy(proxy);
        }
    }

    /**
     * 获取属性字符串
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    @Override
    public String getPropertyString(int id, String defaultValue) {
        // The three property getters return the caller's defaultValue when there is no proxy, so
        // getPropertyString(id, "x") yields "x" after release(). The id is not checked here.
        return mProxyPlayer != null ? mProxyPlayer.getPropertyString(id, defaultValue) : defaultValue;
    }

    /**
     * 获取属性数字
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    @Override
    public double getPropertyDouble(int id, double defaultValue) {
        return mProxyPlayer != null ? mProxyPlayer.getPropertyDouble(id, defaultValue) : defaultValue;
    }

    /**
     * 获取长整形属性
     * @param id 属性ID
     * @param defaultValue 默认值
     * @return 属性值，默认为defaultValue
     */
    @Override
    public long getPropertyLong(int id, long defaultValue) {
        return mProxyPlayer != null ? mProxyPlayer.getPropertyLong(id, defaultValue) : defaultValue;
    }

    /**
     * 获取SDK版本号
     * @return SDK版本号
     */
    public static String getSDKVersion() {
        // Static and independent of any instance, so this works before construction and after
        // release(), because it goes straight to AliVcMediaPlayer and never touches the proxy.
        return AliVcMediaPlayer.getSDKVersion();
    }
}
