package com.lenovo.lsf.lenovoid.device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectionUtils {

	public static Object invokeStaticMethod(String paramString1,
			String paramString2, Class[] paramArrayOfClass, Object... paramVarArgs) {
		Object result = null;

		try {
			Class<?> cls = Class.forName(paramString1);
			if (hasPublicMethod(cls, paramString2)) {
				result = cls.getMethod(paramString2, paramArrayOfClass)
						.invoke(cls, paramVarArgs);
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
			Class[] paramArrayOfClass, Object... paramVarArgs) {
		Object result = null;

		try {
			Class<?> class1 = object.getClass();
			if (hasPublicMethod(class1, methodName)) {
				result = class1.getMethod(methodName, paramArrayOfClass)
						.invoke(object, paramVarArgs);

			}
		} catch (Exception e) {

		}
		return result;
	}

	private static boolean hasPublicMethod(Class cls, String methodName) {
		boolean local = false;
		try {
			Method[] arrayOfMethod = cls.getMethods();
			int j = arrayOfMethod.length;
			for (int i = 0;; i++) {
				if (i >= j) {
					break;
				}
				if (methodName.equals(arrayOfMethod[i].getName())) {
					local = true;
					break;
				}
			}
		} catch (Exception localException) {
		}
		return local;
	}
}
