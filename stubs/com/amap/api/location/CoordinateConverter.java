/*
 * Stand-in for the AMap SDK's CoordinateConverter. The stand-in map draws no tiles, so there is no
 * map datum to shift to: convert() returns the point as given.
 */
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private DPoint mPoint;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(DPoint point) {
        mPoint = point;
        return this;
    }

    public DPoint convert() {
        return mPoint == null ? null : new DPoint(mPoint.getLatitude(), mPoint.getLongitude());
    }
}
