package org.webrtc.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Stand-in for the WebRTC fork's microphone recorder (QNDroidRTC): reads 10 ms frames of 16-bit
 * PCM from an AudioRecord and hands each recorded buffer to the registered source callback, which
 * may change it in place before it would be sent.
 */
public class WebRtcAudioRecord {
    private static volatile WebRtcAudioSourceCallback audioSourceCallback;

    private final AudioRecord audioRecord;
    private final ByteBuffer byteBuffer;

    public interface WebRtcAudioSourceCallback {
        void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp);
    }

    public static void setMicrophoneAudioSourceCallback(WebRtcAudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public static boolean isExternalAudioInputEnabled() {
        return false;
    }

    public WebRtcAudioRecord(int sampleRate, int channels) {
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        byteBuffer = ByteBuffer.allocate(sampleRate / 100 * channels * 2);
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, byteBuffer.capacity() * 2));
    }

    public boolean startRecording() {
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            return false;
        }
        audioRecord.startRecording();
        return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /**
     * Reads one 10 ms frame and hands it to the callback. Returns the frame as the callback left
     * it, or null when nothing was read.
     */
    public ByteBuffer recordFrame() {
        int bytesRead = audioRecord.read(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.capacity());
        if (bytesRead != byteBuffer.capacity()) {
            return null;
        }
        byteBuffer.clear();
        WebRtcAudioSourceCallback callback = audioSourceCallback;
        if (callback != null) {
            callback.onAudioSourceAvailable(byteBuffer, bytesRead, System.nanoTime() / 1000);
        }
        return byteBuffer;
    }

    public void stopRecording() {
        audioRecord.stop();
        audioRecord.release();
    }
}
