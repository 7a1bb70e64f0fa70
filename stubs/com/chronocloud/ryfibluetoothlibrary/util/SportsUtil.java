/* Stand-in for the RyFit scale SDK's sports helper (the SDK is not served): MET bands and resting metabolic rate. */
package com.chronocloud.ryfibluetoothlibrary.util;

import com.chronocloud.ryfibluetoothlibrary.entity.METsEntity;
import com.syteza.zhealthy.location.LBUtils;

public class SportsUtil {

    /**
     * The app keeps the same MET table as LBUtils.getMetsBySport: 10000 cycling, 10001 walking,
     * 10002 running, speed in km/h.
     */
    public static METsEntity getMetsBySport(int sportsType, double speed) {
        return LBUtils.getMetsBySport(sportsType, speed);
    }

    /**
     * Resting metabolic rate in kcal per day (Mifflin-St Jeor). Weight in kg, height in cm, gender
     * 1 for a man and 0 for a woman. 70 kg, 175 cm, a man of 30 gives 1649.
     */
    public static int getRMR(double weight, double height, int gender, int age) {
        double rmr = 10 * weight + 6.25 * height - 5 * age + (gender == 1 ? 5 : -161);
        return (int) Math.round(rmr);
    }
}
