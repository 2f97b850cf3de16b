/*
 * A single-method hook that receives each microphone buffer with its valid size and timestamp.
 */
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

/**
 * Receives each recorded microphone buffer before music is mixed into it.
 */
public interface QNMicrophoneAudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp);
}
