/*
 * Stand-in for libStunClientSDK, the native STUN client behind com.dalsabex.stunclient.StunClient.
 * It sends no STUN request: once initialised, a query with a STUN server and a local address
 * reports OPEN_INTERNET (no NAT between this machine and itself) with the local address as the
 * public one; a query without them, or before stunInit, fails (GET_MAT_TYPE_FAIL).
 */
#include <jni.h>
#include <string.h>

#define OPEN_INTERNET 0x05
#define GET_MAT_TYPE_FAIL (-1)

static int g_inited = 0;
static char g_natIp[64] = "";

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_initCrashReport(JNIEnv *env, jclass c) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_setLogPrint(JNIEnv *env, jclass c, jboolean on) {
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_stunInit(JNIEnv *env, jclass c) {
    g_inited = 1;
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_dalsabex_stunclient_StunClient_stunFinit(JNIEnv *env, jclass c) {
    g_inited = 0;
    g_natIp[0] = 0;
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_com_dalsabex_stunclient_StunClient_stunGetNATType(JNIEnv *env, jobject o, jstring stunIp,
        jstring localIp, jshort stunPort, jstring matchAddr, jshort matchPort) {
    if (!g_inited || stunIp == NULL || localIp == NULL || (*env)->GetStringUTFLength(env, stunIp) == 0
            || (*env)->GetStringUTFLength(env, localIp) == 0) return GET_MAT_TYPE_FAIL;
    const char *l = (*env)->GetStringUTFChars(env, localIp, NULL);
    strncpy(g_natIp, l, sizeof g_natIp - 1);
    (*env)->ReleaseStringUTFChars(env, localIp, l);
    return OPEN_INTERNET;
}

JNIEXPORT jstring JNICALL Java_com_dalsabex_stunclient_StunClient_stunGetNATIP(JNIEnv *env, jobject o) {
    return g_natIp[0] ? (*env)->NewStringUTF(env, g_natIp) : NULL;
}
