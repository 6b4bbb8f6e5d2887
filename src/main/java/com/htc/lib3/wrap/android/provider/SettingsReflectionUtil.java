package com.htc.lib3.wrap.android.provider;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls static methods of platform classes that the SDK does not show.
 */
class SettingsReflectionUtil
{
	private static final String TAG = "HtcWrapSettings";

	/**
	 * Invokes the static method methodName(types) of the class named className and returns its
	 * result. className may name a nested class with dots, e.g. "android.provider.Settings.Secure.Agent".
	 * Any failure is logged and gives null.
	 */
	static Object invokeMethod(String className, String methodName, Class<?>[] types, Object... args)
	{
		try
		{
			Method method = findClass(className).getDeclaredMethod(methodName, types);
			method.setAccessible(true);
			return method.invoke(null, args);
		}
		catch(Throwable t)
		{
			Log.w(TAG, "invoke " + className + "." + methodName + " failed", t);
			return null;
		}
	}

	/**
	 * Tries the name as given, then with its last dots turned into '$' one by one, so that
	 * "a.B.C" is looked up as "a.B.C", "a.B$C" and "a$B$C".
	 */
	private static Class<?> findClass(String className) throws ClassNotFoundException
	{
		String name = className;
		while(true)
		{
			try
			{
				return Class.forName(name);
			}
			catch(ClassNotFoundException e)
			{
				int dot = name.lastIndexOf('.');
				if(dot < 0)
					throw new ClassNotFoundException(className);
				name = name.substring(0, dot) + '$' + name.substring(dot + 1);
			}
		}
	}
}
