/*
 * Mixes a decoded music file into the microphone stream. Once this object is registered as
 * WebRTC's microphone source callback, each captured chunk reaches onAudioSourceAvailable. That
 * method decodes and resamples enough music to cover the chunk, mixes the music into the
 * microphone buffer in place at the two volumes, and may play the music or the mix locally through
 * a PcmPlayer. startAudioMixing ends any earlier session, opens the file through AudioFileDecoder,
 * creates the native converter to mono 16-bit at the mixer rate and sizes the staging buffer;
 * stopAudioMixing releases all of these. Start, stop and the mixing body lock this instance, while
 * volatile flags let the callback return early without taking the lock.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.media.AudioFormat;
import android.media.MediaFormat;

import com.qiniu.droid.rtc.QNAudioMixingListener;
import com.qiniu.droid.rtc.QNAudioMixingManager;
import com.qiniu.droid.rtc.QNMicrophoneAudioSourceCallback;
import com.qiniu.droid.rtc.util.AudioMixingSupport;
import com.qiniu.droid.rtc.util.PcmPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.webrtc.Logging;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class RTCAudioMixingManager extends QNAudioMixingManager implements WebRtcAudioRecord.WebRtcAudioSourceCallback {
    /**
     * Computed once when the class loads; when it is false, startAudioMixing does nothing.
     */
    private static final boolean available = AudioMixingSupport.getInstance().isAvailable();
    private AudioFileDecoder decoder;
    private RTCAudioMixer mixer;
    private RTCAudioTransformer transformer;
    private PcmPlayer pcmPlayer;

    private volatile boolean playing = false;
    private volatile boolean endOfStream = false;
    /**
     * When true, the mixed microphone audio goes to the local player at playbackVolume; when
     * false, only the music does, at musicVolume.
     */
    private volatile boolean playbackEnabled = false;

    /**
     * Scale factors set from the 0–100 setters; they are not clamped, so a value of 150 becomes
     * 1.5.
     */
    private float micVolume = 1.0f;
    private float musicVolume = 1.0f;
    private float playbackVolume = 1.0f;

    private QNAudioMixingListener mixingListener;
    private QNMicrophoneAudioSourceCallback microphoneCallback;

    private long mixerHandle = 0;
    private long transformerHandle = 0;
    /**
     * Bytes per second of decoded PCM and of resampled PCM, used only as a ratio in
     * toResampledBytes.
     */
    private int decodeFrameSize;
    private int outputFrameSize;
    private ByteBuffer inputBuffer; // used for decoded buffer
    /**
     * Heap buffer whose position-to-limit range holds resampled music that has not yet been mixed;
     * new music is appended at the limit.
     */
    private ByteBuffer resampledBuffer; // used for resampled and mixed buffer
    /**
     * A loopCount of -1 repeats forever; loopsDone counts the restarts already made.
     */
    private int loopCount = 0;
    private int loopsDone = 0;

    public void registerAudioSourceCallback() {
        WebRtcAudioRecord.setMicrophoneAudioSourceCallback(this);
    }

    public void unregisterAudioSourceCallback() {
        WebRtcAudioRecord.setMicrophoneAudioSourceCallback(null);
    }

    @Override
    public synchronized void startAudioMixing(String file, int count) {
        if (!available) {
            Logging.e("RTCAudioMixingManager", "audio mix module is not available !!!");
            return;
        }

        // Clears any previous session first; that call also fires onStopped, even on the very
        // first start.
        stopAudioMixing();
        registerAudioSourceCallback();

        loopCount = count;
        endOfStream = false;
        if (mixingListener != null) {
            mixingListener.onPreparing();
        }

        if (decoder == null) {
            decoder = new AudioFileDecoder();
            if (mixingListener != null) {
                decoder.setListener(mixingListener);
            }
        }

        if (mixer == null) {
            mixer = new RTCAudioMixer();
        }
        mixerHandle = mixer.init(2048);

        try {
            decoder.open(file);
            MediaFormat format = decoder.getFormat();
            if (transformer == null) {
                transformer = new RTCAudioTransformer();
            }

            if (format != null) {
                // Uses 48000 unless RTCAudioManager set its 16 kHz override, in which case 16000
                // is used.
                int mixerSampleRate = 48000;
                if (WebRtcAudioUtils.isDefaultSampleRateOverridden()) {
                    mixerSampleRate = WebRtcAudioUtils.getDefaultSampleRateHz();
                }
                int decodeSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int decodeChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                // bytes per second of 16-bit PCM
                decodeFrameSize = decodeSampleRate * decodeChannelCount * 2;
                outputFrameSize = mixerSampleRate * 1 * 2;
                transformerHandle = transformer.init(decodeSampleRate, decodeChannelCount, 16, mixerSampleRate, 1, 16);
                Logging.i("RTCAudioMixingManager", "decodeSampleRate: " + decodeSampleRate + " decodeChannelCount: " + decodeChannelCount);

                pcmPlayer = new PcmPlayer();
                // If the player fails to initialise, it is kept but never started.
                if (pcmPlayer.init(mixerSampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)) {
                    pcmPlayer.start();
                    if (playbackEnabled) {
                        pcmPlayer.setVolume(playbackVolume);
                    } else {
                        pcmPlayer.setVolume(musicVolume);
                    }
                }
            }

            // A handle of -1 from native init means the converter could not be created, so error
            // 30001 is reported and nothing plays.
            if (transformerHandle == -1) {
                playing = false;
                if (mixingListener != null) {
                    mixingListener.onError(30001);
                }
            } else {
                int resampledSize = toResampledBytes(decoder.getMaxOutputBufferSize());
                // Capacity is resampledSize times the smallest multiple that reaches 2048, then
                // doubled. Example: an 8192-byte decoder buffer at 44.1 kHz stereo gives 4458
                // resampled bytes, ceil(2048/4458) is 1, so the capacity is 8916.
                resampledBuffer = ByteBuffer.allocate(resampledSize * (int) Math.ceil(2048.0 / resampledSize) * 2);
                // A limit of 0 marks the buffer as empty, so the first callback starts decoding.
                resampledBuffer.limit(0);
                Logging.d("RTCAudioMixingManager", "ResampledFrames cap:" + resampledBuffer.capacity());

                playing = true;
            }
        } catch (IOException e) {
            Logging.e("RTCAudioMixingManager", "io exception when set file path.");
            if (mixingListener != null) {
                mixingListener.onError(30003);
            }
            playing = false;
        }
    }

    @Override
    public synchronized void stopAudioMixing() {
        // Unregistering first stops further mixing callbacks. onStopped fires on every call, even
        // when nothing was running.
        unregisterAudioSourceCallback();

        if (decoder != null) {
            decoder.close();
            decoder = null;
        }

        if (transformer != null) {
            transformer.destroy(transformerHandle);
            transformer = null;
        }

        if (mixer != null) {
            mixer.destroy(mixerHandle);
            mixer = null;
        }

        if (resampledBuffer != null) {
            resampledBuffer.clear();
            resampledBuffer = null;
        }

        if (inputBuffer != null) {
            inputBuffer.clear();
            inputBuffer = null;
        }

        if (pcmPlayer != null) {
            pcmPlayer.release();
            pcmPlayer = null;
        }

        loopsDone = 0;
        loopCount = 0;
        playing = false;

        if (mixingListener != null) {
            mixingListener.onStopped();
        }
    }

    @Override
    public void pauseAudioMixing() {
        // Only the flag changes. The callback then returns before decoding, so the decoder keeps
        // its position, while the microphone callback still receives data.
        playing = false;

        if (mixingListener != null) {
            mixingListener.onPaused();
        }
    }

    @Override
    public void resumeAudioMixing() {
        // Sets the flag even when no session exists; the callback's null checks still prevent any
        // mixing.
        playing = true;

        if (mixingListener != null) {
            mixingListener.onResumed();
        }
    }

    @Override
    public long getDuration() {
        return decoder != null ? decoder.getDuration() : 0;
    }

    @Override
    public int getMusicVolume() {
        // Converts back to percent with truncation, so 0.5 gives 50.
        return (int) (1.0f * musicVolume * 100.0f);
    }

    @Override
    public void setMusicVolume(int vol) {
        musicVolume = (1.0f * vol / 100.0f);
        // The player uses musicVolume only while mix playback is off; otherwise playbackVolume
        // applies, which keeps its initial 1.0 in the shown code.
        if (!playbackEnabled && pcmPlayer != null) {
            pcmPlayer.setVolume(musicVolume);
        }
    }

    @Override
    public int getMicrophoneVolume() {
        return (int) (1.0f * micVolume * 100.0f);
    }

    @Override
    public void setMicrophoneVolume(int vol) {
        micVolume = (1.0f * vol / 100.0f);
    }

    @Override
    public long getCurrentTime() {
        return decoder != null ? decoder.getCurrentTime() : 0;
    }

    @Override
    public void seekTo(long position) {
        if (decoder != null) {
            decoder.seekTo(position);
        }
    }

    @Override
    public void setAudioMixingListener(QNAudioMixingListener listener) {
        mixingListener = listener;
        if (decoder != null) {
            decoder.setListener(listener);
        }
    }

    @Override
    public void setMicrophoneAudioSourceCallback(QNMicrophoneAudioSourceCallback callback) {
        microphoneCallback = callback;
    }

    @Override
    public void enablePlayBack(boolean enabled) {
        playbackEnabled = enabled;

        if (playbackEnabled && pcmPlayer != null) {
            pcmPlayer.setVolume(playbackVolume);
        } else if (!playbackEnabled && pcmPlayer != null) {
            pcmPlayer.setVolume(musicVolume);
        }
    }

    @Override
    public void onAudioSourceAvailable(ByteBuffer srcBuffer, int count, long timestamp) {
        // The external callback sees the raw microphone bytes before any music is mixed in.
        if (microphoneCallback != null) {
            microphoneCallback.onAudioSourceAvailable(srcBuffer, count, timestamp);
        }

        // This check without the lock skips the lock when idle. It is repeated inside the lock
        // because stopAudioMixing may run in between.
        if (decoder == null || mixer == null || transformer == null || !playing) {
            return;
        }

        synchronized (this) {
            if (decoder == null || mixer == null || transformer == null || !playing) {
                return;
            }

            // count is used as a byte count; decoding continues until at least that many resampled
            // bytes are buffered.
            while (resampledBuffer.remaining() < count) {
                if (decoder == null) {
                    return;
                }

                ByteBuffer outputBuffer = decoder.decodeNextBuffer();
                // Example: with a loopCount of 2 the file restarts twice at its end (loopsDone
                // goes 0, then 1, then 2), so it plays three times; with 0 it plays once.
                if (outputBuffer == null && (loopsDone < loopCount || loopCount == -1)) {
                    ++loopsDone;
                    decoder.seekTo(0);
                    outputBuffer = decoder.decodeNextBuffer();
                }

                if (outputBuffer != null) {
                    int size = outputBuffer.remaining();
                    // Decoded bytes are copied into a direct buffer, reallocated only when it is
                    // too small, so the codec buffer can be released straight away.
                    if (inputBuffer == null || inputBuffer.capacity() < size) {
                        inputBuffer = ByteBuffer.allocateDirect(size);
                    } else {
                        inputBuffer.clear();
                    }
                    inputBuffer.put(outputBuffer);
                    inputBuffer.flip();
                    // The current limit is passed as the destination argument, and the returned
                    // byte count is then added to that limit.
                    int resampledSize = transformer.resample(transformerHandle, inputBuffer, inputBuffer.position(), size, resampledBuffer, resampledBuffer.limit());

                    if (!playbackEnabled && pcmPlayer != null) {
                        pcmPlayer.write(resampledBuffer.array(), resampledBuffer.limit(), resampledSize);
                    }

                    decoder.releaseOutputBuffer();
                    resampledBuffer.limit(resampledBuffer.limit() + resampledSize);
                } else {
                    endOfStream = true;
                    // With no more music, the limit becomes exactly count and the loop ends; the
                    // padding bytes are whatever the array already holds.
                    resampledBuffer.limit(resampledBuffer.limit() + count - resampledBuffer.limit());
                }
            }

            if (mixer != null) {
                // Mixes in place: the microphone buffer is both a source, scaled by micVolume, and
                // the destination, while the music is scaled by musicVolume.
                mixer.mix(mixerHandle, srcBuffer, srcBuffer.position(), micVolume, resampledBuffer, resampledBuffer.position(), musicVolume, srcBuffer, srcBuffer.position(), 16, count);
                // After clear the position is 0, so the bytes after the first count are moved to
                // the front and flip makes them readable. Example: with 4458 bytes buffered and a
                // count of 960, 3498 bytes are left starting at index 0.
                int leftSize = resampledBuffer.remaining() - count;
                resampledBuffer.clear();

                if (leftSize > 0) {
                    resampledBuffer.put(resampledBuffer.array(), resampledBuffer.arrayOffset() + resampledBuffer.position() + count, leftSize);
                }
                resampledBuffer.flip();
            }

            if (playbackEnabled && pcmPlayer != null) {
                // Writing through array() requires srcBuffer to have an accessible backing array.
                pcmPlayer.write(srcBuffer.array(), srcBuffer.arrayOffset() + srcBuffer.position(), count);
            }

            if (endOfStream) {
                // The stream end stops the session from inside the lock; Java locks are reentrant,
                // so the synchronized stopAudioMixing call does not block.
                stopAudioMixing();
            }
        }
    }

    /**
     * Scales a decoded byte count by the ratio of output to input bytes per second. With the
     * example rates, 8192 becomes 4458 after truncation.
     */
    private int toResampledBytes(int slack) {
        // compute resampled output buffer size for the available decoded frame
        return (int) (((double) slack / decodeFrameSize) * outputFrameSize);
    }
}
