/*
 * Reports a step-based growth value increment to a server and retries failed reports with an
 * alarm. onStartCommand sends both the realtime and retry actions to processGrowthValueLogic. With
 * an expFlag of 0 it may only post a notification; otherwise it compares the extras with the last
 * outcome kept in preferences ("growthvalue_result", "growthvalue_date_ymd",
 * "growthvalue_expflag") and uploads only when they are not stale. onSucess and onFault update
 * that stored state and cancel the retry alarm. onFault may then schedule a new alarm through
 * setNextUploadTime, getPendingIntent and setNextGrowthRetryTime, which rebuild the retry intent
 * from the stored state.
 */
package com.syteza.zhealthy.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.syteza.zhealthy.R;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.location.SportsNotificationUtil;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.model.baseresponse.BaseResultResModel;
import com.syteza.zhealthy.model.increxp.IncrExpRequestModel;
import com.syteza.zhealthy.model.increxp.IncrexpResponseObject;
import com.syteza.zhealthy.network.http.DataInterface;
import com.syteza.zhealthy.network.http.OnFaultHandler;
import com.syteza.zhealthy.network.http.OnSuccessHandler;
import com.syteza.zhealthy.network.http.RemoteException;
import com.syteza.cloud.util.DeviceInfo;
import com.syteza.zhealthy.util.CommonUtil;
import com.syteza.zhealthy.util.ZHealthySpUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Growth Value Daily Report Service
 */
