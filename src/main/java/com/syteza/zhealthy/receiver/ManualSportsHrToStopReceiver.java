/*
 * Detects when heart-rate data for a manual sports session has stopped arriving and asks for the
 * session to be stopped. It compares the current time with the last heart-rate time held in a
 * static field of SportsService. Once six minutes or more have passed, it broadcasts a
 * stop-manual-sport intent carrying the stored sport type and the session's start time, calories,
 * stop time and duration.
 */
package com.syteza.zhealthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

public class ManualSportsHrToStopReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.v("ManualHrToStopReceiver", "### onReceive::");
        long now = System.currentTimeMillis();
        // 360000 ms is six minutes. For example, with the last heart rate at t=0, a check at
        // 360000 sends the stop, while a check at 359999 does nothing.
        if (now - SportsService.mManualSportsHrEndTime >= 360000L) {
            L.e("ManualHrToStopReceiver", "### onReceive:: "
                    + "too long to get manual sports heart beat"
                    + ", send BROADCAST_STOP_MANUAL_SPORT");
            Intent manualSportsHrToStopIntent = new Intent(
                    "com.syteza.zhealthy.STOP_MANUAL_SPORT");

            // Type 1 is used when no current sport type is stored.
            int type = ZhealthSportsUtils.getIntFromSharedPreferences(
                    "hourData_current_sportsType", 1);
            manualSportsHrToStopIntent.putExtra(SportsService.SPORT_TYPE, type);
            manualSportsHrToStopIntent.putExtra("start_time", SportsService.mManualSportsHrStartTime);
            manualSportsHrToStopIntent.putExtra("calorie", SportsService.mManualSportsHrCalorie);
            manualSportsHrToStopIntent.putExtra("stop_time", System.currentTimeMillis());
            // The duration is in whole seconds: a start 125500 ms before now gives 125. The clock
            // is read again here, so it can differ slightly from now and stop_time.
            manualSportsHrToStopIntent.putExtra("duration",
                    (System.currentTimeMillis() - SportsService.mManualSportsHrStartTime) / 1000);

            ZHealthyApplication.getInstance().sendBroadcast(manualSportsHrToStopIntent);
        }
    }

}
