/*
 * Stand-in for the AMap SDK's location client (its network positioning is not here): asks
 * Android's LocationManager for GPS fixes at the option's interval and hands each one to the
 * listeners as an AMapLocation.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final LocationManager mLocationManager;
    private final List<AMapLocationListener> mListeners = new ArrayList<AMapLocationListener>();
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        mListeners.remove(listener);
    }

    /** Without the location permission the listeners get one failure with its error code. */
    public void startLocation() {
        if (mStarted) {
            return;
        }
        try {
            // Only the option's interval is used, with GPS as the sole provider. The location mode
            // and GPS-first flag have no effect here, while in the SDK the Battery_Saving mode
            // would use network positioning instead.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.getInterval(), 0,
                    mGpsListener, Looper.getMainLooper());
            mStarted = true;
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setErrorInfo(e.toString());
            deliver(failure);
        }
    }

    public void stopLocation() {
        if (mStarted) {
            mLocationManager.removeUpdates(mGpsListener);
            mStarted = false;
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void onDestroy() {
        stopLocation();
        mListeners.clear();
    }

    private void deliver(AMapLocation location) {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(mListeners)) {
            listener.onLocationChanged(location);
        }
    }
}
