package com.syteza.cloud.util;

import java.lang.reflect.Method;

public class ReflectUtil {

	public static Object invokeInstanceMethod(Object instance,
			String methodName, Class<?>[] paramsType, Object... params) {
		Object ret = null;
		try {
			if (hasPublicMethod(instance.getClass(), methodName)) {
				Method m =
						instance.getClass().getMethod(methodName, paramsType);
				ret = m.invoke(instance, params);
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Invokes a static method looked up by class and method name.
	 * 
	 * @param className, fully qualified class name
	 * @param methodName, method name
	 * @param params
	 * @return the method's result, or null on failure
	 */
	public static Object invokeStaticMethod(String className, String methodName,
			Class<?>[] paramsType, Object... params) {
		Object ret = null;
		try {
			Class<?> cls = Class.forName(className);
			if (hasDeclaredMethod(cls, methodName)) {
				Method m = cls.getMethod(methodName, paramsType);
				ret = m.invoke(cls, params);
			}
		} catch (Exception e) {

		}
		return ret;
	}

	public static boolean hasDeclaredMethod(Class<?> cls, String md) {
		boolean ret = false;
		try {
			for (Method m : cls.getDeclaredMethods()) {
				if (md.equals(m.getName())) {
					ret = true;
					break;
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	private static boolean hasPublicMethod(Class<?> cls, String md) {
		for (Method m : cls.getMethods()) {
			if (md.equals(m.getName())) {
				return true;
			}
		}
		return false;
	}

}
