/*
 * Stand-in for the PCM mixer and format transformer of the QNDroidRTC native library
 * (libqndroid_rtc.so): the natives of com.qiniu.droid.rtc.renderer.audio.RTCAudioMixer and
 * RTCAudioTransformer. 16-bit little-endian PCM; direct and heap ByteBuffers are both accepted.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <math.h>

typedef struct {
    jbyteArray array; /* NULL for a direct buffer */
    jbyte *elems;
    uint8_t *base;
    jlong capacity;
} buf_t;

static int buf_open(JNIEnv *env, jobject bb, buf_t *b) {
    memset(b, 0, sizeof(*b));
    if (bb == NULL) return 0;
    b->base = (*env)->GetDirectBufferAddress(env, bb);
    if (b->base != NULL) {
        b->capacity = (*env)->GetDirectBufferCapacity(env, bb);
        return 1;
    }
    jclass cls = (*env)->GetObjectClass(env, bb);
    jmethodID arrayM = (*env)->GetMethodID(env, cls, "array", "()Ljava/lang/Object;");
    jmethodID offsetM = (*env)->GetMethodID(env, cls, "arrayOffset", "()I");
    if (arrayM == NULL || offsetM == NULL) return 0;
    b->array = (jbyteArray) (*env)->CallObjectMethod(env, bb, arrayM);
    if ((*env)->ExceptionCheck(env) || b->array == NULL) return 0;
    jint offset = (*env)->CallIntMethod(env, bb, offsetM);
    b->elems = (*env)->GetByteArrayElements(env, b->array, NULL);
    if (b->elems == NULL) return 0;
    b->base = (uint8_t *) b->elems + offset;
    b->capacity = (*env)->GetArrayLength(env, b->array) - offset;
    return 1;
}

/* writeBack 0: the buffer was only read */
static void buf_close(JNIEnv *env, buf_t *b, int writeBack) {
    if (b->array != NULL && b->elems != NULL)
        (*env)->ReleaseByteArrayElements(env, b->array, b->elems, writeBack ? 0 : JNI_ABORT);
    b->elems = NULL;
}

static inline int16_t rd16(const uint8_t *p) { return (int16_t) (p[0] | (p[1] << 8)); }
static inline void wr16(uint8_t *p, int v) {
    if (v > 32767) v = 32767;
    if (v < -32768) v = -32768;
    p[0] = (uint8_t) (v & 0xff);
    p[1] = (uint8_t) ((v >> 8) & 0xff);
}

/* ---- mixer ---- */

typedef struct { int frameSize; } mixer_t;

JNIEXPORT jlong JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioMixer_init(JNIEnv *env, jobject self, jint size) {
    mixer_t *m = calloc(1, sizeof(mixer_t));
    if (m == NULL) return -1;
    m->frameSize = size;
    return (jlong) (intptr_t) m;
}

JNIEXPORT void JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioMixer_destroy(JNIEnv *env, jobject self, jlong handle) {
    if (handle != 0 && handle != -1) free((void *) (intptr_t) handle);
}

/* dst = srcA * volA + srcB * volB, sample by sample, clipped to 16 bits */
JNIEXPORT jboolean JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioMixer_mix(JNIEnv *env, jobject self, jlong handle,
        jobject srcA, jint posA, jfloat volA, jobject srcB, jint posB, jfloat volB,
        jobject dst, jint posDst, jint bitsPerSample, jint size) {
    if (handle == 0 || handle == -1 || bitsPerSample != 16 || size < 0) return JNI_FALSE;
    buf_t a, b, d;
    int ok = buf_open(env, srcA, &a) && buf_open(env, srcB, &b) && buf_open(env, dst, &d);
    ok = ok && posA + size <= a.capacity && posB + size <= b.capacity && posDst + size <= d.capacity;
    if (ok) {
        for (int i = 0; i + 1 < size; i += 2) {
            float v = rd16(a.base + posA + i) * volA + rd16(b.base + posB + i) * volB;
            wr16(d.base + posDst + i, (int) lrintf(v));
        }
    }
    buf_close(env, &a, 0);
    buf_close(env, &b, 0);
    buf_close(env, &d, ok);
    return ok ? JNI_TRUE : JNI_FALSE;
}

