/*
 * Keeps the running state of one workout in a process-wide singleton and derives pace, speed,
 * stride, cadence, calories and climb from the cumulative totals passed in. `mDistance` and
 * `mCurrentStepCount` are time-stamped baselines: pace, speed and calories are measured as the
 * difference from `mDistance`, and cadence is measured as the difference from the step baseline.
 * Among the methods shown, only `getDistanceFromShared` moves the distance baseline.
 * `calculateStrideFrequency` advances the step baseline and fills in `mStepCountForStride`, which
 * `calculateCurrentStride` needs before it can produce a value. `recycleInstance` drops all of
 * this state, and the next `getInstance` builds a fresh instance.
 */
package com.syteza.zhealthy.location;

import com.syteza.zhealthy.log.L;

public class CalculateSportData {

    private final static String TAG = "LP_CalculateSportData";

    public static final float MIN_STRIDE = 0.30f;
    public static final float MAX_STRIDE = 5.0f;
    public static final float MIN_UP_OFFSET = 1.0f;
    public static final float MIN_DOWN_OFFSET = -1.0f;

    public static final long SF_TIME_OFFSET = 5 * 1000l;
    public static final int INVALID_DATA = -1;

    private static CalculateSportData mCalculateSportData = null;

    public LastDistance mDistance = null;
    public LastStepCount mCurrentStepCount = null;
    public LastStrideData mCurrentStrideData = null;
    public long mHistoryDistance = 0;
    public double mInitialStepCount = 0;
    public double mCurrentStride = -1;
    public double mCurrentPace = -1;
    public double mCurrentCycleSpeed = -1;
    public double mStepCountForStride = -1;
    public double mCurrentCalorie = 0;
    public double mCurrentStrideFrequency = -1;
    /**
     * Holds `INVALID_DATA` after being read, so each heart rate value is reported once.
     */
    private double mCurrentHeartRate = -1;

    /**
     * A value of zero means there is no baseline yet, so the first altitude reading only sets the
     * baseline.
     */
    public double mLastAttitude = 0;
    public double mUpOffset = 0;
    public double mDownOffset = 0;
    /**
     * Starts at 1 and is replaced only by averages within 0.30–5.0 m; when the sensor is on, it is
     * reported as the stride.
     */
    public double mAVGStride = 1;

    public boolean mIsSensorOn = false;

    private CalculateSportData() {
        initCurrentInfo();
    }

    private void initCurrentInfo() {
        long ctime = System.currentTimeMillis();
        mDistance = new LastDistance();
        mDistance.time = ctime;
        mCurrentStepCount = new LastStepCount();
        mCurrentStepCount.time = ctime;
        mCurrentStrideData = new LastStrideData();

    }

    public static CalculateSportData getInstance() {
        L.v(TAG, "getInstance");
        if (mCalculateSportData == null) {
            L.v(TAG, "mCalculateSportData == null");
            mCalculateSportData = new CalculateSportData();
        }
        return mCalculateSportData;
    }

    public static void recycleInstance() {
        L.v(TAG, "recycleInstance");
        mCalculateSportData = null;
    }

    public static class LastDistance {
        public double distance = 0;
        public long time = 0;
    }


    public void setHeartRate(double hr) {
        mCurrentHeartRate = hr;
    }

    /**
     * Read-and-clear: a second call with no new `setHeartRate` call in between returns -1.
     */
    public double getAndResetHeartRate() {
        double result = mCurrentHeartRate;
        mCurrentHeartRate = INVALID_DATA;
        return result;
    }


    /**
     * The pace is `changedTime / (changedDistance * 60)`, which gives minutes per km from ms and
     * metres. For example, 100 m in 30000 ms gives 5 min/km, and the speed `3600 * m / ms` gives
     * 12 km/h. The method needs forward movement and more than 0.5 s since the baseline. Paces
     * above 100 min/km are ignored and leave the previous values in place.
     */
    public boolean calculateCurrentPace(double allMeters) {
        L.d(TAG, "================================计算配速===================================");
        boolean result = false;
        double changedDistance = allMeters - mDistance.distance;
        long ctime = System.currentTimeMillis();
        double changedTime = ctime - mDistance.time;
        L.d(TAG, "计算距离变化 = " + changedDistance + " , 计算时间变化 = " + changedTime/1000.0);
        if (changedDistance > 0 && changedTime > 500.0) {
            double paceTmp = (1000 * changedTime) / (changedDistance * 1000 * 60);
            if (paceTmp > 100.0) {
            } else {
                mCurrentPace = paceTmp;
                mCurrentCycleSpeed = 3600 * (changedDistance * 1000) / (changedTime * 1000);
                result = true;
            }
        }
        return result;
    }



