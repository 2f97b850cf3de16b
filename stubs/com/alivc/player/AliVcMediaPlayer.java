// Stand-in for the native player core (com.alivc.player.AliVcMediaPlayer, a JNI renderer that no
// registry serves). It renders nothing: it keeps the player's state, opens the source (a file or
// an http(s) URL) on a worker thread to read the duration and size from an MP4 header, answers
// prepare/play/pause/seek/stop through the listeners on the main thread, and reports position and
// duration from the clock.
package com.alivc.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.aliyun.clientinforeport.AlivcEventPublicParam;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Map;

public class AliVcMediaPlayer {
    /** Error code reported when the source cannot be opened. */
    public static final int ERROR_OPEN_SOURCE = 4400;
    private static final int HEADER_BYTES = 64 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer.MediaPlayerVideoSizeChangeListener sizeListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener seekListener;
    private MediaPlayer.MediaPlayerCompletedListener completedListener;
    private MediaPlayer.MediaPlayerPreparedListener preparedListener;
    private MediaPlayer.MediaPlayerErrorListener errorListener;
    private MediaPlayer.MediaPlayerInfoListener infoListener;
    private MediaPlayer.MediaPlayerStoppedListener stoppedListener;
    private MediaPlayer.MediaPlayerCircleStartListener circleStartListener;

