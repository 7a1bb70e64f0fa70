/*
 * Turns readings from two sensor types, 1601 and 1602, into local broadcasts of HEART_DATA_ACTION
 * intents carrying PPG, HR, SPO2 and SS extras. One lazily created instance listens to both
 * sensors. Events write into a shared pending intent, and a 33 ms handler timer limits how often
 * that intent is broadcast. The first PPG sample after registration also broadcasts
 * START_MEASURING. registerHeartSensor starts listening and unregisterHeartSensor stops it.
 */
package com.syteza.zhealthy.healthy.measure;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class HeartRateMeasure implements SensorEventListener {
    private static final java.lang.String TAG = "HeartRateMeasure";
    public static java.lang.String HEART_DATA_ACTION = "com.MaximIntegrated.biosensor.BIO_DATA";
    public static java.lang.String START_MEASURING = "com.MaximIntegrated.biosensor.startMeasure";
    private static final int TYPE_PPG_SENSOR = 1601;


    public static final int TYPE_HR_SENSOR = 1602;
    private static HeartRateMeasure mInstance = null;
    boolean havePPG = false;
    boolean haveHR = false;
    boolean ignoreHR = false;
    boolean startMeasure = false;
    boolean isRegister =false;
    private static final long DELAY = 33;
    /**
     * Clears ignoreHR when the delayed message arrives, which reopens broadcasting. It uses the
     * Looper of the thread that first calls getInstance.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            ignoreHR = false;
            return true;
        }
    });
    /**
     * Pending intent that is nulled after each send and recreated by the next event, so one
     * window's extras do not carry into the next.
     */
    Intent mIntent = new Intent(HEART_DATA_ACTION);
    private final SensorManager mSensorManager;
    private final Sensor mHeartSensor;
    private final Sensor mPpgSensor;

    public static HeartRateMeasure getInstance() {
        if (mInstance == null) {
            mInstance = new HeartRateMeasure();
        }
        return mInstance;
    }

    private HeartRateMeasure() {
        mSensorManager = (SensorManager) ZHealthyApplication.getInstance().getSystemService(Context.SENSOR_SERVICE);
        mHeartSensor = (Sensor) mSensorManager.getDefaultSensor(TYPE_HR_SENSOR);
        mPpgSensor = (Sensor) mSensorManager.getDefaultSensor(TYPE_PPG_SENSOR);
    }

    public void registerHeartSensor() {
        if(!isRegister){
            L.i(TAG, "registerHeartSensor::", true);
            isRegister = true;
            registerHeartSensor(mHeartSensor, SensorManager.SENSOR_DELAY_FASTEST, 0);
            registerHeartSensor(mPpgSensor, SensorManager.SENSOR_DELAY_FASTEST, 0);
        }
    }

    private void registerHeartSensor(Sensor s, int freq, int bsec) {
        // The last argument is the maximum report latency in microseconds; 0 asks for events
        // without batching.
        mSensorManager.registerListener(this, s,freq,bsec);
    }

    public void unregisterHeartSensor() {
        L.i(TAG, "unregisterHeartSensor::", true);
        isRegister = false;
        // Lets the next registration send START_MEASURING again.
        startMeasure = false;
        mSensorManager.unregisterListener(this);
    }

    public boolean isRegister(){
        return isRegister;
    }


    public static void announceData(Intent i) {
        LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).sendBroadcast(i);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(null == mIntent) {
            mIntent = new Intent(HEART_DATA_ACTION);
        }
        switch (event.sensor.getType()) {
            case TYPE_PPG_SENSOR:
                if(!havePPG) {
                    float ppgvalue = event.values[0];
                    mIntent.putExtra("PPG", ppgvalue);
                    havePPG = true;
                    if(!startMeasure) {
                        L.i(TAG, "onSensorChanged:: sendBroadcast START_MEASURING", true);
                        Intent start = new Intent(START_MEASURING);
                        LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).sendBroadcast(start);
                        startMeasure = true;
                    }
                }
                break;
            case TYPE_HR_SENSOR:
                // The three values go out as HR, SPO2 and SS. SPO2 is first lowered by 0.6, so
                // 98.6 is sent as 98.0.
                float hrvalue = event.values[0];
                float spo2value = event.values[1];
                float ssvalue = event.values[2];
                spo2value= spo2value - 0.6f;
                // When HR and SS are both infinite, all three extras become -99.
                if(Float.isInfinite(hrvalue) && Float.isInfinite(ssvalue) ){
                    hrvalue = -99;
                    spo2value = -99;
                    ssvalue = -99;
                }
                mIntent.putExtra("HR", hrvalue);
                mIntent.putExtra("SPO2", spo2value);
                mIntent.putExtra("SS", ssvalue);
                break;
        }
        // Broadcasts, drops the intent, clears havePPG so the next PPG sample is taken, and blocks
        // sends until the handler clears ignoreHR 33 ms later. Events in between only overwrite
        // extras, so the latest HR values win while PPG keeps the window's first sample.
        if(!ignoreHR) {
            announceData(mIntent);
            mIntent = null;
            haveHR = false;
            havePPG = false;
            ignoreHR = true;
            mHandler.sendEmptyMessageDelayed(0, DELAY);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
