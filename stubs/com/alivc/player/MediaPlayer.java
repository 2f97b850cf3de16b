// Stand-in for the native player core's MediaPlayer holder (com.alivc.player, a JNI library that
// no registry serves): the nested enums and listener types that AVMPlayer uses.
package com.alivc.player;

public class MediaPlayer {

    public enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT, VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    public enum VideoMirrorMode {
        VIDEO_MIRROR_MODE_NONE, VIDEO_MIRROR_MODE_HORIZONTAL, VIDEO_MIRROR_MODE_VERTICAL
    }

    public enum VideoRotate {
        ROTATE_0(0), ROTATE_90(90), ROTATE_180(180), ROTATE_270(270);
        private final int rotate;

        VideoRotate(int rotate) {
            this.rotate = rotate;
        }

        public int getRotate() {
            return rotate;
        }
    }

    public enum Definition { custom, ud, ld, sd, hd, _2k, _4k, od }

    public interface MediaPlayerVideoSizeChangeListener { void onVideoSizeChange(int width, int height); }

    public interface MediaPlayerSeekCompleteListener { void onSeekCompleted(); }

    public interface MediaPlayerCompletedListener { void onCompleted(); }

    public interface MediaPlayerPreparedListener { void onPrepared(); }

    public interface MediaPlayerErrorListener { void onError(int code, String msg); }

    public interface MediaPlayerInfoListener { void onInfo(int what, int extra); }

    public interface MediaPlayerStoppedListener { void onStopped(); }

    public interface MediaPlayerCircleStartListener { void onCircleStart(); }

    public interface MediaPlayerPcmDataListener { void onPcmData(byte[] data, int size); }
}
