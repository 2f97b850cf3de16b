/*
 * Wraps one streaming AudioTrack on the music stream: init creates it, start plays, write pushes
 * PCM and release tears it down. Before a successful init or after release every call does
 * nothing, and write returns 0.
 */
package com.qiniu.droid.rtc.util;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16-bit PCM locally through a streaming AudioTrack.
 */
public class PcmPlayer {
    private AudioTrack audioTrack;

    /**
     * channelConfig and audioFormat are AudioFormat constants. Returns false when the track cannot
     * be created.
     */
    public boolean init(int sampleRateHz, int channelConfig, int audioFormat) {
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRateHz, channelConfig, audioFormat);
        // A non-positive minimum means the platform rejects this rate, channel and format
        // combination, so no track is made.
        if (minBufferSize <= 0) {
            return false;
        }
        try {
            // The buffer is exactly the platform minimum.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateHz, channelConfig, audioFormat,
                    minBufferSize, AudioTrack.MODE_STREAM);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // A constructed track can still fail to initialise; it is released and dropped so later
        // calls see null.
        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            audioTrack.release();
            audioTrack = null;
            return false;
        }
        return true;
    }

    public void start() {
        if (audioTrack != null) {
            audioTrack.play();
        }
    }

    public void setVolume(float volume) {
        if (audioTrack != null) {
            audioTrack.setVolume(volume);
        }
    }

    public int write(byte[] data, int offset, int size) {
        return audioTrack != null ? audioTrack.write(data, offset, size) : 0;
    }

    public void release() {
        if (audioTrack != null) {
            // stop is skipped for a track that is already stopped, e.g. when start was never
            // called.
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.stop();
            }
            audioTrack.release();
            audioTrack = null;
        }
    }
}