    public static class LastStrideData {
        public double distance = 0;
        public double stepCount = 0;
    }

    /**
     * Without the sensor, the stride is recomputed only after more than 15 steps and more than 15
     * m since the last accepted stride. For example, 20 m over 25 steps gives 0.8 m, which is then
     * stored as the new snapshot. Because `mStepCountForStride` starts at -1, nothing is produced
     * until `calculateStrideFrequency` sets it.
     */
    public boolean calculateCurrentStride(double allMeters) {
        boolean result = false;
        L.d(TAG, "================================计算步幅===================================");
        if (mIsSensorOn) {
            L.v(TAG, "mIsSensorOn == true");
            mCurrentStride = mAVGStride;
            result = true;
        } else {
            double tempStride = 0;
            double tempAVGStride = 0.0;
            // Average stride is the baseline distance divided by the baseline step count; a zero
            // count skips it.
            if (mCurrentStepCount.stepCount != 0) {
                tempAVGStride = (float) (mDistance.distance / mCurrentStepCount.stepCount);
            }
            L.d(TAG, "计算平均步幅 = " + tempAVGStride);
            if (tempAVGStride >= MIN_STRIDE && tempAVGStride <= MAX_STRIDE) {
                mAVGStride = tempAVGStride;
            }
            double stepCountOffset = mStepCountForStride - mCurrentStrideData.stepCount;
            double distanceOffset = mDistance.distance - mCurrentStrideData.distance;
            L.v(TAG, "stepCountOffset = " + stepCountOffset + " , distanceOffset = " + distanceOffset);
            if (stepCountOffset > 15 && distanceOffset > 15) {
                tempStride = (float) (distanceOffset / stepCountOffset);
                L.d(TAG, "计算步幅 = " + tempStride);
                if (tempStride >= MIN_STRIDE && tempStride <= MAX_STRIDE) {
                    mCurrentStride = tempStride;
                    L.d(TAG, "当前步幅 = " + mCurrentStride);
                    mCurrentStrideData.distance = mDistance.distance;
                    mCurrentStrideData.stepCount = mStepCountForStride;
                    result = true;
                }
            }
        }
        return result;
    }


    public static class LastStepCount {
        public double stepCount = 0;
        public long time = 0;
    }

