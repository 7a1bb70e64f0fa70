/*
 * Singleton wrapping SensorManager for the pressure sensor. At most one listener is registered at
 * a time, tracked by mIsRegisterPressureSensor. unregisterPressureSensor must run before a
 * different listener can be registered. Static helpers report whether the pressure and
 * TYPE_HR_SENSOR sensors exist.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class SensorController {
    private static final String TAG = "LP_SensorController";
    private Context mContext = null;
    private SensorManager mSensorManager = null;
    private Sensor mPressureSensor = null;
    private SensorEventListener mPressureSensorListener = null;
    private boolean mIsRegisterPressureSensor = false;
    /**
     * Passed as the maximum report latency in microseconds, so events may be batched for up to 10
     * seconds.
     */
    private static final int PRESSURE_DELAY = 10000000;
    private static SensorController mInstance = null;

    public static final int TYPE_HR_SENSOR = 1602;


    /**
     * Uses the application context, so the singleton does not hold a shorter-lived Context.
     */
    private SensorController() {
        mContext = ZHealthyApplication.getInstance();
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public static SensorController getInstance() {
        if (mInstance == null) {
            mInstance = new SensorController();
        }
        return mInstance;
    }

    public boolean isRegisterPressureSensor() {
        return mIsRegisterPressureSensor;
    }

    /**
     * Silently does nothing when there is no pressure sensor, when a listener is already
     * registered, or when the listener is null. A second listener is therefore ignored until
     * unregister.
     */
    public void registerPressureSensor(SensorEventListener mSensorEventListener) {
        if (hasPressureSensor(mContext) && !mIsRegisterPressureSensor && mSensorEventListener != null) {
            mIsRegisterPressureSensor = true;
            mPressureSensorListener = mSensorEventListener;
            if (mPressureSensor == null) {
                mPressureSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            }
            L.v(TAG, "registerPressureSensor", true);
            mSensorManager.registerListener(mSensorEventListener, mPressureSensor, SensorManager.SENSOR_DELAY_NORMAL, PRESSURE_DELAY);
        }
    }

    public void unregisterPressureSensor() {
        // Also clears the cached sensor, so the next registration looks it up again.
        if (mIsRegisterPressureSensor && mPressureSensorListener != null) {
            L.v(TAG, "unregisterPressureSensor", true);
            mSensorManager.unregisterListener(mPressureSensorListener);
            mPressureSensorListener = null;
            mPressureSensor = null;
            mIsRegisterPressureSensor = false;
        }
    }

    /**
     * True when the platform has a default sensor of that type; each call queries SensorManager
     * afresh.
     */
    public static boolean hasPressureSensor(Context mContext) {
        Sensor sensor = ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_PRESSURE);
        return sensor != null ? true : false;
    }

    public static boolean hasHeartRateSensor(Context mContext) {
        Sensor sensor = ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(
                TYPE_HR_SENSOR);
        return sensor != null ? true : false;
    }
}
