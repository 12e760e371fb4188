/*
 * Stand-in for the native "player" library behind talrerel.util.NativeMusic. There is no audio
 * device here, so it plays nothing: it opens the tune it is asked to load and keeps the state
 * that its callers see, throwing NativeMusicException where a player would fail.
 */
#include <jni.h>
#include <stdio.h>

static FILE *tune = NULL;
static int playing = 0;

static void fail(JNIEnv *env, const char *message)
{
    jclass type = (*env)->FindClass(env, "talrerel/util/NativeMusicException");
    if (type != NULL)
        (*env)->ThrowNew(env, type, message);
}

JNIEXPORT void JNICALL Java_talrerel_util_NativeMusic_init(JNIEnv *env, jobject self, jboolean flag)
{
    playing = 0;
}

JNIEXPORT void JNICALL Java_talrerel_util_NativeMusic_stop(JNIEnv *env, jobject self)
{
    playing = 0;
}

JNIEXPORT void JNICALL Java_talrerel_util_NativeMusic_close(JNIEnv *env, jobject self)
{
    playing = 0;
    if (tune != NULL)
        fclose(tune);
    tune = NULL;
}

JNIEXPORT void JNICALL Java_talrerel_util_NativeMusic_load(JNIEnv *env, jobject self, jstring name)
{
    const char *path;
    Java_talrerel_util_NativeMusic_close(env, self);
    path = (*env)->GetStringUTFChars(env, name, NULL);
    if (path == NULL)
        return;
    tune = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (tune == NULL)
        fail(env, "cannot read the tune");
}

JNIEXPORT void JNICALL Java_talrerel_util_NativeMusic_play(JNIEnv *env, jobject self)
{
    if (tune == NULL)
        fail(env, "no tune loaded");
    else
        playing = 1;
}

JNIEXPORT jstring JNICALL Java_talrerel_util_NativeMusic_toString(JNIEnv *env, jobject self)
{
    return (*env)->NewStringUTF(env, playing ? "silent player stand-in (playing)"
                                             : "silent player stand-in");
}
