/*
 * Callback interface for the mixing lifecycle: preparing, playing with progress, pause, resume,
 * stop and error.
 */
package com.qiniu.droid.rtc;

/**
 * Events of background-music mixing. Times are in microseconds; onError carries a 3000x code.
 */
public interface QNAudioMixingListener {
    void onPreparing();

    void onPlaying(long currentUs, long durationUs);

    void onPaused();

    void onResumed();

    void onStopped();

    void onError(int code);
}
