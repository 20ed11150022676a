/*
 * Stand-in for the game's native engine (libSBKAndroid_gvr.so) and the VR runtime (libgvr.so): the build
 * compiles this one file into both. It is not the engine: each native method that Launcher calls does the
 * plain thing (a development build, no texture compression, a fixed game name, a non-zero renderer handle)
 * and logs what it received through android.util.Log under the tag "Engine".
 * Setting: the Java system property engine.installerType (1 = Google Play, 2 = own download server, default 2).
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

#define ENGINE(type, name) JNIEXPORT type JNICALL Java_it_ralletix_sbkvrdaydream_Launcher_##name

static void say(JNIEnv *env, const char *format, ...)
{
	char text[512];
	va_list args;
	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Engine"), (*env)->NewStringUTF(env, text));
}

static void sayString(JNIEnv *env, const char *what, jstring value)
{
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	say(env, "%s(%s)", what, chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

ENGINE(jboolean, nativeCppTargetIsDistribution)(JNIEnv *env, jclass c) { return JNI_FALSE; }
ENGINE(jboolean, nativeIsPVRTCSupported)(JNIEnv *env, jobject o) { return JNI_FALSE; }
ENGINE(jboolean, nativeIsDDSSupported)(JNIEnv *env, jobject o) { return JNI_FALSE; }
ENGINE(jboolean, nativeIsATCSupported)(JNIEnv *env, jobject o) { return JNI_FALSE; }
ENGINE(jstring, nativeGetGameName)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "VRRacer"); }

ENGINE(jlong, nativeCreateRenderer)(JNIEnv *env, jobject o, jobject classLoader, jobject context, jlong gvrContext)
{
	say(env, "nativeCreateRenderer(gvr context %lld)", (long long) gvrContext);
	return 1;
}

ENGINE(void, nativeDestroyRenderer)(JNIEnv *env, jobject o, jlong renderer) { say(env, "nativeDestroyRenderer(%lld)", (long long) renderer); }
ENGINE(void, nativeInitializeGl)(JNIEnv *env, jobject o, jlong renderer) { say(env, "nativeInitializeGl(%lld)", (long long) renderer); }
ENGINE(jlong, nativeDrawFrame)(JNIEnv *env, jobject o, jlong renderer) { return 0; }
ENGINE(void, nativeOnPause)(JNIEnv *env, jobject o, jlong renderer) { say(env, "nativeOnPause(%lld)", (long long) renderer); }
ENGINE(void, nativeOnResume)(JNIEnv *env, jobject o, jlong renderer) { say(env, "nativeOnResume(%lld)", (long long) renderer); }
ENGINE(void, nativeSetAssetManager)(JNIEnv *env, jobject o, jobject assetManager) { say(env, "nativeSetAssetManager"); }
ENGINE(void, nativeInitGame)(JNIEnv *env, jobject o) { say(env, "nativeInitGame"); }
ENGINE(jboolean, nativeIsControllerConnected)(JNIEnv *env, jclass c, jlong renderer) { return JNI_FALSE; }

ENGINE(jint, getInstallerType)(JNIEnv *env, jobject o)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (*env)->CallStaticObjectMethod(env, system, getProperty, (*env)->NewStringUTF(env, "engine.installerType"));
	int type = 2;
	if (value != NULL)
	{
		const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
		type = atoi(chars);
		(*env)->ReleaseStringUTFChars(env, value, chars);
	}
	say(env, "getInstallerType = %d", type);
	return type;
}

ENGINE(void, nativeSetObbFileName)(JNIEnv *env, jclass c, jstring name) { sayString(env, "nativeSetObbFileName", name); }
ENGINE(void, nativeSetReadyToBeInitialized)(JNIEnv *env, jclass c) { say(env, "nativeSetReadyToBeInitialized"); }
ENGINE(void, nativeSetLoadingSceneCurrentValue)(JNIEnv *env, jobject o, jlong value) { say(env, "nativeSetLoadingSceneCurrentValue(%lld)", (long long) value); }
ENGINE(void, nativeSetLoadingSceneMaxValue)(JNIEnv *env, jobject o, jlong value) { say(env, "nativeSetLoadingSceneMaxValue(%lld)", (long long) value); }

ENGINE(jboolean, nativeInputKeyDown)(JNIEnv *env, jclass c, jint keyCode) { say(env, "nativeInputKeyDown(%d)", keyCode); return JNI_TRUE; }
ENGINE(jboolean, nativeInputKeyUp)(JNIEnv *env, jclass c, jint keyCode) { say(env, "nativeInputKeyUp(%d)", keyCode); return JNI_TRUE; }

ENGINE(void, nativeInputJoySetAxes)(JNIEnv *env, jclass c, jfloat x1, jfloat y1, jfloat x2, jfloat y2, jfloat lTrigger, jfloat rTrigger, jfloat xHat, jfloat yHat)
{
	say(env, "nativeInputJoySetAxes(%g, %g, %g, %g, %g, %g, %g, %g)", x1, y1, x2, y2, lTrigger, rTrigger, xHat, yHat);
}

/* Reads length bytes at start from the descriptor, and logs how many it got and the first of them in hex. */
ENGINE(jboolean, nativeRead)(JNIEnv *env, jobject o, jobject fileDescriptor, jlong start, jlong length, jint prio, jint bufIndex, jint bufSize)
{
	jclass type = (*env)->GetObjectClass(env, fileDescriptor);
	jfieldID field = (*env)->GetFieldID(env, type, "descriptor", "I");
	if (field == NULL)
	{
		(*env)->ExceptionClear(env);
		field = (*env)->GetFieldID(env, type, "fd", "I");
	}
	int fd = (*env)->GetIntField(env, fileDescriptor, field);
	unsigned char *bytes = malloc(length > 0 ? length : 1);
	long got = 0;
	ssize_t n;
	while (got < length && (n = pread(fd, bytes + got, length - got, start + got)) > 0)
	{
		got += n;
	}
	char head[17] = "";
	for (int i = 0; i < 8 && i < got; i++)
	{
		snprintf(head + 2 * i, 3, "%02x", bytes[i]);
	}
	free(bytes);
	say(env, "nativeRead: %ld of %lld bytes at %lld, starting %s (prio %d, buffer %d, size %d)", got, (long long) length, (long long) start, head, prio, bufIndex, bufSize);
	return got == length;
}
