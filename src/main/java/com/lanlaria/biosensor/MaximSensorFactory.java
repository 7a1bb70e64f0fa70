/*
 * Returns one shared MaximSensor per type, creating it on first request and caching it in a static
 * map; only SENSOR_TYPE_UV is supported, and any other type yields null.
 */
package com.lanlaria.biosensor;

import android.content.Context;

import java.util.HashMap;

public class MaximSensorFactory {
	public static final int SENSOR_TYPE_UV = 0x640;
	private static final HashMap<Integer, MaximSensor> mSensorMap = new HashMap<Integer, MaximSensor>();
	public static MaximSensor getSensor(Context ctx, int type) {
		MaximSensor mxmSensor = null;
		switch( type )
		{
			case SENSOR_TYPE_UV:
			{
				mxmSensor = mSensorMap.get(type);
				if (mxmSensor == null) {
					mxmSensor = new MaximUVSensor(ctx);
					mSensorMap.put(type, mxmSensor);
				}
			} break;
			default: break;
		}
		return mxmSensor;
	}
}
