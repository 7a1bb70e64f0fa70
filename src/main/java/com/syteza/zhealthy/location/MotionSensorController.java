/*
 * Wraps the sensor of type TYPE_MOTION_DETECTOR_SENSOR and forwards its readings to one registered
 * callback. getInstance lazily builds the instance from the system SensorManager,
 * registerMotionSensor starts delivery to onSensorChanged, and unregisterMotionSensor stops it and
 * drops the callback, so the callback must be set again after each unregister. Each event carries
 * a raw state and a probability; formatMotionState maps the state, and a low-confidence state 1 is
 * dropped.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class MotionSensorController implements SensorEventListener {

    private static final String TAG = "LP_MotionSensorController";

    public static final String MOTION_DETECTOR_ACTION = "com.syteza.zhealthy.motion.station.data";
    private final SensorManager mSensorManager;
    private final Sensor mMotionSensor;
    private final int TYPE_MOTION_DETECTOR_SENSOR = 33171012;

    private static MotionSensorController mInstance = null;

    public abstract static class MotionSensorCallBack {
        public abstract void result(int result);
    }

    private MotionSensorCallBack mMotionSensorCallBack = null;

    Intent mIntent = new Intent(MOTION_DETECTOR_ACTION);

    /**
     * mMotionSensor is null on devices that have no sensor of this type.
     */
    private MotionSensorController() {
        mSensorManager = (SensorManager) ZHealthyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        mMotionSensor = mSensorManager.getDefaultSensor(TYPE_MOTION_DETECTOR_SENSOR);
    }

    public void setMotionSensorCallBack(MotionSensorCallBack motionSensorCallBack) {
        this.mMotionSensorCallBack = motionSensorCallBack;
    }

    public static MotionSensorController getInstance() {
        if (mInstance == null) {
            mInstance = new MotionSensorController();
        }
        return mInstance;
    }

    /**
     * Drops the cached instance so the next getInstance builds a fresh one; it does not unregister
     * the listener.
     */
    public static void recycleInstance() {
        mInstance = null;
    }

    /**
     * Uses the fastest sampling rate and a maximum report latency of 0, so events are not batched.
     */
    public void registerMotionSensor() {
        registerMotionSensor(mMotionSensor, SensorManager.SENSOR_DELAY_FASTEST, 0);
    }

    /**
     * Registration errors are logged, not thrown, so callers get no failure signal.
     */
    public void registerMotionSensor(Sensor sensor, int sampling_period_us, int max_report_latency_us) {
        L.i(TAG, "registerMotionDetectorSensor::", true);
        try {
            mSensorManager.registerListener(this, sensor, sampling_period_us, max_report_latency_us);
        } catch (Exception e) {
            L.e(TAG, "registerMotionSensor failed ::: " + e.toString());
        }
    }

    public void unregisterMotionSensor() {
        L.e(TAG, "unregisterMotionDetectorSensor::", true);
        try {
            mSensorManager.unregisterListener(this);
            mMotionSensorCallBack = null;
        } catch (Exception e) {
            L.e(TAG, "unregisterMotionSensor failed ::: " + e.toString());
        }
    }

    /**
     * Handles only events from the motion detector type. The callback receives the mapped state
     * unless that state is 1 with a probability below 0.5. State 1 at 0.3 is dropped and state 1
     * at 0.5 is forwarded, while any other state is forwarded whatever its probability, including
     * -1 for unmapped raw values.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == TYPE_MOTION_DETECTOR_SENSOR) {
            // Index 0 holds the state as a float, which is truncated to int before mapping.
            float motionState = event.values[0];
            float motionStateProbability = event.values[1];
            L.e(TAG, "onSensorChanged:: motionState = " + motionState + ", motionStateProbability = " + motionStateProbability);

            if (mMotionSensorCallBack != null) {
                int state = formatMotionState((int) motionState);
                if (1 != state || !(motionStateProbability < 0.5)) {
                    mMotionSensorCallBack.result(state);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Maps a raw motion detector state to the app's activity result code, or -1 if unknown.
     */
    public static int formatMotionState(int state) {
        int temp = -1;
        // Raw 0, 1, 3 and 5 pass through unchanged, 4 and 6 both become MOTION_TYPE_WALKING, 7
        // becomes MOTION_TYPE_RUNNING and 8 becomes 5, while 2 falls through to -1.
        switch (state) {
           case 0 :
               temp = 0;
               break;
           case 1 :
               temp = 1;
               break;
           case 3 :
               temp = 3;
               break;
           case 4 :
               temp = Constants.MOTION_TYPE_WALKING;
               break;
           case 5 :
               temp = 5;
               break;
           case 6 :
               temp = Constants.MOTION_TYPE_WALKING;
               break;
           case 7 :
               temp = Constants.MOTION_TYPE_RUNNING;
               break;
           case 8 :
               temp = 5;
               break;
        }
        return temp;
    }
}
