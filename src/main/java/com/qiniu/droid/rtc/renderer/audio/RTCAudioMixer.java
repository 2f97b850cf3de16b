/*
 * JNI wrapper: init returns a native handle that mix uses to blend two volume-scaled sample
 * buffers, and destroy frees it.
 */
package com.qiniu.droid.rtc.renderer.audio;

import java.nio.ByteBuffer;

public class RTCAudioMixer {
    public native long init(int size);

    public native void destroy(long handle);

    public native boolean mix(long handle, ByteBuffer srcA, int posA, float volA, ByteBuffer srcB, int posB, float volB, ByteBuffer dst, int posDst, int bitsPerSample, int size);
}
