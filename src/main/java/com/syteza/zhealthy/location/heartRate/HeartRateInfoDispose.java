/*
 * Runs one heart-rate measurement session. startListen registers a local receiver for
 * HeartRateMeasure data broadcasts, re-registers the heart sensor and starts a one-second
 * countdown on mHandler. Each broadcast resets the countdown, logs negative error codes, keeps
 * positive readings, clamps the rate, and sets an update flag from PPG level and signal strength.
 * When a reading qualifies, the receiver posts START_HR_RESULT so mHandler delivers mHr to the
 * callback. With no data, the countdown calls stopCheck and later ends the session; error() and
 * the timeout both finish in stopListen, which undoes all three registrations and drops the
 * callback.
 */
package com.syteza.zhealthy.location.heartRate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.log.L;

import java.util.Timer;

public class HeartRateInfoDispose {

    private static final String TAG = "LP_HeartRateInfoDispose";

    /**
     * The what value mHandler treats as "deliver mHr to the callback".
     */
    private static final int START_HR_RESULT = 0x21;

    /**
     * Negative values of the HR extra are these error codes rather than rates; the receiver
     * switches on them.
     */
    private static final int PULSEOX_SOMETHING_ON_SENSOR = -1;
    private static final int PULSEOX_DEVICE_EXCESSIVE_MOTION = -2;
    private static final int PULSEOX_NO_OBJECT = -3;
    private static final int PULSEOX_PRESSING_TOO_HARD = -4;
    private static final int PULSEOX_OBJECT_INSTEAD_FINGER = -5;
    private static final int PULSEOX_EXCESSIVE_MOTION = -6;

    private HeartRateReceiver mHeartRateReceiver = null;

    /**
     * Reset to false on each broadcast, and set true only when the signal check passes with
     * currentPPG above 10000; it gates result delivery.
     */
    private boolean update = false;

    /**
     * True until the first broadcast of a session triggers startCheck; the countdown sets it back
     * after a silence, so the next data starts a new check.
     */
    private boolean isFirstTime = true;
    private int mPpg;
    /**
     * currentPPG holds the PPG value used by the checks; on each broadcast closestPPG takes its
     * previous value and closerPPG the one before that.
     */
    private int closerPPG = 0;
        private int closestPPG = 0;
        private int currentPPG = 0;

    private int hrSkipCount = 0;

    private Timer mTimer;

    /**
     * -1 means no reading; it is reset on stop and after a silence, and the clamp turns it into 0.
     */
    private float mHr = -1;

    private float mSpo2;

    public interface HRresultCallBack {
        public void result(float hr);
        public void error();
        public void stopListen();
        public void startCheck();
        public void stopCheck();
    }

    private HRresultCallBack mHRresultCallBack = null;

    /**
     * Countdown ticks since the last broadcast; the receiver sets it back to 0.
     */
    private long mDuration = 0;

    private int INTERVAL = 1000;

