/*
 * Stand-in for libsdk, the native game (C++, cocos2d-x) that ApplicationBase and
 * OpenGLESActivity load with System.loadLibrary("sdk"). It defines every native method the Java
 * side declares (OpenGLESActivity's and PayWrapper's pay results) and prints each call with its
 * arguments through java.lang.System.out, so a run shows what the game received. It keeps
 * nothing and calls nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char buf[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(buf, sizeof buf, fmt, ap);
	va_end(ap);
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
			(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println",
			"(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, buf));
}

static void sayString(JNIEnv *env, const char *name, jstring s)
{
	const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
	say(env, "libsdk %s(%s)", name, c ? c : "null");
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
}

/* String.valueOf(o): the object's class and hash. */
static void sayObject(JNIEnv *env, const char *name, jobject o)
{
	jclass str = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, str, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	sayString(env, name, (jstring) (*env)->CallStaticObjectMethod(env, str, valueOf, o));
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_NativeInitBitmap(JNIEnv *env, jclass cls, jint width,
		jint height, jbyteArray pixels, jint format, jstring id)
{
	const char *c = id ? (*env)->GetStringUTFChars(env, id, NULL) : NULL;
	say(env, "libsdk NativeInitBitmap(%d, %d, %d bytes, %d, %s)", width, height,
			pixels ? (*env)->GetArrayLength(env, pixels) : -1, format, c ? c : "null");
	if (c)
		(*env)->ReleaseStringUTFChars(env, id, c);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetMemorySize(JNIEnv *env, jclass cls, jint size)
{
	say(env, "libsdk SetMemorySize(%d)", size);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetChannelId(JNIEnv *env, jclass cls, jstring id)
{
	sayString(env, "SetChannelId", id);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetDeceiveId(JNIEnv *env, jclass cls, jstring id)
{
	sayString(env, "SetDeceiveId", id);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetDeceiveIMei(JNIEnv *env, jclass cls, jstring id)
{
	sayString(env, "SetDeceiveIMei", id);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetDeceiveMacId(JNIEnv *env, jclass cls, jstring id)
{
	sayString(env, "SetDeceiveMacId", id);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_SetSIMType(JNIEnv *env, jclass cls, jint type)
{
	say(env, "libsdk SetSIMType(%d)", type);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_AsyPictureLoadOk(JNIEnv *env, jclass cls)
{
	say(env, "libsdk AsyPictureLoadOk()");
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_nativeSetAssetManager(JNIEnv *env, jclass cls,
		jobject assetManager)
{
	sayObject(env, "nativeSetAssetManager", assetManager);
}

JNIEXPORT void JNICALL Java_org_zalvinor_OpenGLESActivity_InitJava(JNIEnv *env, jobject thiz)
{
	sayObject(env, "InitJava", thiz);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_leyoleyo_PayWrapper_payCallback(JNIEnv *env, jclass cls, jint id)
{
	say(env, "libsdk payCallback(%d)", id);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_leyoleyo_PayWrapper_payFail(JNIEnv *env, jclass cls, jint id)
{
	say(env, "libsdk payFail(%d)", id);
}
