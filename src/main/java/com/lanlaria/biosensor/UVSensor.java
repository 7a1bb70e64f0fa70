/*
 * Client-side wrapper around a MaximSensorManager for the UV type. resume() registers, and pause()
 * and stop() both unregister. The first three values of each event have already been rewritten by
 * MaximUVSensor as raw, UVA and UV index, and become the intent extras.
 */
package com.lanlaria.biosensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.log.L;

/**
 * Registers itself for UV events on resume(). It rebroadcasts each event as a local broadcast
 * with raw, UVA and UV index extras.
 */
public class UVSensor implements SensorEventListener {
    private static final String TAG = "UVSensor";
	/**
	 * Static, so announceData uses the context of the most recently constructed UVSensor.
	 */
	static Context mContext;
	/**
	 * Must equal MaximSensorFactory.SENSOR_TYPE_UV, or registration returns false and no events
	 * match.
	 */
	private static final int SENSOR_TYPE_UV = 0x640;
	private MaximSensorManager mMxmSensorMgr = null;

 	public UVSensor(Context _context){
 		mContext = _context;
 		mMxmSensorMgr = new MaximSensorManager(mContext);
	}

	public void pause() {
		mMxmSensorMgr.unregisterListener(this);	
	} 

	public void resume() {
        L.e(TAG, "resume:: registerListener", true);
        // 2 is the value of SensorManager.SENSOR_DELAY_UI.
        mMxmSensorMgr.registerListener(this, SENSOR_TYPE_UV, 2);
	}
	
	public void stop() {
        L.e(TAG, "stop:: unregisterListener", true);
 		mMxmSensorMgr.unregisterListener(this);	
	} 
	
 	public static void announceData(Intent data) {
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(data);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
 
	@Override
	public void onSensorChanged(SensorEvent event) {
 		if  (event.sensor.getType() == SENSOR_TYPE_UV) {
 			float uv_raw = event.values[0]; 
			float uv_uva = event.values[1];
			float uv_uvindex = event.values[2];
			Intent data = new Intent("com.MaximIntegrated.biosensor.UV_DATA");
 			data.putExtra("UV_RAW", uv_raw);
			data.putExtra("UV_UVA", uv_uva);
			data.putExtra("UV_UVINDEX", uv_uvindex);
			announceData(data);
 		}
	}
	
}
