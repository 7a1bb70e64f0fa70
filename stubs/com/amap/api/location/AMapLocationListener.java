/* Stand-in for the AMap SDK's AMapLocationListener: hears each fix (or failure) of an AMapLocationClient. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