    private volatile int generation;
    private boolean prepared, playing, firstFrameSent, circlePlay;
    private int duration, width, height, volume = 50;
    private long position, startedAt;
    private float speed = 1f;
    private String referer;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            onEnd();
        }
    };

    public static void init(Context context) { }

    public static String getSDKVersion() {
        return "3.4.9";
    }

    public AliVcMediaPlayer(Context context, AlivcEventPublicParam param) { }

    public void setPublicParameter(AlivcEventPublicParam param) { }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener l) { sizeListener = l; }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener l) { seekListener = l; }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener l) { completedListener = l; }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener l) { preparedListener = l; }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener l) { errorListener = l; }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener l) { infoListener = l; }

    public void setStoppedListener(MediaPlayer.MediaPlayerStoppedListener l) { stoppedListener = l; }

    public void setCircleStartListener(MediaPlayer.MediaPlayerCircleStartListener l) { circleStartListener = l; }

    /**
     * The PCM listener is dropped here, so decoded audio samples are never delivered, unlike the
     * real player.
     */
    public void setPcmDataListener(MediaPlayer.MediaPlayerPcmDataListener l) { }

    /** Opens the source on a worker; a negative seekMs means "no seek". */
    public void prepare(final String url, final int seekMs, int decoder, String key, int circleCount, String cdnHeader) {
        halt();
        final int gen = ++generation;
        final String ref = referer;
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] head;
                try {
                    // Only the first 64 KiB are fetched and only MP4 boxes are read from them, and
                    // the decoder, key, circle count and CDN header arguments are ignored, so a
                    // source such as an HLS playlist prepares with zero duration and size instead
                    // of being decoded.
                    head = readHead(url, ref);
                } catch (final Exception e) {
                    post(gen, new Runnable() {
                        @Override
                        public void run() {
                            if (errorListener != null) errorListener.onError(ERROR_OPEN_SOURCE, "open source failed: " + e.getMessage());
                        }
                    });
                    return;
                }
                final int[] info = parseMp4(head);
                post(gen, new Runnable() {
                    @Override
                    public void run() {
                        duration = info[0];
                        width = info[1];
                        height = info[2];
                        position = seekMs > 0 ? Math.min(seekMs, duration) : 0;
                        prepared = true;
                        firstFrameSent = false;
                        if (sizeListener != null && width > 0) sizeListener.onVideoSizeChange(width, height);
                        if (preparedListener != null) preparedListener.onPrepared();
                    }
                });
            }
        }, "AliVcMediaPlayer-prepare").start();
    }

    private void post(final int gen, final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation) r.run();
            }
        });
    }

    public void play() {
        if (!prepared || playing) return;
        if (position >= duration) position = 0;
        playing = true;
        // Nothing is decoded in this stub: playback is only the uptime clock, and completion fires
        // from a timer set to the remaining duration divided by speed.
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (!firstFrameSent) {
            firstFrameSent = true;
            if (infoListener != null) infoListener.onInfo(3, 0);
        }
    }

    public void resume() {
        play();
    }

    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int ms) {
        if (ms < 0 || !prepared) return;
        position = Math.min(ms, duration);
        startedAt = SystemClock.uptimeMillis();
        if (playing) scheduleEnd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seekListener != null) seekListener.onSeekCompleted();
            }
        });
    }

    public void stop() {
        halt();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stoppedListener != null) stoppedListener.onStopped();
            }
        });
    }

    public void reset() {
        halt();
        duration = width = height = 0;
        position = 0;
    }

    public void destroy() {
        reset();
    }

    private void halt() {
        generation++;
        if (playing) position = getCurrentPosition();
        playing = false;
        prepared = false;
        handler.removeCallbacks(completion);
    }

    private void scheduleEnd() {
        handler.removeCallbacks(completion);
        handler.postDelayed(completion, (long) ((duration - position) / speed));
    }

    private void onEnd() {
        if (!playing) return;
        if (circlePlay) {
            position = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            if (circleStartListener != null) circleStartListener.onCircleStart();
        } else {
            playing = false;
            position = duration;
            if (completedListener != null) completedListener.onCompleted();
        }
    }

    public int getCurrentPosition() {
        long pos = playing ? position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed) : position;
        return (int) Math.min(pos, duration);
    }

    public int getDuration() {
        return duration;
    }

    public int getBufferPosition() {
        // Reports the whole duration as buffered as soon as the player is prepared, unlike the
        // real player, which reports how far it has actually buffered.
        return prepared ? duration : 0;
    }

    public int getVideoWidth() { return width; }

    public int getVideoHeight() { return height; }

    public double getRotation() { return 0; }

    /**
     * The volume is only stored, and setMuteMode does nothing, because this stub plays no audio.
     */
    public void setVolume(int volume) { this.volume = volume; }

    public int getVolume() { return volume; }

    public void setMuteMode(boolean mute) { }

    public void setPlaySpeed(float speed) {
        if (speed <= 0) return;
        if (playing) {
            position = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) scheduleEnd();
    }

    public void setCirclePlay(boolean circle) { circlePlay = circle; }

    public void setRefer(String referer) { this.referer = referer; }

    /**
     * The surface is ignored, so no video frame is ever drawn, unlike the real player, which
     * renders onto it.
     */
    public void setVideoSurface(Surface surface) { }

    public void setSurfaceChanged() { }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) { }

    public void setRenderMirrorMode(MediaPlayer.VideoMirrorMode mode) { }

    public void setRenderRotate(MediaPlayer.VideoRotate rotate) { }

    /**
     * Gives a blank bitmap of the video size, or null before the size is known, instead of
     * capturing the current frame.
     */
    public Bitmap snapShot() {
        return width > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
    }

    public void setMaxBufferDuration(int ms) { }

    /**
     * The timeout and proxy settings are ignored here, so readHead connects with the default
     * HttpURLConnection settings.
     */
    public void setTimeout(int ms) { }

    public void setHttpProxy(String proxy) { }

    /**
     * Caching is switched off in this stub: the settings are dropped and isSourceCached always
     * answers false.
     */
    public void setPlayingCache(boolean cache, String dir, int maxDuration, long maxSize) { }

    public boolean isSourceCached() { return false; }

    public void setTag(Map<String, Object> tag) { }

    public void enableNativeLog() { VcPlayerLog.enableLog(); }

    public void disableNativeLog() { }

    /**
     * Every property query returns the given default, unlike the real player, which reads the
     * value from its native core.
     */
    public long getPropertyLong(int id, long def) { return def; }

    public double getPropertyDouble(int id, double def) { return def; }

    public String getPropertyString(int id, String def) { return def; }

    private static byte[] readHead(String url, String referer) throws Exception {
        InputStream in;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (referer != null) conn.setRequestProperty("Referer", referer);
            if (conn.getResponseCode() / 100 != 2) throw new Exception("HTTP " + conn.getResponseCode());
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while (out.size() < HEADER_BYTES && (n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** {durationMs, width, height} from the moov/mvhd and the first trak/tkhd; zeros if absent. */
    static int[] parseMp4(byte[] data) {
        int[] out = new int[3];
        walk(ByteBuffer.wrap(data), 0, data.length, out);
        return out;
    }

    private static void walk(ByteBuffer b, int start, int end, int[] out) {
        int p = start;
        while (p + 8 <= end) {
            long size = b.getInt(p) & 0xffffffffL;
            String type = new String(new byte[]{b.get(p + 4), b.get(p + 5), b.get(p + 6), b.get(p + 7)});
            if (size < 8 || p + size > end) return;
            int body = p + 8;
            if (type.equals("moov") || type.equals("trak")) {
                walk(b, body, (int) (p + size), out);
            } else if (type.equals("mvhd")) {
                boolean v1 = b.get(body) == 1;
                long timescale = b.getInt(body + (v1 ? 20 : 12)) & 0xffffffffL;
                long dur = v1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                if (timescale > 0) out[0] = (int) (dur * 1000 / timescale);
            } else if (type.equals("tkhd") && out[1] == 0) {
                int off = body + (b.get(body) == 1 ? 88 : 76);
                out[1] = b.getInt(off) >>> 16;
                out[2] = b.getInt(off + 4) >>> 16;
            }
            p += size;
        }
    }
}
