package com.htc.lib3.phonecontacts.telephony;

import java.lang.reflect.Field;

/**
 * Reads static fields of classes that may be hidden from the SDK.
 */
class HtcReflector {

	/**
	 * Returns the value of the static field fieldName of the class named cls. A missing class or
	 * field, or one that cannot be read, throws.
	 */
	static Object invokeField(String cls, String fieldName) throws Exception {
		Field field = Class.forName(cls).getDeclaredField(fieldName);
		field.setAccessible(true);
		return field.get(null);
	}
}
