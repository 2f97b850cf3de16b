/*
 * Stand-in for libTTSClientSDK, the native voice-talk client behind
 * com.dalsabex.TTSClient.TTSClient. It opens no connection: a talk starts when it is given a
 * talk address (reported with onMessageCallBack(TTS_START_BASE_CODE)), and the audio put into a
 * started talk comes straight back through onDataCallBack, as from a device that echoes.
 */
#include <jni.h>
#include <stdlib.h>

#define MAX_TALKS 64
#define TTS_START_BASE_CODE 1000

typedef struct {
    jobject cb;
    int started;
} talk_t;

static talk_t *g_talks[MAX_TALKS];
static int g_inited = 0;

static talk_t *talk(jint h) {
    return (h < 0 || h >= MAX_TALKS) ? NULL : g_talks[h];
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_initLib(JNIEnv *env, jclass c) {
    g_inited = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_finiLib(JNIEnv *env, jclass c) {
    g_inited = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_setLogPrint(JNIEnv *env, jclass c, jboolean on) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_initCrashReport(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_TTSClient_TTSClient_createTalk(JNIEnv *env, jobject o, jobject cb) {
    if (!g_inited || cb == NULL) return -1;
    for (int i = 0; i < MAX_TALKS; i++) {
        if (g_talks[i] == NULL) {
            g_talks[i] = (talk_t *) calloc(1, sizeof(talk_t));
            g_talks[i]->cb = (*env)->NewGlobalRef(env, cb);
            return i;
        }
    }
    return -1;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_destroyTalk(JNIEnv *env, jobject o, jint h) {
    talk_t *t = talk(h);
    if (t == NULL) return JNI_FALSE;
    (*env)->DeleteGlobalRef(env, t->cb);
    free(t);
    g_talks[h] = NULL;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_TTSClient_TTSClient_startTalk(JNIEnv *env, jobject o, jint h, jstring info) {
    talk_t *t = talk(h);
    if (t == NULL || info == NULL || (*env)->GetStringUTFLength(env, info) == 0) return -1;
    t->started = 1;
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t->cb), "onMessageCallBack", "(I)V");
    (*env)->CallVoidMethod(env, t->cb, m, (jint) TTS_START_BASE_CODE);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_TTSClient_TTSClient_startTalkEx(JNIEnv *env, jobject o, jint h, jstring info) {
    return Java_com_dalsabex_TTSClient_TTSClient_startTalk(env, o, h, info);
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_stopTalk(JNIEnv *env, jobject o, jint h) {
    talk_t *t = talk(h);
    if (t == NULL || !t->started) return JNI_FALSE;
    t->started = 0;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_inputAudioData(JNIEnv *env, jobject o, jint h, jbyteArray data, jint len) {
    talk_t *t = talk(h);
    if (t == NULL || !t->started || data == NULL || len <= 0 || len > (*env)->GetArrayLength(env, data)) return JNI_FALSE;
    jbyteArray echo = (*env)->NewByteArray(env, len);
    jbyte *src = (*env)->GetByteArrayElements(env, data, NULL);
    (*env)->SetByteArrayRegion(env, echo, 0, len, src);
    (*env)->ReleaseByteArrayElements(env, data, src, JNI_ABORT);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, t->cb), "onDataCallBack", "([BI)V");
    (*env)->CallVoidMethod(env, t->cb, m, echo, len);
    (*env)->DeleteLocalRef(env, echo);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_TTSClient_TTSClient_inputAudioDataEx(JNIEnv *env, jobject o, jint h, jbyteArray data, jint len, jint type) {
    return Java_com_dalsabex_TTSClient_TTSClient_inputAudioData(env, o, h, data, len);
}
