/*
 * Binder service stub that answers remote queries for the current hour's steps, calorie, activity
 * and status. Each call reads one value, from ZhealthSportsUtils or a shared-preferences key, logs
 * it and returns it.
 */
package com.syteza.zhealthy.service.stub;

import android.os.RemoteException;

import com.syteza.zhealthy.ISportService;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

public class ISportServiceImpl extends ISportService.Stub {
    private static final String TAG = "ISportServiceImpl";

    @Override
    public int getCurrentHourStepCount() throws RemoteException {
        int currentStepCount = ZhealthSportsUtils.getCurrentStepCount();
        L.d(TAG, "getCurrentHourStepCount :: currentStepCount = " + currentStepCount);
        return currentStepCount;
    }

    @Override
    public double getCurrentHourCalorie() throws RemoteException {
        // Stored as a float under this key, defaulting to 0, and widened to double for the
        // interface.
        float currentHourCalorie = ZhealthSportsUtils.getFloatFromSharedPreferences(
                "hourData_currentHourCalorie", 0);
        L.d(TAG, "getCurrentHourCalorie :: currentHourCalorie = " + currentHourCalorie);
        return currentHourCalorie;
    }

    @Override
    public int getCurrentHourActivity() throws RemoteException {
        int currentHourActivity = ZhealthSportsUtils.getCurrentActivity();
        L.d(TAG, "getCurrentHourActivity :: currentHourActivity = " + currentHourActivity);
        return currentHourActivity;
    }

    @Override
    public int getCurrentStatus() {
        int currentStatus = ZhealthSportsUtils.getCurrentStatus();
        L.d(TAG, "getCurrentStatus :: currentStatus = " + currentStatus);
        return currentStatus;
    }

}
