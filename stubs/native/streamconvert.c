/*
 * Stand-in for libstreamconvert, the native stream converter (repackager) behind
 * com.dalsabex.streamconvert.StreamConvert. It does not repackage: Start hands the stream header
 * to the output callback (type 1), and every InputData is passed on to it unchanged, with its
 * data type and the registered user data.
 */
#include <jni.h>
#include <stdlib.h>

#define MAX_CHANS 32

typedef struct {
    jbyteArray head;
    jobject cb;
    jbyteArray info;
    jbyteArray key;
    int started;
} chan_t;

static chan_t *g_chans[MAX_CHANS];
static int g_lastError = 0;

static chan_t *chan(jint h) {
    chan_t *c = (h < 0 || h >= MAX_CHANS) ? NULL : g_chans[h];
    if (c == NULL) g_lastError = 1;
    return c;
}

static void output(JNIEnv *env, chan_t *c, jbyteArray buf, jint len, jint type) {
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c->cb), "onOutputData", "([BII[B)V");
    (*env)->CallVoidMethod(env, c->cb, m, buf, len, type, c->info);
}

JNIEXPORT jint JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Create(JNIEnv *env, jobject o, jbyteArray head, jint len, jint type) {
    if (head == NULL || len <= 0 || len > (*env)->GetArrayLength(env, head)) { g_lastError = 2; return -1; }
    for (int i = 0; i < MAX_CHANS; i++) {
        if (g_chans[i] == NULL) {
            chan_t *c = (chan_t *) calloc(1, sizeof(chan_t));
            jbyteArray copy = (*env)->NewByteArray(env, len);
            jbyte *src = (*env)->GetByteArrayElements(env, head, NULL);
            (*env)->SetByteArrayRegion(env, copy, 0, len, src);
            (*env)->ReleaseByteArrayElements(env, head, src, JNI_ABORT);
            c->head = (jbyteArray) (*env)->NewGlobalRef(env, copy);
            g_chans[i] = c;
            return i;
        }
    }
    g_lastError = 3;
    return -1;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_streamconvert_StreamConvert_RegisterOutputDataCB(JNIEnv *env, jobject o, jint h, jobject cb, jbyteArray info) {
    chan_t *c = chan(h);
    if (c == NULL) return -1;
    if (c->cb) (*env)->DeleteGlobalRef(env, c->cb);
    if (c->info) (*env)->DeleteGlobalRef(env, c->info);
    c->cb = cb ? (*env)->NewGlobalRef(env, cb) : NULL;
    c->info = info ? (jbyteArray) (*env)->NewGlobalRef(env, info) : NULL;
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Start(JNIEnv *env, jobject o, jint h, jstring in, jstring out) {
    chan_t *c = chan(h);
    if (c == NULL || c->cb == NULL) { g_lastError = 4; return JNI_FALSE; }
    c->started = 1;
    output(env, c, c->head, (*env)->GetArrayLength(env, c->head), 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_SetEncryptKey(JNIEnv *env, jobject o, jint h, jint type, jbyteArray key, jint bits) {
    chan_t *c = chan(h);
    if (c == NULL || key == NULL || bits != 8 * (*env)->GetArrayLength(env, key)) { g_lastError = 5; return JNI_FALSE; }
    if (c->key) (*env)->DeleteGlobalRef(env, c->key);
    c->key = (jbyteArray) (*env)->NewGlobalRef(env, key);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_InputData(JNIEnv *env, jobject o, jint h, jint type, jbyteArray data, jint len) {
    chan_t *c = chan(h);
    if (c == NULL || !c->started || data == NULL || len <= 0 || len > (*env)->GetArrayLength(env, data)) return JNI_FALSE;
    output(env, c, data, len, type);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_ManualSwitch(JNIEnv *env, jobject o, jint h, jstring name) {
    chan_t *c = chan(h);
    return c != NULL && c->started;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Stop(JNIEnv *env, jobject o, jint h) {
    chan_t *c = chan(h);
    if (c == NULL || !c->started) return JNI_FALSE;
    c->started = 0;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_streamconvert_StreamConvert_getLastError(JNIEnv *env, jobject o) {
    return g_lastError;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_streamconvert_StreamConvert_Release(JNIEnv *env, jobject o, jint h) {
    chan_t *c = chan(h);
    if (c == NULL) return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, c->head);
    if (c->cb) (*env)->DeleteGlobalRef(env, c->cb);
    if (c->info) (*env)->DeleteGlobalRef(env, c->info);
    if (c->key) (*env)->DeleteGlobalRef(env, c->key);
    free(c);
    g_chans[h] = NULL;
    return JNI_TRUE;
}
