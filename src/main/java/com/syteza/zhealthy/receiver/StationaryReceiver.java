package com.syteza.zhealthy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.service.SportsService;

/**
 * Fires two minutes after a stationary period starts (SportsService arms it) and asks the step
 * service to flush the automatic records kept before the stationary period.
 */
public class StationaryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        L.i("StationaryReceiver", "onReceive::");
        ZHealthyApplication.getInstance().sendBroadcast(
                new Intent(SportsService.ACTION_STATIONARY_ACTION));
    }
}
