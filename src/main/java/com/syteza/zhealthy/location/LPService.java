/*
 * Runs location positioning as a started, unbound service driven by intent actions. A start action
 * gets the controller proxy for the mode in LocationParameter.mLocationMode. Unless it is already
 * positioning, the cached coordinates are cleared and the proxy is set up with that mode's default
 * request and a callback. Both callbacks feed processLocations, which appends each fix's
 * coordinates and broadcasts the batch within this app. A repeated start while positioning
 * broadcasts the accumulated history instead, and the stop action ends the service so that
 * onDestroy stops locating.
 */
package com.syteza.zhealthy.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;

public class LPService extends Service {

    public static final String ACTION_START_LOCATION_POSITIONING = "com.syteza.zhealthy.startLP";
    public static final String ACTION_STOP_LOCATION_POSITIONING = "com.syteza.zhealthy.stopLP";
    public static final String ACTION_PULL_LOCATION_DATA = "com.syteza.zhealthy.pullData";
    public static final String BROADCAST_LOCATION_CHANGED = "com.syteza.zhealthy.intent.locationChanged";
    public static final String BROADCAST_LOCATION_HISTORY = "com.syteza.zhealthy.intent.locationHistory";
    public static final String CHANGE_IN_BROADCAST_INTENT = "change_in_broadcast_intent";
    public static final String HISTORY_IN_BROADCAST_INTENT = "history_in_broadcast_intent";
    public static final String DISTANCE_IN_BROADCAST_INTENT = "distance_in_broadcast_intent";
    private static final String TAG = "LP_Service";
    /**
     * Parallel lists: the latitude and longitude at one index come from the same fix, since they
     * are only appended and cleared together.
     */
    private ArrayList<Double> mHistoryLatitude = new ArrayList<>();
    private ArrayList<Double> mHistoryLongitude = new ArrayList<>();
    private Context mContext = null;
    private LPControllerProxy mLPController = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients reach the service only through startService actions.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so a null intent or action
        // is ignored.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case ACTION_START_LOCATION_POSITIONING:
                    Log.v(TAG, "onStartCommand : ACTION_START_LOCATION_POSITIONING");
                    startLP();
                    break;
                case ACTION_STOP_LOCATION_POSITIONING:
                    Log.v(TAG, "onStartCommand : ACTION_STOP_LOCATION_POSITIONING");
                    // stopSelf leads to onDestroy, which is where locating actually stops.
                    stopSelf();
                    break;
                case ACTION_PULL_LOCATION_DATA:
                    Log.v(TAG, "onStartCommand : ACTION_PULL_LOCATION_DATA");
                    pullLocationData();
                    break;
                default:
                    break;
            }
        }
        // Returns Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLP();
    }

    private void startLP() {
        LocationParameter.LP_MODE mode = LocationParameter.mLocationMode;
        // The proxy is fetched once per service instance; later changes to mLocationMode pick a
        // different request and callback below but keep this first proxy.
        if (mLPController == null) {
            mLPController = LPControllerProxy.getInstance(mContext, mode);
        }
        if (mLPController.isPositioning()) {
            sendHistoryLocationByIntent();
        } else {
            // History is cleared only when a new positioning session starts, so the replay above
            // covers everything since that start.
            resetCacheData();
            // A mode that matches neither branch sets nothing up.
            if (LocationParameter.LP_MODE.LP_MODE_QCFLP == mode) {
                mLPController.setUpService(PositionRequset.getDeafultQCFlpRequest(), new FLPCallback());
                mLPController.startLocate();
            } else if (LocationParameter.LP_MODE.LP_MODE_AMAP == mode) {
                mLPController.setUpService(PositionRequset.getDeafultAMapFlpRequest(), new LPService.PositionCallback());
                mLPController.startLocate();
            }
        }
    }

    private void stopLP() {
        if (mLPController != null) {
            mLPController.stopLocate();
        }
    }

    private void pullLocationData() {
        if (mLPController != null) {
            // Results are not returned here; they arrive later through the callback passed to
            // setUpService.
            mLPController.getRecentLocations();
        }
    }

    private void resetCacheData() {
        mHistoryLatitude.clear();
        mHistoryLongitude.clear();
    }

    private void processLocations(LocationContainer container) {
        if (container != null) {
            Location[] locations = container.mLocations;
            // A null or empty batch adds nothing and sends no broadcast.
            if (locations != null && locations.length > 0) {
                for (Location location : locations) {
                    mHistoryLatitude.add(location.getLatitude());
                    mHistoryLongitude.add(location.getLongitude());
                }
                Intent broadcastIntent = new Intent(BROADCAST_LOCATION_CHANGED);
                // setPackage limits delivery to receivers in this app.
                broadcastIntent.setPackage(getPackageName());
                broadcastIntent.putExtra(CHANGE_IN_BROADCAST_INTENT, container);
                sendBroadcast(broadcastIntent);
            }
        }
    }

    private void sendHistoryLocationByIntent() {
        // No history broadcast is sent while the cache is empty.
        if (mHistoryLatitude.size() > 0) {
            LocationsParcel historyLocations = new LocationsParcel(mHistoryLatitude, mHistoryLongitude);
            Intent broadcastIntent = new Intent(BROADCAST_LOCATION_HISTORY);
            broadcastIntent.setPackage(getPackageName());
            broadcastIntent.putExtra(HISTORY_IN_BROADCAST_INTENT, historyLocations);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Connection events are ignored; only location batches are used, handled the same way as on
     * the AMap path.
     */
    private class FLPCallback implements QCFLPController.IFLPCallback {

        @Override
        public void connectionStarted() {

        }

        @Override
        public void connectionCompleted() {

        }

        @Override
        public void connectionFailed() {

        }

        @Override
        public void locationChanged(LocationContainer container) {
            processLocations(container);
        }
    }

    private class PositionCallback implements ILPController.IPositionCallback {

        @Override
        public void locationChanged(LocationContainer container) {
            processLocations(container);
        }
    }
}
