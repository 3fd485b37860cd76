/*
 * Stand-in for the game's native library libgame.so (the Cocos2d-x game itself is not here).
 * It implements the three natives that kong declares and appends a line "NAME VALUE" for each
 * call to the file that the environment variable GAME_LOG names.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void report(const char *name, jint value) {
	const char *path = getenv("GAME_LOG");
	FILE *f;
	if (path == NULL || (f = fopen(path, "a")) == NULL) return;
	fprintf(f, "%s %d\n", name, (int) value);
	fclose(f);
}

JNIEXPORT void JNICALL Java_com_torsavio_kong_kong_goumaiCallBackByJava(JNIEnv *env, jclass cls, jint value) {
	report("goumaiCallBackByJava", value);
}

JNIEXPORT void JNICALL Java_com_torsavio_kong_kong_dianleCallBackByJava(JNIEnv *env, jclass cls, jint value) {
	report("dianleCallBackByJava", value);
}

JNIEXPORT void JNICALL Java_com_torsavio_kong_kong_wpCallBackByJava(JNIEnv *env, jclass cls, jint value) {
	report("wpCallBackByJava", value);
}
