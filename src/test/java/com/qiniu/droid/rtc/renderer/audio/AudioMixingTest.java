/*
 * Tests the music mixer and the file decoder against real WAV files read through
 * ShadowWavExtractor, with a fake microphone that always yields the sample value 2000. setUp
 * registers the raw decoder, installs the microphone source and starts a 48 kHz mono recorder;
 * each recordFrame call pulls one frame through the recorder, where the mixer is expected to add
 * the music. Mixing is additive, so a level of 12000 means 2000 from the microphone plus 10000
 * from the music, while 2000 alone means no music reached the frame. The listener logs callbacks
 * in order so a test can check the whole sequence at the end.
 */
package com.qiniu.droid.rtc.renderer.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.qiniu.droid.rtc.QNAudioMixingListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWavExtractor.class)
public class AudioMixingTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Callback names in arrival order, filled by every listener method and read only at the end of
     * a test.
     */
    private final List<String> events = new ArrayList<>();
    private final QNAudioMixingListener listener = new QNAudioMixingListener() {
        public void onPreparing() { events.add("preparing"); }
        public void onPlaying(long currentUs, long durationUs) { events.add("playing"); }
        public void onPaused() { events.add("paused"); }
        public void onResumed() { events.add("resumed"); }
        public void onStopped() { events.add("stopped"); }
        public void onError(int code) { events.add("error " + code); }
    };
    private RTCAudioMixingManager mixing;
    private WebRtcAudioRecord mic;

    @Before
    public void setUp() {
        ShadowWavExtractor.addRawDecoder();
        // the microphone records a constant level of 2000
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                // Fills the requested bytes as size/2 little-endian shorts, so every sample of
                // every frame is 2000 whatever the buffer size.
                ByteBuffer.wrap(buf, offset, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(level(size / 2, (short) 2000));
                return size;
            }
        });
        mixing = new RTCAudioMixingManager();
        mixing.setAudioMixingListener(listener);
        mic = new WebRtcAudioRecord(48000, 1);
        // Recording has to be running before recordFrame can return frames.
        assertTrue(mic.startRecording());
    }

    @After
    public void tearDown() {
        // Runs after every test, including when mixing was already stopped or never started.
        mixing.stopAudioMixing();
        mic.stopRecording();
    }

    private static short[] level(int n, short value) {
        short[] s = new short[n];
        Arrays.fill(s, value);
        return s;
    }

    /** 44.1 kHz stereo music file of the given length at a constant level. */
    private String musicFile(double seconds, short value) throws Exception {
        // Stereo, so the sample count is twice the frame count: 2 s is 88200 frames and 176400
        // interleaved samples.
        return ShadowWavExtractor.writeWav(tmp.newFile(), 44100, 2, level((int) (44100 * seconds) * 2, value)).getPath();
    }

    /** Records one 10 ms microphone frame (480 samples) and returns the level of its middle sample. */
    private int recordedLevel() {
        ByteBuffer frame = mic.recordFrame();
        // The offset is in bytes: 480 is sample 240 of the 960-byte frame.
        return frame.order(ByteOrder.LITTLE_ENDIAN).getShort(480);
    }

    @Test
    public void decodesAWavFile() throws Exception {
        short[] samples = new short[44100 * 2];
        for (int i = 0; i < samples.length; i++) {
            // A ramp that wraps around in 16 bits, so a reordered or skipped sample changes the
            // comparison.
            samples[i] = (short) (i * 7);
        }
        String path = ShadowWavExtractor.writeWav(tmp.newFile(), 44100, 2, samples).getPath();
        AudioFileDecoder decoder = new AudioFileDecoder();
        assertTrue(decoder.open(path));
        assertEquals(44100, decoder.getFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE));
        assertEquals(2, decoder.getFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        // 44100 frames at 44100 Hz is exactly one second.
        assertEquals(1000000, decoder.getDuration());

        ByteBuffer out = decoder.decodeNextBuffer();
        short[] first = new short[out.remaining() / 2];
        out.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(first);
        decoder.releaseOutputBuffer();
        // The extractor hands out 1024 frames per sample, so the first decoded buffer is 1024
        // stereo frames (2048 shorts), passed through unchanged.
        assertEquals(2048, first.length);
        assertArrayEquals(Arrays.copyOf(samples, 2048), first);

        decoder.seekTo(500000);
        // Seeks snap back to a sample start: 500000 us is frame 22050, inside sample 21, so the
        // position becomes frame 21504, about 487619 us.
        assertEquals(1024 * 21 * 1000000L / 44100, decoder.getCurrentTime());
        decoder.close();
        assertNull(decoder.decodeNextBuffer());
    }

    @Test
    public void mixesMusicIntoMicrophoneBuffersUntilStopped() throws Exception {
        assertEquals(2000, recordedLevel());
        mixing.startAudioMixing(musicFile(2, (short) 10000), 0);
        assertEquals(2000000, mixing.getDuration());
        // 2 s of music reports 2000000 us, and the mixed frame is 2000 + 10000.
        assertEquals(12000, recordedLevel());

        mixing.pauseAudioMixing();
        assertEquals(2000, recordedLevel());
        mixing.resumeAudioMixing();
        for (int i = 0; i < 10; i++) {
            assertEquals(12000, recordedLevel());
        }
        // Ten 10 ms frames consumed 100 ms of music, so the position has moved past 100000 us.
        assertTrue(mixing.getCurrentTime() > 100000);
        // 1500000 us is frame 66150 of the file, inside extractor sample 64 (frames 65536 to
        // 66559), where decoding restarts.
        mixing.seekTo(1500000);
        assertEquals(12000, recordedLevel());
        assertTrue(mixing.getCurrentTime() > 1500000);

        mixing.stopAudioMixing();
        // After stop only the microphone's 2000 is left.
        assertEquals(2000, recordedLevel());
        // startAudioMixing stops any earlier mixing first; the seek past 1 s reports progress
        assertEquals(Arrays.asList("stopped", "preparing", "paused", "resumed", "playing", "stopped"), events);
    }

    @Test
    public void reportsAMissingFileAndLeavesTheMicrophoneAlone() {
        // The file does not exist, so the extractor's setDataSource throws and the mixer is
        // expected to report error 30003 instead of starting.
        mixing.startAudioMixing(new File(tmp.getRoot(), "missing.wav").getPath(), 0);
        assertTrue(events.contains("error 30003"));
        // The failed start leaves recorded frames unmixed.
        assertEquals(2000, recordedLevel());
    }
}
