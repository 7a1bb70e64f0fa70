/*
 * Both triggers share one path: build a HourDataInfo, add up its calories, insert it, then branch.
 * Any intent other than ACTION_SAVE_HOUR_DATA counts as the hourly alarm. The state lives in
 * ZhealthSportsUtils shared preferences and in Pedometer and SportsService statics, so the order
 * matters. The previous cut-off is read before saveCutOffData overwrites it, and the hour
 * preferences are reset only after the row is inserted.
 */
package com.syteza.zhealthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.HourDataDao;
import com.syteza.zhealthy.db.dao.UserInfoDao;
import com.syteza.zhealthy.domain.HourDataInfo;
import com.syteza.zhealthy.domain.UserInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.sports.Pedometer;
import com.syteza.zhealthy.util.Utils;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hourly roll-up. On the hourly alarm (Utils.triggerHourlyAlarmManager) it writes the hour that
 * ended as a HourData row, takes the cut-off snapshot of a sport still in progress, starts the
 * next hour's preferences and re-arms itself. On "com.syteza.zhealthy.start.save.hour.data.to.db"
 * (the step service stops, the phone shuts down) it writes the hour in progress so far.
 */
public class SportsServiceReceiver extends BroadcastReceiver {
    private static final String TAG = "SportsServiceReceiver";
    public static final String ACTION_SAVE_HOUR_DATA = "com.syteza.zhealthy.start.save.hour.data.to.db";

    @Override
    public void onReceive(Context context, Intent intent) {
        final boolean hourEnded = !ACTION_SAVE_HOUR_DATA.equals(intent.getAction());
        final long now = System.currentTimeMillis();
        // hourStart is used only when hourEnded is true. It is the top of the current hour, where
        // the sport's share of the ended hour stops.
        final long hourStart = hourEnded ? Utils.getCurrentHourMillisecond() : now;

        HourDataInfo hourData = new HourDataInfo();
        // The id is the row count plus one plus the current time in ms; for example, 5 rows at
        // 1,000,000 give 1,000,006.
        hourData._id = HourDataDao.getInstance().getDataCount() + 1 + now;
        hourData.date = hourEnded ? Utils.getLastHourDayString() : Utils.getCurrentDayStr();
        hourData.hour = hourEnded ? Utils.getLastHour() : Utils.getCurrentHour(now);
        hourData.currentHourStepCount = ZhealthSportsUtils.getCurrentStepCount();
        hourData.activeness = ZhealthSportsUtils.getCurrentActivity();
        hourData.isUpload = 0;

        // The part of a sport in progress that belongs to the hour that ended; the cut-off keeps
        // what was credited so far, and the sport takes it off when it ends.
        double sportCalorie = 0;
        final long sportStart = ZhealthSportsUtils.getLongFromSharedPreferences(
                ZhealthSportsUtils.HOUR_DATA_CURRENT_START_TIME, 0);
        if (hourEnded && sportStart > 0) {
            final int sportType = ZhealthSportsUtils.getCurrentStatus();
            // A status of 1 contributes no sport calories.
            final double calorie = sportType == 1 ? 0 : getSportCalorie(sportStart, hourStart, sportType);
            sportCalorie = calorie;
            // When the last cut-off belongs to this same sport, the calories it already credited
            // to earlier hours are subtracted. For example, 120 kcal so far minus 80 at the
            // previous cut-off leaves 40 for this hour.
            if (ZhealthSportsUtils.getLongFromSharedPreferences(
                    ZhealthSportsUtils.HOUR_DATA_CUT_OFF_START_TIME, 0) == sportStart) {
                sportCalorie -= ZhealthSportsUtils.getFloatFromSharedPreferences(
                        ZhealthSportsUtils.HOUR_DATA_CUT_OFF_CALORIE, 0);
            }
            // The snapshot stores the sport's full total, not this hour's share, so the next hour
            // subtracts from the full total.
            ZhealthSportsUtils.saveCutOffData(sportStart, Pedometer.getInstance().getCurrentStepCount(),
                    calorie, hourStart - sportStart);
        }
        // Math.max drops a negative sport share. The stationary part covers one hour when the hour
        // has ended, and otherwise Utils.getValidDuration(now).
        hourData.currentHourCalorie = ZhealthSportsUtils.formatDouble(
                ZhealthSportsUtils.getFloatFromSharedPreferences(
                        ZhealthSportsUtils.HOUR_DATA_CURRENT_HOUR_CALORIE, 0)
                        + Math.max(sportCalorie, 0)
                        + ZhealthSportsUtils.getStationaryCalorie(
                                hourEnded ? 1 : Utils.getValidDuration(now)));
        List<HourDataInfo> hourDataList = new ArrayList<HourDataInfo>();
        hourDataList.add(hourData);
        HourDataDao.getInstance().insert(hourDataList);
        L.i(TAG, "onReceive :: hourEnded = " + hourEnded + ", saved " + hourData.date + " "
                + hourData.hour + ": " + hourData.currentHourStepCount + " steps", true);

        if (hourEnded) {
            // The pedometer counts are cleared only when no sport is running; a running sport
            // keeps them, and its cut-off has just recorded its steps.
            if (sportStart == 0) {
                Pedometer.getInstance().clearCurrentData();
            }
            ZhealthSportsUtils.saveHourDataToSharedPreferences(0, 0, 0);
            ZhealthSportsUtils.saveActiveToHourDataSharedPreferences(0);
            ZhealthSportsUtils.saveNextHourTimeToSharedPreferences();
            // Re-arming here is what keeps the hourly chain going.
            Utils.triggerHourlyAlarmManager(Utils.getNextHourMillisecond());
        } else if (SportsService.isLogOutSaveHourData) {
            SportsService.isLogOutSaveHourData = false;
            ZHealthyApplication.getInstance().sendBroadcast(
                    new Intent(Constants.SAVE_HOUR_DATA_COMPLETED));
        }
        LocalBroadcastManager.getInstance(ZHealthyApplication.getInstance()).sendBroadcast(
                new Intent(Constants.SAVE_OR_RESTORE_HOURDATA_COMPLETED));
    }

    private double getSportCalorie(long startTime, long endTime, int type) {
        if (ZhealthSportsUtils.getMotionStateAuto() == 0) {
            // A manual sport reports its calories with its heartbeat.
            return SportsService.mManualSportsHrCalorie;
        }
        UserInfo user = UserInfoDao.getInstance().queryMasterUserInfo();
        // The stored weight is divided by 1000, so 65000 gives 65.0; with no user the weight is 0.
        float weight = user == null ? 0 : user.weight / 1000f;
        return Pedometer.getInstance().getCurrentCalorie(startTime, endTime, type, weight,
                Pedometer.getInstance().getVelocity());
    }
}
