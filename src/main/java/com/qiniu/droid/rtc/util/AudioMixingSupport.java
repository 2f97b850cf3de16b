/*
 * Loads the native library lazily, once, and remembers whether that worked.
 */
package com.qiniu.droid.rtc.util;

import android.util.Log;

/**
 * Whether the native mixer and transformer (libqndroid_rtc) can be loaded on this device. Loading
 * it here also binds the natives of RTCAudioMixer and RTCAudioTransformer.
 */
public class AudioMixingSupport {
    /**
     * Created on the first getInstance under the class lock, so the load is tried at most once; a
     * failure is logged and not retried.
     */
    private static AudioMixingSupport instance;
    private final boolean available;

    private AudioMixingSupport() {
        boolean loaded;
        try {
            System.loadLibrary("qndroid_rtc");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            Log.e("AudioMixingSupport", "native audio library not loaded: " + e.getMessage());
            loaded = false;
        }
        // available is final, so every later caller sees the first outcome.
        available = loaded;
    }

    public static synchronized AudioMixingSupport getInstance() {
        if (instance == null) {
            instance = new AudioMixingSupport();
        }
        return instance;
    }

    public boolean isAvailable() {
        return available;
    }
}
