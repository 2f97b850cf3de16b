/*
 * BluetoothScoManager walks these in listed order over one connect and disconnect cycle.
 */
package com.qiniu.droid.rtc.renderer.audio;

/**
 * State of the Bluetooth headset and of its SCO (voice) audio link.
 */
public enum HeadsetScoState {
    HEADSET_UNAVAILABLE,
    HEADSET_AVAILABLE,
    SCO_CONNECTING,
    SCO_CONNECTED,
    SCO_DISCONNECTING
}
