/*
 * Calls methods by name through reflection, returning null instead of throwing when the class, the
 * method or the call fails. Both entry points check hasPublicMethod before looking up the exact
 * signature with getMethod. invokeStaticMethod prints its errors, while invokeMethod swallows them
 * silently.
 */
package com.lenovo.lsf.lenovoid.device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {

	public static Object invokeStaticMethod(String className,
			String methodName, Class[] parameterTypes, Object... args) {
		Object result = null;

		try {
			Class<?> cls = Class.forName(className);
			if (hasPublicMethod(cls, methodName)) {
				// The class object is passed as the receiver; Method.invoke ignores the receiver
				// for static methods.
				result = cls.getMethod(methodName, parameterTypes)
						.invoke(cls, args);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static Object invokeMethod(Object object, String methodName,
			Class[] parameterTypes, Object... args) {
		Object result = null;

		try {
			// A null object throws here, and the catch below turns that into a null result.
			Class<?> cls = object.getClass();
			if (hasPublicMethod(cls, methodName)) {
				result = cls.getMethod(methodName, parameterTypes)
						.invoke(object, args);

			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Matches by name only, over public methods including inherited ones. An overload with other
	 * parameter types passes this check, and getMethod then throws NoSuchMethodException, which
	 * the callers catch.
	 */
	private static boolean hasPublicMethod(Class cls, String methodName) {
		boolean found = false;
		try {
			Method[] methods = cls.getMethods();
			int j = methods.length;
			for (int i = 0;; i++) {
				if (i >= j) {
					break;
				}
				if (methodName.equals(methods[i].getName())) {
					found = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return found;
	}
}
