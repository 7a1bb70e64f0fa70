/*
 * Schedules and cancels one-shot alarms through the system AlarmManager for a PendingIntent the
 * caller supplies. The three public setters differ only in the clock type they pass to one private
 * method. That method picks the most exact scheduling call the running API level offers.
 * Cancelling works on the PendingIntent alone, so it must match the one that was scheduled.
 */
package com.syteza.zhealthy.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.syteza.zhealthy.log.L;

public class AlarmManagerUtil{
    private static final String TAG = "AlarmManagerUtil";
    
    public static final int HOURLY_TRIGGER_REQUEST_CODE = 0;
    
    public static void setRtcWakeup(Context context, PendingIntent pendingIntent, long triggerAtTime) {
        set(AlarmManager.RTC_WAKEUP, context, pendingIntent, triggerAtTime);
    }

    public static void setRtc(Context context, PendingIntent pendingIntent, long triggerAtTime) {
        set(AlarmManager.RTC ,context, pendingIntent, triggerAtTime);
    }

    public static void setElapsedRealtime(Context context, PendingIntent pendingIntent, long triggerAtTime){
        set(AlarmManager.ELAPSED_REALTIME, context, pendingIntent, triggerAtTime);
    }

    /**
     * A null context or intent is logged and ignored, so no alarm is set and the caller gets no
     * error. triggerAtTime is read in the clock of type: wall-clock milliseconds for the RTC
     * types, time since boot for ELAPSED_REALTIME.
     */
    private static void set(int type,Context context, PendingIntent pendingIntent, long triggerAtTime){
        if(context == null){
            L.e(TAG,"setRtcWakeup :: context = null");
            return;
        }
        
        if(pendingIntent == null){
            L.e(TAG,"setRtcWakeup :: pendingIntent = null");
            return;
        }
        
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the alarm may also fire during Doze idle. From API 19 (above 18) setExact
        // avoids the batching that plain set gets on those versions. Below that, plain set is
        // already exact.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            alarmManager.setExactAndAllowWhileIdle(type, triggerAtTime, pendingIntent);
        }else if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            alarmManager.setExact(type, triggerAtTime, pendingIntent);
        }else{
            alarmManager.set(type, triggerAtTime, pendingIntent);
        }
    }

    /**
     * This removes any alarm whose intent matches pendingIntent, whatever clock type it was
     * scheduled with.
     */
    public static void cancelRtcWakeup(Context context, PendingIntent pendingIntent){
        if(context == null){
            L.e(TAG,"cancelRtcWakeup :: context = null");
            return;
        }

        if(pendingIntent == null){
            L.e(TAG,"cancelRtcWakeup :: pendingIntent = null");
            return;
        }

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);   
    }

}
