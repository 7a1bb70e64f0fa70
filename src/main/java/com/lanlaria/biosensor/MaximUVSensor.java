/*
 * Drives the native UV algorithm. Registration starts the algorithm, seeds a location and
 * subscribes this object to the UV, accelerometer, pressure and magnetic sensors, plus network or
 * GPS location updates. Motion and location callbacks only refresh shared input state. Each UV
 * event fills the rest of the 14-slot input array, runs the algorithm into the 5-slot output
 * array, rewrites the event's values with the results and passes the event to the single stored
 * listener.
 */
package com.lanlaria.biosensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.syteza.zhealthy.log.L;

public class MaximUVSensor extends MaximSensor implements SensorEventListener, LocationListener {
	private static final String TAG = "ClientLib-MaximUVSensor";
    /**
     * Used for the three location slots whenever no location is known when a UV event arrives.
     */
    private final double DEFAULT_LATITUDE = 23.4;
    private final double DEFAULT_LONGITUDE = 113.5;
    private final float  DEFAULT_ALTITUDE = 0f;
    /**
     * Set by registration, by the provider lookups and by onLocationChanged; cleared on register
     * and unregister.
     */
    private Location mLocation = null;
    private LocationManager mLocationManager;
	private static final String VERSION = "1.0";
	// Input array index
	private static final int IN_UVRAW = 0;
	private static final int IN_UVTEMP = 1;
	private static final int IN_HRSUM = 2;
	private static final int IN_GESTSUM = 3;
	private static final int IN_LATITUDE = 4;
	private static final int IN_LONGITUDE = 5;
	private static final int IN_ALTITUDE = 6;
	private static final int IN_ACC_X = 7;
	private static final int IN_ACC_Y = 8;
	private static final int IN_ACC_Z = 9;
	private static final int IN_PRESS = 10;
	private static final int IN_MAG_X = 11;
	private static final int IN_MAG_Y = 12;
	private static final int IN_MAG_Z = 13;

	// Output array index
	private static final int OUT_UVRAW = 0;
	private static final int OUT_UVINDEX = 1;
	private static final int OUT_UVA = 2;
	private static final int OUT_UVB = 3;
	private static final int OUT_VITAMIND = 4;
	
	// The minimum distance to change Updates in meters
	private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
	 
	// The minimum time between updates in milliseconds
	private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * Motion events write slots 7 to 13 and UV events write slots 0 to 6, so every run sees the
     * latest motion readings. Both arrays are reused in place, touched only inside the
     * synchronized block of onSensorChanged, and must be long enough for the highest IN_ and OUT_
     * index (13 and 4).
     */
    private float[] algorithm_data_in  = new float[] {0f, 0f, 0f, 0f,0f,0f,0f,0f,0f,0f,0f,0f,0f,0f}; ;
    /**
     * Keeps the last results; if the native library is missing, runAlgorithm is skipped and events
     * carry these old values, which start as zeros.
     */
    private float[] algorithm_data_out = new float[] {0f, 0f, 0f, 0f,0f};

	private Sensor accSensor;
	private Sensor pressSensor;
	private Sensor magSensor;
	/**
	 * The manager passed at registration; UV events are forwarded only while this is non-null.
	 */
	private SensorEventListener mListener = null; 
	
	MaximUVSensor(Context context) {
		super(context);
		mSensor = mSensorMgr.getDefaultSensor(MaximSensorFactory.SENSOR_TYPE_UV);
		accSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		pressSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_PRESSURE);
		magSensor = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public void registerListener(SensorEventListener uvListener, int sensorDelay) {
		L.e( TAG, "MaximUVSensor()...registerListener()", true);
		mLocation = null;
		mListener = uvListener; 
		if( super.jniLoaded() )
		{
	  		startAlgorithm();
		}
		else
		{
			L.e( TAG, "JNI not loaded calling startAlgorithm failed", true );
		}	
		// The passive provider's last fix is the first seed; initiateMotionAndLocationFetching may
		// replace it, and it assigns the network result even when that result is null.
		mLocation = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        String msg;
        if ( mLocation != null ) {
        	msg = "PASSIVE_PROVIDER provide location information";
        	L.d( TAG, msg );
        }
		initiateMotionAndLocationFetching();
		// The UV sensor is registered last, after the algorithm has started and the motion and
		// location inputs are subscribed.
		mSensorMgr.registerListener(this, mSensor, sensorDelay);
	}

