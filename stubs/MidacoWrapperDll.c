/*
 * Stand-in for the native library MidacoWrapperDll.
 * solve: x with K x = f, K n x n in row-major order, n the length of f (LAPACKE_dgesv).
 * calcf: f[i] = (targets[i] - y[i]) / dx[i].
 */
#include <jni.h>
#include <lapacke.h>
#include <stdlib.h>

static jdoubleArray fail(JNIEnv *env, const char *type, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, type), msg);
	return NULL;
}

static jdoubleArray array(JNIEnv *env, jsize n, jdouble *values)
{
	jdoubleArray result = (*env)->NewDoubleArray(env, n);
	(*env)->SetDoubleArrayRegion(env, result, 0, n, values);
	return result;
}

JNIEXPORT jdoubleArray JNICALL Java_lib_MidacoWrapperProxy_solve(JNIEnv *env,
		jclass cls, jdoubleArray K, jdoubleArray f)
{
	jsize n = (*env)->GetArrayLength(env, f);
	if ((*env)->GetArrayLength(env, K) != n * n)
		return fail(env, "java/lang/IllegalArgumentException", "K is not n x n");
	jdouble *k = (*env)->GetDoubleArrayElements(env, K, NULL);
	jdouble *x = (*env)->GetDoubleArrayElements(env, f, NULL);
	lapack_int *pivots = malloc(n * sizeof(lapack_int));
	lapack_int info = LAPACKE_dgesv(LAPACK_ROW_MAJOR, n, 1, k, n, pivots, x, 1);
	jdoubleArray result = info ? fail(env, "java/lang/ArithmeticException", "K is singular")
			: array(env, n, x);
	free(pivots);
	(*env)->ReleaseDoubleArrayElements(env, K, k, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, f, x, JNI_ABORT);
	return result;
}

JNIEXPORT jdoubleArray JNICALL Java_lib_MidacoWrapperProxy_calcf(JNIEnv *env,
		jclass cls, jdoubleArray dx, jdoubleArray y, jdoubleArray targets)
{
	jsize n = (*env)->GetArrayLength(env, targets);
	if ((*env)->GetArrayLength(env, dx) != n || (*env)->GetArrayLength(env, y) != n)
		return fail(env, "java/lang/IllegalArgumentException", "lengths differ");
	jdouble *d = (*env)->GetDoubleArrayElements(env, dx, NULL);
	jdouble *v = (*env)->GetDoubleArrayElements(env, y, NULL);
	jdouble *t = (*env)->GetDoubleArrayElements(env, targets, NULL);
	for (jsize i = 0; i < n; i++)
		t[i] = (t[i] - v[i]) / d[i];
	jdoubleArray result = array(env, n, t);
	(*env)->ReleaseDoubleArrayElements(env, dx, d, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, y, v, JNI_ABORT);
	(*env)->ReleaseDoubleArrayElements(env, targets, t, JNI_ABORT);
	return result;
}
