package org.webrtc.voiceengine;

/**
 * Stand-in for the WebRTC fork's WebRtcAudioManager (QNDroidRTC): keeps the stereo options that
 * the audio device module reads when it opens capture and playout.
 */
public class WebRtcAudioManager {
    private static volatile boolean stereoInput = false;
    private static volatile boolean stereoOutput = false;

    public static synchronized void setStereoInput(boolean enable) {
        stereoInput = enable;
    }

    public static synchronized void setStereoOutput(boolean enable) {
        stereoOutput = enable;
    }
}
