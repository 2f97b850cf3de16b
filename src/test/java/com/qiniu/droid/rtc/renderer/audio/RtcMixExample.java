/*
 * Runs the mixer end to end on a synthesized tone with a silent microphone and prints the results
 * instead of asserting them. It writes a 100 ms WAV file, starts a 48 kHz mono recorder and the
 * mixing, then pulls 11 frames of 10 ms each and prints the peak absolute sample of each, so every
 * printed peak comes from the music alone. The listener prints only preparing, stopped and error
 * codes.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNAudioMixingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Not a test (surefire's default includes skip the name): mixes a short tone file into the
 * microphone buffers and prints the level of each 10 ms frame.
 * Run: mvn -q test -Dtest=RtcMixExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWavExtractor.class)
public class RtcMixExample {
    @Test
    public void mix() throws Exception {
        ShadowWavExtractor.addRawDecoder();
        // 44100/10 = 4410 frames, doubled for two channels: 8820 interleaved samples.
        short[] tone = new short[44100 / 10 * 2]; // 100 ms of 440 Hz, 44.1 kHz stereo
        for (int i = 0; i < tone.length; i++) {
            // i / 2 is integer division, so both channels of a frame get the same value; 8000 is
            // the amplitude.
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 44100.0));
        }
        File music = ShadowWavExtractor.writeWav(File.createTempFile("tone", ".wav"), 44100, 2, tone);

        RTCAudioMixingManager mixing = new RTCAudioMixingManager();
        mixing.setAudioMixingListener(new QNAudioMixingListener() {
            public void onPreparing() { System.out.println("preparing"); }
            public void onPlaying(long currentUs, long durationUs) { }
            public void onPaused() { }
            public void onResumed() { }
            public void onStopped() { System.out.println("stopped"); }
            public void onError(int code) { System.out.println("error " + code); }
        });
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Zero bytes are zero samples, so any nonzero peak is music.
                java.util.Arrays.fill(buf, offset, offset + size, (byte) 0); // a silent microphone
                return size;
            }
        });
        WebRtcAudioRecord mic = new WebRtcAudioRecord(48000, 1);
        mic.startRecording();
        mixing.startAudioMixing(music.getPath(), 0);
        System.out.println("duration " + mixing.getDuration() + " us");
        // 11 frames are 110 ms, one frame longer than the 100 ms tone, so the output also covers
        // the frame after the music ends.
        for (int frame = 0; frame < 11; frame++) {
            ByteBuffer buf = mic.recordFrame().order(ByteOrder.LITTLE_ENDIAN);
            int peak = 0;
            // Steps two bytes at a time over the whole frame, reading each little-endian 16-bit
            // sample.
            for (int i = 0; i < buf.capacity(); i += 2) {
                peak = Math.max(peak, Math.abs(buf.getShort(i)));
            }
            System.out.println("frame " + frame + ": peak " + peak);
        }
        mic.stopRecording();
        music.delete();
    }
}
