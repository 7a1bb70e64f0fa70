/*
 * Wraps Android location services for GPS-related monitoring, with a separate start/stop or
 * register/unregister pair and stored listener for each kind of event. Location fixes come either
 * from an AMap client or straight from the platform GPS provider, and are passed to a caller's
 * GpsLocationChangeListener. Satellite status events become a ratio of counted to maximum
 * satellites, which is handed to the GpsChangeCallback set beforehand. A broadcast receiver
 * reports location mode and provider changes to the GpsStateChangeListener. Platform calls that
 * need location access are guarded by checkGpsPermission.
 */
package com.syteza.zhealthy.location;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.syteza.zhealthy.log.L;

import java.util.Iterator;

public class GpsSignalController {

    private static final String TAG = "LP_GpsSignalController";
    private Context mContext = null;
    /**
     * Fetched once in the constructor; every provider query, update request and status listener in
     * this class goes through it.
     */
    private LocationManager mLocationManager = null;
    private GpsChangeCallback mGpsChangeCallback = null;
    private GpsStateChangeListener mGpsStateChangeListener = null;
    private GpsStateChangeReceiver mGpsStateChangeReceiver = null;

    private LocationListener mLocationListener = null;
    private AMapLocationClient mAmapLocationClient = null;
    private AMapLocationListener mapLocationListener = null;

