/*
 * Reads static int or long fields by class and field name through reflection, so callers get a
 * value even where the class or field is absent at runtime. Both typed getters share one lookup
 * that returns null on any exception, and each getter then returns the caller's default in that
 * case.
 */
package com.htc.calendar.reflect;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Util class for Reflection
 */
public class ReflectUtil {
	public static int getIntField(String className, String fieldName, int defaultRet) {
		Object r = getStaticFieldValue(className, fieldName);
		if (null != r) {
			// A non-null value of another type makes this cast throw ClassCastException instead of
			// falling back to the default.
			return (Integer) r;
		} else {
			Log.d("ReflectUtil", "Reflection getLongField() error, result is null, return defaultValue:" + defaultRet);
			return defaultRet;
		}
	}

	public static long getLongField(String className, String fieldName, long defaultRet) {
		Object r = getStaticFieldValue(className, fieldName);
		if (null != r) {
			return (Long) r;
		} else {
			Log.d("ReflectUtil", "Reflection getLongField() error, result is null, return defaultValue:" + defaultRet);
			return defaultRet;
		}
	}

	private static Object getStaticFieldValue(String className, String fieldName) {
		Object r = null;
		try {
			Class<?> DocumentsContract = Class.forName(className);
			if (null != DocumentsContract) {
				Field EXTRA_PROGRESS = DocumentsContract.getDeclaredField(fieldName);
				// Passing null as the receiver only works for static fields. For an instance field
				// it throws, and the catch below turns that into a null result.
				r = EXTRA_PROGRESS.get(null);
			}
		} catch (Exception ex) {
			Log.d("ReflectUtil", "getDeclaredField() error, return null!" + " className:" + className + ", fieldName:" + fieldName, ex);
		}
		return r;
	}
}
