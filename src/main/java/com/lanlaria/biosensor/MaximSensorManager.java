/*
 * Sits between client listeners and the Maxim sensors. For a given type it registers itself with
 * the sensor that MaximSensorFactory returns, keeps the client listener for that type in a map,
 * and routes each event back by the event's sensor type. Because the factory caches one sensor per
 * type, unregister reaches the same instance that register started. It also loads a second native
 * library for the vitamin D and UV index calculations.
 */
package com.lanlaria.biosensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;

import com.syteza.zhealthy.log.L;

import java.util.HashMap;
import java.util.Iterator;

public class MaximSensorManager implements SensorEventListener {
	private static final String VERSION = "1.0";
	private static final String TAG = "MaximSensorManager";
	
	private Context mContext;
	/**
	 * Keyed by sensor type; a second registration for the same type replaces the earlier listener.
	 */
	private final HashMap<Integer, SensorEventListener> mSensorListeners = new HashMap<Integer, SensorEventListener>();
	
    static {
        try
        {
            L.d( TAG, "trying load of maximsensormgr-jni." );
            // Failure is only logged, so the two native methods below throw UnsatisfiedLinkError
            // if they are called afterwards.
            System.loadLibrary( "maximsensormgr-jni" );
        }
        catch( UnsatisfiedLinkError e )
        {
            L.e( TAG, "Error loading maximsensormgr-jni.", true );
            e.printStackTrace();
        }
    }
    
	public native float getVitaminD(Location location, long timeWalking, long timeRunning, long timeTotalSum, double beta, double latitude );
	public native float getUVIndex(Location location, long timeWalking, long timeRunning, long timeTotalSum, double beta, double latitude);

	public MaximSensorManager( Context context )
	{
		L.d( TAG, "Version:"+VERSION );
		mContext = context;
	}
	/**
	 * Returns false for a null listener or a sensor type the factory does not supply, and
	 * registers nothing in those cases.
	 */
	public boolean registerListener(SensorEventListener listener , int sensorType, int sensorDelay) {
		boolean rv = false;
        if (listener == null) {
        	rv =  false;
        } else {
		    MaximSensor mxmSensor = MaximSensorFactory.getSensor(mContext, sensorType);
		    if (mxmSensor == null) {
		    	return false;
		    }
	        mSensorListeners.put(sensorType, listener);
			mxmSensor.registerListener(this, sensorDelay);
			rv = true;
        }
        return rv;
	}
	public void unregisterListener(SensorEventListener listener) {
		// Removing through the iterator avoids ConcurrentModificationException while the map is
		// walked; a listener registered under several types is removed from each.
		Iterator<Integer> it = mSensorListeners.keySet().iterator();
		while (it.hasNext()) {
			int sensorType = it.next();
            if (mSensorListeners.get(sensorType) == listener) {
		        MaximSensor mxmSensor = MaximSensorFactory.getSensor(mContext, sensorType);
    			mxmSensor.unregisterListener(listener);
    			it.remove();
            }
        }		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
        // MaximUVSensor forwards only UV events here, so the lookup key is SENSOR_TYPE_UV.
        SensorEventListener listener = mSensorListeners.get(event.sensor.getType());
        if (listener != null) {
            listener.onSensorChanged(event);
        }		
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
        SensorEventListener listener = mSensorListeners.get(sensor.getType());
        if (listener != null) {
            listener.onAccuracyChanged(sensor, accuracy);
        }		
	}
	
}
