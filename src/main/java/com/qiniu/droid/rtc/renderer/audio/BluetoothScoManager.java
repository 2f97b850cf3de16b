/*
 * Tracks a Bluetooth headset and its SCO voice link as a HeadsetScoState machine. start registers
 * a receiver for headset-connection and SCO-audio broadcasts and reads the headset's current
 * state. startSco and stopSco move the state forward, and broadcasts either complete a connection
 * or drop it. All state access is synchronized on the instance, and the receiver notifies
 * rtcAudioManager only after leaving that lock. stop unregisters, drops SCO and resets to
 * HEADSET_UNAVAILABLE.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import org.webrtc.Logging;

/**
 * Follows the Bluetooth headset's connection and its SCO audio link, and tells the
 * RTCAudioManager to re-route when either changes. startSco asks the system for SCO audio; the
 * link counts as connected once the system reports SCO_AUDIO_STATE_CONNECTED.
 */
public class BluetoothScoManager {
    private static final String TAG = "BluetoothScoManager";

    private final Context context;
    private final RTCAudioManager rtcAudioManager;
    private final AudioManager audioManager;
    private final BroadcastReceiver receiver = new ScoReceiver();
    /**
     * Starts as HEADSET_UNAVAILABLE and returns there on stop; only startSco moves it from
     * HEADSET_AVAILABLE to SCO_CONNECTING.
     */
    private HeadsetScoState state = HeadsetScoState.HEADSET_UNAVAILABLE;
    /**
     * Makes start and stop idempotent and keeps updateDevice from writing state while no receiver
     * is registered.
     */
    private boolean started = false;

    private BluetoothScoManager(Context context, RTCAudioManager rtcAudioManager) {
        this.context = context;
        this.rtcAudioManager = rtcAudioManager;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static BluetoothScoManager create(Context context, RTCAudioManager rtcAudioManager) {
        return new BluetoothScoManager(context, rtcAudioManager);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Any state left from an earlier run is dropped; updateDevice below reads the real one.
        state = HeadsetScoState.HEADSET_UNAVAILABLE;
        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // Registering before reading means a headset change is either seen by updateDevice or
        // delivered as a broadcast.
        context.registerReceiver(receiver, filter);
        updateDevice();
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        context.unregisterReceiver(receiver);
        // stopSco runs while state still shows the link, so a connecting or connected SCO is
        // stopped before the reset below.
        stopSco();
        started = false;
        state = HeadsetScoState.HEADSET_UNAVAILABLE;
    }

    public synchronized HeadsetScoState getState() {
        return state;
    }

    /**
     * Re-reads whether a headset is connected: HEADSET_AVAILABLE if so, else HEADSET_UNAVAILABLE.
     */
    public synchronized void updateDevice() {
        if (!started) {
            return;
        }
        // Overwrites any SCO state as well: called while SCO_CONNECTED it sets HEADSET_AVAILABLE.
        state = isHeadsetConnected() ? HeadsetScoState.HEADSET_AVAILABLE : HeadsetScoState.HEADSET_UNAVAILABLE;
        Logging.d(TAG, "updateDevice: " + state);
    }

    /**
     * Returns false unless a headset is available and SCO could be requested.
     */
    public synchronized boolean startSco() {
        // The platform reports whether SCO audio can be used outside a phone call.
        if (state != HeadsetScoState.HEADSET_AVAILABLE || !audioManager.isBluetoothScoAvailableOffCall()) {
            return false;
        }
        // The state is set before the request; an ACTION_SCO_AUDIO_STATE_UPDATED broadcast
        // reporting CONNECTED completes it in the receiver.
        state = HeadsetScoState.SCO_CONNECTING;
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        return true;
    }

    public synchronized void stopSco() {
        // In other states this does nothing, so stop and the disconnect path can call it
        // unconditionally.
        if (state != HeadsetScoState.SCO_CONNECTING && state != HeadsetScoState.SCO_CONNECTED) {
            return;
        }
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        // SCO_DISCONNECTING stays until updateDevice, a headset disconnect or stop replaces it;
        // startSco refuses it.
        state = HeadsetScoState.SCO_DISCONNECTING;
    }

    /**
     * Drops the current SCO link and requests a new one, e.g. after the speaker took the audio.
     */
    public synchronized void reconnectSco() {
        stopSco();
        // Example: SCO_CONNECTED becomes SCO_DISCONNECTING, updateDevice turns that into
        // HEADSET_AVAILABLE while the headset is still there, and startSco then moves to
        // SCO_CONNECTING.
        updateDevice();
        startSco();
    }

    private boolean isHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Without an adapter, with it off, or without permission (the SecurityException
            // below), the headset counts as not connected.
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            Logging.e(TAG, "no Bluetooth permission: " + e.getMessage());
            return false;
        }
    }

    private class ScoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean changed = false;
            // Uses the same monitor as the synchronized methods, so broadcasts and method calls
            // cannot interleave state changes.
            synchronized (BluetoothScoManager.this) {
                if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    // A missing extra reads as DISCONNECTED; the CONNECTING and DISCONNECTING
                    // profile states match neither branch and are ignored.
                    int headsetState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                    if (headsetState == BluetoothProfile.STATE_CONNECTED) {
                        // A connect only raises HEADSET_UNAVAILABLE; in any SCO state it is
                        // ignored.
                        if (state == HeadsetScoState.HEADSET_UNAVAILABLE) {
                            state = HeadsetScoState.HEADSET_AVAILABLE;
                            changed = true;
                        }
                    } else if (headsetState == BluetoothProfile.STATE_DISCONNECTED) {
                        // stopSco runs before the reset because it only acts while the state is an
                        // SCO one.
                        stopSco();
                        state = HeadsetScoState.HEADSET_UNAVAILABLE;
                        changed = true;
                    }
                } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                    // A missing extra reads as SCO_AUDIO_STATE_ERROR, which matches neither
                    // branch.
                    int scoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                    // CONNECTED only counts while SCO_CONNECTING, so a link reported after stopSco
                    // leaves the state alone.
                    if (scoState == AudioManager.SCO_AUDIO_STATE_CONNECTED && state == HeadsetScoState.SCO_CONNECTING) {
                        state = HeadsetScoState.SCO_CONNECTED;
                        changed = true;
                    } else if (scoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED && state == HeadsetScoState.SCO_CONNECTED) {
                        // the link dropped without being asked to: the headset may still be there
                        stopSco();
                        changed = true;
                    }
                }
            }
            Logging.d(TAG, "onReceive " + action + " -> " + state);
            if (changed) {
                // Called after the synchronized block, so this object's lock is not held while the
                // audio manager re-routes.
                rtcAudioManager.updateAudioDeviceState();
            }
        }
    }
}
