package com.lenovo.lsf.lenovoid.device;

import android.content.Context;

public final class MultiSimDevice {
	private static MultiSimDevice instance = null;

	private Object multiSimUtils = null;

	private MultiSimDevice(Context paramContext) {
		this.multiSimUtils = ReflectionUtils.invokeStaticMethod(
				"android.provider.MultiSIMUtils", "getDefault",
				new Class[] { Context.class }, new Object[] { paramContext });
	}

	public static synchronized MultiSimDevice getInstance(
			Context paramContext) {
		if (instance == null) {
			instance = new MultiSimDevice(paramContext);
		}
		return instance;
	}

	private Object callMultiSimMethod(String methodName) {
		Object localObject = null;
		if (this.multiSimUtils != null) {
			try {
				localObject = ReflectionUtils
						.invokeMethod(this.multiSimUtils, methodName,
								new Class[] { Integer.TYPE }, 0);
			} catch (Exception localException) {
				localObject = null;
			}
		}
		return localObject;
	}

	public final String getDeviceId() {
		Object deviceId = callMultiSimMethod("getDeviceId");
		if (deviceId != null) {
			return (String) deviceId;
		}
		return null;
	}
}
