/* Stand-in for Google Maps' Polyline: a line kept by the stand-in map, which draws it. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final Runnable mOnChange;
    private List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    /** Made by GoogleMap.addPolyline; onChange asks the map view to redraw. */
    public Polyline(PolylineOptions options, Runnable onChange) {
        mOnChange = onChange;
        mPoints = new ArrayList<LatLng>(options.mPoints);
        mColor = options.mColor;
        mWidth = options.mWidth;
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

    public float getWidth() {
        return mWidth;
    }
}
