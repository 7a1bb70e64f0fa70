/*
 * Runs one shared location session and keeps a running distance total for the observers that
 * receive it. It sends start, stop and pull intents to a service in this package, and it receives
 * that service's location broadcasts through a receiver that is registered only while observers
 * exist. Each accepted fix is added to the total as the straight-line distance from the previous
 * fix. Every accepted fix also restarts a 9-second countdown. If the countdown runs out,
 * step-sensor reports every 3 seconds take over the distance until a useful fix arrives again.
 * Pause and motionless flags suppress both paths, and cycling turns the sensor fallback off. The
 * timeout runnable, the sensor runnable and the receiver all share mCurrentState, mLastPosition,
 * mTotalDistance and the step baseline.
 */
package com.syteza.zhealthy.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.sports.Pedometer;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: LPServiceProxy.java
 * Package: com.syteza.zhealthy.location
 */
public class LPServiceProxy {
    // Log
    private static final String TAG = "LP_ServiceProxy";
    /**
     * If no accepted fix restarts the countdown within this delay, mGPSTimeoutRunnable calls
     * startSensor.
     */
    private static final int TIME_OUT_DURATION = 9 * 1000;
    /**
     * While the state is SENSOR, mSensorReportRunnable reposts itself with this delay.
     */
    private static final int SENSOR_REPORT_INTERVAL = 3 * 1000;
    // Value of Context.RECEIVER_NOT_EXPORTED, honoured from API level 33
    private static final int RECEIVER_NOT_EXPORTED = 0x4;
    /**
     * From this API level, registerLocationReceiver uses the three-argument registerReceiver
     * overload that takes export flags.
     */
    private static final int API_LEVEL_RECEIVER_EXPORT_FLAGS = 33;
    /**
     * Stays null until the first getInstance call. recycleInstance sets it back to null.
     */
    private static LPServiceProxy mLPServiceProxy = null;
    /**
     * This is only ever compared with the cycling type. Cycling disables the timeout and every
     * sensor path.
     */
    private int mSportType = Constants.MOTION_TYPE_RUNNING;
    // ApplicationContext instance when available
    private Context mContext = null;
    /**
     * Non-null while a receiver is registered. addLPObserver checks it so that it does not
     * register twice.
     */
    private LocationCallbackReceiver mLocationCallbackReceiver = null;
    private List<LPObserver> mObservers = new ArrayList<>();
    private boolean mIsPausing = false;
    /**
     * Set when a fix arrives during a pause. The next processed container is then flagged
     * mIsLastStatePause. A sensor report also clears it.
     */
    private boolean mIsRealPausing = false;
    /**
     * Set after sensor distance is reported. The next GPS container is flagged mIsLastStateSensor,
     * and the flag is then cleared.
     */
    private boolean mLastStateIsSensor = false;
    /**
     * Anchor for the next GPS segment. When it is null, the next useful fix only becomes the new
     * anchor and adds no distance.
     */
    private Location mLastPosition = null;
    /**
     * Running total built from GPS segments and from sensor steps multiplied by stride.
     * setHistoryDistance can seed it. Both stop methods reset it to 0.
     */
    private double mTotalDistance = 0;
    private boolean mIsMotionless = false;
    private STATE mCurrentState = STATE.GPS;
    private Pedometer mPedometer = null;
    private CalculateSportData mCalculateSportData = null;

    /**
     * Private constructor, reached only through getInstance.
     */
    private LPServiceProxy(Context context, int sportType) {
        mContext = context;
        mSportType = sportType;
        init();
    }

    /**
     * Return the singletone instance of this class.
     *
     * @param context The context used when the application instance is unavailable
     * @return The instance of this class
     */
    public static LPServiceProxy getInstance(@NonNull Context context, int sportType) {

        // When the application object exists, the long-lived singleton keeps it instead of the
        // caller's context.
        ZHealthyApplication zHealthyApplication = ZHealthyApplication.getInstance();
        if (zHealthyApplication != null) {
            context = zHealthyApplication;
        } 
        // Only the first call's sportType takes effect. Later calls with a different type return
        // the existing instance unchanged.
        if (null == mLPServiceProxy) {
            mLPServiceProxy = new LPServiceProxy(context, sportType);
        }
        return mLPServiceProxy;
    }

