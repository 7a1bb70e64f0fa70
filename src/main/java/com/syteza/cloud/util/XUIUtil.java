/*
 * Shortcuts to DeviceInfo: getDeviceId1 is the slot-0 IMEI, and getDeviceId2 is never null.
 */
package com.syteza.cloud.util;

import android.content.Context;

public class XUIUtil {
	public static String getDeviceId1(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getDeviceId2(Context context) {
		return DeviceInfo.getEmmcIdOrEmpty(context);
	}
}
