/*
 * Stand-in for the app's native library "place" (libplace.so).
 * The real library hides the app's own strings (keys, tokens, regions); they are not recreated here.
 * Each JNI function the Java code declares returns an empty string, so the callers run as written.
 */
#include <jni.h>

static jstring empty(JNIEnv *env) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_constant_CommonMethods_token3(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_constant_CommonMethods_age(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_constant_CommonMethods_region(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_constant_CommonMethods_encryptKey(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_constant_CommonMethods_encryptVector(JNIEnv *env, jclass c) { return empty(env); }
JNIEXPORT jstring JNICALL Java_com_ralvonia_ralvonia_activity_GradePickerActivity_age(JNIEnv *env, jobject o) { return empty(env); }