/* ---- transformer: channel conversion and linear-interpolation resampling ---- */

typedef struct {
    int srcRate, srcCh, dstRate, dstCh;
    double step;  /* input frames per output frame */
    double t;     /* time of the next output frame, in input frames of the next chunk */
    int hasPrev;
    int prev[2];  /* last input frame of the previous chunk, in dst channels */
} transformer_t;

JNIEXPORT jlong JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioTransformer_init(JNIEnv *env, jobject self,
        jint srcRate, jint srcCh, jint srcBits, jint dstRate, jint dstCh, jint dstBits) {
    if (srcRate <= 0 || dstRate <= 0 || srcCh < 1 || srcCh > 2 || dstCh < 1 || dstCh > 2 || srcBits != 16 || dstBits != 16)
        return -1;
    transformer_t *tr = calloc(1, sizeof(transformer_t));
    if (tr == NULL) return -1;
    tr->srcRate = srcRate; tr->srcCh = srcCh; tr->dstRate = dstRate; tr->dstCh = dstCh;
    tr->step = (double) srcRate / dstRate;
    return (jlong) (intptr_t) tr;
}

JNIEXPORT void JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioTransformer_destroy(JNIEnv *env, jobject self, jlong handle) {
    if (handle != 0 && handle != -1) free((void *) (intptr_t) handle);
}

/* input frame i (-1 = last frame of the previous chunk) as dst channels */
static void frame_at(const transformer_t *tr, const uint8_t *in, int i, int out[2]) {
    if (i < 0) { out[0] = tr->prev[0]; out[1] = tr->prev[1]; return; }
    const uint8_t *p = in + (size_t) i * tr->srcCh * 2;
    int l = rd16(p), r = tr->srcCh == 2 ? rd16(p + 2) : l;
    if (tr->dstCh == 1) { out[0] = tr->srcCh == 2 ? (l + r) / 2 : l; out[1] = out[0]; }
    else { out[0] = l; out[1] = r; }
}

/* Converts lenSrc bytes at posSrc and appends them to dst at byte offset dstOffset; returns the bytes written. */
JNIEXPORT jint JNICALL Java_com_qiniu_droid_rtc_renderer_audio_RTCAudioTransformer_resample(JNIEnv *env, jobject self, jlong handle,
        jobject src, jint posSrc, jint lenSrc, jobject dst, jint dstOffset) {
    if (handle == 0 || handle == -1) return 0;
    transformer_t *tr = (transformer_t *) (intptr_t) handle;
    buf_t s, d;
    int written = 0;
    if (buf_open(env, src, &s) && buf_open(env, dst, &d) && posSrc + lenSrc <= s.capacity && dstOffset <= d.capacity) {
        const uint8_t *in = s.base + posSrc;
        int n = lenSrc / (tr->srcCh * 2);
        int outFrame = tr->dstCh * 2;
        int room = (int) ((d.capacity - dstOffset) / outFrame);
        uint8_t *out = d.base + dstOffset;
        double t = tr->t;
        if (!tr->hasPrev && t < 0) t = 0;
        int count = 0;
        while (n > 0 && t <= n - 1 && count < room) {
            int i = (int) floor(t);
            double f = t - i;
            int f0[2], f1[2];
            frame_at(tr, in, i, f0);
            if (f > 0) frame_at(tr, in, i + 1, f1); else { f1[0] = f0[0]; f1[1] = f0[1]; }
            for (int c = 0; c < tr->dstCh; c++)
                wr16(out + (size_t) count * outFrame + c * 2, (int) lrint(f0[c] + (f1[c] - f0[c]) * f));
            count++;
            t += tr->step;
        }
        if (n > 0) {
            while (t <= n - 1) t += tr->step; /* frames with no room are dropped */
            frame_at(tr, in, n - 1, tr->prev);
            tr->hasPrev = 1;
            tr->t = t - n;
        }
        written = count * outFrame;
    }
    buf_close(env, &s, 0);
    buf_close(env, &d, written > 0);
    return written;
}
