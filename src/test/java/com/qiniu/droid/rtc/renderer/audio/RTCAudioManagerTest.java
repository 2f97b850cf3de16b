/*
 * Checks the audio routing manager against Robolectric's shadow AudioManager: which output it
 * picks at start from the setting and device features, how it follows wired-headset and Bluetooth
 * broadcasts, and that stop hands back the audio state it found. Each manager is created from a
 * setting, given a listener that appends every chosen route to routes, and started. Broadcasts are
 * delivered by idling the main looper, so a route change is visible as soon as broadcast returns.
 * routes is shared by every manager a test starts, so the expected lists cover all of them in
 * start order.
 */
package com.qiniu.droid.rtc.renderer.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.model.QNAudioDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RTCAudioManagerTest {
    private Application app;
    private AudioManager audioManager;
    private final List<QNAudioDevice> routes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Telephony is reported by default so the earpiece counts as present; one test turns it
        // off.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    private RTCAudioManager started(boolean toSpeaker) {
        RTCAudioManager manager = RTCAudioManager.create(app, new QNRTCSetting().setDefaultAudioRouteToSpeakerphone(toSpeaker));
        // routes::add receives every route the manager announces, including the first one chosen
        // at start.
        manager.setListener(routes::add);
        manager.start();
        return manager;
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run on the main looper; without idling it, the assertions would read the state
        // from before the manager reacted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routesToSpeakerOrEarpieceAndToAPluggedHeadset() {
        RTCAudioManager manager = started(true);
        assertTrue(audioManager.isSpeakerphoneOn());

        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // A plugged headset (state 1) takes over from the speaker.
        assertFalse(audioManager.isSpeakerphoneOn());
        broadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        // Unplugging (state 0) returns to the default the manager was created with.
        assertTrue(audioManager.isSpeakerphoneOn());
        manager.stop();

        started(false);
        // A second manager with the earpiece default turns the speaker off, and its route is
        // appended to the same list.
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(Arrays.asList(QNAudioDevice.SPEAKER_PHONE, QNAudioDevice.WIRED_HEADSET, QNAudioDevice.SPEAKER_PHONE,
                QNAudioDevice.EARPIECE), routes);
    }

    @Test
    public void earpieceDefaultFallsBackToSpeakerWithoutTelephony() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        started(false);
        // Without telephony there is no earpiece, so the earpiece default becomes the speaker and
        // only that one route is reported.
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(Arrays.asList(QNAudioDevice.SPEAKER_PHONE), routes);
    }

    @Test
    public void routesToBluetoothOnceScoIsConnected() {
        // Makes the shadow report SCO as usable outside a call.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);
        RTCAudioManager manager = started(true);

        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
        assertTrue(audioManager.isBluetoothScoOn()); // SCO requested, still on the speaker
        assertEquals(Arrays.asList(QNAudioDevice.SPEAKER_PHONE), routes);

        broadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        // Only the SCO audio state CONNECTED switches the route to BLUETOOTH, which turns the
        // speaker off.
        assertFalse(audioManager.isSpeakerphoneOn());

        broadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        // Disconnecting the headset stops SCO and goes back to the speaker default.
        assertFalse(audioManager.isBluetoothScoOn());
        assertEquals(Arrays.asList(QNAudioDevice.SPEAKER_PHONE, QNAudioDevice.BLUETOOTH, QNAudioDevice.SPEAKER_PHONE), routes);
        manager.stop();
    }

    @Test
    public void startAndStopRestoreTheAudioState() {
        // A starting state that differs from what the manager applies, so restoring it can be told
        // apart from leaving things unchanged.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(true);
        audioManager.setSpeakerphoneOn(false);

        RTCAudioManager manager = started(true);
        // start switches to communication mode, unmutes the microphone and applies the speaker
        // default.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertFalse(audioManager.isMicrophoneMute());
        assertTrue(audioManager.isSpeakerphoneOn());

        manager.stop();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(audioManager.isMicrophoneMute());
        assertFalse(audioManager.isSpeakerphoneOn());

        manager.start(); // one-shot: a stopped manager does not start again
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }
}
