/*
 * Lists the routes call audio can take, plus NONE.
 */
package com.qiniu.droid.rtc.model;

/**
 * Audio output routes of a call.
 */
public enum QNAudioDevice {
    SPEAKER_PHONE,
    EARPIECE,
    WIRED_HEADSET,
    BLUETOOTH,
    NONE
}
