/*
 * Singleton that holds a MultiSIMUtils object obtained by reflection through its static
 * getDefault(Context), and reads the device id for slot 0 through it. The context from the first
 * getInstance call is the only one used. A missing class or method yields null ids.
 */
package com.lenovo.lsf.lenovoid.device;

import android.content.Context;

public final class MultiSimDevice {
	private static MultiSimDevice instance = null;

	private Object multiSimUtils = null;

	private MultiSimDevice(Context context) {
		this.multiSimUtils = ReflectionUtils.invokeStaticMethod(
				"android.provider.MultiSIMUtils", "getDefault",
				new Class[] { Context.class }, new Object[] { context });
	}

	public static synchronized MultiSimDevice getInstance(
			Context context) {
		if (instance == null) {
			instance = new MultiSimDevice(context);
		}
		return instance;
	}

	/**
	 * Calls the named method with the int argument 0; a missing helper or any failure gives null.
	 */
	private Object callMultiSimMethod(String methodName) {
		Object result = null;
		if (this.multiSimUtils != null) {
			try {
				result = ReflectionUtils
						.invokeMethod(this.multiSimUtils, methodName,
								new Class[] { Integer.TYPE }, 0);
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	public final String getDeviceId() {
		Object deviceId = callMultiSimMethod("getDeviceId");
		if (deviceId != null) {
			return (String) deviceId;
		}
		return null;
	}
}
