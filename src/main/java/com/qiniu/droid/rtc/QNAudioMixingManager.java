/*
 * Abstract control of music mixing: start a file with a loop count, then pause, resume, seek or
 * stop it; read its duration and position; set music and microphone levels separately; and
 * register the listener and the raw-microphone callback.
 */
package com.qiniu.droid.rtc;

/**
 * Mixes a music file into the published microphone audio. Times are in microseconds, volumes in
 * percent.
 */
public abstract class QNAudioMixingManager {
    public abstract void startAudioMixing(String file, int loopCount);

    public abstract void stopAudioMixing();

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract long getDuration();

    public abstract long getCurrentTime();

    public abstract void seekTo(long timeUs);

    public abstract int getMusicVolume();

    public abstract void setMusicVolume(int volume);

    public abstract int getMicrophoneVolume();

    public abstract void setMicrophoneVolume(int volume);

    public abstract void setAudioMixingListener(QNAudioMixingListener listener);

    public abstract void setMicrophoneAudioSourceCallback(QNMicrophoneAudioSourceCallback callback);

    public abstract void enablePlayBack(boolean enabled);
}
