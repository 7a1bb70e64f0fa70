/* Stand-in for the AMap SDK's Polyline: a line kept by the stand-in map, which draws it. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final Runnable mOnChange;
    private List<LatLng> mPoints;
    private final int mColor;
    private final List<Integer> mColorValues;
    private final float mWidth;
    private final boolean mDotted;

    /** Made by AMap.addPolyline; onChange asks the map view to redraw. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        mOnChange = onChange;
        mPoints = new ArrayList<LatLng>(options.mPoints);
        mColor = options.mColor;
        mColorValues = options.mColorValues == null ? null : new ArrayList<Integer>(options.mColorValues);
        mWidth = options.mWidth;
        mDotted = options.mDotted;
    }

    /** A copy: changing it changes the line only through setPoints. */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(mPoints);
    }

    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<LatLng>(points);
        mOnChange.run();
    }

    public int getColor() {
        return mColor;
    }

    /** The colour of the segment that starts at the given point. */
    public int getColor(int pointIndex) {
        if (mColorValues != null && !mColorValues.isEmpty()) {
            return mColorValues.get(Math.min(pointIndex, mColorValues.size() - 1));
        }
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    public boolean isDottedLine() {
        return mDotted;
    }
}
