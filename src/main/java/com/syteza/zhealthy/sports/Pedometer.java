/*
 * Counts steps from the hardware step detector and derives session distance, speed and calorie.
 * Each step event adds one to a running total and to a session count. The first step of a session
 * records its start time. The session count is then broadcast under PEDOMETER_ACTION.
 * clearCurrentData ends a session but leaves the total. Distance is session steps times the master
 * user's stride. Velocity is that distance over the time since the session's first step. Calorie
 * uses a METs value and is non-zero only for walking and running.
 */
package com.syteza.zhealthy.sports;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.chronocloud.ryfibluetoothlibrary.entity.METsEntity;
import com.chronocloud.ryfibluetoothlibrary.util.SportsUtil;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.SportsUtils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

/**
 * 计步器
 *
 */
public class Pedometer implements SensorEventListener {
    private static final String TAG = "Pedometer";

    public static final String PEDOMETER_ACTION = "com.syteza.zhealthy.pedometer";

    public static final String PEDOMETER_EXTRA_STEP = "pedometer_extra_step";

    /**
     * 10,000,000 microseconds is 10 seconds of allowed batching, so step events may arrive in
     * bursts up to 10 s late.
     */
    private static final int MAX_DELAY = 10 * 1000 * 1000;
    /**
     * Only reflects calls made through this class's register and unregister methods.
     */
    private boolean isRegister = false;

    /**
     * Static counts shared by every caller; a float counts whole steps exactly up to 2^24.
     */
    private static float mCurrentStepCount = 0;
    public static float mTotalStepCount = 0.0f;
    public static int mLastStepFrequency = 0;
    /*
     * 开始计时时刻
     */
    private long mStartTime;

    private static Pedometer mInstance = null;

    /** 系统传感器管理类 */
    private final SensorManager mSensorManager;
    /** 计步传感器 */
    private final Sensor mSensor;

    public static Pedometer getInstance() {
        if (mInstance == null) {
            mInstance = new Pedometer();
        }
        return mInstance;
    }

    private Pedometer() {
        mSensorManager = (SensorManager) ZHealthyApplication.getInstance().getSystemService(
                Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
    }

    public void registerStepSensor() {
        registerStepSensor(mSensor, SensorManager.SENSOR_DELAY_NORMAL, MAX_DELAY);
    }

    /**
     * delay is the maximum report latency in microseconds; the sampling rate stays
     * SENSOR_DELAY_NORMAL.
     */
    public void registerStepSensor(int delay) {
        registerStepSensor(mSensor, SensorManager.SENSOR_DELAY_NORMAL, delay);
    }

    public float getTotalStepCount() {
        return mTotalStepCount;
    }

    private void registerStepSensor(Sensor stepsensor, int rateUs, int maxdelay) {
        L.e(TAG, "registerStepSensor:: ", true);
        mSensorManager.registerListener(this, stepsensor, rateUs, maxdelay);
        isRegister = true;
    }

    public void unRegisterStepSensor() {
        L.e(TAG, "unRegisterStepSensor:: ", true);
        mSensorManager.unregisterListener(this);
        isRegister = false;
    }

    public boolean isRegister() {
        return isRegister;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            // The step detector reports 1.0 for each step; any other value is ignored.
            if (event.values[0] == 1.0) {
                mTotalStepCount += 1;
                mCurrentStepCount += 1;
                // Only the first step after a clear starts timing, so later steps never move the
                // start time.
                if (mCurrentStepCount == 1) {
                    mStartTime = System.currentTimeMillis();
                    L.d(TAG, "onSensorChanged :: start mCurrentStepCount = "
                            + mCurrentStepCount, true);
                }
                Intent intent = new Intent(PEDOMETER_ACTION);
                // The cumulative session count is sent, so receivers get the current session total
                // rather than an increment.
                intent.putExtra(PEDOMETER_EXTRA_STEP, (int) mCurrentStepCount);
                ZHealthyApplication.getInstance().sendBroadcast(intent);
            }
        }
    }

    public float getCurrentStepCount() {
        return mCurrentStepCount;
    }

    /**
     * mTotalStepCount is not reset here; only session data is cleared.
     */
    public void clearCurrentData() {
        L.d(TAG, "######    clearCurrentData::     mCurrentStepCount = " + mCurrentStepCount, true);
        mCurrentStepCount = 0;
        mStartTime = 0;
        mLastStepFrequency = 0;
    }

    /**
     * 当前距离（米）
     *
     * @return distance
     */
    public double getCurrentDistance() {
        UserInfo userInfo = UserInfoDao.getInstance().queryMasterUserInfo();
        // Without a master user the distance is 0.
        if (userInfo == null) {
            L.e(TAG, "getCurrentDistance :: userInfo = null");
            return 0d;
        }
        return SportsUtils.BaseUtil.distanceStepCountXStride(userInfo.getStepWidthM(),
                (long) mCurrentStepCount);
    }

    /**
     * 平均速度
     */
    public double getVelocity() {
        // Elapsed time is counted from the first step since the last clear.
        return SportsUtils.BaseUtil.speedKmPerHour(getCurrentDistance(), System.currentTimeMillis() - mStartTime);
    }

    public double getCurrentCalorie(long startTime, long endTime, int activity, float weightKg, double velocity) {
        double calorieCost = 0d;
        // A non-positive interval is only logged; the calculation still runs and can give zero or
        // negative hours.
        if (endTime <= startTime) {
            L.e(TAG, "getCurrentCalorie:: startTime = " + startTime + ", endTime = " + endTime);
        }
        if (activity == Constants.MOTION_TYPE_RUNNING
                || activity == Constants.MOTION_TYPE_WALKING) {
            METsEntity mEts = SportsUtil.getMetsBySport(activity, velocity);
            // Milliseconds to hours: 1,800,000 ms gives 0.5 h.
            double h = (endTime - startTime) / 1000.0 / 60 / 60;
            if (startTime >= 0 && weightKg > 0) {
                // Example: a rate of 4.0 for 0.5 h at 60 kg gives 120 before formatDouble.
                calorieCost = mEts.getKcalh() * h * weightKg;
                calorieCost = ZhealthSportsUtils.formatDouble(calorieCost);
            } else {
                // A negative start time or a non-positive weight leaves the cost at 0.
                calorieCost = ZhealthSportsUtils.formatDouble(calorieCost);
            }
        } else {
            // Any activity other than walking or running gives a formatted 0.
            calorieCost = ZhealthSportsUtils.formatDouble(calorieCost);
        }
        return calorieCost;
    }

}
