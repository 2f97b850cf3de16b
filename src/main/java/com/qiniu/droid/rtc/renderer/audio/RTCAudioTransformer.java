/*
 * JNI converter: init takes source and target rate, channel count and bits and returns a handle,
 * which resample and destroy then use.
 */
package com.qiniu.droid.rtc.renderer.audio;

import java.nio.ByteBuffer;

public class RTCAudioTransformer {
    public native long init(int srcSampleRate, int srcChannelCount, int srcBits, int dstSampleRate, int dstChannelCount, int dstBits);

    public native void destroy(long handle);

    native int resample(long handle, ByteBuffer src, int posSrc, int lenSrc, ByteBuffer dst, int lenDst);
}
