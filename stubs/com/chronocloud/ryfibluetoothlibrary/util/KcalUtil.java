/* Stand-in for the RyFit scale SDK's calorie table (the SDK is not served, nor its table): one moderate rate for every activity. */
package com.chronocloud.ryfibluetoothlibrary.util;

public class KcalUtil {

    /**
     * kcal per kg of body weight per hour, the same as a moderate effort of 5 METs.
     */
    public static final double DEFAULT_KCAL_PER_KG_HOUR = 5.0;

    /**
     * Calories per kg per hour of a sport type. The vendor's per-sport table is not served, so each
     * type (and each intensity level) gets DEFAULT_KCAL_PER_KG_HOUR.
     */
    public static double getKcalBySportType(int level, int sportType) {
        return DEFAULT_KCAL_PER_KG_HOUR;
    }
}