    /**
     * Turns the sensor's running total into steps for this session by subtracting
     * `mInitialStepCount`. If that total or the change since the baseline goes negative, for
     * example after the counter resets, the offset is re-based so that the current total maps onto
     * the stored count. Cadence is computed only once at least 5 s have passed: 90 steps over
     * 60000 ms gives `60000 * 90 / 60000` = 90 steps per minute. With no new steps, the baseline
     * still advances but the method returns false.
     */
    public boolean calculateStrideFrequency(double totalStepCount) {
        boolean result = false;
        L.d(TAG, "================================计算步频===================================");
        L.d(TAG, "Total step = " + totalStepCount);
        long ctime = System.currentTimeMillis();
        double timeOffset = ctime - mCurrentStepCount.time;
        double tempStep = totalStepCount - mInitialStepCount;
        L.d(TAG, "计算当前步数 = " + tempStep);
        double stepOffset = tempStep - mCurrentStepCount.stepCount;
        L.d(TAG, "计算步数变化 = " + stepOffset + " , 计算时间变化 = " + timeOffset/1000.0);
        if (tempStep < 0 || stepOffset < 0) {
            mInitialStepCount = totalStepCount - mCurrentStepCount.stepCount;
        } else {
            mStepCountForStride = tempStep;
            if (timeOffset < 5 * 1000) {
            } else {
                mCurrentStepCount.stepCount = tempStep;
                mCurrentStepCount.time = ctime;
                L.d(TAG, "最终当前步数 = " + mCurrentStepCount.stepCount);
                if(timeOffset > 500.0 && stepOffset > 0){
                    mCurrentStrideFrequency = 60 * 1000 * stepOffset / timeOffset;
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Speed is in km/h: 500 m over 0.1 h gives 5 km/h. Speeds of 1 km/h or below add nothing, a
     * weight of 0 is replaced by 60, and only positive increments from `LBUtils.calculateCalorie`
     * are added to the running total.
     */
    public boolean calculateCurrentCalorie(double allMeters, float weight, int modeIndex) {
        boolean result = false;
        L.d(TAG, "================================计算卡路里===================================");
        double changedDistance = allMeters - mDistance.distance;
        long ctime = System.currentTimeMillis();
        double changedTime = ctime - mDistance.time;
        L.d(TAG, "计算距离变化 = " + changedDistance + " , 计算时间变化 = " + changedTime/1000.0 + " , 体重 = " + weight);
        if (0 == weight) {
            weight = 60.f;
        }
        if (changedDistance > 0 && changedTime > 0) {
            double hourTime = changedTime / (3600.0 * 1000);
            double sportSpeed = (changedDistance) / (1000 * (hourTime));
            if (sportSpeed <= 1) {
                L.d(TAG, "速度小于1km/h : speed = " + sportSpeed);
                return result;
            }
            L.d(TAG, "speed = " + sportSpeed);
            double changedCalorie = LBUtils.calculateCalorie(modeIndex, sportSpeed, hourTime, weight);
            L.d(TAG, "卡路里变化 = " + changedCalorie);
            if (changedCalorie > 0) {
                mCurrentCalorie = mCurrentCalorie + changedCalorie;
                result = true;
            }
        }
        return result;
    }



    /**
     * Changes under 1 m either way leave the baseline where it is, so slow drift still adds up.
     * For example, 100 → 100.6 is ignored, but a later reading of 101.2 adds 1.2 m to the ascent
     * and becomes the new baseline.
     */
    public boolean calculatePressure(double altitude) {
        boolean result = false;
        if (0 == mLastAttitude) {
            mLastAttitude = altitude;
        } else {
            double offset = altitude - mLastAttitude;
            if (offset >= MIN_UP_OFFSET) {
                L.v(TAG, "PressureSensor offset = " + offset);
                mUpOffset = mUpOffset + offset;
                mLastAttitude = altitude;
                L.v(TAG, "PressureSensor mUpOffset = " + mUpOffset);
                result = true;
            } else if (offset <= MIN_DOWN_OFFSET) {
                L.v(TAG, "PressureSensor offset = " + offset);
                mDownOffset = mDownOffset + offset;
                mLastAttitude = altitude;
                L.v(TAG, "PressureSensor mDownOffset = " + mDownOffset);
                result = true;
            }
        }
        return result;
    }

    /**
     * Restores a saved session: with 500 saved steps and a sensor total of 12000,
     * `mInitialStepCount` becomes 11500, so counting continues from 500.
     */
    public void getStepInfoFromShared(double lastStepCount, double totalStepCount) {
        if (mCurrentStepCount == null) {
            mCurrentStepCount = new LastStepCount();
        }
        mCurrentStepCount.stepCount = lastStepCount;
        mCurrentStepCount.time = System.currentTimeMillis();
        mInitialStepCount = totalStepCount - mCurrentStepCount.stepCount;
        L.v(TAG, "getStepInfoFromShared : stepCount = " + mCurrentStepCount.stepCount+" , mInitialStepCount = "+mInitialStepCount);
        if (mCurrentStrideData == null) {
            mCurrentStrideData = new LastStrideData();
        }
        mCurrentStrideData.stepCount = lastStepCount;
    }

    /**
     * -1 is treated as no saved distance. `mHistoryDistance` keeps whole kilometres only,
     * truncated, so 2500 m gives 2. The time baseline is reset to now.
     */
    public void getDistanceFromShared(double allDistance) {
        if (mDistance == null) {
            mDistance = new LastDistance();
        }
        if (allDistance == INVALID_DATA) {
            mDistance.distance = 0.f;
            mHistoryDistance = 0;
        } else {
            mDistance.distance = allDistance;
            mHistoryDistance = (long) (allDistance / 1000.0);
        }
        mDistance.time = System.currentTimeMillis();
        if (mCurrentStrideData == null) {
            mCurrentStrideData = new LastStrideData();
        }
        mCurrentStrideData.distance = mDistance.distance;
    }
}
