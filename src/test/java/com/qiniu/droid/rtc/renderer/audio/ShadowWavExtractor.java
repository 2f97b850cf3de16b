/*
 * Replaces MediaExtractor in tests by loading a whole 16-bit PCM WAV file into memory and serving
 * its data chunk as one raw-audio track. setDataSource parses the chunks into pcm, sampleRate,
 * channels and frameBytes; selectTrack sets position to 0, and readSampleData, advance,
 * getSampleTime and seekTo then move through pcm in 1024-frame steps until release clears it.
 * writeWav produces files this parser reads, and addRawDecoder lets the codec side copy each
 * sample through unchanged.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Test helper: Robolectric's MediaExtractor parses no files, so this shadow reads a real
 * 16-bit PCM WAV file as one "audio/raw" track of 1024-frame samples (with seek and sample time).
 * {@link #addRawDecoder()} registers the matching pass-through "audio/raw" decoder with
 * ShadowMediaCodec, as Android's raw decoder does.
 */
@Implements(MediaExtractor.class)
public class ShadowWavExtractor {
    /**
     * Frames per extractor sample; for 16-bit stereo that is 1024 * 4 = 4096 bytes.
     */
    private static final int FRAMES_PER_SAMPLE = 1024;

    /**
     * Bytes of the data chunk; null until a data chunk is parsed, and again after release.
     */
    private byte[] pcm;
    private int sampleRate;
    private int channels;
    /**
     * Bytes per frame, channels * 2 for 16-bit samples; it stays 0 when no fmt chunk was found,
     * which hides the track.
     */
    private int frameBytes;
    /**
     * Byte offset in pcm of the current sample; -1 before selectTrack and after release, and every
     * reader checks it first.
     */
    private int position = -1;

    public static void addRawDecoder() {
        // Both buffer sizes of 16384 exceed a 4096-byte stereo sample; the lambda copies input to
        // output unchanged.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW,
                new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
    }

    /** Writes a mono or stereo 16-bit WAV file of the given samples (interleaved). */
    public static File writeWav(File file, int sampleRate, int channels, short[] samples) throws IOException {
        // The header is 44 bytes: 12 for the RIFF header, 24 for the fmt chunk and 8 for the data
        // chunk header.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes, 36 + data; the fmt chunk holds
        // length 16, format 1, channels, rate, byte rate rate*channels*2 (176400 for 44.1 kHz
        // stereo), block size channels*2 and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        java.nio.file.Files.write(file.toPath(), b.array());
        return file;
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            // A missing or non-regular path throws, so callers see the open fail.
            throw new IOException("Failed to instantiate extractor: " + path);
        }
        byte[] data = new byte[(int) file.length()];
        try (RandomAccessFile f = new RandomAccessFile(file, "r")) {
            f.readFully(data);
        }
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || b.getInt(0) != 0x46464952 || b.getInt(8) != 0x45564157) {
            // A file that is too short or lacks the expected words at offsets 0 and 8 leaves pcm
            // null, so getTrackCount reports no track.
            return; // not a WAV file: no tracks
        }
        int at = 12;
        // Walks the chunks, each an 8-byte id and size followed by its body; chunks other than fmt
        // and data are skipped.
        while (at + 8 <= data.length) {
            int id = b.getInt(at);
            int size = b.getInt(at + 4);
            if (id == 0x20746d66) { // "fmt "
                channels = b.getShort(at + 10);
                sampleRate = b.getInt(at + 12);
                frameBytes = channels * 2;
            } else if (id == 0x61746164) { // "data"
                // A data size larger than the bytes left is clipped, so a truncated file still
                // yields what it holds.
                pcm = new byte[Math.min(size, data.length - at - 8)];
                System.arraycopy(data, at + 8, pcm, 0, pcm.length);
            }
            // Chunk bodies are padded to even length, so an odd size skips one extra byte.
            at += 8 + size + (size & 1);
        }
    }

    @Implementation
    protected int getTrackCount() {
        // A track exists only when both a data chunk and a fmt chunk with nonzero channels were
        // found.
        return pcm != null && frameBytes > 0 ? 1 : 0;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, sampleRate, channels);
        // Duration is the frame count in microseconds: 176400 bytes of 44.1 kHz stereo are 44100
        // frames, exactly 1000000 us.
        format.setLong(MediaFormat.KEY_DURATION, timeOf(pcm.length / frameBytes));
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        // The single track is selected whatever index is passed, and selecting rewinds to the
        // start.
        position = 0;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        if (position < 0 || position >= pcm.length) {
            return -1;
        }
        // Full samples are 1024 frames; the last one takes what is left, e.g. 272 bytes after 43
        // full stereo samples of a one-second file.
        int size = Math.min(FRAMES_PER_SAMPLE * frameBytes, pcm.length - position);
        buffer.position(offset);
        buffer.put(pcm, position, size);
        // Rewinds to offset and sets the limit so the buffer holds exactly this sample for the
        // caller to read.
        buffer.position(offset);
        buffer.limit(offset + size);
        return size;
    }

    @Implementation
    protected boolean advance() {
        if (position < 0 || position >= pcm.length) {
            return false;
        }
        position += Math.min(FRAMES_PER_SAMPLE * frameBytes, pcm.length - position);
        // Returns false when this step reaches the end, matching readSampleData returning -1
        // there.
        return position < pcm.length;
    }

    @Implementation
    protected long getSampleTime() {
        // The time of the current sample's first frame, or -1 outside the data.
        return position < 0 || position >= pcm.length ? -1 : timeOf(position / frameBytes);
    }

    /** Every sample is a sync sample: lands on the sample at or before timeUs. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        if (position < 0) {
            return;
        }
        // mode is ignored; the time becomes a frame index clamped below at 0, e.g. 500000 us at
        // 44100 Hz is frame 22050.
        long frame = Math.max(0, timeUs) * sampleRate / 1000000L;
        // The sample index (22050 / 1024 = 21) is capped at the last sample holding any frame, so
        // a seek past the end lands on the final sample instead of beyond pcm.
        long sample = Math.min(frame / FRAMES_PER_SAMPLE, (pcm.length / frameBytes - 1) / FRAMES_PER_SAMPLE);
        position = (int) (sample * FRAMES_PER_SAMPLE * frameBytes);
    }

    @Implementation
    protected void release() {
        pcm = null;
        position = -1;
    }

    private long timeOf(long frames) {
        // Truncating division: 21504 frames at 44100 Hz give 487619 us.
        return frames * 1000000L / sampleRate;
    }
}