    /**
     * Recycle the singletone instance.
     */
    public static void recycleInstance() {
        L.v(TAG, "recycleInstance");
        // Only the static reference is dropped. A registered receiver and any posted runnables are
        // left as they are.
        mLPServiceProxy = null;
    }

    /**
     * Initialize the members of this class.
     */
    private void init() {
        mCalculateSportData = CalculateSportData.getInstance();
        mPedometer = Pedometer.getInstance();
        // The step sensor is registered here only if the pedometer reports it is not already
        // registered.
        if(!mPedometer.isRegister()) {
            Pedometer.getInstance().registerStepSensor(0);
        }
        // The runnable fields are declared with null initializers further down. Field initializers
        // run before the constructor body, so the assignments made here are the ones that remain.
        mGPSTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                startSensor();
            }
        };
        // This runnable reposts itself only while the state is SENSOR. It stops when stopSensor
        // removes it, or when a fix switches the state back to GPS.
        mSensorReportRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCurrentState == STATE.SENSOR) {
                    calculateDistanceBySensor();
                    mHandler.postDelayed(mSensorReportRunnable, SENSOR_REPORT_INTERVAL);
                }
            }
        };
    }

    /**
     * Whether distance comes from GPS fixes or from the step sensor.
     */
    private enum STATE {
        GPS,
        SENSOR
    }

    private boolean isCycling() {
        return mSportType == Constants.MOTION_TYPE_CYCLING;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the proxy. The
     * override only delegates to the default dispatch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };

    private Runnable mGPSTimeoutRunnable = null;
    private Runnable mSensorReportRunnable = null;

    /**
     * A value of -1 means no baseline yet. In that case the first sensor report only records the
     * current step count.
     */
    private long mLastTimeSensorStepCount = -1;

    /**
     * Calculate the distance
     */
    private void calculateDistanceBySensor() {
        // An early return leaves the baseline untouched. continueLocate and startTimeOutCountDown
        // refresh the baseline later.
        if (isCycling() || mIsPausing || mIsMotionless)
            return;
        L.v(TAG, "calculateDistanceBySensor");
        // Once a sensor report arrives, the pending pause mark is dropped, so the next GPS
        // container is not flagged mIsLastStatePause.
        mIsRealPausing = false;
        long stepCount = (long) mPedometer.getTotalStepCount();
        if (mLastTimeSensorStepCount != -1) {
            long stepCountOffset = stepCount - mLastTimeSensorStepCount;
            L.v(TAG, "calculateDistanceBySensor ::: stepCount Offset = " + stepCountOffset);
            // Example: baseline 1000, current count 1006 and stride 0.7 add 6 × 0.7 = 4.2 to the
            // total. A zero or negative offset adds nothing, but the baseline still moves to the
            // new count.
            if (stepCountOffset > 0) {
                double distance = stepCountOffset * mCalculateSportData.mAVGStride;
                L.v(TAG, "calculateDistanceBySensor ::: mAVGStride = " + mCalculateSportData.mAVGStride);
                L.v(TAG, "calculateDistanceBySensor ::: distance Offset = " + distance);

                if (distance > 0) {
                    mTotalDistance += distance;
                    // The container has no locations. Observers can tell it is a sensor report
                    // from mIsSensorInfo, and totalDistance carries the updated sum.
                    LocationContainer locationContainer = new LocationContainer(null, System.currentTimeMillis());
                    locationContainer.mIsSensorInfo = true;
                    mLastStateIsSensor = true;
                    notifyLocationChanged(locationContainer, mTotalDistance);
                }
            }
        }
        mLastTimeSensorStepCount = stepCount;
    }

    /**
     * Start time out counter.
     */
    private synchronized void startTimeOutCountDown() {
        if (isCycling())
            return;
        // Removing any pending countdown first keeps at most one countdown queued.
        removeTimeOutCountDown();
        if (mCurrentState == STATE.GPS && !mIsPausing && !mIsMotionless) {
            L.v(TAG, "startTimeOutCountDown");
            // The baseline is taken at the moment of the latest fix. The first sensor report
            // therefore also counts the steps taken during the 9 silent seconds before the switch.
            mLastTimeSensorStepCount = (long) mPedometer.getTotalStepCount();
            if (null != mGPSTimeoutRunnable) {
                mHandler.postDelayed(mGPSTimeoutRunnable, TIME_OUT_DURATION);
            }
        }
    }

    /**
     * Remove the time count down runnable on main thread queue.
     */
    private void removeTimeOutCountDown() {
        if (mGPSTimeoutRunnable != null) {
            mHandler.removeCallbacks(mGPSTimeoutRunnable);
        }
    }

    /**
     * Start the sensor count hanlder.
     */
    private void startSensor() {
        // Does nothing for cycling or while paused, so the timeout can fire without changing state
        // in those cases.
        if (isCycling() || mIsPausing) return;
        L.v(TAG, "startSensor");
        mCurrentState = STATE.SENSOR;
        if (null != mCalculateSportData) {
            L.v(TAG, "CalculateSportData.mIsSensorOn == true");
            mCalculateSportData.mIsSensorOn = true;
        }
        // The anchor is cleared so that the first fix after sensor mode starts a new segment. That
        // segment does not span a gap the steps already covered.
        mLastPosition = null;
        // Removing before posting prevents two self-reposting chains, and the first report runs at
        // once.
        mHandler.removeCallbacks(mSensorReportRunnable);
        mHandler.post(mSensorReportRunnable);
    }

    /**
     * Stop the sensor count hanlder.
     */
    private void stopSensor() {
        L.v(TAG, "stopSensor");
        mCurrentState = STATE.GPS;
        if (null != mCalculateSportData)
            mCalculateSportData.mIsSensorOn = false;
        mHandler.removeCallbacks(mSensorReportRunnable);
    }

    /**
     * Start the location service by the corresponding intent.
     *
     * @param action The action in Intent.
     */
    private void startServiceByAction(String action) {
        // The explicit package limits the intent to a service inside this application.
        mContext.startService(new Intent(action).setPackage(mContext.getPackageName()));
    }

    private void addLPObserver(@NonNull LPObserver lpObserver) {
        boolean isAddTrue = mObservers.add(lpObserver);
        // An ArrayList accepts duplicates, so adding the same observer twice means it is notified
        // twice. The receiver is registered only on the first addition.
        if (isAddTrue && 1 == mObservers.size() && null == mLocationCallbackReceiver) {
            registerLocationReceiver();
        }
    }

    private void removeLPObserver(@NonNull LPObserver lpObserver) {
        if (mObservers.contains(lpObserver)) {
            boolean isRemoveSuccess = mObservers.remove(lpObserver);
            if (isRemoveSuccess && mObservers.isEmpty()) {
                unRegisterLocationReceiver();
            }
        }
    }

    /**
     * Replaces the running total. startLocate does not reset it, so a value set beforehand carries
     * into the sum.
     */
    public void setHistoryDistance(Double historyDistance) {
        mTotalDistance = historyDistance;
    }

    public void startLocate(@NonNull LocationParameter.LP_MODE locateMode, LPObserver lpObserver) {
        if (lpObserver != null) {
            addLPObserver(lpObserver);
        }
        /**You can use either LP_MODE_QCFLP or LP_MODE_AMAP.*/
        LocationParameter.mLocationMode = locateMode;
        mLastPosition = null;
        startServiceByAction("com.syteza.zhealthy.startLP");
        // The countdown starts right away, so a session that gets no useful fix within 9 seconds
        // falls back to the sensor.
        startTimeOutCountDown();
    }

    public void stopLocate(LPObserver lpObserver) {
        if (lpObserver != null) {
            removeLPObserver(lpObserver);
        }
        // The service and the sensor are stopped only once the last observer is gone. The total
        // and the anchor, however, are reset on every call.
        if (mObservers.isEmpty()) {
            removeTimeOutCountDown();
            stopSensor();
            stopLocate();
        }
        mLastPosition = null;
        mTotalDistance = 0f;
    }

    /**
     * Ends the session unconditionally, whatever observers are still registered.
     */
    public void forceStopLocate() {
        removeTimeOutCountDown();
        mObservers.clear();
        unRegisterLocationReceiver();
        stopSensor();
        stopLocate();
        mLastPosition = null;
        mTotalDistance = 0f;
    }

    private void stopLocate() {
        mIsPausing = false;
        startServiceByAction("com.syteza.zhealthy.stopLP");
    }

    public void pauseLocate() {
        L.v(TAG, "pauseLocate");
        // Pausing does not stop the service or the sensor runnable. Incoming fixes and sensor
        // reports are simply discarded until continueLocate.
        mIsPausing = true;
        removeTimeOutCountDown();
    }

    public void setMotionlessState(boolean motionless) {
        L.v(TAG, "setMotionlessState : " + (motionless ? "静止" : "非静止"));
        mIsMotionless = motionless;
        // Motionless cancels the countdown so that sensor mode does not start. Leaving that state
        // restarts the countdown.
        if (mIsMotionless) removeTimeOutCountDown();
        else startTimeOutCountDown();
    }

    public void continueLocate() {
        L.v(TAG, "continueLocate");
        mIsPausing = false;
        // The baseline is refreshed so that steps taken while paused are not counted as distance.
        mLastTimeSensorStepCount = (long) mPedometer.getTotalStepCount();
        startTimeOutCountDown();
    }

    public void pullLocations() {
        startServiceByAction("com.syteza.zhealthy.pullData");
    }

    /**
     * Register location receiver in single instance mode.
     */
    private void registerLocationReceiver() {
        L.v(TAG, "registerLocationReceiver");
        mLocationCallbackReceiver = new LocationCallbackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syteza.zhealthy.intent.locationChanged");
        filter.addAction("com.syteza.zhealthy.intent.locationHistory");
        try {
            // From API level 33 the receiver is registered as not exported.
            if (Build.VERSION.SDK_INT >= API_LEVEL_RECEIVER_EXPORT_FLAGS) {
                mContext.registerReceiver(mLocationCallbackReceiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                mContext.registerReceiver(mLocationCallbackReceiver, filter);
            }
        } catch (Exception e) {
            L.e(TAG, "registerLocationReceiver failed : " + e.toString(), true);
        }

    }

    private void unRegisterLocationReceiver() {
        L.v(TAG, "unRegisterLocationReceiver");
        if (null != mLocationCallbackReceiver) {
            L.v(TAG, "null != mLocationCallbackReceiver");
            try {
                mContext.unregisterReceiver(mLocationCallbackReceiver);
            } catch (Exception e) {
                L.e(TAG, "unRegisterLocationReceiver failed : " + e.toString(), true);
            }
        }
        // Cleared even if unregistering threw an exception, so a later first observer registers a
        // fresh receiver.
        mLocationCallbackReceiver = null;
    }

    private class LocationCallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the locationChanged action is handled. The other action in the filter has no
            // effect here.
            if ("com.syteza.zhealthy.intent.locationChanged".equals(intent.getAction())) {
                LocationContainer locationInfos = intent
                        .getParcelableExtra("change_in_broadcast_intent");
                if (locationInfos == null || locationInfos.mLocations == null) {
                    return;
                }
                processLocations(locationInfos);
            }
        }
    }

    /**
     * Notify all the location observers.
     *
     * @param locationContainer
     * @param totalDistance
     */
    private void notifyLocationChanged(LocationContainer locationContainer, double totalDistance) {

        // Having no observers left also unregisters the receiver at this point.
        if (mObservers.isEmpty()) {
            unRegisterLocationReceiver();
        } else {
            for (LPObserver locationObeserver : mObservers) {
                locationObeserver.locationChanged(locationContainer, totalDistance);
            }
        }
    }

    
    private Location[] unifyLocationsAndMap(Location[] locations, LocationParameter.LP_MODE locateType,LocationParameter.MAP_TYPE map_Type) {
        // Only QCFLP fixes shown on the AMap map type are converted. They are converted in place,
        // and the same array is returned.
        if (LocationParameter.LP_MODE.LP_MODE_QCFLP != locateType)
            return locations;
        if (LocationParameter.MAP_TYPE.MAP_TYPE_AMAP == map_Type) {
            int size = locations.length;
            for (int i = 0; i < size; i++) {
                locations[i] = LBUtils.qcLocationToMap(locations[i], mContext);
            }
        }
        return locations;
    }

    private void processLocations(LocationContainer locationContainer) {
        // A fix during a pause clears the anchor, so distance is never added across the paused
        // stretch.
        if (mIsPausing) {
            mIsRealPausing = true;
            mLastPosition = null;
            return;
        }
        if (mIsMotionless) {
            return;
        }
        if (mIsRealPausing) {
            locationContainer.mIsLastStatePause = true;
            mIsRealPausing = false;
        }
        if (mLastStateIsSensor) {
            locationContainer.mIsLastStateSensor = true;
            mLastStateIsSensor = false;
        }

        LocationParameter.LP_MODE lpmode = LocationParameter.mLocationMode;
        Location[] locations = locationContainer.mLocations;
        locationContainer.mLocations = unifyLocationsAndMap(locations, lpmode ,LocationParameter.mMapType);
        upDateCacheData(locationContainer);
        // In SENSOR state the container is only forwarded if a useful fix in it switched the state
        // back to GPS.
        if (mCurrentState == STATE.GPS) {
            notifyLocationChanged(locationContainer, mTotalDistance);
        }
    }

    private void upDateCacheData(LocationContainer locationContainer) {
        Location[] rawLocations = locationContainer.mLocations;
        for (Location location : rawLocations) {
            calculateDistance(location);
        }
    }

    private void calculateDistance(Location location) {
        // With no anchor, the first useful fix becomes the anchor without adding distance. Every
        // later fix adds the line distance from the previous one.
        if (mLastPosition == null) {
            if (!LBUtils.isLocationInfoUsefull(location)) {
                return;
            }
            if (mCurrentState == STATE.SENSOR) {
                mCurrentState = STATE.GPS;
                stopSensor();
            }
            mLastPosition = location;
            startTimeOutCountDown();
        } else {
            LatLng firstLatLngProvider = new LatLng(mLastPosition.getLatitude(), mLastPosition.getLongitude());
            LatLng followedLatLngProvider = new LatLng(location.getLatitude(), location.getLongitude());
            // 如果是高德模式需要过滤掉不可用的点
            if (LocationParameter.LP_MODE.LP_MODE_AMAP == LocationParameter.mLocationMode
                    && !LBUtils.isLocationInfoUsefull(location)) {
                return;
            }

            if (mCurrentState == STATE.SENSOR) {
                mCurrentState = STATE.GPS;
                stopSensor();
            }

            // Each accepted fix restarts the countdown, which keeps sensor mode off while fixes
            // keep arriving.
            startTimeOutCountDown();
            mTotalDistance += AMapUtils.calculateLineDistance(firstLatLngProvider, followedLatLngProvider);
            mLastPosition = location;
        }
    }

    /**
     * The interface we define can only callback in main thread.
     */
    public interface LPObserver {
        /**
         * Every observer receives the same container instance and the same running total.
         */
        void locationChanged(LocationContainer locationContainer, double totalDistance);
    }

}
