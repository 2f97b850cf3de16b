package org.webrtc.voiceengine;

/**
 * Stand-in for the WebRTC fork's WebRtcAudioUtils (QNDroidRTC): the audio options that are set
 * before a call, and the default sample rate (48 kHz unless overridden).
 */
public class WebRtcAudioUtils {
    private static boolean useWebRtcBasedAcousticEchoCanceler = false;
    private static boolean useWebRtcBasedNoiseSuppressor = false;
    private static int defaultSampleRateHz = 48000;
    private static boolean isDefaultSampleRateOverridden = false;

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }

    public static synchronized void setDefaultSampleRateHz(int sampleRateHz) {
        isDefaultSampleRateOverridden = true;
        defaultSampleRateHz = sampleRateHz;
    }

    public static synchronized boolean isDefaultSampleRateOverridden() {
        return isDefaultSampleRateOverridden;
    }

    public static synchronized int getDefaultSampleRateHz() {
        return defaultSampleRateHz;
    }
}
