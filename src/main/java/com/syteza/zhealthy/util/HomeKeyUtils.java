/*
 * Helps a screen react to the Home key by registering a receiver for the close-system-dialogs
 * broadcast on the application context. It also offers a cancel path that stops heart-rate sensing
 * and closes the activity.
 */
package com.syteza.zhealthy.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.healthy.measure.HeartRateMeasure;
import com.syteza.zhealthy.log.L;

public class HomeKeyUtils{
    private static final String TAG = "HomeKeyUtils";
    
    public static void registerHomeReceiver(BroadcastReceiver receiver){
        // This broadcast is sent whenever system dialogs close, including on a Home press, so the
        // receiver has to inspect the intent itself.
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ZHealthyApplication.getInstance().registerReceiver(receiver,intentfilter); 
    }

    /**
     * Registration used the application context, so unregistering goes through the same context.
     * Unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    public static void unregisterHomeReceiver(BroadcastReceiver receiver){
        if(receiver != null){
            ZHealthyApplication.getInstance().unregisterReceiver(receiver);
        }
    }
    
    /**
     * Unregisters the heart sensor only if HeartRateMeasure reports it registered, then finishes
     * the activity when one is given.
     */
    public static void onHeartRateCancel(Activity activity){
        L.e(TAG,"onHeartRateCancel::",true);
        if(HeartRateMeasure.getInstance().isRegister()){
            HeartRateMeasure.getInstance().unregisterHeartSensor();
        }

        if(activity != null){
            activity.finish();
        }
    }
    
}
