package com.syteza.zhealthy.util;

import com.syteza.zhealthy.log.L;

public class SportsUtils {

    /**
     * Formatter for sports values
     *
     */
    public static class Formatter {

        private static final String TAG = Formatter.class.getSimpleName();

        /**
         * Distance is in km and duration in ms. For example, 5 km in 1,500,000 ms gives 300,000
         * ms/km, which is 300 s and formats as "5'00''".
         */
        public static String formatPaceTimePerKM(final double distance, final long duration) {
            long paceSecond = BaseUtil.paceSeconds(distance, duration);
            return formatPaceFromSecond(paceSecond);
        }
        private static String formatPaceFromSecond(final long paceSecond) {
            // Minutes, then seconds padded to two digits. For example, 65 s gives "1'05''".
            return formatPaceFromSecond(paceSecond, "%1$d'%2$02d''");
        }
        private static String formatPaceFromSecond(final long paceSecond,final String format) {
            int minute = (int) (paceSecond / 60);
            int second = (int) (paceSecond % 60);
            return String.format(format, minute, second);
        }

    }

    public static abstract class BaseUtil {

        private static final String TAG = BaseUtil.class.getSimpleName();

        /**
         * Gets the pace from km and duration
         *
         *  @param km recording distance (km)
         *
         *  @param durationInMillis total time of recording (milliseconds)
         *
         *  @return
         *          The average time per kilometer of recording (milliseconds)
         */
        private static long paceMillis(double km,long durationInMillis) {
            long avgPace = 0;
            // A negative duration or a non-positive km returns 0. Dividing by a km of 0 would give
            // Infinity, which the cast below turns into Long.MAX_VALUE.
            if (durationInMillis < 0) {
                L.e(TAG, "paceMillis :: duration(ms) = " + durationInMillis);
                return avgPace;
            }

            if (km <= 0) {
                L.e(TAG, "paceMillis :: km = " + km);
                return avgPace;
            }

            // The cast truncates toward zero.
            avgPace = (long)(durationInMillis / km);
            return avgPace;
        }

        /**
         * Gets the pace from km and duration
         *
         *  @param km recording distance (km)
         *
         *  @param durationInMillis total time of recording (milliseconds)
         *
         *  @return
         *          The average time per kilometer of recording (seconds)
         */
        public static long paceSeconds(double km,long durationInMillis) {
            // Integer division drops the remainder. For example, 299,999 ms becomes 299 s.
            return paceMillis(km, durationInMillis) / 1000;
        }

        /**
         * Gets the speed from km and duration
         *
         *  @param km recording distance (km)
         *
         *  @param durationInMillis total time of recording (milliseconds)
         *
         *  @return
         *          The average speed of recording (km/h)
         */
        public static double speedKmPerHour(double km,long durationInMillis) {
            double speed = 0;
            // A zero duration is rejected because it would make hour 0. A km of 0 is allowed and
            // yields a speed of 0.
            if (durationInMillis <= 0) {
                L.e(TAG, "speedKmPerHour :: duration(ms) = "+ durationInMillis);
                return speed;
            }

            if (km  < 0 ) {
                L.e(TAG, "speedKmPerHour :: km = " + km);
                return speed;
            }

            // For example, 3,600,000 ms is 1.0 h, so 10 km gives 10 km/h.
            double hour = durationInMillis / 1000d / 60 / 60;
            speed = km / hour;
            return ZhealthSportsUtils.formatDouble(km / hour);
        }

        /**
         * Gets the distance from strideLength and stepCount
         *
         *  @param stepCount recording step count
         *
         *  @param strideLength stride length
         *
         *  @return
         *          The distance of recording
         */
        public static double distanceStepCountXStride(double strideLength,long stepCount) {
            double distance = 0;
            if (strideLength < 0) {
                L.e(TAG, "distanceStepCountXStride :: stride = "+ strideLength);
                return distance;
            }

            if (stepCount  < 0 ) {
                L.e(TAG, "distanceStepCountXStride :: stepCount = " + stepCount);
                return distance;
            }

            // For example, 10,000 steps × 0.7 / 1000 gives 7.0. With the stride in metres, the
            // result is in kilometres.
            distance = stepCount * strideLength / 1000;
            return distance;
        }

    }
}
