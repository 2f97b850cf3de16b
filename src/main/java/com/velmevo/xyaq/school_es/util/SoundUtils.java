/*
 * Plays short beeps through one ToneGenerator, created on first use, on the notification stream at
 * volume 80 of 100.
 */
package com.velmevo.xyaq.school_es.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short feedback sounds of the face check: 1 = failure, 2 = success.
 */
public class SoundUtils {

    private static SoundUtils instance;

    private ToneGenerator toneGenerator;

    private SoundUtils() {
        // The ToneGenerator constructor throws a RuntimeException when audio is unavailable;
        // toneGenerator then stays null and play does nothing.
        try {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
        } catch (RuntimeException e) {
            LogUtils.e("SoundUtils", e.toString());
        }
    }

    public static SoundUtils getInstance() {
        if (instance == null) {
            instance = new SoundUtils();
        }
        return instance;
    }

    public void play(int soundIndex) {
        if (toneGenerator == null) {
            return;
        }
        // Any index other than 2 gives the failure tone, and each tone lasts 200 ms.
        int tone = soundIndex == 2 ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_NACK;
        toneGenerator.startTone(tone, 200);
    }
}
