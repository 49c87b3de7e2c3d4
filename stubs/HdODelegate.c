/*
 * Stand-in for the game engine HdODelegate.v2.5, the native library that JNILib loads.
 * The real engine (world, renderer, sound and network logic) is not rebuilt here: each
 * native method of com.melnovex.JNILib prints one line with its name and arguments to
 * standard error (through System.err, so that the JVM's own stream carries it) and returns 0,
 * which the Java side reads as success. It loads and draws no world.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
	char line[1024];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField(env, system, (*env)->GetStaticFieldID(env, system, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, err), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, err, println, (*env)->NewStringUTF(env, line));
}

/* Copies a Java string, or "null", into out. */
static const char *utf(JNIEnv *env, jstring text, char *out, size_t size) {
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
	snprintf(out, size, "%s", chars ? chars : "null");
	if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
	return out;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_IncomingOSMessage(JNIEnv *env, jclass c, jint message, jfloat x, jfloat y, jint index, jint count) {
	say(env, "IncomingOSMessage(%d, %g, %g, %d, %d)", message, x, y, index, count);
	return 0;
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromCpp(JNIEnv *env, jclass c, jstring anEvent) {
	char text[512];
	say(env, "LogFromCpp(%s)", utf(env, anEvent, text, sizeof text));
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnKeyboard(JNIEnv *env, jclass c, jint key) {
	say(env, "OnKeyboard(%d)", key);
	return 0;
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_HttpHandleResponse(JNIEnv *env, jclass c, jboolean success, jstring result, jlong function, jlong params) {
	char text[512];
	say(env, "HttpHandleResponse(%s, %s, %lld, %lld)", success ? "true" : "false", utf(env, result, text, sizeof text), (long long)function, (long long)params);
}

JNIEXPORT void JNICALL Java_com_melnovex_JNILib_LogFromC(JNIEnv *env, jclass c, jstring userInput) {
	char text[512];
	say(env, "LogFromC(%s)", utf(env, userInput, text, sizeof text));
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_UnloadWorld(JNIEnv *env, jclass c) {
	say(env, "UnloadWorld()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSaveDatas(JNIEnv *env, jclass c) {
	say(env, "OnSaveDatas()");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_OnSurfaceChanged(JNIEnv *env, jclass c, jint w, jint h) {
	say(env, "OnSurfaceChanged(%d, %d)", w, h);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_LoadWorld(JNIEnv *env, jclass c, jint w, jint h, jboolean isTablet, jboolean isHVGA, jstring anApkFilepath, jobject asset_manager) {
	char path[512];
	say(env, "LoadWorld(%d, %d, %s, %s, %s, %s)", w, h, isTablet ? "true" : "false", isHVGA ? "true" : "false", utf(env, anApkFilepath, path, sizeof path), asset_manager ? "assets" : "null");
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_SetTilt(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z) {
	say(env, "SetTilt(%g, %g, %g)", x, y, z);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_melnovex_JNILib_RenderWorld(JNIEnv *env, jclass c) {
	say(env, "RenderWorld()");
	return 0;
}
