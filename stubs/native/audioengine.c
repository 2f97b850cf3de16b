/*
 * Stand-in for libAudioEngine, the native audio codec behind com.hikvision.audio.AudioCodec.
 * PCM (16-bit little-endian) and G.711 A-law / mu-law are converted for real; the other codecs
 * (G.722, G.726, MPEG2, AAC, G.723, G.729) are passed through unchanged. The volume (percent)
 * scales decoded PCM; the AEC reference and the write-to-file flag are only kept.
 */
#include <jni.h>
#include <stdlib.h>

#define MAX_PORTS 16
#define TYPE_PCM 0
#define TYPE_G711A 1
#define TYPE_G711U 2

typedef struct {
    int decType, encType;
    int decOpen, encOpen;
    int volume;
    int aecIndex;
    int writeFile;
} port_t;

static port_t *g_ports[MAX_PORTS];

static port_t *port(jint p) {
    return (p < 0 || p >= MAX_PORTS) ? NULL : g_ports[p];
}

static int segment(int v, int first) {
    int seg = 0;
    for (int end = first; seg < 8 && v > end; end = (end << 1) | 1) seg++;
    return seg;
}

static unsigned char lin2alaw(int pcm) {
    int mask;
    pcm >>= 3;
    if (pcm >= 0) mask = 0xD5; else { mask = 0x55; pcm = -pcm - 1; }
    int seg = segment(pcm, 0x1F);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    int a = seg << 4;
    a |= (seg < 2 ? (pcm >> 1) : (pcm >> seg)) & 0x0F;
    return (unsigned char) (a ^ mask);
}

static int alaw2lin(unsigned char a) {
    a ^= 0x55;
    int t = (a & 0x0F) << 4;
    int seg = (a & 0x70) >> 4;
    if (seg == 0) t += 8;
    else { t += 0x108; if (seg > 1) t <<= seg - 1; }
    return (a & 0x80) ? t : -t;
}

static unsigned char lin2ulaw(int pcm) {
    int mask;
    pcm >>= 2;
    if (pcm < 0) { pcm = -pcm; mask = 0x7F; } else mask = 0xFF;
    if (pcm > 8159) pcm = 8159;
    pcm += 0x84 >> 2;
    int seg = segment(pcm, 0x3F);
    if (seg >= 8) return (unsigned char) (0x7F ^ mask);
    return (unsigned char) (((seg << 4) | ((pcm >> (seg + 1)) & 0x0F)) ^ mask);
}

static int ulaw2lin(unsigned char u) {
    u = ~u;
    int t = (((u & 0x0F) << 3) + 0x84) << ((u & 0x70) >> 4);
    return (u & 0x80) ? (0x84 - t) : (t - 0x84);
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_GetPort(JNIEnv *env, jobject o) {
    for (int i = 0; i < MAX_PORTS; i++) {
        if (g_ports[i] == NULL) {
            g_ports[i] = (port_t *) calloc(1, sizeof(port_t));
            g_ports[i]->volume = 100;
            return i;
        }
    }
    return -1;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_FreePort(JNIEnv *env, jobject o, jint p) {
    if (port(p) == NULL) return -1;
    free(g_ports[p]);
    g_ports[p] = NULL;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_OpenAudioDecoder(JNIEnv *env, jobject o, jint p, jint type) {
    port_t *s = port(p);
    if (s == NULL) return -1;
    s->decType = type;
    s->decOpen = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_CloseAudioDecoder(JNIEnv *env, jobject o, jint p) {
    port_t *s = port(p);
    if (s == NULL || !s->decOpen) return -1;
    s->decOpen = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_OpenAudioEncoder(JNIEnv *env, jobject o, jint p, jint type) {
    port_t *s = port(p);
    if (s == NULL) return -1;
    s->encType = type;
    s->encOpen = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_CloseAudioEncoder(JNIEnv *env, jobject o, jint p) {
    port_t *s = port(p);
    if (s == NULL || !s->encOpen) return -1;
    s->encOpen = 0;
    return 0;
}

/* Returns the number of PCM bytes written, or -1. */
JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_DecodeAudioData(JNIEnv *env, jobject o, jint p, jbyteArray in, jint len, jbyteArray out) {
    port_t *s = port(p);
    if (s == NULL || !s->decOpen || in == NULL || out == NULL || len <= 0 || len > (*env)->GetArrayLength(env, in)) return -1;
    int g711 = s->decType == TYPE_G711A || s->decType == TYPE_G711U;
    int n = g711 ? len * 2 : len;
    if (n > (*env)->GetArrayLength(env, out)) return -1;
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, in, NULL);
    unsigned char *dst = (unsigned char *) (*env)->GetByteArrayElements(env, out, NULL);
    if (g711 || s->decType == TYPE_PCM) {
        for (int i = 0; i < n / 2; i++) {
            int v = g711 ? (s->decType == TYPE_G711A ? alaw2lin(src[i]) : ulaw2lin(src[i]))
                         : (short) (src[2 * i] | (src[2 * i + 1] << 8));
            v = v * s->volume / 100;
            if (v > 32767) v = 32767;
            if (v < -32768) v = -32768;
            dst[2 * i] = (unsigned char) (v & 0xFF);
            dst[2 * i + 1] = (unsigned char) ((v >> 8) & 0xFF);
        }
    } else {
        for (int i = 0; i < n; i++) dst[i] = src[i];
    }
    (*env)->ReleaseByteArrayElements(env, in, (jbyte *) src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *) dst, 0);
    return n;
}

/* Returns the number of encoded bytes written, or -1. */
JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_EncodeAudioData(JNIEnv *env, jobject o, jint p, jbyteArray in, jint len, jbyteArray out) {
    port_t *s = port(p);
    if (s == NULL || !s->encOpen || in == NULL || out == NULL || len <= 0 || len > (*env)->GetArrayLength(env, in)) return -1;
    int g711 = s->encType == TYPE_G711A || s->encType == TYPE_G711U;
    int n = g711 ? len / 2 : len;
    if (n > (*env)->GetArrayLength(env, out)) return -1;
    unsigned char *src = (unsigned char *) (*env)->GetByteArrayElements(env, in, NULL);
    unsigned char *dst = (unsigned char *) (*env)->GetByteArrayElements(env, out, NULL);
    for (int i = 0; i < n; i++) {
        if (g711) {
            int v = (short) (src[2 * i] | (src[2 * i + 1] << 8));
            dst[i] = s->encType == TYPE_G711A ? lin2alaw(v) : lin2ulaw(v);
        } else {
            dst[i] = src[i];
        }
    }
    (*env)->ReleaseByteArrayElements(env, in, (jbyte *) src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, (jbyte *) dst, 0);
    return n;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_SetAecBufRefIndex(JNIEnv *env, jobject o, jint p, jint index) {
    port_t *s = port(p);
    if (s == NULL) return -1;
    s->aecIndex = index;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_SetWriteFile(JNIEnv *env, jobject o, jint p, jboolean on) {
    port_t *s = port(p);
    if (s == NULL) return -1;
    s->writeFile = on;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_SetVolume(JNIEnv *env, jobject o, jint p, jint volume) {
    port_t *s = port(p);
    if (s == NULL || volume < 0) return -1;
    s->volume = volume;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_hikvision_audio_AudioCodec_SetAudioParam(JNIEnv *env, jobject o, jint p, jobject param) {
    port_t *s = port(p);
    if (s == NULL || param == NULL) return -1;
    jclass c = (*env)->GetObjectClass(env, param);
    s->volume = (*env)->GetIntField(env, param, (*env)->GetFieldID(env, c, "nVolume", "I"));
    return 0;
}