public class GrowthValueService extends Service {
    private static final String TAG = "GrowthValueService";
    /**
     * Retry delays in seconds, used when no interval is stored in preferences: 600 s is 10 minutes
     * on WiFi and 900 s is 15 minutes otherwise.
     */
    private static final int DEFAULT_RETRY_INTERVAL_WIFI = 600;
    private static final int DEFAULT_RETRY_INTERVAL_MOBILE = 900;
    /**
     * getPendingIntent and removeRepeating share this request code and the retry action, so the
     * cancel matches the scheduled alarm; PendingIntent matching ignores extras.
     */
    private static final int RETRY_REQUEST_CODE = 1;
    private static final String NO_NETWORK = "No network";
    private static final String USERCENTER_PACKAGE = "com.syteza.usercenter";

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service.
        String action = intent == null ? null : intent.getAction();
        // Both actions take the same path. Any other action, or a null intent after a restart,
        // does no work here.
        if ("action_growthvalue_commit_realtime".equals(action)) {
            processGrowthValueLogic(intent);
        } else if ("action_growthvalue_commit_retry".equals(action)) {
            processGrowthValueLogic(intent);
        }
        // The base implementation's return value lets the system restart the service with a null
        // intent, which is why the action lookup checks for null.
        return super.onStartCommand(intent, flags, startId);
    }

    private void processGrowthValueLogic(Intent intent) {
        ZHealthyApplication instance = ZHealthyApplication.getInstance();
        //Step 1:  Get data
        int totalStep = intent.getIntExtra("stepcount_growth_value", 0);
        long stepTime = intent.getLongExtra("stepcount_growth_value_time", 0);

        int expFlag = intent.getIntExtra("stepcount_growth_value_expflag", 0);
        // An expFlag of 0 never uploads. A notification is shown only if the report hour is before
        // 22, the user center package is installed and "no_data_interact_with_server" is false.
        // For example, 21:59 gives hour 21 and notifies, while 22:00 gives 22 and does not.
        if (expFlag == 0) {  // Boundary conditions
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(stepTime);
            if (cal.get(Calendar.HOUR_OF_DAY) < 22 && CommonUtil.isPackageAvilible(instance, USERCENTER_PACKAGE)) {
                if (!ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), "no_data_interact_with_server", false))
                    SportsNotificationUtil.getInstance(instance).setGrowthNotification(instance.getResources().getString(R.string.notification_growth_value_title, totalStep),
                            instance.getResources().getString(R.string.notification_growth_value_content), instance);
            }
            stopSelf();
        } else {
			//Step 2: Compare with the stored result
            boolean result = ZHealthySpUtil.getBoolean(instance, "growthvalue_result", false);
            long todayData = ZHealthySpUtil.getLong(instance, "growthvalue_date_ymd", 0);
            int alreadyExpFlag = ZHealthySpUtil.getInt(instance, "growthvalue_expflag", 0);

            // The stored success already covers this report. For example, stored true, date 1000
            // and flag 2 with an incoming time of 900 and flag 1 stops here.
            if (result && todayData >= stepTime && alreadyExpFlag >= expFlag) {
                stopSelf();
            } else if (!result && todayData > stepTime && alreadyExpFlag > expFlag) {  //If the information to upload is the old information, it is useless and discarded
                stopSelf();
            } else {
				/**
				* Step 3 :
				* Upload data
				* 1. Success: store the result and remove the pending retry
				* 2. Unsuccessful: set the retry time according to the network status
				* Check the configured interval, if there is none, the default is used
				* Mobile default 15 min, WiFi default 10 min
				*/
                L.d(TAG, "totalStep==" + totalStep, true);
                // Offline, the same RemoteException and payload shape the server path produces are
                // handed to onFault, so the data is still stored and a retry is scheduled.
                if (!CommonUtil.isNetworkConnected(instance)) {
                    RemoteException e = new RemoteException(NO_NETWORK);
                    e.setObj(new IncrexpResponseObject(expFlag, totalStep, stepTime));
                    onFault.onFault(e);
                } else {
                    uploadGrowthValue(expFlag, totalStep, stepTime);
                }
            }
        }
    }

    /**
     * Sends the growth value increment to the server.
     *
     * @param expFlag
     * @param totalStep
     * @param stepTime
     */
    private void uploadGrowthValue(int expFlag, int totalStep, long stepTime) {
        // Set commit data
        IncrExpRequestModel incrModel = new IncrExpRequestModel();
        // Only exp_flag is sent. The IncrexpResponseObject goes along because both handlers cast
        // getObj() to that type.
        incrModel.exp_flag = expFlag;
        DataInterface.getInstance(this).incrExp(incrModel, onSucess, onFault,
                new IncrexpResponseObject(expFlag, totalStep, stepTime));
    }

    /**
     * Set the next update time
     */
    private void setNextUploadTime() {
        // Null when the stored result is success, so no alarm is set.
        PendingIntent pendingIntent = getPendingIntent();
        if (pendingIntent != null) {
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            // An interval stored in preferences overrides the default. No connection uses the
            // mobile interval; for example, WiFi with nothing stored fires at now + 600 s.
            if (DeviceInfo.isWifiConnected(ZHealthyApplication.getInstance())) {
                cal.add(Calendar.SECOND,
                        ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_retry_interval_wifi", DEFAULT_RETRY_INTERVAL_WIFI));
                L.d(TAG, "wifi", true);
            } else if (CommonUtil.isMobileConnected(ZHealthyApplication.getInstance())) {
                cal.add(Calendar.SECOND,
                        ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_retry_interval_mobile", DEFAULT_RETRY_INTERVAL_MOBILE));
                L.d(TAG, "Mobile", true);
            } else {
                cal.add(Calendar.SECOND,
                        ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_retry_interval_mobile", DEFAULT_RETRY_INTERVAL_MOBILE));
                L.d(TAG, "other", true);
            }
            setNextGrowthRetryTime(pendingIntent, cal);
        }
    }

    private PendingIntent getPendingIntent() {
        // The retry is built from preferences, not from the failed call, so it resends the newest
        // stored data. FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent.
        boolean result = ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), "growthvalue_result", false);
        long todayData = ZHealthySpUtil.getLong(ZHealthyApplication.getInstance(), "growthvalue_date_ymd", 0);
        int expFlag = ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_expflag", 0);
        int totalStep = ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_stepcount", 0);
        PendingIntent pendingIntent = null;
        if (!result) {
            Intent intent = new Intent(this, GrowthValueService.class);
            L.d(TAG, "Generate PendingIntent for re-commit growth value", true);
            intent.putExtra("stepcount_growth_value", totalStep);
            // The stored date becomes the report time. On the retry, todayData equals stepTime and
            // the flags match while result is false, so neither skip branch applies and the upload
            // runs.
            intent.putExtra("stepcount_growth_value_time", todayData);
            intent.putExtra("stepcount_growth_value_expflag", expFlag);
            intent.setAction("action_growthvalue_commit_retry");
            pendingIntent = PendingIntent.getService(this, RETRY_REQUEST_CODE,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private void setNextGrowthRetryTime(PendingIntent pendingIntent, Calendar cal) {
        L.d(TAG, "Next upload time::requestCode==()" + cal.getTime().toString(), true);
        AlarmManager am = (AlarmManager) (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        long triggerAtTime = cal.getTimeInMillis();
        // API 23+ uses setExactAndAllowWhileIdle so the alarm can fire in Doze. API 19–22 uses
        // setExact because set() may be batched there. RTC does not wake a sleeping device.
        if (Build.VERSION.SDK_INT >= 23) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC, triggerAtTime,
                    pendingIntent);
        } else if (Build.VERSION.SDK_INT > 18) {
            am.setExact(AlarmManager.RTC, triggerAtTime,
                    pendingIntent);
        } else {
            am.set(AlarmManager.RTC, triggerAtTime,
                    pendingIntent);
        }
    }

    private void removeRepeating() {
        L.d(TAG, "removeRepeating()", true);
        AlarmManager am = (AlarmManager) (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(GrowthValueService.this, GrowthValueService.class);
        intent.setAction("action_growthvalue_commit_retry");
        // No extras are needed because component, action and request code alone identify the alarm
        // set in setNextGrowthRetryTime.
        PendingIntent pendingIntent = PendingIntent.getService(GrowthValueService.this, RETRY_REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pendingIntent);
    }

    private final OnSuccessHandler onSucess = new OnSuccessHandler() {
        @Override
        public void onSuccess(BaseResultResModel res, int requestCode) {
            L.d(TAG, "Growth value interface success", true);
            IncrexpResponseObject data = (IncrexpResponseObject) res.getObj();
            L.d(TAG, "datadata==" + data.toString(), true);
            boolean result = ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), "growthvalue_result", false);
            long todayData = ZHealthySpUtil.getLong(ZHealthyApplication.getInstance(), "growthvalue_date_ymd", 0);
            int exoFlag = ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_expflag", 0);
            // A success is saved only when its date is not older than the stored date, so a late
            // response cannot overwrite newer saved state.
            if (data.date >= todayData) {
                ZHealthySpUtil.setGrowthValueResult(ZHealthyApplication.getInstance(), (IncrexpResponseObject) res.getObj(), true);
                //Cancel the pending retry
                removeRepeating();
            }
            stopSelf();
        }
    };

    final OnFaultHandler onFault = new OnFaultHandler() {
        @Override
        public void onFault(RemoteException re) {
            IncrexpResponseObject obj = ((IncrexpResponseObject) re.getObj());
            L.d(TAG, "Growth value interface failed", true);
            // Failures with expFlag 0 are dropped without storing anything or scheduling a retry.
            if (obj.expFlag == 0) {  // Filter out boundary conditions
            } else {
                boolean result = ZHealthySpUtil.getBoolean(ZHealthyApplication.getInstance(), "growthvalue_result", false);
                long todayData = ZHealthySpUtil.getLong(ZHealthyApplication.getInstance(), "growthvalue_date_ymd", 0);
                int exoFlag = ZHealthySpUtil.getInt(ZHealthyApplication.getInstance(), "growthvalue_expflag", 0);
                // The stored state is replaced if this data is from a later time, or from the same
                // time with a stored failure and a flag not lower. For example, stored false,
                // 1000, 1 against obj 1000, 2 is saved.
                if (obj.date > todayData ||
                        (!result && obj.date == todayData && obj.expFlag >= exoFlag)) {//In the case of failure, save the newer data
                    ZHealthySpUtil.setGrowthValueResult(ZHealthyApplication.getInstance(), obj, false);
                }
                //Cancel the pending retry; only schedule a new one if this data is not older than the stored one
                removeRepeating();
                // The condition uses values read before the save above, while setNextUploadTime
                // rereads preferences. A retry is skipped only when a stored success is at least
                // as new in both date and flag.
                if (!result || todayData < obj.date || exoFlag < obj.expFlag) {
                    //Set the next upload time
                    setNextUploadTime();
                }
            }
            stopSelf();
        }
    };
}
