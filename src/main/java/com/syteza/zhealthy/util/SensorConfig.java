/*
 * Decides whether the heart-rate and UV sensors are available from the device product name alone.
 * Both return true only for one product string and never query the sensor framework.
 */
package com.syteza.zhealthy.util;

import android.os.Build;

public class SensorConfig{

    public static boolean hasHeartRateSensor() {
        if(android.os.Build.PRODUCT.equals("z2_row")){
            return true;
        }
        
        return false;
    }

    public static boolean hasUVSensor() {
        if(android.os.Build.PRODUCT.equals("z2_row")){
            return true;
        }
        return false;
    }
    
}
