/*
 * Keeps today's step total current and reports growth values as steps arrive. It loads and sums
 * today's stored hourly records, then on each pedometer broadcast adds the current session's steps
 * and the saved steps of the current hour to get the day's total. When that total is a key in the
 * growth-value map, its value is passed to GrowthValueServiceUtils. startListenHourDataChange
 * registers both receivers and loads the sum. A local broadcast after hourly data is saved or
 * restored triggers a reload. stopListen unregisters and zeroes the sum.
 */
package com.syteza.zhealthy.service.sportsservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.GrowthValueServiceUtils;
import com.syteza.zhealthy.sports.Pedometer;
import com.syteza.zhealthy.util.StepCountGrowthValueUtil;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存当天统计到的步数
 */
public class HourDataTotalStepCache {
    private static final String TAG = "HourDataTotalStepCache";
    private Context mContext;
    /**
     * Sum of currentHourStepCount over today's stored hour records; it is rebuilt by
     * reloadCacheData and zeroed by stopListen.
     */
    private int mCachedStep;
    private List<HourDataInfo> mHourDataList = new ArrayList<HourDataInfo>();
    /**
     * Runs on every Pedometer.PEDOMETER_ACTION broadcast, so the growth check happens once per
     * detected step.
     */
    private BroadcastReceiver mStepChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            float mSavedStep = ZhealthSportsUtils.getFloatFromSharedPreferences(
                    "hourData_currentHourStepCount", 0);
            long cutOff_startTime = ZhealthSportsUtils.getLongFromSharedPreferences(
                    "hourData_cutOff_startTime", 0);
            long current_startTime = ZhealthSportsUtils.getLongFromSharedPreferences(
                    "hourData_current_startTime", 0);
            float cutOff_stepCount = ZhealthSportsUtils.getFloatFromSharedPreferences(
                    "hourData_cutOff_stepCount", 0);

            // This is the Pedometer session count since its last clearCurrentData, not a per-event
            // increment.
            int step = intent.getIntExtra(Pedometer.PEDOMETER_EXTRA_STEP, 0);
            // 此处得到的步数应该小于当前小时内的步数，需要减去因为提前保存小时数据造成的误差
            // Steps are subtracted when both saved start times match: the hour roll-up took the
            // cut-off during the sport in progress.
            if (cutOff_startTime == current_startTime) {
                // Example: an extra of 100 with a saved cut-off count of 30 leaves 70 session
                // steps not yet counted elsewhere.
                step -= (int) cutOff_stepCount;
            }

            // Example: 1200 cached steps, 70 session steps and 50 saved steps for the current hour
            // give 1320 for the day.
            int keepStep = mCachedStep + step + (int) mSavedStep;
            StepCountGrowthValueUtil util = StepCountGrowthValueUtil.getInstance();
            // Growth is reported only when the total equals a map key exactly; totals between keys
            // report nothing.
            if (util.getStepCountGrowthValueMap().containsKey(keepStep)) {
                int growthValue = util.getStepCountGrowthValueMap().get(keepStep);

                GrowthValueServiceUtils.realTimeGrowthValue(keepStep, growthValue);
            }
        }
    };

    /**
     * Reloads the sum after hourly data is saved or restored, so steps just moved into stored
     * records are not counted twice.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadCacheData();
        }

    };

    public HourDataTotalStepCache(Context context) {
        mContext = context;
    }

    /**
     * Returns this so it can be chained. Receivers are registered before the first load.
     */
    public HourDataTotalStepCache startListenHourDataChange() {
        registerReceiver(mContext);
        reloadCacheData();
        return this;
    }

    public void stopListen() {
        unregisterReceiver(mContext);
        mCachedStep = 0;
    }

    /**
     * The sum is reset before summing, so repeated reloads replace the total rather than add to
     * it.
     */
    private void reloadCacheData() {
        L.d(TAG, "reloadCacheData :: ");
        mCachedStep = 0;
        mHourDataList = ZhealthSportsUtils.queryHourData(mContext, Utils.getCurrentDayStr());
        for (HourDataInfo info : mHourDataList) {
            mCachedStep += info.currentHourStepCount;
        }
    }

    private void registerReceiver(Context context) {
        // With a null context no receiver is registered and nothing is reported.
        if (context == null) {
            L.e(TAG, "registerReceiver :: context = null");
        } else {
            LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver,
                    new IntentFilter("com.syteza.zhealthy.SAVE_OR_RESTORE_HOURDATA_COMPLETED"));
            // Registered through the context, not LocalBroadcastManager, because Pedometer sends
            // its step broadcast with the application's sendBroadcast.
            context.registerReceiver(mStepChangeReceiver, new IntentFilter(
                    Pedometer.PEDOMETER_ACTION));
        }
    }

    private void unregisterReceiver(Context context) {
        // Context.unregisterReceiver throws when the receiver is not registered, for example after
        // a null-context start; the error is logged and swallowed.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
            context.unregisterReceiver(mStepChangeReceiver);
        } catch (Exception e) {
            L.e(TAG, "unregisterReceiver :: " + e.toString());
        }
    }
}
