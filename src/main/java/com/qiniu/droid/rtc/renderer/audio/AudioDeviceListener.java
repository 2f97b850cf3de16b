/*
 * Callback interface that receives the newly selected audio output device.
 */
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.model.QNAudioDevice;

public interface AudioDeviceListener {
    void onAudioDeviceChanged(QNAudioDevice switchedDevice);
}
