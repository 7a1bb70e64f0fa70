/*
 * Registers a receiver for the screen-off broadcast on the application context. A static flag
 * records whether a registration is in place, for callers to query.
 */
package com.syteza.zhealthy.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.syteza.zhealthy.ZHealthyApplication;

public class ScreenOffUtils{
    /**
     * The flag is shared by all callers. It reflects only the last register or unregister call,
     * not which receiver was involved.
     */
    private static boolean isRegister = false;
    
    public static void registerScreenOffReceiver(BroadcastReceiver receiver){
        ZHealthyApplication.getInstance().registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        isRegister = true;
    }

    public static void unregisterScreenOffReceiver(BroadcastReceiver receiver){
        if(receiver != null){
            ZHealthyApplication.getInstance().unregisterReceiver(receiver);
        }
        // The flag is cleared even when receiver is null and nothing was unregistered.
        isRegister = false;
    }
    
    public static boolean isRegister(){
        return isRegister;
    }

}
