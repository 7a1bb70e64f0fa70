/*
 * Listens to a device motion-state sensor looked up by a numeric type id and broadcasts the
 * detected state app-wide. Each event carries a raw state in values[0] and a probability in
 * values[1]. The raw state is mapped by formatMotionState and put on one reused intent. The intent
 * is sent only when automatic motion state is set to 1 and the probability passes a threshold. The
 * threshold is higher for the cycling state and state 5.
 */
package com.syteza.zhealthy.sports;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

/**
 * 运动状态检测
 *
 */
public class MotionDetectorSensor implements SensorEventListener {

    private static final String TAG = "MotionDetectorSensor";

    public static final String MOTION_DETECTOR_ACTION = "com.syteza.zhealthy.motion.station.data";
    /**
     * One intent is reused for every event; its MOTION_STATE extra is overwritten each time, so a
     * broadcast carries the latest mapped state.
     */
    Intent mIntent = new Intent(MOTION_DETECTOR_ACTION);
    private static MotionDetectorSensor mInstance = null;

    private final SensorManager mSensorManager;
    private final Sensor mMotionSensor;
    private final int TYPE_MOTION_DETECTOR_SENSOR = 33171012;

    /**
     * Lazily created without synchronization; the constructor needs the application instance, so
     * the first call must come after it exists.
     */
    public static MotionDetectorSensor getInstance() {
        if (mInstance == null) {
            mInstance = new MotionDetectorSensor();
        }
        return mInstance;
    }

    private MotionDetectorSensor() {
        mSensorManager = (SensorManager) ZHealthyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of this type.
        mMotionSensor = mSensorManager.getDefaultSensor(TYPE_MOTION_DETECTOR_SENSOR);
    }

    public void registerMotionDetectorSensor() {
        // A sampling period of 0 equals SENSOR_DELAY_FASTEST, and a max report latency of 0 means
        // events are delivered without batching.
        registerMotionDetectorSensor(mMotionSensor, 0 * 1000, 0);
    }

    public void registerMotionDetectorSensor(Sensor motionsensor, int rateUs, int maxdelay) {
        L.i(TAG, "registerMotionDetectorSensor::", true);
        mSensorManager.registerListener(this, motionsensor, rateUs, maxdelay);
    }

    public void unregisterMotionDetectorSensor() {
        L.i(TAG, "unregisterMotionDetectorSensor::", true);
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void announceData(Intent intent) {
        ZHealthyApplication.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == TYPE_MOTION_DETECTOR_SENSOR) {
            float motionState = event.values[0];
            float MotionStateProbability = event.values[1];
            L.i(TAG, "onSensorChanged:: motionState = " + motionState + ", motionStateProbability = "
                    + MotionStateProbability);
            // The extra is set before the filters below, so even dropped events change what a
            // later broadcast would carry.
            mIntent.putExtra("MOTION_STATE", formatMotionState((int) motionState));
            // Raw states 0 and -1 and probabilities under 0.4 are dropped. Example: raw 4 at 0.5
            // maps to walking and is announced. Raw 8 maps to 5, so it is dropped at 0.5 and
            // announced at 0.7.
            if (ZhealthSportsUtils.getMotionStateAuto() == 1
                    && motionState != 0.0 && motionState != -1.0 && MotionStateProbability >= 0.4f) {
                if (formatMotionState((int) motionState) != Constants.MOTION_TYPE_CYCLING
                        && formatMotionState((int) motionState) != 5) {
                    L.d(TAG, "onSensorChanged:: announceData state = "
                            + formatMotionState((int) motionState), true);
                    announceData(mIntent);
                } else if (MotionStateProbability >= 0.6f) {
                    L.d(TAG, "onSensorChanged:: announceData state = "
                            + formatMotionState((int) motionState), true);
                    announceData(mIntent);
                }
            }
        }
    }

    /**
     * 转换传感器上报的运动状态值
     */
    public static int formatMotionState(int state) {
        // Raw values not listed below, such as 2 or negative values, keep -1.
        int motionState = -1;
        switch (state) {
            case 0:
                motionState = 0;
                break;
            case 1:
                motionState = 1;
                break;
            case 3:
                motionState = 3;
                break;
            // Raw 4 and 6 both become walking, 7 becomes running, 5 and 8 both become 5, and 0, 1
            // and 3 pass through unchanged.
            case 4:
                motionState = Constants.MOTION_TYPE_WALKING;
                break;
            case 5:
                motionState = 5;
                break;
            case 6:
                motionState = Constants.MOTION_TYPE_WALKING;
                break;
            case 7:
                motionState = Constants.MOTION_TYPE_RUNNING;
                break;
            case 8:
                motionState = 5;
                break;
            default:
                break;
        }
        return motionState;
    }
}
