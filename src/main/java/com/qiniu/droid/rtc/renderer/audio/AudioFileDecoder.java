/*
 * Reads the first audio track of a local path or URL through MediaExtractor and decodes it with a
 * MediaCodec decoder, handing out decoded bytes one output buffer at a time. open must succeed
 * before the other calls do real work. Each buffer from decodeNextBuffer should go back through
 * releaseOutputBuffer before the next decode, because only the latest output index is kept.
 * Failures in open and seekTo reach the listener as numeric error codes, and onPlaying reports
 * progress about once per second of media time. close releases the extractor and codec, after
 * which decodeNextBuffer returns null.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.qiniu.droid.rtc.QNAudioMixingListener;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.Logging;

public class AudioFileDecoder {
    private long durationUs = 0;
    /**
     * Sample time of the last onPlaying report; each new sample time is compared with it to
     * throttle reports.
     */
    private long lastReportedUs = 0;
    private MediaExtractor extractor;
    private MediaCodec codec;
    private MediaFormat format;
    /**
     * The one output buffer currently lent to the caller, with its codec index;
     * releaseOutputBuffer hands that index back.
     */
    private ByteBuffer outputBuffer;
    private int outputIndex;
    private QNAudioMixingListener listener;

    public void setListener(QNAudioMixingListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when there is no audio track or the decoder cannot be created and started.
     * Otherwise it returns true, even if the duration stays 0. An IOException from setDataSource
     * reaches the caller.
     */
    public boolean open(String filePath) throws IOException {
        extractor = new MediaExtractor();
        extractor.setDataSource(filePath);
        int numTracks = extractor.getTrackCount();
        Logging.i("RTCAudioDecoder", "track count : " + numTracks);
        for (int i = 0; i < numTracks; ++i) {
            final MediaFormat currentFormat = extractor.getTrackFormat(i);
            String type = currentFormat.getString(MediaFormat.KEY_MIME);
            Logging.i("RTCAudioDecoder", "track : " + i + " type : " + type);
            // Only the first track whose MIME type begins with "audio" is selected; any later
            // audio tracks are ignored.
            if (type.startsWith("audio")) {
                format = currentFormat;
                Logging.i("RTCAudioDecoder", "selected track : " + i);
                extractor.selectTrack(i);
                break;
            }
        }
        if (format == null) {
            if (listener != null) {
                listener.onError(30002);
            }
            Logging.e("RTCAudioDecoder",
                    "cannot find audio track in " + filePath);
            return false;
        }
        String mimeType = null;
        int sampleRate = -1;
        int channelNumber = -1;
        if (format.containsKey(MediaFormat.KEY_MIME)) {
            mimeType = format.getString(MediaFormat.KEY_MIME);
        }
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channelNumber = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        if (format.containsKey(MediaFormat.KEY_DURATION)) {
            durationUs = format.getLong(MediaFormat.KEY_DURATION);
        }
        Logging.i("RTCAudioDecoder", "mime:" + mimeType + " sampleRate:" + sampleRate + " channels:" + channelNumber + " durationUs: " + durationUs);
        try {
            // The decoder is chosen from the track's own MIME type and configured with that track
            // format, with no output surface, no crypto and no flags.
            codec = MediaCodec.createDecoderByType(mimeType);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(30004);
            }
            e.printStackTrace();
            return false;
        }

        try { // to get durationUs
            // The metadata lookup is skipped for paths beginning with "http". Any failure is
            // swallowed and leaves the duration at 0 while open still succeeds; one such failure
            // is missing metadata making parseLong throw.
            if (durationUs == 0 && !filePath.startsWith("http")) {// the track format reported no duration, read it from the file metadata
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    // The retriever reports milliseconds, so a value of 3500 becomes 3,500,000 us.
                    durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
                } finally {
                    retriever.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public void seekTo(long timeUs) {
        if (extractor == null) {
            if (listener != null) {
                listener.onError(30005);
            }
            return;
        }
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before timeUs, so decoding may
        // restart slightly earlier than requested.
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public long getDuration() {
        return durationUs;
    }

    public long getCurrentTime() {
        // MediaExtractor gives the time in microseconds of the next sample to be read, or -1 once
        // no samples remain.
        return extractor != null ? extractor.getSampleTime() : 0;
    }

    public MediaFormat getFormat() {
        return format;
    }

    /**
     * RTCAudioMixingManager uses this largest capacity to size its resample buffer; the result is
     * 0 when no codec is open.
     */
    public int getMaxOutputBufferSize() {
        int maxSize = 0;
        if (codec != null) {
            ByteBuffer[] buffers = codec.getOutputBuffers();
            for (int i = 0; i < buffers.length; i++) {
                int cap = buffers[i].capacity();
                Logging.d("RTCAudioDecoder", "output buffer " + i + " position:" + buffers[i].position() + " limit:" + buffers[i].limit() + " capacity:" + cap);
                if (cap > maxSize) {
                    maxSize = cap;
                }
            }
        }
        Logging.i("RTCAudioDecoder", "max output buffer size " + maxSize);
        return maxSize;
    }

    /**
     * Each loop pass feeds one compressed sample and then polls for output for up to 1 ms. A
     * status code sends the loop back to feed another sample, so several inputs may be consumed
     * before one PCM buffer is returned. Returns null once readSampleData reports no more samples,
     * or when no codec is open.
     */
    public synchronized ByteBuffer decodeNextBuffer() {
        if (codec != null) {
            MediaCodec.BufferInfo info;
            int index;
            for (; ; ) {
                // Timeouts are in microseconds, so 1000 means 1 ms; after a timeout the loop
                // simply tries again.
                index = codec.dequeueInputBuffer(1000);
                if (index >= 0) {

                    ByteBuffer buffer = codec.getInputBuffers()[index];
                    final int size = extractor.readSampleData(buffer, 0);
                    if (size >= 0) {
                        long ts = extractor.getSampleTime();

                        // Taking the absolute difference means a backward seek also triggers a
                        // report; 1,000,000 us is one second.
                        if (listener != null && Math.abs(ts - lastReportedUs) > 1000000) {
                            listener.onPlaying(ts, durationUs);
                            lastReportedUs = ts;
                        }

                        codec.queueInputBuffer(index, 0, size, ts, 0);
                        extractor.advance();

                        info = new MediaCodec.BufferInfo();
                        index = codec.dequeueOutputBuffer(info, 1000);

                        switch (index) {
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                Logging.i("RTCAudioDecoder", "info try again later");
                                continue;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                Logging.i("RTCAudioDecoder", "output format changed");
                                continue;
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                Logging.i("RTCAudioDecoder", "output buffers changed");
                                continue;
                            default:
                                break;
                        }
                        break;
                    } else {// reach the end of the stream
                        Logging.i("RTCAudioDecoder", "no more samples are available.");
                        return null;
                    }
                } else {
                    Logging.i("RTCAudioDecoder", "wait for available input buffer timeout!!!");
                }
            }

            // Position and limit come from the BufferInfo, so remaining() equals the decoded byte
            // count starting at info.offset.
            outputBuffer = codec.getOutputBuffers()[index];
            outputBuffer.position(info.offset);
            outputBuffer.limit(info.offset + info.size);
            outputIndex = index;
            return outputBuffer;
        }
        return null;
    }

    /**
     * Restores the buffer's position and limit and returns its index to the codec without
     * rendering. Call it once for each non-null decodeNextBuffer result.
     */
    public void releaseOutputBuffer() {
        if (outputBuffer != null) {
            outputBuffer.clear();
        }
        if (codec != null) {
            codec.releaseOutputBuffer(outputIndex, false);
        }
    }

    /**
     * Releasing and nulling both objects makes later decodes return null and makes seekTo report
     * error 30005; durationUs and lastReportedUs keep their values.
     */
    public synchronized void close() {
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        format = null;
    }
}
