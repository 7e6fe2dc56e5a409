/*
 * Stand-in, not the game: the game engine (lib_Android.so, C++) is not rebuilt. This file defines
 * every native method that the Java layer declares and does only the engine's part that the Java
 * side cannot run without:
 *  - GL2JNILib.init() calls back GL2JNILib.setupPaths() and then GL2JNILib.createView(), as the
 *    engine does when it starts;
 *  - InAppBilling.nativeSendData(Bundle) answers a Bundle whose "R" is an opaque name made from
 *    the request's numbers ("O_I"); for O=13 it answers the item id it was sent;
 *  - GL2JNILib.getNumExtraContext() answers the count last given to setNumExtraContext();
 *  - every other native records its call through engine.EngineRecorder and returns 0/false.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static jclass recorderClass;
static jmethodID recordMethod;
static volatile jint extraContexts = 0;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    jclass local = (*env)->FindClass(env, "engine/EngineRecorder");
    if (local == NULL)
        return JNI_ERR;
    recorderClass = (*env)->NewGlobalRef(env, local);
    recordMethod = (*env)->GetStaticMethodID(env, recorderClass, "record", "(Ljava/lang/String;)V");
    return JNI_VERSION_1_6;
}

static void record(JNIEnv *env, const char *line)
{
    jstring text = (*env)->NewStringUTF(env, line);
    (*env)->CallStaticVoidMethod(env, recorderClass, recordMethod, text);
    (*env)->DeleteLocalRef(env, text);
}

/* Appends a Java string (or "null") to buf. */
static void appendString(JNIEnv *env, char *buf, size_t size, jstring s)
{
    size_t used = strlen(buf);
    if (s == NULL) {
        snprintf(buf + used, size - used, "null");
        return;
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf + used, size - used, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
}

#define LINE 1024

#define NATIVE_(cls, name) JNIEXPORT void JNICALL Java_##cls##_##name
#define NATIVE(cls, name) NATIVE_(cls, name)
#define GLF com_solsatra_glf_GL2JNILib
#define IAB com_solsatra_android_ANMP_GloftTBHM_iab_InAppBilling
#define GAPI com_solsatra_GLSocialLib_GameAPI_GameAPIAndroidGLSocialLib

/* Natives with no arguments that only record their call. */
#define RECORD0(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c) { record(env, label "." #name "()"); }
#define RECORD_INT(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c, jint a) { \
        char b[LINE]; snprintf(b, LINE, label "." #name "(%d)", (int) a); record(env, b); }
#define RECORD_2INT(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c, jint a, jint d) { \
        char b[LINE]; snprintf(b, LINE, label "." #name "(%d, %d)", (int) a, (int) d); record(env, b); }
#define RECORD_2FLOAT(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c, jfloat a, jfloat d) { \
        char b[LINE]; snprintf(b, LINE, label "." #name "(%g, %g)", (double) a, (double) d); record(env, b); }
#define RECORD_BOOL(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c, jboolean a) { \
        char b[LINE]; snprintf(b, LINE, label "." #name "(%s)", a ? "true" : "false"); record(env, b); }
#define RECORD_STRING(cls, label, name) \
    NATIVE(cls, name)(JNIEnv *env, jclass c, jstring s) { \
        char b[LINE] = label "." #name "("; appendString(env, b, LINE, s); \
        strncat(b, ")", LINE - strlen(b) - 1); record(env, b); }

/* ---- com.solsatra.glf.GL2JNILib ---- */

NATIVE(GLF, init)(JNIEnv *env, jclass c)
{
    record(env, "GL2JNILib.init()");
    jmethodID setupPaths = (*env)->GetStaticMethodID(env, c, "setupPaths", "()V");
    (*env)->CallStaticVoidMethod(env, c, setupPaths);
    if ((*env)->ExceptionCheck(env))
        return;
    jmethodID createView = (*env)->GetStaticMethodID(env, c, "createView", "()V");
    (*env)->CallStaticVoidMethod(env, c, createView);
}

RECORD0(GLF, "GL2JNILib", step)
RECORD_2INT(GLF, "GL2JNILib", resize)
RECORD0(GLF, "GL2JNILib", destroy)
RECORD_2INT(GLF, "GL2JNILib", orientationChanged)
RECORD_INT(GLF, "GL2JNILib", focusChanged)
RECORD_STRING(GLF, "GL2JNILib", SplashScreenFunc)
RECORD_BOOL(GLF, "GL2JNILib", stateChanged)
RECORD0(GLF, "GL2JNILib", getViewSettings)
RECORD0(GLF, "GL2JNILib", initGL)

JNIEXPORT jint JNICALL Java_com_solsatra_glf_GL2JNILib_getNumExtraContext(JNIEnv *env, jclass c)
{
    record(env, "GL2JNILib.getNumExtraContext()");
    return extraContexts;
}

NATIVE(GLF, setNumExtraContext)(JNIEnv *env, jclass c, jint n)
{
    char b[LINE];
    snprintf(b, LINE, "GL2JNILib.setNumExtraContext(%d)", (int) n);
    record(env, b);
    extraContexts = n;
}

/* (action, x, y, pointer id) */
NATIVE(GLF, touchEvent)(JNIEnv *env, jclass c, jint action, jint x, jint y, jint id)
{
    char b[LINE];
    snprintf(b, LINE, "GL2JNILib.touchEvent(%d, %d, %d, %d)", (int) action, (int) x, (int) y, (int) id);
    record(env, b);
}

RECORD0(GLF, "GL2JNILib", onResume)
RECORD0(GLF, "GL2JNILib", onPause)
RECORD_INT(GLF, "GL2JNILib", OnKeyDown)
RECORD_INT(GLF, "GL2JNILib", OnKeyUp)
RECORD0(GLF, "GL2JNILib", OnKeyboardClosed)
RECORD0(GLF, "GL2JNILib", OnGLLiveClosed)
RECORD0(GLF, "GL2JNILib", OnIGPClosed)

NATIVE(GLF, accelerometerEvent)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
    char b[LINE];
    snprintf(b, LINE, "GL2JNILib.accelerometerEvent(%g, %g, %g)", (double) x, (double) y, (double) z);
    record(env, b);
}

NATIVE(GLF, setPaths)(JNIEnv *env, jclass c, jstring res, jstring files, jstring cache)
{
    char b[LINE] = "GL2JNILib.setPaths(";
    appendString(env, b, LINE, res);
    strncat(b, ", ", LINE - strlen(b) - 1);
    appendString(env, b, LINE, files);
    strncat(b, ", ", LINE - strlen(b) - 1);
    appendString(env, b, LINE, cache);
    strncat(b, ")", LINE - strlen(b) - 1);
    record(env, b);
}

NATIVE(GLF, nativeUpdateCashWithAmount)(JNIEnv *env, jclass c, jint amount, jstring currency, jstring id)
{
    char b[LINE];
    snprintf(b, LINE, "GL2JNILib.nativeUpdateCashWithAmount(%d, ", (int) amount);
    appendString(env, b, LINE, currency);
    strncat(b, ", ", LINE - strlen(b) - 1);
    appendString(env, b, LINE, id);
    strncat(b, ")", LINE - strlen(b) - 1);
    record(env, b);
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_glf_GL2JNILib_nativeIsInputBoxState(JNIEnv *env, jclass c)
{
    record(env, "GL2JNILib.nativeIsInputBoxState()");
    return JNI_FALSE;
}

JNIEXPORT jboolean JNICALL Java_com_solsatra_glf_GL2JNILib_nativeOnInputNameState(JNIEnv *env, jclass c)
{
    record(env, "GL2JNILib.nativeOnInputNameState()");
    return JNI_FALSE;
}

RECORD_2FLOAT(GLF, "GL2JNILib", nativeSetPowerAL2R2MODEB)
RECORD_2FLOAT(GLF, "GL2JNILib", nativeSetPowerALeftJoystick)
RECORD_2FLOAT(GLF, "GL2JNILib", nativeSetPowerARightJoystick)
RECORD_INT(GLF, "GL2JNILib", nativeSetPowerAConnected)
RECORD_BOOL(GLF, "GL2JNILib", UpdateNetworkState)

/* ---- in-app billing ---- */

NATIVE(IAB, nativeInit)(JNIEnv *env, jclass c, jobject context)
{
    record(env, "InAppBilling.nativeInit()");
}

/* The engine's table of names is not rebuilt: each (O, I) gets the opaque name "O_I". */
JNIEXPORT jobject JNICALL Java_com_solsatra_android_ANMP_GloftTBHM_iab_InAppBilling_nativeSendData(
        JNIEnv *env, jclass c, jobject request)
{
    jclass bundleClass = (*env)->FindClass(env, "android/os/Bundle");
    jmethodID ctor = (*env)->GetMethodID(env, bundleClass, "<init>", "()V");
    jmethodID getInt = (*env)->GetMethodID(env, bundleClass, "getInt", "(Ljava/lang/String;)I");
    jmethodID putString = (*env)->GetMethodID(env, bundleClass, "putString",
            "(Ljava/lang/String;Ljava/lang/String;)V");
    jstring keyO = (*env)->NewStringUTF(env, "O");
    jstring keyI = (*env)->NewStringUTF(env, "I");
    jint o = (*env)->CallIntMethod(env, request, getInt, keyO);
    jint i = (*env)->CallIntMethod(env, request, getInt, keyI);
    jstring answer;
    if (o == 13) {
        /* the item id travels as bytes under the name of (0, 39) */
        jmethodID getBytes = (*env)->GetMethodID(env, bundleClass, "getByteArray", "(Ljava/lang/String;)[B");
        jstring itemKey = (*env)->NewStringUTF(env, "0_39");
        jbyteArray item = (jbyteArray) (*env)->CallObjectMethod(env, request, getBytes, itemKey);
        char b[LINE] = "";
        if (item != NULL) {
            jsize n = (*env)->GetArrayLength(env, item);
            if (n > LINE - 1)
                n = LINE - 1;
            (*env)->GetByteArrayRegion(env, item, 0, n, (jbyte *) b);
            b[n] = 0;
        }
        answer = (*env)->NewStringUTF(env, b);
    } else {
        char b[64];
        snprintf(b, sizeof b, "%d_%d", (int) o, (int) i);
        answer = (*env)->NewStringUTF(env, b);
    }
    jobject reply = (*env)->NewObject(env, bundleClass, ctor);
    jstring keyR = (*env)->NewStringUTF(env, "R");
    (*env)->CallVoidMethod(env, reply, putString, keyR, answer);
    return reply;
}

/* ---- social and set-up natives ---- */

RECORD0(GAPI, "GameAPIAndroidGLSocialLib", nativeInit)
RECORD0(GAPI, "GameAPIAndroidGLSocialLib", nativeGameAPIDidPlusOneButton)
RECORD_STRING(GAPI, "GameAPIAndroidGLSocialLib", nativeGameAPIDidNotComplete)
RECORD0(GAPI, "GameAPIAndroidGLSocialLib", nativeGameAPIComplete)

NATIVE(GAPI, nativeGameAPICompleteWithData)(JNIEnv *env, jclass c, jstring data, jboolean replace, jbyteArray raw)
{
    char b[LINE] = "GameAPIAndroidGLSocialLib.nativeGameAPICompleteWithData(";
    appendString(env, b, LINE, data);
    size_t used = strlen(b);
    if (raw == NULL)
        snprintf(b + used, LINE - used, ", %s, null)", replace ? "true" : "false");
    else
        snprintf(b + used, LINE - used, ", %s, [%d bytes])", replace ? "true" : "false",
                (int) (*env)->GetArrayLength(env, raw));
    record(env, b);
}

RECORD0(com_solsatra_GLSocialLib_PlatformAndroid, "PlatformAndroid", nativeInit)
RECORD0(com_solsatra_GLSocialLib_facebook_FacebookAndroidGLSocialLib, "FacebookAndroidGLSocialLib", nativeInit)
RECORD0(com_solsatra_android_ANMP_GloftTBHM_DataSharing, "DataSharing", nativeInit)
RECORD0(com_solsatra_glot_PortingJNI, "PortingJNI", nativeInit)
