/*
 * Stand-in for the document reader's native core, libAndroidSdk (loaded by
 * com.ralnevio.core.NativeWrapper with System.loadLibrary("AndroidSdk")). The real core cannot be
 * had; this one answers the commands the Java side sends before and at the licence check, and
 * nothing after it:
 *   12109 (database info): reads "url" and "hash" from the database description (db.json) the
 *         reader downloaded and hands them back, so the reader downloads and checks that file;
 *         without them it answers that no database needs downloading;
 *   12100 (init with the licence): always refuses the licence. The licence stays in force: no
 *         licence is ever accepted, and nothing after init (recognition, chip reading, images)
 *         is answered.
 * The build compiles it with gcc for this machine (pom.xml, docreader block).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* The string value of "key" in a flat JSON text, copied into out; 0 when absent. */
static int json_string(const char *json, const char *key, char *out, size_t size) {
    char pattern[64];
    const char *p, *end;
    size_t len;
    snprintf(pattern, sizeof pattern, "\"%s\"", key);
    p = strstr(json, pattern);
    if (p == NULL)
        return 0;
    p += strlen(pattern);
    while (*p == ' ' || *p == ':' || *p == '\t')
        p++;
    if (*p != '"')
        return 0;
    p++;
    end = strchr(p, '"');
    if (end == NULL)
        return 0;
    len = (size_t) (end - p);
    if (len >= size)
        len = size - 1;
    memcpy(out, p, len);
    out[len] = '\0';
    return 1;
}

/* Length of the licence the init request carries (systemInfo's "license" value, Base64). */
static size_t licence_length(const char *json) {
    char licence[16];
    if (!json_string(json, "license", licence, sizeof licence))
        return 0;
    return strlen(licence);
}

static jstring database_info(JNIEnv *env, const char *params) {
    char url[1024], hash[128], reply[1400];
    if (json_string(params, "url", url, sizeof url) && json_string(params, "hash", hash, sizeof hash))
        snprintf(reply, sizeof reply, "{\"url\":\"%s\",\"hash\":\"%s\"}", url, hash);
    else
        snprintf(reply, sizeof reply, "{\"downloadDbJson\":false}");
    return (*env)->NewStringUTF(env, reply);
}

static jstring refuse_licence(JNIEnv *env, const char *params) {
    const char *message = licence_length(params) == 0 ? "No licence data" : "Licence is not valid";
    char reply[512];
    snprintf(reply, sizeof reply,
             "{\"license\":{\"status\":false,\"showLogo\":true,\"errorCode\":1,\"message\":\"%s\"},"
             "\"initialized\":{\"rfid\":false},\"info\":{\"rfid\":false}}", message);
    return (*env)->NewStringUTF(env, reply);
}

JNIEXPORT jstring JNICALL Java_com_ralnevio_core_NativeWrapper_process(JNIEnv *env, jclass clazz, jobject context,
                                                                      jint command, jbyteArray imageData, jstring params) {
    const char *text;
    jstring reply = NULL;
    if (params == NULL)
        return NULL;
    text = (*env)->GetStringUTFChars(env, params, NULL);
    if (text == NULL)
        return NULL;
    if (command == 12109)
        reply = database_info(env, text);
    else if (command == 12100)
        reply = refuse_licence(env, text);
    (*env)->ReleaseStringUTFChars(env, params, text);
    return reply;
}

JNIEXPORT jstring JNICALL Java_com_ralnevio_core_NativeWrapper_processImgContainer(JNIEnv *env, jclass clazz, jobject context,
                                                                                  jint command, jobjectArray container,
                                                                                  jstring params, jbyteArray imageData) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_ralnevio_core_NativeWrapper_readRfid(JNIEnv *env, jobject self, jstring params) {
    return NULL;
}

JNIEXPORT void JNICALL Java_com_ralnevio_core_NativeWrapper_setSender(JNIEnv *env, jobject self, jobject sender) {
}

JNIEXPORT void JNICALL Java_com_ralnevio_core_NativeWrapper_addPKDCertificates(JNIEnv *env, jobject self, jobjectArray certificates) {
}

JNIEXPORT void JNICALL Java_com_ralnevio_core_NativeWrapper_clearPKDCertificates(JNIEnv *env, jobject self) {
}

JNIEXPORT jobjectArray JNICALL Java_com_ralnevio_core_NativeWrapper_getDocumentImages(JNIEnv *env, jclass clazz, jobject context) {
    return NULL;
}

JNIEXPORT jobject JNICALL Java_com_ralnevio_core_NativeWrapper_getImageResults(JNIEnv *env, jclass clazz, jobject context) {
    return NULL;
}

JNIEXPORT jobjectArray JNICALL Java_com_ralnevio_core_NativeWrapper_getRichDocumentImages(JNIEnv *env, jclass clazz, jobject context) {
    return NULL;
}
