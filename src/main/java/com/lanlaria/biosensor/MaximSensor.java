/*
 * Base for the sensors supplied by MaximSensorFactory: it loads the maximsensor-jni native library
 * once, when the class is initialized, and records whether that worked. It also keeps the context,
 * sensor manager and hardware sensor for subclasses. Subclasses call the native start, run and
 * stop methods only after checking jniLoaded(), since calling them without the library throws
 * UnsatisfiedLinkError.
 */
package com.lanlaria.biosensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syteza.zhealthy.log.L;

public abstract class MaximSensor {
	protected Context mContext;
	protected Sensor mSensor;
	protected SensorManager mSensorMgr = null;
	/**
	 * Written only by the static block below; false means every native method here is unusable.
	 */
	protected static boolean isJniLoaded = false;
	public static final String TAG = "ClientLib-MaximSensor";
	
	/* Load the library. If it's already loaded, this does nothing. */
	static {
		try
		{
			System.loadLibrary( "maximsensor-jni" );
			L.v( TAG, "maximsensor-jni lib successfully loaded" );
			isJniLoaded = true;
            L.d(TAG, "Loaded?");
		}
		catch( UnsatisfiedLinkError e )
		{
			L.e( "ClientLib-MaximSensor", "Error loading maximsensor-jni lib", true );
			isJniLoaded = false;
            L.d(TAG, "Loaded Fail");
		}
	}

	MaximSensor(Context context) {
		mContext = context;
		mSensorMgr = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public Sensor getSensor( )
	{
		return mSensor;
	}
	abstract void registerListener(SensorEventListener listener, int sensorDelay);
	abstract void unregisterListener(SensorEventListener listener);
    public static boolean jniLoaded()
    {
      return isJniLoaded;
    }
    protected native void runAlgorithm( float[] input, float[] output );
    protected native void startAlgorithm();
    protected native void stopAlgorithm(); 
	
}