	@Override
	public void unregisterListener(SensorEventListener uvListener) {
		// Unregisters this object from every sensor at once; the uvListener argument is not
		// consulted.
		mSensorMgr.unregisterListener(this);
        if (mLocationManager != null){
        	mLocationManager.removeUpdates(this);
        }		
		mLocation = null;
		if( super.jniLoaded() )
		{
			stopAlgorithm();
		}
		else
		{
			L.e( TAG, "JNI not loaded calling stopAlgorithm failed", true );
		}		
		mListener = null; 
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Serializes writes to the shared arrays and the native call across sensor callbacks.
		synchronized (this) {
			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					algorithm_data_in[ IN_ACC_X ] = event.values[0];
					algorithm_data_in[ IN_ACC_Y ] = event.values[1];
					algorithm_data_in[ IN_ACC_Z ] = event.values[2];
					break;
				case Sensor.TYPE_PRESSURE:
					algorithm_data_in[ IN_PRESS ] = event.values[0];
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					algorithm_data_in[ IN_MAG_X ] = event.values[0];
					algorithm_data_in[ IN_MAG_Y ] = event.values[1];
					algorithm_data_in[ IN_MAG_Z ] = event.values[2];
					break;
				default: break;
			}
			// A UV event reads values 0, 2, 3 and 4, so it must carry at least five values.
			if ( (event.sensor.getType() == MaximSensorFactory.SENSOR_TYPE_UV) && 
				 (mListener != null) ){
				algorithm_data_in[IN_UVRAW] = event.values[0];
				algorithm_data_in[IN_UVTEMP] = event.values[2];
				algorithm_data_in[IN_HRSUM] = event.values[3];
				algorithm_data_in[IN_GESTSUM] = event.values[4];
				// With no fix yet, the default coordinates and zero altitude are used until a
				// provider or onLocationChanged supplies a location.
				if ( mLocation == null ) {
		        	L.e( TAG, "location null...using defaults", true );
					algorithm_data_in[IN_LATITUDE] = (float)DEFAULT_LATITUDE;
					algorithm_data_in[IN_LONGITUDE] = (float)DEFAULT_LONGITUDE;
					algorithm_data_in[IN_ALTITUDE] = DEFAULT_ALTITUDE;
				} else {
					algorithm_data_in[IN_LATITUDE] = (float)mLocation.getLatitude();
					algorithm_data_in[IN_LONGITUDE] = (float)mLocation.getLongitude();
					algorithm_data_in[IN_ALTITUDE] = (float)mLocation.getAltitude();
				}
				if( super.jniLoaded() )
				{
					runAlgorithm(algorithm_data_in, algorithm_data_out);
				}
				else
				{
					L.e( TAG, "JNI not loaded calling runAlgorithm failed", true );
				}						
		        // The event's own values array is overwritten before forwarding: slot 0 gets the
		        // raw output truncated toward zero (12.7 becomes 12.0), slot 1 UVA, slot 2 the UV
		        // index and slot 3 vitamin D.
		        event.values[0] = (int)algorithm_data_out[OUT_UVRAW];
		        event.values[1] = (float)algorithm_data_out[OUT_UVA];
		        event.values[2] = (float)algorithm_data_out[OUT_UVINDEX];
				event.values[3] = (float)algorithm_data_out[OUT_VITAMIND];
	    	    mListener.onSensorChanged(event);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

    @Override
    public void onLocationChanged(Location location) {
        L.d( TAG, "Location Updated", true );
        mLocation = location;
    }
 
    @Override
    public void onProviderDisabled(String provider) {
        L.d( TAG, "onProviderDisabled called" );
    }
 
    @Override
    public void onProviderEnabled(String provider) {
        L.d( TAG, "onProviderEnabled called" );
    }
 
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        L.d( TAG, "onStatusChanged called" );
    }
    
    /**
     * The accelerometer and magnetometer are requested at the fastest rate and pressure at the
     * normal rate. For location, network updates are requested first; GPS updates are requested
     * only if GPS is enabled and no location is known after the network step.
     */
    private void initiateMotionAndLocationFetching() {
		mSensorMgr.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_FASTEST);
		mSensorMgr.registerListener(this, pressSensor, SensorManager.SENSOR_DELAY_NORMAL);
		mSensorMgr.registerListener(this, magSensor, SensorManager.SENSOR_DELAY_FASTEST);
        boolean isGPSEnabled= mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        String msg = "PASSIVE_PROVIDER DO NOT provide location information";
 
        if (isGPSEnabled || isNetworkEnabled){
       	  	L.d( TAG, msg, true );
       	  	if (isNetworkEnabled) {
               	mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 
               			MIN_TIME_BW_UPDATES, 
               			MIN_DISTANCE_CHANGE_FOR_UPDATES, 
               			this);
               	mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
               	if (mLocation != null) {
               		msg = "NETWORK_PROVIDER provide location information";
               		L.d( TAG, msg );               		
               	}
       	  	}
       	  	// Example: network enabled but with no last fix leaves mLocation null, so GPS is also
       	  	// subscribed; a network fix skips GPS entirely.
       	  	if (isGPSEnabled && ( mLocation == null )) {
       	  		msg = "NETWORK_PROVIDER DO NOT provide location information";
       	  		L.d( TAG, msg, true );
	            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 
	                    MIN_TIME_BW_UPDATES, 
	                    MIN_DISTANCE_CHANGE_FOR_UPDATES, 
	                    this);
	            mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            if (mLocation != null) {
               		msg = "GPS_PROVIDER provide location information";
               		L.d( TAG, msg );
	            }        	  			
       	  	}
        }
        // Only logging happens here; onSensorChanged handles a null location itself.
        if (mLocation == null) {
        	if (!isNetworkEnabled && !isGPSEnabled) {
        		msg = "No Location Service : algorithm will not run";
        		L.e( TAG, msg, true );
        	} else {
        		msg = "No LastKnowLocation, waiting for LocationListner";
        		L.e( TAG, msg, true );        		
        	}
        }
    }
}
