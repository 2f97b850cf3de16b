/*
 * Plain holder of four audio flags whose setters can be chained, e.g. new
 * QNRTCSetting().setStereo(true).setDisableBuildInNS(true).
 */
package com.qiniu.droid.rtc;

/**
 * Call audio options read by RTCAudioManager. Setters return this so they can be chained.
 */
public class QNRTCSetting {
    /**
     * Defaults: routing to the speakerphone is true; the two disable flags and stereo start false.
     */
    private boolean defaultAudioRouteToSpeakerphone = true;
    private boolean disableBuildInAEC = false;
    private boolean disableBuildInNS = false;
    private boolean stereo = false;

    public QNRTCSetting setDefaultAudioRouteToSpeakerphone(boolean toSpeakerphone) {
        defaultAudioRouteToSpeakerphone = toSpeakerphone;
        return this;
    }

    public boolean isDefaultAudioRouteToSpeakerphone() {
        return defaultAudioRouteToSpeakerphone;
    }

    public QNRTCSetting setDisableBuildInAEC(boolean disable) {
        disableBuildInAEC = disable;
        return this;
    }

    public boolean isDisableBuildInAEC() {
        return disableBuildInAEC;
    }

    public QNRTCSetting setDisableBuildInNS(boolean disable) {
        disableBuildInNS = disable;
        return this;
    }

    public boolean isDisableBuildInNS() {
        return disableBuildInNS;
    }

    public QNRTCSetting setStereo(boolean stereo) {
        this.stereo = stereo;
        return this;
    }

    public boolean isStereo() {
        return stereo;
    }
}
