/*
 * Keeps one process-wide wrapper around the object returned reflectively by
 * android.provider.MultiSIMUtils.getDefault(context) and exposes its getEMMCID and
 * getDeviceId(int) methods. Reflective failures are swallowed, so both accessors report problems
 * as null.
 */
package com.syteza.cloud.util;

import android.content.Context;

public class MultiSIMDeviceInfo {
	private static MultiSIMDeviceInfo instance = null;
	private Object multiSimUtils;

	private MultiSIMDeviceInfo(Context context) {
		// A null result here, from a missing class or method, makes both accessors return null
		// without any further reflection.
		multiSimUtils = ReflectUtil.invokeStaticMethod(
				"android.provider.MultiSIMUtils", "getDefault",
				new Class<?>[] { Context.class }, new Object[] { context });
	}

	public synchronized static MultiSIMDeviceInfo getInstance(Context context) {
		// The first caller's context is the one kept for the life of the process.
		if (instance == null) {
			instance = new MultiSIMDeviceInfo(context);
		}
		return instance;
	}

	private Object invokeMethod(String methodName) {
		Object ret = null;
		if (multiSimUtils != null) {
			try {
				ret = ReflectUtil.invokeInstanceMethod(multiSimUtils,
						methodName, new Class<?>[] {});
			} catch (Exception e) {
			}
		}
		return ret;
	}

	private Object invokeMethodWithIntArg(String methodName, int arg) {
		Object ret = null;
		if (multiSimUtils != null) {
			try {
				ret = ReflectUtil.invokeInstanceMethod(multiSimUtils,
						methodName, new Class<?>[] { int.class },
						Integer.valueOf(arg));
			} catch (Exception e) {
			}
		}
		return ret;
	}

	public String getEmmcId() {
		return (String) invokeMethod("getEMMCID");
	}

	/**
	 * @param simId SIM slot index
	 * @return the device id reported by MultiSIMUtils, or null
	 */
	public String getDeviceId(int simId) {
		return (String) invokeMethodWithIntArg("getDeviceId", simId);
	}

}
