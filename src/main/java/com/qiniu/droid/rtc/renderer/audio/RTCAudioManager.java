/*
 * Manages the Android audio session for a call. start saves the current mode, speakerphone and
 * microphone-mute values, applies WebRTC voice engine options from QNRTCSetting, switches to
 * communication mode and picks an output route; stop restores the saved values. Routing is decided
 * in updateAudioDeviceState from BluetoothScoManager's state and a wired-headset flag that a
 * broadcast receiver keeps current. A chosen route is applied by turning the speakerphone on or
 * off, and the listener is told when the active device changes. The state becomes INITIALIZED in
 * the constructor, RUNNING in start and UNINITIALIZED in stop, and start refuses UNINITIALIZED, so
 * a stopped instance cannot be started again.
 */
package com.qiniu.droid.rtc.renderer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.util.AssertUtils;
import com.qiniu.droid.rtc.util.DeviceAudioConfig;

import java.util.HashSet;
import java.util.Set;

import org.webrtc.Logging;
import org.webrtc.voiceengine.WebRtcAudioManager;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioUtils;

public class RTCAudioManager {
    private final Context context;
    /**
     * Holds MODE_INVALID until start records the real mode; stop puts back whatever was recorded.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private AudioManager audioManager;
    private QNAudioDevice activeDevice;
    /**
     * Route used when neither Bluetooth SCO nor a wired headset is present; the settings can
     * change it to the earpiece.
     */
    private QNAudioDevice defaultDevice = QNAudioDevice.SPEAKER_PHONE;
    private boolean savedSpeakerphoneOn = false;
    private boolean savedMicrophoneMute = false;
    /**
     * Set in start from hasWiredHeadset and afterwards changed only by WiredHeadsetReceiver;
     * updateAudioDeviceState reads it to choose the route.
     */
    private boolean wiredHeadsetConnected = false;
    private BroadcastReceiver wiredHeadsetReceiver;
    private AudioManagerState state = AudioManagerState.UNINITIALIZED;
    private final BluetoothScoManager bluetoothScoManager;
    private Set<QNAudioDevice> audioDevices = new HashSet<>();
    private AudioDeviceListener listener = null;
    private boolean disableBuiltInAec = false;
    private boolean disableBuiltInNs = false;
    private boolean stereo = false;

    private RTCAudioManager(Context context, QNRTCSetting setting) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothScoManager = BluetoothScoManager.create(context, this);

        // With a null setting the defaults stay in place: speakerphone route, built-in AEC and NS
        // allowed, and no stereo.
        if (setting != null) {
            setDefaultToSpeakerphone(setting.isDefaultAudioRouteToSpeakerphone());
            disableBuiltInAec = setting.isDisableBuildInAEC();
            disableBuiltInNs = setting.isDisableBuildInNS();
            stereo = setting.isStereo();
        }

