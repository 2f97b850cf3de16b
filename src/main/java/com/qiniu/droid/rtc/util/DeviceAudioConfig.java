/*
 * Eagerly created singleton that tells whether the device's voice-call output favours a low sample
 * rate.
 */
package com.qiniu.droid.rtc.util;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Audio capabilities of this device.
 */
public class DeviceAudioConfig {
    private static final DeviceAudioConfig INSTANCE = new DeviceAudioConfig();

    public static DeviceAudioConfig getInstance() {
        return INSTANCE;
    }

    /**
     * True when the device's native voice-call output rate is 16 kHz or lower, so capturing at
     * 16 kHz avoids resampling on a device that cannot do better.
     */
    public boolean useLowSampleRate() {
        int nativeRate;
        try {
            nativeRate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_VOICE_CALL);
        } catch (RuntimeException e) {
            // A failed query counts as not low.
            return false;
        }
        // E.g. 48000 gives false, 16000 gives true, and 0 or an error code gives false.
        return nativeRate > 0 && nativeRate <= 16000;
    }
}