    /**
     * Built on the thread that constructs this object, which must have a Looper; countdown ticks
     * and result delivery run there.
     */
    private Handler mHandler =  new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (START_HR_RESULT == msg.what) {
                respondResult();
            }
        }
    };

    private Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Traced from startCountDown with no broadcasts: the ticks at 1s and 2s raise
            // mDuration to 1 and 2, and the tick at 3s sees 2, so it calls stopCheck and clears
            // the reading.
            if (mDuration == 2 && mHRresultCallBack != null) {
                mHRresultCallBack.stopCheck();
                mHr = -1;
                isFirstTime = true;
            }
            // The ticks at 3s to 7s keep raising mDuration, to 7; the tick at 8s sees 7 > 6 and
            // ends the session.
            if (mDuration > 6) {
                L.v(TAG, "心率检测TimeOut");
                mHRresultCallBack.stopListen();
                // Comes after the callback call because stopListen sets mHRresultCallBack to null.
                stopListen();
            }else {
                mDuration++;
                mHandler.postDelayed(mCountDownRunnable, INTERVAL);
            }
        }
    };

    public void startListen(HRresultCallBack hRresultCallBack) {
        if (hRresultCallBack != null) {
            isFirstTime = true;
            mHRresultCallBack = hRresultCallBack;
            registerHeartRateReceiver();
            registerSensor();
            startCountDown();
        }
    }

    public void stopListen() {
        mHr = -1;
        mHRresultCallBack = null;
        unRegisterSensor();
        unregisterHeartRateReceiver();
        stopCountDown();
    }

    private void startCountDown() {
        mDuration = 0;
        if (mCountDownRunnable != null) {
            L.v(TAG, "startCountDown", true);
            // Removing first leaves a single countdown chain pending if startListen is called
            // again.
            mHandler.removeCallbacks(mCountDownRunnable);
            mHandler.postDelayed(mCountDownRunnable, INTERVAL);
        }
    }

    private void stopCountDown() {
        if (mCountDownRunnable != null) {
            L.v(TAG, "stopCountDown", true);
            mHandler.removeCallbacks(mCountDownRunnable);
        }
    }

    private void respondResult() {
        if (mHRresultCallBack != null) {
            L.v(TAG, "respondResult : HR = " + mHr);
            mHRresultCallBack.result(mHr);
        }
    }

    private void error() {
        if(mHRresultCallBack != null) {
            mHRresultCallBack.error();
        }
        // The callback hears of the error before stopListen clears it.
        stopListen();
    }

    public void registerSensor() {
        L.v(TAG, "registerSensor");
        // Unregistering first means repeated registerSensor calls leave a single sensor
        // registration.
        unRegisterSensor();
        HeartRateMeasure.getInstance().registerHeartSensor();
    }

    public void unRegisterSensor(){
        L.v(TAG, "unRegisterSensor");
        if (HeartRateMeasure.getInstance().isRegister()){
            HeartRateMeasure.getInstance().unregisterHeartSensor();
        }
    }

    public void registerHeartRateReceiver(){
        L.v(TAG, "registerHeartRateReceiver");
        if (mHeartRateReceiver == null) {
            mHeartRateReceiver = new HeartRateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HeartRateMeasure.HEART_DATA_ACTION);
            try {
                LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).registerReceiver(mHeartRateReceiver,intentFilter);
            } catch (Exception e) {
            }
        }
    }

    public void unregisterHeartRateReceiver(){
        L.v(TAG, "unregisterHeartRateReceiver");
        if (mHeartRateReceiver != null){
            try {
                LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).unregisterReceiver(mHeartRateReceiver);
            } catch (Exception e) {
            }
            mHeartRateReceiver = null;
        }
    }

    private class HeartRateReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(HeartRateMeasure.HEART_DATA_ACTION.equals(intent.getAction())){

                if (isFirstTime) {
                    isFirstTime = false;
                    if (mHRresultCallBack != null) {
                        mHRresultCallBack.startCheck();
                    }
                }

                // Any broadcast, even one carrying an error code, counts as activity and restarts
                // the timeout count.
                mDuration = 0;
                update = false;
                float PULSEOX_ERROR_TYPE = intent.getFloatExtra("HR", 0);
                if (PULSEOX_ERROR_TYPE < 0){
                    // Only PULSEOX_OBJECT_INSTEAD_FINGER and PULSEOX_PRESSING_TOO_HARD end the
                    // session through error(); the others are only logged. After error(), the rest
                    // of this method still runs, but the callback has been cleared, so nothing is
                    // delivered.
                    switch ((int)PULSEOX_ERROR_TYPE){
                        case PULSEOX_EXCESSIVE_MOTION:
                            L.v(TAG, "error msg : PULSEOX_EXCESSIVE_MOTION");
                            break;
                        case PULSEOX_NO_OBJECT:
                            L.v(TAG, "error msg : PULSEOX_NO_OBJECT");
                            break;
                        case PULSEOX_OBJECT_INSTEAD_FINGER:
                            L.v(TAG, "error msg : PULSEOX_OBJECT_INSTEAD_FINGER");
                            error();
                            break;
                        case PULSEOX_PRESSING_TOO_HARD:
                            L.v(TAG, "error msg : PULSEOX_PRESSING_TOO_HARD");
                            error();
                            break;
                        case PULSEOX_DEVICE_EXCESSIVE_MOTION:
                            L.v(TAG, "error msg : PULSEOX_DEVICE_EXCESSIVE_MOTION");
                            break;
                        case PULSEOX_SOMETHING_ON_SENSOR:
                            L.v(TAG, "error msg : PULSEOX_SOMETHING_ON_SENSOR");
                            break;
                        default:
                            break;
                    }

                    L.e(TAG, "HR info error : hr < 0");
                }
                // Only positive values replace the stored readings, so an error code or a missing
                // extra keeps the previous mHr, mSpo2 and mPpg.
                if (intent.getFloatExtra("HR", 0) > 0){
                    mHr = intent.getFloatExtra("HR", 0);
                }
                if (intent.getFloatExtra("SPO2", 0) > 0){
                    mSpo2 = intent.getFloatExtra("SPO2", 0);
                }
                if (intent.getFloatExtra("PPG", 0) > 0){
                    mPpg = (int)intent.getFloatExtra("PPG", 0);
                }
                float signalStrength = intent.getFloatExtra("SS", 0);


                L.d(TAG, "### mHr = " + mHr + ", mSpo2 = " + mSpo2 + ", currentPPG = " + currentPPG + ", signalStrength = " + signalStrength + ", update = " + update);


                // Shifts the PPG history one step before currentPPG may be replaced.
                closerPPG = closestPPG;
                closestPPG = currentPPG;

                if (mPpg == -99){ // 当没能筛选出Ppg的值时,P = C;
                    mPpg = currentPPG;
                }else {
                    // Otherwise the stored PPG becomes currentPPG, the value the quality and
                    // delivery checks read.
                    currentPPG = mPpg;
                }

                // A PPG below 10000 counts as no usable signal. mPpg is zeroed and the strength
                // forced to 100, which makes signalData 75/100 = 0.75, truncated to 0 and raised
                // to 1, so update stays false.
                if (mPpg < 10000) {
                    mPpg = 0;
                    signalStrength = 100;
                }

                // Zero, which is also what a missing SS extra reads as, becomes 100, giving the
                // lowest ratio instead of an infinite one.
                if (signalStrength == 0){
                    signalStrength = 100;
                }

                // A strength of -99 skips the check, leaving update false from the reset above.
                if (signalStrength != -99){
                    // Smaller strengths give larger ratios: SS 1.5 gives 50, which passes the > 40
                    // test; SS 1.875 gives 40, which fails; any positive SS up to 0.75 ends at 100
                    // after clamping.
                    int signalData =  (int)(75/signalStrength);

                    if (signalData > 100) {
                        signalData = 100;
                    }else if (signalData < 1) {
                        signalData = 1;
                    }

                    if (signalData > 40 && currentPPG > 10000){
                        update = true;
                    }else {
                        update = false;
                    }
                }

                // Clamps the rate so readings at or below 10 count as none: 230 becomes 200, 25
                // becomes 40, 8 becomes 0, and values from 40 to 200 pass unchanged.
                if (mHr > 200) {
                    mHr = 200;
                }else if(mHr < 40 && mHr > 10){
                    mHr = 40;
                }else if (mHr <= 10 ){
                    mHr = 0;
                }

                if (currentPPG > 10000 && update && mHr > 0) {
                    // Delivery goes through mHandler, so the callback runs on the Handler's thread
                    // rather than inside this receiver.
                    mHandler.sendEmptyMessage(START_HR_RESULT);
                    L.v(TAG, "HR info : hr = " + Math.round(mHr));
                    hrSkipCount = 0;
                } else if (mPpg > 5000) {
                    hrSkipCount ++;
                    if (hrSkipCount <= 14) {
                        hrSkipCount = 0;
                    }
                }
            }
        }
    }


}