    public GpsSignalController(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean checkGpsEnable() {
        boolean isGpsProviderEnable = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        L.d(TAG, "checkGpsEnable = " + isGpsProviderEnable);
        return isGpsProviderEnable;
    }

    public void startListenGpsLocationChange(final GpsLocationChangeListener listener) {
        // Tearing down any previous client first keeps at most one AMap client alive, so a
        // repeated call replaces the listener instead of stacking clients.
        stopListenGpsLocationChange();
        L.d(TAG, "startListenGpsLocationChange");

        mAmapLocationClient = new AMapLocationClient(mContext);
        // Options come from the default AMap request built by PositionRequset.
        mAmapLocationClient.setLocationOption(PositionRequset.getDeafultAMapFlpRequest().getAmapLocationClientOption());
        mapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // AMapLocation is passed where a Location is expected, so the caller gets AMap
                // fixes through the same callback type as the platform path.
                listener.locationChange(location);
            }
        };
        mAmapLocationClient.setLocationListener(mapLocationListener);
        mAmapLocationClient.startLocation();
    }

    public void stopListenGpsLocationChange() {
        // Nothing is released unless the client reports it is started; a client that exists but
        // was never started stays referenced.
        if (mAmapLocationClient != null && mAmapLocationClient.isStarted()) {
            L.d(TAG, "stopListenGpsLocationChange");
            mAmapLocationClient.stopLocation();
            if (mapLocationListener != null) {
                mAmapLocationClient.unRegisterLocationListener(mapLocationListener);
            }
            // After onDestroy the client is dropped, and the next start call must create a new
            // one.
            mAmapLocationClient.onDestroy();
            mAmapLocationClient = null;
            mapLocationListener = null;
        }
    }

    public void startListenGpsLocationChange2(final GpsLocationChangeListener listener) {
        // A second call while a listener is registered is ignored; stopListenGpsLocationChange2
        // must run first to switch listeners.
        if (mLocationListener == null && listener != null) {
            L.d(TAG, "startListenGpsLocationChange");
            mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.locationChange(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {}

                @Override
                public void onProviderEnabled(String provider) {}

                @Override
                public void onProviderDisabled(String provider) {}
            };
            // Zero minimum time and distance ask for every GPS fix. The listener field is set even
            // when permission is missing, so then no updates arrive and later start calls are
            // still ignored.
            if (checkGpsPermission())
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
        }
    }

    public void stopListenGpsLocationChange2() {
        if (mLocationListener != null) {
            L.d(TAG, "stopListenGpsLocationChange");
            // The field is cleared only after updates are removed under permission; without
            // permission it stays set, which keeps startListenGpsLocationChange2 ignoring new
            // listeners.
            if (checkGpsPermission()) {
                mLocationManager.removeUpdates(mLocationListener);
                mLocationListener = null;
            }
        }
    }

    public boolean startListenGpsStatus() {
        // Short-circuits to false without permission; otherwise returns whether LocationManager
        // accepted the status listener, which then feeds processGpsStatusChanged.
        return checkGpsPermission() && mLocationManager.addGpsStatusListener(mGpsStatusListener);
    }

    public Location getLastKnownLocation() {
        Location location = null;
        if (checkGpsPermission())
            location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location;
    }

    public boolean checkGpsPermission() {
        PackageManager pm = mContext.getPackageManager();
        // Asks PackageManager whether this package holds ACCESS_FINE_LOCATION, the permission
        // checked before GPS calls here.
        boolean isPermissionOK = (pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        L.v(TAG, "checkGpsPermission == " + isPermissionOK);
        return isPermissionOK;
    }

    public void stopListenGpsStatus() {
        mLocationManager.removeGpsStatusListener(mGpsStatusListener);
    }

    /**
     * Created with the instance, so startListenGpsStatus and stopListenGpsStatus add and remove
     * the same object.
     */
    private GpsStatus.Listener mGpsStatusListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            processGpsStatusChanged(event);
        }
    };

    /**
     * Only satellite status events are handled; other event codes produce no callback. The value
     * reported is count divided by maxSatellites: for example, 12 satellites against a maximum of
     * 32 gives 12 / 32 = 0.375.
     */
    private void processGpsStatusChanged(int event) {
        int count = 0;
        GpsStatus mGpsStatus = null;
        switch (event) {
            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:// 卫星状态改变
                // 获取当前状态
                mGpsStatus = mLocationManager.getGpsStatus(null);
                // Passing null to getGpsStatus makes LocationManager allocate a fresh GpsStatus; a
                // null result skips the callback.
                if (mGpsStatus == null) {
                    break;
                }

                // 获取卫星颗数的默认最大值
                float maxSatellites = mGpsStatus.getMaxSatellites();

                // 创建一个迭代器保存所有卫星
                Iterator<GpsSatellite> iters = mGpsStatus.getSatellites().iterator();
                // Counts satellites by walking the iterator, stopping once count passes
                // maxSatellites.
                while (iters.hasNext() && count <= maxSatellites) {
                    iters.next();
                    count++;
                }
                // Without a callback set, the count is computed and discarded.
                if (mGpsChangeCallback != null) {
                    L.d(TAG, "gpsSignalChanged : count = " + count + " , maxSatellites = " + maxSatellites);
                    mGpsChangeCallback.gpsSignalChanged((float) count / maxSatellites);
                }
                break;
        }
    }

    /**
     * Non-static inner class, so each broadcast reads the outer listener field at that moment, and
     * setGpsStateChangeListener takes effect without registering again.
     */
    public class GpsStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (LocationManager.MODE_CHANGED_ACTION.equals(action)) {
                L.v(TAG, "LocationManager mode changed");
                if (mGpsStateChangeListener != null)
                    mGpsStateChangeListener.modeChanged();
            } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                L.v(TAG, "LocationManager provider changed");
                if (mGpsStateChangeListener != null)
                    mGpsStateChangeListener.providerChanged();
            }
        }
    }

    public void setGpsChangeCallback(GpsChangeCallback callback) {
        mGpsChangeCallback = callback;
    }

    public void setGpsStateChangeListener(GpsStateChangeListener listener) {
        mGpsStateChangeListener = listener;
    }

    public void registerGpsStateChangeReceiver() {
        // The receiver is created before registration, so if registerReceiver throws, the
        // exception is swallowed, the field stays set and later calls do nothing.
        if (mGpsStateChangeReceiver == null) {
            mGpsStateChangeReceiver = new GpsStateChangeReceiver();
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(LocationManager.MODE_CHANGED_ACTION);
                filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
                mContext.registerReceiver(mGpsStateChangeReceiver, filter);
            } catch (Exception exception) {
            }
        }
    }

    public void unregisterGpsStateChangeReceiver() {
        if (mGpsStateChangeReceiver != null) {
            try {
                // The field is cleared only when unregistering succeeds; a failure is swallowed
                // and leaves it set.
                mContext.unregisterReceiver(mGpsStateChangeReceiver);
                mGpsStateChangeReceiver = null;
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Receives the ratio computed in processGpsStatusChanged, not a raw satellite count.
     */
    public static abstract class GpsChangeCallback {
        public abstract void gpsSignalChanged(float c);
    }

    public interface GpsStateChangeListener {
        void modeChanged();

        void providerChanged();
    }

    public interface GpsLocationChangeListener {
        void locationChange(Location location);
    }
}