        wiredHeadsetReceiver = new WiredHeadsetReceiver();
        state = AudioManagerState.INITIALIZED;
        Logging.i("RTCAudioManager", "Default QNAudioDevice: " + defaultDevice);
    }

    public static RTCAudioManager create(Context context, QNRTCSetting setting) {
        return new RTCAudioManager(context, setting);
    }

    public synchronized void start() {
        if (state == AudioManagerState.UNINITIALIZED) {
            Logging.e("RTCAudioManager", "Error: please initialize first");
            return;
        }

        if (state == AudioManagerState.RUNNING) {
            Logging.e("RTCAudioManager", "AudioManager is already active");
            return;
        }

        Logging.d("RTCAudioManager", "AudioManager starting...");

        // Stereo input and output are only ever switched on here and are not reset in stop.
        if (stereo) {
            Logging.w("RTCAudioManager", "Enable Stereo");
            WebRtcAudioManager.setStereoInput(true);
            WebRtcAudioManager.setStereoOutput(true);
        }

        // Passing true makes WebRTC use its own software echo canceller in place of the platform's
        // built-in one, while false lets the built-in one be used where available. The noise
        // suppressor below follows the same rule.
        if (disableBuiltInAec) {
            Logging.w("RTCAudioManager", "Disable built-in AEC even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        } else {
            Logging.d("RTCAudioManager", "Enable built-in AEC if device supports it");
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(false);
        }

        if (disableBuiltInNs) {
            Logging.w("RTCAudioManager", "Disable built-in NS even if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
        } else {
            Logging.d("RTCAudioManager", "Enable built-in NS if device supports it");
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(false);
        }

        // The 16 kHz override is skipped when external audio input is enabled.
        // RTCAudioMixingManager checks this override to choose its mixer sample rate.
        if (DeviceAudioConfig.getInstance().useLowSampleRate() && !WebRtcAudioRecord.isExternalAudioInputEnabled()) {
            Logging.w("RTCAudioManager", "use low audio sample rate (16kHz) on " + Build.MODEL);
            WebRtcAudioUtils.setDefaultSampleRateHz(16000);
        } else {
            Logging.d("RTCAudioManager", "use default audio sample rate on " + Build.MODEL);
        }

        state = AudioManagerState.RUNNING;
        // save current audio states.
        wiredHeadsetConnected = hasWiredHeadset();
        // Resetting to NONE makes the first updateAudioDeviceState see a different device, so a
        // route is always applied.
        activeDevice = QNAudioDevice.NONE;
        savedAudioMode = audioManager.getMode();
        savedSpeakerphoneOn = audioManager.isSpeakerphoneOn();
        savedMicrophoneMute = audioManager.isMicrophoneMute();

        // Set audio mode.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Unmute the microphone and refresh the audio devices.
        setMicrophoneMute(false);
        // Clearing the set makes the first update count as a device-set change as well.
        audioDevices.clear();
        bluetoothScoManager.start();
        updateAudioDeviceState();

        // listen for wired headset changes.
        registerReceiver(wiredHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        Logging.d("RTCAudioManager", "AudioManager started");
    }

    public synchronized void stop() {
        Logging.d("RTCAudioManager", "AudioManager stop");
        if (state != AudioManagerState.RUNNING) {
            Logging.e("RTCAudioManager", "Trying to stop AudioManager in incorrect state: " + state);
            return;
        }

        // Setting UNINITIALIZED rather than INITIALIZED means a later start call logs an error and
        // returns.
        state = AudioManagerState.UNINITIALIZED;

        // Unregistering before restoring stops headset events from re-routing while the saved
        // values are put back.
        unregisterReceiver(wiredHeadsetReceiver);

        // free resources
        bluetoothScoManager.stop();

        // recover normal states.
        applySpeakerphone(savedSpeakerphoneOn);
        setMicrophoneMute(savedMicrophoneMute);
        audioManager.setMode(savedAudioMode);

        Logging.d("RTCAudioManager", "AudioManager stopped");
    }

    /**
     * Rebuilds the available device set from the SCO state and the wired headset flag. It then
     * routes to connected Bluetooth SCO first, then the wired headset, else defaultDevice (the
     * speakerphone when that is an earpiece the device lacks). Called from start and from the
     * headset receiver.
     */
    public void updateAudioDeviceState() {
        Logging.w("RTCAudioManager", "updateAudioDeviceState()");

        // When no headset is known or SCO is disconnecting, the SCO manager first refreshes its
        // device state, so the checks below read a current value.
        if (bluetoothScoManager.getState() == HeadsetScoState.HEADSET_UNAVAILABLE || bluetoothScoManager.getState() == HeadsetScoState.SCO_DISCONNECTING) {
            bluetoothScoManager.updateDevice();
        }

        // Update the set of available audio devices.
        Set<QNAudioDevice> newAudioDevices = new HashSet<>();
        boolean audioDevicesChanged = false;

        if (bluetoothScoManager.getState() == HeadsetScoState.SCO_CONNECTED || bluetoothScoManager.getState() == HeadsetScoState.SCO_CONNECTING ||
                bluetoothScoManager.getState() == HeadsetScoState.HEADSET_AVAILABLE) {
            newAudioDevices.add(QNAudioDevice.BLUETOOTH);
        }

        // A wired headset replaces both speaker and earpiece in the set.
        if (wiredHeadsetConnected) { // if wiredhead is on, use it, otherwise, use speaker or earpiece.
            newAudioDevices.add(QNAudioDevice.WIRED_HEADSET);
        } else {
            newAudioDevices.add(QNAudioDevice.SPEAKER_PHONE);
            // The earpiece is offered only on devices with the telephony feature.
            if (hasTelephonyFeature()) {
                newAudioDevices.add(QNAudioDevice.EARPIECE);
            }
        }

        // HashSet equality compares contents, so the set is replaced only when a device appeared
        // or disappeared.
        if (!audioDevices.equals(newAudioDevices)) {
            audioDevices = newAudioDevices;
            audioDevicesChanged = true;
        }

        final boolean btHeadsetReachable = bluetoothScoManager.getState() == HeadsetScoState.HEADSET_AVAILABLE;
        final boolean scoInTransition = bluetoothScoManager.getState() == HeadsetScoState.SCO_DISCONNECTING || bluetoothScoManager.getState() == HeadsetScoState.SCO_CONNECTING;
        // A transitional SCO state is stopped and refreshed. A reachable headset gets an SCO start
        // attempt, and Bluetooth is dropped from the set if that attempt fails.
        if (scoInTransition) {
            bluetoothScoManager.stopSco();
            bluetoothScoManager.updateDevice();
        } else if (btHeadsetReachable && !bluetoothScoManager.startSco()) {
            audioDevices.remove(QNAudioDevice.BLUETOOTH);
            audioDevicesChanged = true;
        }

        //find out new audio device to switch.
        QNAudioDevice newAudioDevice = audioDevices.contains(defaultDevice) ? defaultDevice : QNAudioDevice.SPEAKER_PHONE;
        if (bluetoothScoManager.getState() == HeadsetScoState.SCO_CONNECTED) {
            Logging.d("RTCAudioManager", "has bluetooth sco connected.");
            newAudioDevice = QNAudioDevice.BLUETOOTH;
        } else if (wiredHeadsetConnected) {
            Logging.d("RTCAudioManager", "has wiredHeadset connected.");
            newAudioDevice = QNAudioDevice.WIRED_HEADSET;
        } else {
            Logging.d("RTCAudioManager", "use default audio output.");
        }

        // switch audio device.
        boolean shouldSwitch = (newAudioDevice != activeDevice);
        // A changed set re-applies the route even when the chosen device is the same.
        if (shouldSwitch || audioDevicesChanged) {
            setAudioDeviceInternal(newAudioDevice);
        }

        Logging.d("RTCAudioManager", "update QNAudioDevice state done");
    }

    public void setListener(AudioDeviceListener listener) {
        this.listener = listener;
    }

    /**
     * Requires the device to be in audioDevices. Only SPEAKER_PHONE turns the speakerphone on;
     * earpiece, wired headset and Bluetooth all turn it off. The listener is notified only when
     * activeDevice actually changes.
     */
    private void setAudioDeviceInternal(QNAudioDevice device) {
        Logging.i("RTCAudioManager", "setAudioDeviceInternal(device=" + device + ")");
        AssertUtils.assertTrue(audioDevices.contains(device));

        if (device == QNAudioDevice.NONE) {
            Logging.e("RTCAudioManager", "Invalid audio device selection");
        } else {
            applySpeakerphone(device == QNAudioDevice.SPEAKER_PHONE);
            if (this.activeDevice != device) {
                this.activeDevice = device;
                if (listener != null) {
                    listener.onAudioDeviceChanged(device);
                }
            }
        }
    }

    /**
     * The AudioManager is called only when the requested value differs from the current one.
     */
    private void applySpeakerphone(boolean enable) {
        if (audioManager.isSpeakerphoneOn() != enable) {
            audioManager.setSpeakerphoneOn(enable);
        }
    }

    /**
     * Takes effect at the next updateAudioDeviceState call.
     */
    public void setDefaultToSpeakerphone(boolean toSpeaker) {
        defaultDevice = toSpeaker ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE;
    }

    /**
     * Toggles the speakerphone directly, without changing activeDevice or notifying the listener.
     * Turning it off while Bluetooth is the active device asks the SCO manager to reconnect.
     */
    public void setSpeakerphoneOn(boolean on) {
        Logging.i("RTCAudioManager", "setSpeakerphoneOn " + on);
        applySpeakerphone(on);
        if (!on && QNAudioDevice.BLUETOOTH.equals(this.activeDevice)) {
            bluetoothScoManager.reconnectSco();
        }
    }

    private void setMicrophoneMute(boolean mute) {
        if (audioManager.isMicrophoneMute() != mute) {
            audioManager.setMicrophoneMute(mute);
        }
    }

    private boolean hasTelephonyFeature() {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Below API 23 the older isWiredHeadsetOn check is used. From API 23, any wired headset or USB
     * audio device among the inputs and outputs counts.
     */
    private boolean hasWiredHeadset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return audioManager.isWiredHeadsetOn();
        } else {
            final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS | AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                final int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    Logging.d("RTCAudioManager", "mHasWiredHeadset: found wired headset");
                    return true;
                } else if (type == AudioDeviceInfo.TYPE_USB_DEVICE) {
                    Logging.d("RTCAudioManager", "mHasWiredHeadset: found USB audio device");
                    return true;
                }
            }
            return false;
        }
    }

    private void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);
    }

    private void unregisterReceiver(android.content.BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * Lifecycle states checked by start and stop.
     */
    public enum AudioManagerState {
        UNINITIALIZED,
        INITIALIZED,
        RUNNING,
    }

    private class WiredHeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logging.d("RTCAudioManager", "WiredHeadsetReceiver - onReceive()");
            // The "state" extra is 1 when a headset is plugged in; a missing extra defaults to 0
            // and counts as unplugged. Only a change of the flag triggers re-routing.
            final int state = intent.getIntExtra("state", 0);
            final boolean connected = (state == 1);
            if (wiredHeadsetConnected != connected) {
                wiredHeadsetConnected = connected;
                updateAudioDeviceState();
            }
        }
    }
}
