/*
 * Describes how location updates are requested. It holds either a time interval, distance interval
 * and background flag set by the QC builder, or an AMap client option. The constructor is private,
 * so instances come only from the static defaults and the two nested builders.
 * getDeafultQCFlpRequest sets a 3000 interval with background off, and getDeafultAMapFlpRequest
 * builds a high-accuracy, GPS-first AMap option with a 3000 ms interval.
 */
package com.syteza.zhealthy.location;

import com.amap.api.location.AMapLocationClientOption;

public class PositionRequset {

    private static final int MAX_TIME_INTERVAL = 3000;
    /**
     * Passed to AMapLocationClientOption.setInterval, which takes milliseconds.
     */
    private static final long AMAP_TIME_INTERVAL = 3000;
    private static final int MAX_DISTANCE_INTERVAL = 100;

    private long mMaxTimeInterval = 0;
    private int mMaxDistanceTnterval = 0;
    /**
     * Defaults to true; the QC default request turns it off.
     */
    private boolean mIsRunningInBackground = true;

    AMapLocationClientOption mAmapLocationClientOption = null;

    private PositionRequset() {
    }

    public void setMaxTimeInterval(long maxTimeInterval) {
        this.mMaxTimeInterval = maxTimeInterval;
    }

    public long getMaxTimeInterval() {
        return mMaxTimeInterval;
    }

    public void setMaxDistanceTnterval(int maxDistanceTnterval) {
        this.mMaxDistanceTnterval = maxDistanceTnterval;
    }

    public int getMaxDistanceInterval() {
        return mMaxDistanceTnterval;
    }

    public void runInBackground(boolean isRunningInBackground) {
        this.mIsRunningInBackground = isRunningInBackground;
    }

    public boolean isRunningInBackground() {
        return mIsRunningInBackground;
    }

    /**
     * Creates a high-accuracy option on first use when none is set, which covers QC requests and
     * AMap builders given null. Later calls return the same object, so changes callers make to it
     * stay in this request.
     */
    public AMapLocationClientOption getAmapLocationClientOption() {
        if (mAmapLocationClientOption == null) {
            mAmapLocationClientOption = new AMapLocationClientOption();
            mAmapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        }
        return mAmapLocationClientOption;
    }

    public void setAmapLocationClientOption(AMapLocationClientOption amapLocationClientOption) {
        this.mAmapLocationClientOption = amapLocationClientOption;
    }

    /**
     * Sets only the time interval and background flag, so the distance interval stays 0 and no
     * AMap option exists until getAmapLocationClientOption is called.
     */
    public static PositionRequset getDeafultQCFlpRequest() {
        return new QCPositionRequsetBuilder()
                .maxTimeInterval(MAX_TIME_INTERVAL)
                .isRunningInBackground(false)
                .build();
    }

    /**
     * Builds the option directly, chaining the setters because each returns the option. The QC
     * fields keep their defaults: both intervals 0 and background true.
     */
    public static PositionRequset getDeafultAMapFlpRequest() {
        PositionRequset positionRequset = new PositionRequset();
        AMapLocationClientOption mAmapLocationClientOption = new AMapLocationClientOption();
        mAmapLocationClientOption
            .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            .setInterval(AMAP_TIME_INTERVAL)
            .setGpsFirst(true);
        positionRequset.setAmapLocationClientOption(mAmapLocationClientOption);
        return positionRequset;
    }

    /**
     * Starts from the same defaults as PositionRequset (0, 0, true) and copies them into a new
     * request on build, so each build call yields a separate request.
     */
    public static class QCPositionRequsetBuilder {
        private long maxTimeInterval = 0;
        private int maxDistanceTnterval = 0;
        private boolean isRunningInBackground = true;

        public QCPositionRequsetBuilder maxTimeInterval(long maxTimeInterval) {
            this.maxTimeInterval = maxTimeInterval;
            return this;
        }

        public QCPositionRequsetBuilder maxDistanceTnterval(int maxDistanceTnterval) {
            this.maxDistanceTnterval = maxDistanceTnterval;
            return this;
        }

        public QCPositionRequsetBuilder isRunningInBackground(boolean isRunningInBackground) {
            this.isRunningInBackground = isRunningInBackground;
            return this;
        }

        public PositionRequset build() {
            PositionRequset localPositionRequset = new PositionRequset();
            localPositionRequset.setMaxTimeInterval(maxTimeInterval);
            localPositionRequset.setMaxDistanceTnterval(maxDistanceTnterval);
            localPositionRequset.runInBackground(isRunningInBackground);
            return localPositionRequset;
        }

    }

    /**
     * Stores the caller's option by reference. If none is given, the request's option stays null
     * until getAmapLocationClientOption creates a default.
     */
    public static class AmapPositionRequsetBuilder {
        private AMapLocationClientOption amapLocationClientOption= null;
        public AmapPositionRequsetBuilder amapLocationClientOption(AMapLocationClientOption amapLocationClientOption) {
            this.amapLocationClientOption = amapLocationClientOption;
            return this;
        }
        public PositionRequset build() {
            PositionRequset localPositionRequset = new PositionRequset();
            localPositionRequset.setAmapLocationClientOption(amapLocationClientOption);
            return localPositionRequset;
        }
    }
}
