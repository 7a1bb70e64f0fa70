/*
 * Provides location fixes from the AMap location client behind the ILPController interface, as one
 * shared instance tied to the application context when one exists. Callers run setUpService first
 * to supply the client options and the callback, then startLocate. startLocate tears down any
 * previous client and builds a new one with this object as its listener. Successful fixes are
 * wrapped in LocationContainer and passed to the callback, while failures are only logged. Start
 * and stop also set the application-wide location state to POSITIONING or IDLE.
 */
package com.syteza.zhealthy.location;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.log.L;

public class AmapLPController implements ILPController, AMapLocationListener {
    private static final String TAG = "LP_AmapLPController";
    private static AmapLPController mAmapLPController = null;
    private Context mContext = null;
    private AMapLocationClient mAmapLocationClient = null;
    private AMapLocationClientOption mAmapLocationClientOption = null;
    private IPositionCallback mPositionCallback = null;

    private AmapLPController(Context context) {
        mContext = context;
    }

    /**
     * Uses the application instance when it exists, so the long-lived object keeps that context
     * rather than the caller's. The passed context matters only on the first call, because later
     * calls return the existing instance.
     */
    public static AmapLPController getInstance(Context context) {
        Context applicationContext = ZHealthyApplication.getInstance();
        if (applicationContext == null) {
            applicationContext = context;
        }
        if (mAmapLPController == null) {
            mAmapLPController = new AmapLPController(applicationContext);
        }
        return mAmapLPController;
    }

    @Override
    public void setUpService(@NonNull PositionRequset positionRequset, IPositionCallback positionCallback) {
        mPositionCallback = positionCallback;
        mAmapLocationClientOption = positionRequset.getAmapLocationClientOption();
    }

    @Override
    public void startLocate() {
        // stopLocate always nulls the client, so the null check below always passes and every
        // start builds a fresh client with the latest options.
        stopLocate();
        if (mAmapLocationClient == null) {
            // Without a prior setUpService there are no options, so nothing starts and the state
            // stays IDLE from stopLocate.
            if (mAmapLocationClientOption == null) {
                return;
            }
            mAmapLocationClient = new AMapLocationClient(mContext);
            mAmapLocationClient.setLocationListener(this);

            // 设置定位参数
            mAmapLocationClient.setLocationOption(mAmapLocationClientOption);
        }
        if (!mAmapLocationClient.isStarted()) {
            ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.POSITIONING);
            mAmapLocationClient.startLocation();
            L.v(TAG, "####################### Amap startLocate #######################", true);
        }
    }

    @Override
    public void stopLocate() {
        // Stops, unregisters and destroys an existing client in that order. With no client it
        // still resets the state to IDLE.
        if (mAmapLocationClient != null) {
            mAmapLocationClient.stopLocation();
            mAmapLocationClient.unRegisterLocationListener(this);
            mAmapLocationClient.onDestroy();
            L.v(TAG, "####################### Amap stopLocate #######################", true);
        }
        mAmapLocationClient = null;
        ZHealthyApplication.setCurrentLocationState(LocationConstans.LocationState.IDLE);

    }

    @Override
    public void getRecentLocations() {
        // not support
    }

    @Override
    public boolean isPositioning() {
        // Reports false when no client exists; otherwise it reports the client's own started flag.
        return mAmapLocationClient == null ? false : mAmapLocationClient.isStarted();
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix. Without a callback the fix is dropped, and every
        // other code is only logged with its info text.
        if (aMapLocation.getErrorCode() == 0) {
            if (mPositionCallback != null) {
                LocationContainer locationContainer = new LocationContainer(aMapLocation);
                mPositionCallback.locationChanged(locationContainer);
            }
        } else {
            //定位失败
            String errText = "locating failure,"
                    + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
            Log.e(TAG, errText);
        }
    }
}
